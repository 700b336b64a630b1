package ae.brisarex;

import ae.brivilia.R;
import ae.rallazo.DialogFilterListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Single-choice list dialog. Its rows are a DialogFilterListAdapter, so the items may be
 * KeyValueObject, DestinationDetail, GiftDetail or String, and the row matching the selected
 * object is checked. Tapping a row calls the click listener, which is expected to dismiss the
 * dialog. A cancelable dialog also closes by its cancel button, back or a tap outside, and then
 * calls the cancel listener.
 */
public class CustomBuilder extends Dialog {
    private RecyclerView rvItems;
    private OnCancelListener cancelListener;

    /**
     * Called with the position and the item of the row that was tapped.
     */
    public interface OnClickListener {
        void onClick(int position, Object item);
    }

    /**
     * Called when the dialog is closed without a choice.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    public CustomBuilder(Context context, String title, boolean isCancelable) {
        super(context, R.style.Theme_Dialog_TranslucentLarge);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        rvItems = (RecyclerView) findViewById(R.id.rvDialogItems);
        rvItems.setLayoutManager(new LinearLayoutManager(context));

        Button btnCancel = (Button) findViewById(R.id.btnDialogCancel);
        btnCancel.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> {
            if (cancelListener != null) cancelListener.onCancel();
        });
    }

    public void setSingleChoiceItems(ArrayList<?> items, Object selectedItem, OnClickListener listener) {
        ArrayList<Object> rows = items != null ? new ArrayList<Object>(items) : new ArrayList<Object>();
        rvItems.setAdapter(new DialogFilterListAdapter(listener, rows, selectedItem));
    }

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }
}
