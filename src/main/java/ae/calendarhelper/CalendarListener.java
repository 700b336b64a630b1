package ae.calendarhelper;

import java.util.Date;

/**
 * Events of a CalendarView.
 */
public interface CalendarListener {
    /**
     * A selectable day was tapped; date is the start of that day.
     */
    void onDateSelected(Date date);

    /**
     * The calendar was paged to another month; date is the first day of that month.
     */
    void onMonthChanged(Date date);
}
