package ae.brisarex;

import ae.brivilia.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Yes / no confirmation dialog with a message. The yes button calls the yes listener, which is
 * expected to dismiss the dialog; the no button only closes it. An empty no text hides that button.
 */
public class CustomAlert extends Dialog {
    private OnClickListener yesListener;

    /**
     * Called when the yes button is tapped, with the dialog to dismiss.
     */
    public interface OnClickListener {
        void onClick(CustomAlert dialog);
    }

    public CustomAlert(Context context, String message, String yesText, String noText, boolean isCancelable) {
        super(context, R.style.Theme_Dialog_TranslucentLarge);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_common_popup);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessagePopup);
        Button btnYes = (Button) findViewById(R.id.btnYesPopup);
        Button btnNo = (Button) findViewById(R.id.btnNoPopup);
        tvMessage.setText(message);
        btnYes.setText(yesText);
        if (TextUtils.isEmpty(noText)) {
            btnNo.setVisibility(View.GONE);
        } else {
            btnNo.setText(noText);
        }

        btnYes.setOnClickListener(v -> {
            // Without a listener the yes button just closes the dialog.
            if (yesListener != null) {
                yesListener.onClick(this);
            } else {
                dismiss();
            }
        });
        btnNo.setOnClickListener(v -> dismiss());
    }

    public void setYesListener(OnClickListener listener) {
        yesListener = listener;
    }
}
