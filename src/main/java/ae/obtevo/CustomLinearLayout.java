/*
 * A linear layout that shows an error message in a TextView at child index 1, next to its first
 * child. setError with text reuses that child or inflates R.layout.errorview and appends it, while
 * empty text hides it.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setError(CharSequence error) {
        // Null or empty text hides the message view with GONE but leaves it attached for reuse.
        if (TextUtils.isEmpty(error)) {
            if (getChildCount() > 1)
                ((TextView) getChildAt(1)).setVisibility(GONE);
        } else {
            if (getChildCount() > 1) {
                TextView textView = (TextView) getChildAt(1);
                textView.setVisibility(VISIBLE);
                textView.setText(error);
                textView.setTextColor(VersionUtils.getColor(getContext(), R.color.cb_errorRed));
            } else {
                // Inflating with attachToRoot false and then calling addView lets this layout's
                // LayoutParams apply. When one child already exists, the new view lands at index
                // 1, where later calls look for it.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.errorview, this, false);
                textView.setVisibility(VISIBLE);
                textView.setText(error);
                textView.setTextColor(VersionUtils.getColor(getContext(), R.color.cb_errorRed));
                textView.setGravity(Gravity.CENTER);

                addView(textView);
            }
        }
    }
}
