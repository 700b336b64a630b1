/*
 * A text view that mirrors FocusableEditText for display text. It keeps no styling of its own and
 * passes its error, text length and enabled state to the nearest FocusableLinearLayout ancestor.
 * Because it registers itself as a TextWatcher, setting new text clears any error and lets the
 * container move between its highlighted and normal backgrounds. Errors set while detached wait in
 * mShowErrorAfterAttach until onAttachedToWindow, unless a setTheError failure has set hasFallen.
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

import androidx.appcompat.widget.AppCompatTextView;

public class FocusableTextView extends AppCompatTextView implements TextWatcher {
    private CharSequence mError;
    /**
     * Marks an error requested before the view had a window.
     */
    private boolean mShowErrorAfterAttach;
    /**
     * Once true, attach no longer replays errors and detach no longer clears them.
     */
    private boolean hasFallen = false;

    public FocusableTextView(Context context) {
        super(context);
        init();
    }

    public FocusableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void hideError() {
        // Looks up the container again on each call, so a view moved under another
        // FocusableLinearLayout clears the one it is in now.
        ViewParent parent1 = getParent(this);
        if (parent1 instanceof FocusableLinearLayout)
            ((FocusableLinearLayout) parent1).setError(null);
        mShowErrorAfterAttach = false;
    }

    private void init() {
        addTextChangedListener(this);
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return super.getOnFocusChangeListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Replays an error that showError parked while the view was detached.
        if (!hasFallen)
            if (mShowErrorAfterAttach) {
                showError();
                mShowErrorAfterAttach = false;
            }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view leaving the window with an error set takes the container's error styling away.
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
        // New text counts as a correction, so a standing error is cleared first.
        if (mError != null)
            setError(null);
        ViewParent parent = getParent(this);
        // Null or empty text reports 0, which the container shows with its highlighted background.
        if (parent instanceof FocusableLinearLayout) {
            ((FocusableLinearLayout) parent).setTextLenth(TextUtils.isEmpty(s) ? 0 : s.length());
        }
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ViewParent parent = getParent(this);
        // Keeps the container's disabled styling in step with this view.
        if (parent instanceof FocusableLinearLayout) {
            ((FocusableLinearLayout) parent).setEnabled(enabled);
        }
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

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
            // Stores the caller's CharSequence in place of the copy from setTheError and hands it
            // to the container.
            mError = error;
            showError();
        }
    }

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
        // Without a window token the error is deferred to onAttachedToWindow.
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
     * Walks up from v's parent and returns the first FocusableLinearLayout, or null if the root is
     * reached without one; v itself is never returned.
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
     * Continues the walk for ancestors that are ViewParents rather than Views.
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
