package ae.calendarhelper;

import ae.beldelix.CalenderUtils;
import ae.beldelix.VersionUtils;
import ae.brivilia.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a header with the month and buttons to page to the month before or after, the
 * names of the week days, and the month's weeks as rows of DayViews. A day of the shown month can
 * be picked, unless selectable days are set and it is not one of them; the selected day is
 * highlighted. Days of the months around fill the first and last week, greyed, when overflow
 * dates are shown. Every day of the month is passed to the decorators with its mark view.
 * <p>
 * Days are those of CalenderUtils ("dd-MM-yyyy" in the app's time zone), so a DayView's date is
 * the start of its day there and the selectable days compare as CalenderUtils.isSelectableDay.
 */
public class CalendarView extends LinearLayout {
    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;

    private TextView tvMonth;
    private LinearLayout llWeekDays;
    private LinearLayout llDays;

    private Calendar currentMonth;
    private String selectedDay;
    private ArrayList<String> selectableDays;
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener calendarListener;
    private boolean showOverflowDate = true;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_view, this, true);
        tvMonth = (TextView) findViewById(R.id.tvCalendarMonth);
        llWeekDays = (LinearLayout) findViewById(R.id.llCalendarWeekDays);
        llDays = (LinearLayout) findViewById(R.id.llCalendarDays);
        findViewById(R.id.btnCalendarPrev).setOnClickListener(v -> changeMonth(-1));
        findViewById(R.id.btnCalendarNext).setOnClickListener(v -> changeMonth(1));
        refreshCalendar(Calendar.getInstance());
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    /**
     * Only these days ("dd-MM-yyyy") can be picked. Without them every day of the month can.
     */
    public void setSelectableDays(ArrayList<String> dates) {
        selectableDays = dates;
    }

    public void setSelectedDay(Calendar calendar) {
        selectedDay = calendar != null ? CalenderUtils.getDate(calendar.getTime(), CalenderUtils.DD_MM_YYYY) : null;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators != null ? decorators : new ArrayList<DayDecorator>();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Shows the month of the given day, with the selection, selectable days and decorators set so
     * far.
     */
    public void refreshCalendar(Calendar calendar) {
        currentMonth = getDay(calendar.getTime());
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        int month = currentMonth.get(Calendar.MONTH);
        tvMonth.setText(CalenderUtils.getDate(currentMonth.getTime(), "MMMM yyyy"));
        showWeekDays(currentMonth.getFirstDayOfWeek());

        // The grid starts on the first day of the week that holds the 1st of the month.
        Calendar day = (Calendar) currentMonth.clone();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        llDays.removeAllViews();
        for (int week = 0; week < MAX_WEEKS && (week == 0 || day.get(Calendar.MONTH) == month); week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                View cell = inflater.inflate(R.layout.calendar_day_cell, row, false);
                bindDay((DayView) cell.findViewById(R.id.calendarDayView), (ImageView) cell.findViewById(R.id.ivDayMark),
                        day.getTime(), day.get(Calendar.MONTH) == month);
                row.addView(cell);
                day.add(Calendar.DATE, 1);
            }
            llDays.addView(row);
        }
    }

    private void showWeekDays(int firstDayOfWeek) {
        String[] names = new DateFormatSymbols(Locale.US).getShortWeekdays();
        llWeekDays.removeAllViews();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView tvName = new TextView(getContext());
            tvName.setGravity(Gravity.CENTER);
            tvName.setTextColor(VersionUtils.getColor(getContext(), R.color.thanku_text_black));
            tvName.setText(names[(firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1]);
            llWeekDays.addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void bindDay(final DayView dayView, ImageView ivMark, Date date, boolean isInMonth) {
        dayView.bind(date);
        ivMark.setVisibility(INVISIBLE);
        if (!isInMonth) {
            dayView.setVisibility(showOverflowDate ? VISIBLE : INVISIBLE);
            dayView.setTextColor(VersionUtils.getColor(getContext(), R.color.calendar_day_disabled));
            return;
        }
        boolean isSelectable = selectableDays == null || CalenderUtils.isSelectableDay(selectableDays, date);
        if (isSelectable && CalenderUtils.getDate(date, CalenderUtils.DD_MM_YYYY).equals(selectedDay)) {
            dayView.setBackgroundColor(VersionUtils.getColor(getContext(), R.color.colorPrimary));
            dayView.setTextColor(VersionUtils.getColor(getContext(), R.color.white));
        } else {
            dayView.setTextColor(VersionUtils.getColor(getContext(), isSelectable ? R.color.thanku_black : R.color.calendar_day_disabled));
        }
        if (isSelectable) {
            dayView.setOnClickListener(v -> onDayClick(dayView.getDate()));
        }
        for (DayDecorator decorator : decorators) {
            decorator.decorate(dayView, ivMark);
        }
    }

    private void onDayClick(Date date) {
        selectedDay = CalenderUtils.getDate(date, CalenderUtils.DD_MM_YYYY);
        refreshCalendar(currentMonth);
        if (calendarListener != null) calendarListener.onDateSelected(date);
    }

    private void changeMonth(int months) {
        Calendar month = (Calendar) currentMonth.clone();
        month.add(Calendar.MONTH, months);
        refreshCalendar(month);
        if (calendarListener != null) calendarListener.onMonthChanged(currentMonth.getTime());
    }

    /**
     * The start of the CalenderUtils day that holds the given moment, as a calendar of that zone.
     */
    private Calendar getDay(Date date) {
        return CalenderUtils.getCalender(CalenderUtils.getDate(date, CalenderUtils.DD_MM_YYYY), CalenderUtils.DD_MM_YYYY);
    }
}
