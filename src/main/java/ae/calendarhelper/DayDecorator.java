package ae.calendarhelper;

import android.widget.ImageView;

/**
 * Dresses up one day of a CalendarView after the calendar has bound it. The mark view lies under
 * the day number and starts invisible.
 */
public interface DayDecorator {
    void decorate(DayView dayView, ImageView iv);
}
