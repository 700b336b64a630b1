package ae.obtevo;

import ae.brivilia.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for an info message that opens on demand. While there is info to show, it reads
 * "tap to read" until it is set showing, and then shows the message itself; with no info it
 * is empty. Callers toggle the showing state (e.g. on a tap) and decide its visibility.
 */
public class CustomInfoTextView extends AppCompatTextView {
    private boolean isShowInfo = false;
    private boolean isShowingInfo = false;
    private String infoMessage = "";

    public CustomInfoTextView(Context context) {
        super(context);
    }

    public CustomInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getIsShowInfo() {
        return isShowInfo;
    }

    public void setIsShowInfo(boolean isShowInfo) {
        this.isShowInfo = isShowInfo;
        showInfo();
    }

    public boolean getIsShowingInfo() {
        return isShowingInfo;
    }

    public void setIsShowingInfo(boolean isShowingInfo) {
        this.isShowingInfo = isShowingInfo;
        showInfo();
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage != null ? infoMessage : "";
        showInfo();
    }

    private void showInfo() {
        if (!isShowInfo) {
            setText("");
        } else if (isShowingInfo) {
            setText(infoMessage);
        } else {
            setText(R.string.info_tap_to_read);
        }
    }
}
