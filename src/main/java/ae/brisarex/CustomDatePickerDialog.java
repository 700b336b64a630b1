package ae.brisarex;

import ae.beldelix.CalenderUtils;
import ae.brivilia.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date picker dialog that works in "dd-MM-yyyy" strings: it opens on the given date (today when
 * there is none) and, on OK, hands the picked date to the listener in the same form.
 */
public class CustomDatePickerDialog extends Dialog {
    private DatePicker datePicker;
    private OnDateSetListener dateSetListener;

    /**
     * Called on OK with the picker and the picked date as "dd-MM-yyyy".
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, String date);
    }

    public CustomDatePickerDialog(Context context, String title, String selectedDate) {
        super(context, R.style.Theme_Dialog_TranslucentLarge);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        datePicker = (DatePicker) findViewById(R.id.dpDialogDate);
        // CalenderUtils reads a date that does not parse as today.
        Calendar calendar = CalenderUtils.getCalender(TextUtils.isEmpty(selectedDate) ? "" : selectedDate, CalenderUtils.DD_MM_YYYY);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        findViewById(R.id.btnDialogCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnDialogOk).setOnClickListener(v -> {
            datePicker.clearFocus();
            String date = CalenderUtils.getDateFromCalendar(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
            if (dateSetListener != null) dateSetListener.onDateSet(datePicker, date);
            dismiss();
        });
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        dateSetListener = listener;
    }
}
