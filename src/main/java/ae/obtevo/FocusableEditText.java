/*
 * An edit text that draws no error or focus styling of its own and reports to the nearest
 * FocusableLinearLayout ancestor instead. It forwards errors, the current text length and the
 * enabled state there, and that container chooses its background. The ancestor is found again on
 * each call by walking up the parent chain, so the field can sit inside intermediate layouts.
 * Errors set before attachment are deferred until onAttachedToWindow, and any text change clears
 * the error.
 */
package ae.obtevo;

import ae.beldelix.Logger;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public class FocusableEditText extends AppCompatEditText implements TextWatcher {
    private CharSequence mError;
    /**
     * Set when showError runs without a window token; the next attach replays the error.
     */
    private boolean mShowErrorAfterAttach;
    /**
     * Set if setTheError throws; from then on the attach and detach error handling is skipped.
     */
    private boolean hasFallen = false;

    public FocusableEditText(Context context) {
        super(context);
        init(context, null);
    }

    public FocusableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void hideError() {
        // Clearing goes through the container's setError(null), which removes its error styling;
        // with no such ancestor, only the pending flag is reset.
        ViewParent parent1 = getParent(this);
        if (parent1 instanceof FocusableLinearLayout)
            ((FocusableLinearLayout) parent1).setError(null);
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        addTextChangedListener(this);
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return super.getOnFocusChangeListener();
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
        // Detaching while an error is set clears the container's error styling.
        if (!hasFallen)
            if (mError != null)
                hideError();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A standing error is cleared before the new length is reported.
        if (mError != null)
            setError(null);
        ViewParent parent = getParent(this);
        // Reports 0 for null or empty text and the length otherwise; the container uses its
        // highlighted background when the length is 0.
        if (parent instanceof FocusableLinearLayout) {
            ((FocusableLinearLayout) parent).setTextLenth(TextUtils.isEmpty(s) ? 0 : s.length());
        }
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ViewParent parent = getParent(this);
        // Mirrors the enabled state onto the container so it can switch to its dimmed disabled
        // styling.
        if (parent instanceof FocusableLinearLayout) {
            ((FocusableLinearLayout) parent).setEnabled(enabled);
        }
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    /**
     * Passes the error message to the enclosing FocusableLinearLayout,
     * or clears it there when the message is null. The icon is ignored.
     *
     * @param error message
     * @param icon  unused
     */
    @Override
    public void setError(CharSequence error, Drawable icon) {
        try {
            setTheError(error);
        } catch (Exception e) {
            Logger.e("Log", e);
            hasFallen = true;
        }
        if (error == null) {
            hideError();
        } else {
            // The caller's CharSequence overwrites the converted copy from setTheError before it
            // is forwarded.
            mError = error;
            showError();
        }
    }

    /**
     * Set error message for the error state
     *
     * @param error message
     */
    private void setTheError(CharSequence error) throws IllegalArgumentException {
        mError = TextUtils.stringOrSpannedString(error);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void showError() {
        // Without a window token the error is parked and sent to the container from
        // onAttachedToWindow.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        /* change red color */
        ViewParent parent1 = getParent(this);
        if (parent1 instanceof FocusableLinearLayout)
            ((FocusableLinearLayout) parent1).setError(mError);
    }

    /**
     * Returns the first FocusableLinearLayout above v, not counting v itself, or null once the
     * root is passed. Example: for a field in a FrameLayout inside such a layout, the FrameLayout
     * fails the check and the walk goes on from it to the layout.
     */
    private ViewParent getParent(View v) {
        if ((v.getParent() != null) && (v.getParent() instanceof FocusableLinearLayout))
            return v.getParent();
        if (v.getParent() != null) {
            return getParent(v.getParent());
        }
        return null;
    }

    /**
     * Same walk for a ViewParent; the View overload hands off to this one after its first step.
     */
    private ViewParent getParent(ViewParent v) {
        if ((v.getParent() != null) && (v.getParent() instanceof FocusableLinearLayout))
            return v.getParent();
        if (v.getParent() != null) {
            return getParent(v.getParent());
        }
        return null;
    }
}
