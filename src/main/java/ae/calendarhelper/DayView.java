package ae.calendarhelper;

import ae.beldelix.CalenderUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

/**
 * One day cell of a CalendarView: shows the day of the month and keeps the date it stands for.
 */
public class DayView extends AppCompatTextView {
    private Date date;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Date date) {
        this.date = date;
        setText(CalenderUtils.getDate(date, "d"));
    }

    public Date getDate() {
        return date;
    }
}
