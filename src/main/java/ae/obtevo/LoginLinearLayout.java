/*
 * Shows one status line under a login field, in the error color for errors or the hint color for
 * informational messages. Both colors come from styled attributes when set, otherwise from app
 * color resources. A stored informational message outlives a cleared error, so clearing an error
 * while a message is stored brings the message back.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginLinearLayout extends LinearLayout {

    /**
     * This is the informational message set with error false. An empty value means none is stored,
     * and a non-empty error resets it to empty.
     */
    CharSequence mMessage;
    int mErrorTextColor;
    int mHintTextColor;

    public LoginLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LoginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);

        if(typedArray.hasValue(8)) {
            mErrorTextColor = typedArray.getColor(8, Color.rgb(50, 50, 50));
        } else {
            mErrorTextColor = VersionUtils.getColor(context, R.color.cb_errorRed);
        }

        if(typedArray.hasValue(10)) {
            mHintTextColor = typedArray.getColor(10, Color.rgb(50, 50, 50));
        } else {
            mHintTextColor = VersionUtils.getColor(context, R.color.thanku_d_gray);
        }

        typedArray.recycle();
    }

    public void setError(CharSequence message) {
        setError(message, true);
    }

    /**
     * Trace: ("Wrong", true) empties mMessage and shows Wrong in the error color. ("Tip", false)
     * stores Tip and shows it in the hint color. A later (null, true) keeps Tip and shows it
     * again. The view is hidden only when both are empty.
     */
    public void setError(CharSequence message, boolean error) {
        if(!error) {
            mMessage = message;
        } else if(!TextUtils.isEmpty(message)) {
            mMessage = "";
        }

        // The second child is the message/error text view
        if(TextUtils.isEmpty(mMessage) && TextUtils.isEmpty(message)) {

            if (getChildCount() > 1) {
                TextView textView = (TextView) getChildAt(1);
                textView.setVisibility(GONE);
            }

        } else {

            TextView textView;
            if (getChildCount() > 1) {
                textView = (TextView) getChildAt(1);
            } else {
                // With fewer than two children, a status view is inflated without attaching and
                // then appended as the last child.
                textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.loginerrorview, this, false);
                addView(textView);
            }

            textView.setVisibility(VISIBLE);

            if(TextUtils.isEmpty(mMessage)) {
                textView.setText(message);
                textView.setTextColor(mErrorTextColor);
            } else {
                textView.setText(mMessage);
                textView.setTextColor(mHintTextColor);
            }
        }
    }
}
