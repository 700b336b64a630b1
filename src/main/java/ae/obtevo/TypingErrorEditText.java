package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.Logger;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text whose error state restyles the field (colours, background, trailing icon). The message
 * itself goes to the nearest CustomLinearLayout ancestor.
 */
public class TypingErrorEditText extends AppCompatEditText {

    Drawable mErrorBackground, mDefaultBackground;
    Drawable mValidIcon, mInvalidIcon;
    int mErrorTextColor, mHintTextColor, mDefaultTextColor;
    int mErrorMode = 1, mDefaultMode = 3;
    private CharSequence mError;
    private boolean mIsError;
    private boolean mShowErrorAfterAttach;
    private boolean hasFallen = false;



    public TypingErrorEditText(Context context) {
        super(context);
        // attrs is null here, so every attribute read in init falls back to its resource default.
        init(context, null);
    }

    public TypingErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TypingErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Starts at the direct parent and returns the first CustomLinearLayout ancestor, or null if
     * there is none.
     */
    private ViewParent getParent(View parent) {
        if (parent.getParent() != null && (parent.getParent() instanceof CustomLinearLayout)) {
            return parent.getParent();
        }

        if (parent.getParent() != null) {
            return getParent(parent.getParent());
        } else {
            return null;
        }
    }

    private ViewParent getParent(ViewParent parent) {
        if (parent.getParent() != null && (parent.getParent() instanceof CustomLinearLayout)) {
            return parent.getParent();
        }

        if (parent.getParent() != null) {
            return getParent(parent.getParent());
        } else {
            return null;
        }
    }

    private void hideError() {
        ViewParent vp = getParent(this);
        if (vp instanceof CustomLinearLayout) {
            ((CustomLinearLayout) vp).setError(null);
        }
        setUpperHintColor(mIsError);
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute is used only when present; otherwise a resource drawable or colour is
        // taken. The valid icon has no fallback and stays null. The array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);
        mErrorBackground = a.hasValue(3) ? a.getDrawable(3) : VersionUtils.getDrawable(context, R.drawable.redsquareborder);
        mDefaultBackground = a.hasValue(0) ? a.getDrawable(0) : VersionUtils.getDrawable(context, R.drawable.gray_rectngl_shaddow_bg);
        mInvalidIcon = a.hasValue(11) ? a.getDrawable(11) : VersionUtils.getDrawable(context, R.drawable.invalid_field_icon_green);
        mValidIcon = a.hasValue(12) ? a.getDrawable(12) : null;
        mErrorTextColor = a.hasValue(8) ? a.getColor(8, Color.rgb(50, 50, 50)) : VersionUtils.getColor(context, R.color.cb_errorRed);
        mHintTextColor = a.hasValue(10) ? a.getColor(10, Color.rgb(50, 50, 50)) : VersionUtils.getColor(context, R.color.fnpgrey);
        mDefaultTextColor = a.hasValue(1) ? a.getColor(1, Color.rgb(50, 50, 50)) : VersionUtils.getColor(context, R.color.thanku_black);
        a.recycle();
        setUpperHintColor(mIsError);
    }

    private void setTheError(CharSequence error) throws IllegalArgumentException {
        CharSequence tmp = TextUtils.stringOrSpannedString(error);
        mError = tmp;
    }

    /**
     * mode true means error. The tag holds the mode last applied, so styling runs only on a
     * transition. The tag is written after styling, so a call that throws is retried next time.
     */
    private void setUpperHintColor(boolean mode) {
        try {
            int currentmode = -1;
            if (getTag(R.string.typingtextmode) != null)
                currentmode = (int) getTag(R.string.typingtextmode);

            if (mode) {

                if (currentmode != mErrorMode) {
                    setTextColor(mErrorTextColor);
                    setHintTextColor(mErrorTextColor);
                    setBackground(mErrorBackground);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, mInvalidIcon, null);
                    currentmode = mErrorMode;
                } else {
                    return;
                }
            } else {
                if (currentmode != mDefaultMode) {
                    setBackground(mDefaultBackground);
                    setTextColor(mDefaultTextColor);
                    setHintTextColor(mHintTextColor);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    currentmode = mDefaultMode;
                } else {
                    return;
                }

            }

            setTag(R.string.typingtextmode, currentmode);
        } catch (Exception e) {
            // Failures are only logged; the field keeps whatever styling it already had.
            Logger.e("Log", e);
        }
    }

    private void showError() {
        // Not attached yet, so showing waits for onAttachedToWindow.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        ViewParent vp = getParent(this);
        if (vp instanceof CustomLinearLayout) {
            ((CustomLinearLayout) vp).setError(mError);
        }
        setUpperHintColor(mIsError);
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {

        return super.getOnFocusChangeListener();

    }

    /**
     * Called when the entry is attached. Ensures displays any error message
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once setTheError has thrown, attach and detach leave the parent alone.
        if (!hasFallen) {
            // If we were previously asked to show an error, show it by attaching to parent
            if (mShowErrorAfterAttach) {
                showError();
                mShowErrorAfterAttach = false;
            }
        }
    }

    /**
     * Called when the entry is detached. Ensures any error message is remove and flags set appropriately
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!hasFallen) {
            if (mError != null) {
                // We are showing an error from a parent. Remove it
                hideError();
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Any edit ends the error state. setUpperHintColor then restores default styling because
        // mIsError is now false.
        if (mIsError) {
            setError(null);
        }
        setUpperHintColor(mIsError);
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Generally not recommended to shortcut but in this case we just call the extended method though we don't have an icon
     * Should have no impact though seeing as drawables don't do anything anyway.
     *
     * @param error CharSequence giving the text of the error
     */
    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    /**
     * Call this like you would the regular setError with a CharSequence parameter.
     * We stash the error ourselves and then attempt to apply it by attaching the view to our parent.
     *
     * @param error text of the error
     * @param icon  drawable to use as an icon. Actually is ignored.
     */
    @Override
    public void setError(CharSequence error, Drawable icon) {
        try {
            // A failure only logs and sets hasFallen; the state below is still updated.
            setTheError(error);
        } catch (Exception e) {
            Logger.e("Log", e);
            hasFallen = true;
        }
        // null clears the error. Any other value, even an empty one, counts as an error, and an
        // unfocused field only records it.
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            // save error anyway
            mError = error;

            // show error only if focused
            mIsError = true;
            if (isFocused()) {
                showError();
            }
        }
    }


}
