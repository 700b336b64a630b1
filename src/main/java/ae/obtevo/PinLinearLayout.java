/*
 * Shows an error message beneath a pin field by treating its second child as a TextView, and
 * creates that view from the errorview layout when it is first needed.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PinLinearLayout extends LinearLayout {
    public PinLinearLayout(Context context) {
        super(context);
    }

    public PinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setError(CharSequence error) {
        // Null or empty text hides the message view if there is one; nothing is created.
        if (TextUtils.isEmpty(error)) {
            // Child 1 is taken to be the error view and cast to TextView.
            if (getChildCount() > 1) {
                TextView tv = (TextView) getChildAt(1);
                tv.setVisibility(View.GONE);
            }
        } else {
            if (getChildCount() > 1) {
                TextView tv = (TextView) getChildAt(1);
                tv.setVisibility(View.VISIBLE);
                tv.setText(error);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(VersionUtils.getColor(getContext(), R.color.cb_errorRed));
            } else {
                // With one child, the inflated view is added at index 1, so later calls reuse it
                // instead of inflating again.
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.errorview, this, false);
                tv.setVisibility(View.VISIBLE);
                tv.setText(error);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(VersionUtils.getColor(getContext(), R.color.cb_errorRed));

                tv.setGravity(Gravity.CENTER);
                addView(tv);
            }
        }
    }
}
