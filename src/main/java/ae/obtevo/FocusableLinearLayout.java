/*
 * A linear layout that frames a FocusableEditText or FocusableTextView and chooses among its
 * backgrounds. Child inputs call setError, setTextLenth and setEnabled on it, and each call ends
 * in setUpperHintColor. That method picks one mode by priority: error, then disabled, then
 * non-empty text, then empty. The mode is stored in the view's tag, so a background is set only
 * when the mode changes. Errors requested before attachment are deferred until onAttachedToWindow.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.Logger;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FocusableLinearLayout extends LinearLayout {
    /**
     * Backgrounds for the error, normal and highlighted modes plus a disabled one; each comes from
     * the styled attribute when present, otherwise from a bundled drawable.
     */
    Drawable mErrorBackground;
    Drawable mBackground;
    Drawable mHighlightedBackground;
    Drawable mDisabledBackground;

    /**
     * Mode numbers stored under R.string.typingtextmode to record which styling is applied.
     */
    int mErrorMode = 1;
    int mDefaultMode = 2;
    int mFocusedMode = 3;
    int mDisabledMode = 4;

    private CharSequence mError;
    private boolean mIsError;
    /**
     * Set when showError runs without a window token and consumed by onAttachedToWindow.
     */
    private boolean mShowErrorAfterAttach;
    private boolean hasFallen = false;
    /**
     * Last text length reported by the child input; 0 selects the highlighted background when the
     * layout is enabled and free of errors.
     */
    int lenth = 0;

    public FocusableLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FocusableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void hideError() {
        // Restyles for whatever mIsError now holds; setError clears the flag before calling this.
        setUpperHintColor(mIsError);
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        // indices into R.styleable.EditTextWithCustomError
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);

        if (typedArray.hasValue(4))
            mErrorBackground = typedArray.getDrawable(4);
        else mErrorBackground = VersionUtils.getDrawable(context, R.drawable.input_field_e);

        if (typedArray.hasValue(9))
            mHighlightedBackground = typedArray.getDrawable(9);
        else
            mHighlightedBackground = VersionUtils.getDrawable(context, R.drawable.input_field_h);

        if (typedArray.hasValue(0))
            mBackground = typedArray.getDrawable(0);
        else
            mBackground = VersionUtils.getDrawable(context, R.drawable.input_field_n);

        if (typedArray.hasValue(2))
            mDisabledBackground = typedArray.getDrawable(2);
        else
            mDisabledBackground = VersionUtils.getDrawable(context, R.drawable.input_field_d);

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!hasFallen)
            if (mShowErrorAfterAttach) {
                showError();
                mShowErrorAfterAttach = false;
            }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching with an error set restyles for the current flag and drops any pending replay,
        // leaving the message in place.
        if (!hasFallen)
            if (mError != null)
                hideError();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-evaluates the mode after the enabled flag changes, so enabling or disabling switches
        // the background at once.
        setUpperHintColor(mIsError);
    }

    /**
     * Changed the upper hint text color according if
     * the input is a valid or invalid,
     *
     * @param error is for valid(false) or invalid(true) state
     */
    private void setUpperHintColor(boolean error) {
        // Shares its monitor with every block synchronized on the same interned literal, in any
        // instance or class.
        synchronized ("CHANGETEXTCOLOR") {
            // Current mode from the tag, or -1 before any styling; -1 matches no mode, so the
            // first call applies one.
            int l = getTag(R.string.typingtextmode) != null ? (Integer) getTag(R.string.typingtextmode) : -1;
            // Error wins over every other state. Alpha is restored only when leaving the disabled
            // mode, the only mode that lowers it.
            if (error) {
                if (l != mErrorMode) {
                    this.setBackground(mErrorBackground);
                    if (l == mDisabledMode) setAlpha(1f);
                    this.setTag(R.string.typingtextmode, mErrorMode);
                }
            } else if (!isEnabled()) {
                if (l != mDisabledMode) {
                    this.setBackground(mBackground);
                    this.setTag(R.string.typingtextmode, mDisabledMode);
                    setAlpha((float) 0.6);
                }
            } else if (lenth != 0) {
                if (l != mDefaultMode) {
                    this.setBackground(mBackground);
                    if (l == mDisabledMode) setAlpha(1f);
                    this.setTag(R.string.typingtextmode, mDefaultMode);
                }
            } else if (l != mFocusedMode) {
                this.setBackground(mHighlightedBackground);
                if (l == mDisabledMode) setAlpha(1f);
                this.setTag(R.string.typingtextmode, mFocusedMode);
            }
        }
    }

    public void setError(CharSequence error) {
        setError(error, null);
    }

    public void setError(CharSequence error, Drawable icon) {
        try {
            setTheError(error);
        } catch (Exception e) {
            Logger.e("Log", e);
            hasFallen = true;
        }
        // Null clears the error flag, while any non-null message, even an empty one, sets it.
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            mError = error;
            mIsError = true;
            showError();
        }
    }

    private void setTheError(CharSequence error) throws IllegalArgumentException {
        mError = TextUtils.stringOrSpannedString(error);
    }

    private void showError() {
        // Without a window token the restyle is parked until attach.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        setUpperHintColor(mIsError);
    }

    /**
     * Called by the child input on each text change with its current length.
     */
    public void setTextLenth(int lenth) {
        this.lenth = lenth;
        setUpperHintColor(mIsError);
    }
}
