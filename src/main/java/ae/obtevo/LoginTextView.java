/*
 * A login text view that swaps its underline background by state and sends error text to the
 * nearest enclosing LoginLinearLayout, which draws it. setError stores the message and then hides
 * it or shows it through that ancestor. If the view is not yet attached, showing waits until
 * onAttachedToWindow. The current background state is cached in a view tag, so a drawable is
 * swapped only when the state changes, with error taking priority over focus. Any text change
 * clears an existing error.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.Logger;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

public class LoginTextView extends AppCompatTextView implements TextWatcher {

    private CharSequence mError;
    private boolean mIsError;
    /**
     * Set when showError runs before a window exists. onAttachedToWindow replays the show, and
     * hideError cancels it.
     */
    private boolean mShowErrorAfterAttach;
    Drawable mErrorBackground;
    Drawable mDefaultBackground;
    Drawable mHighlightedBackground;
    /**
     * These are the tag values stored under R.string.typingtextmode. They must stay distinct,
     * because setUpperHintColor compares the cached tag against them.
     */
    int mErrorMode = 1;
    int mDefaultMode = 2;
    int mFocusedMode = 3;
    /**
     * Set when converting an error text throws. After that, attach and detach no longer replay or
     * hide errors.
     */
    private boolean hasFallen = false;

    public LoginTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LoginTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Walks up the ancestors, checking each in turn, and returns the nearest LoginLinearLayout. It
     * returns null when the chain ends without one, and the ViewParent overload carries on the
     * walk.
     */
    private ViewParent getParent(View view) {
        if (view.getParent() != null && view.getParent() instanceof LoginLinearLayout) {
            return view.getParent();
        }
        if (view.getParent() != null) {
            return getParent(view.getParent());
        }
        return null;
    }

    private ViewParent getParent(ViewParent viewParent) {
        if (viewParent.getParent() != null && viewParent.getParent() instanceof LoginLinearLayout) {
            return viewParent.getParent();
        }
        if (viewParent.getParent() != null) {
            return getParent(viewParent.getParent());
        }
        return null;
    }

    private void hideError() {
        ViewParent viewParent = getParent(this);
        if (viewParent instanceof LoginLinearLayout) {
            ((LoginLinearLayout) viewParent).setError(null);
        }
        // Uses the current mIsError, so when reached from setError(null) the background falls back
        // to default or highlighted, depending on focus.
        setUpperHintColor(hasFocus(), mIsError);
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);
        if (typedArray.hasValue(3)) {
            mErrorBackground = typedArray.getDrawable(3);
        } else {
            mErrorBackground = VersionUtils.getDrawable(context, R.drawable.red_line);
        }
        if (typedArray.hasValue(0)) {
            mDefaultBackground = typedArray.getDrawable(0);
        } else {
            mDefaultBackground = VersionUtils.getDrawable(context, R.drawable.white_line);
        }
        if (typedArray.hasValue(9)) {
            mHighlightedBackground = typedArray.getDrawable(9);
        } else {
            mHighlightedBackground = VersionUtils.getDrawable(context, R.drawable.input_field_h);
        }
        typedArray.recycle();
        // The view watches its own text, so onTextChanged below runs both as this watcher's
        // callback and as the TextView hook.
        addTextChangedListener(this);
        setUpperHintColor(hasFocus(), mIsError);
    }


    private void setTheError(CharSequence charSequence) throws IllegalArgumentException {
        this.mError = TextUtils.stringOrSpannedString(charSequence);
    }

    private void setUpperHintColor(boolean isFocused, boolean isError) {
        // The lock is a string literal, which Java interns, so every instance synchronizes on one
        // shared object.
        synchronized ("CHANGETEXTCOLOR") {
            int state = -1;
            if (getTag(R.string.typingtextmode) != null) {
                state = (int) getTag(R.string.typingtextmode);
            }
            // Priority is error, then unfocused, then focused. For example, focused with no error
            // and cached state 2 sets the highlighted drawable and caches 3, and a repeat call
            // then changes nothing.
            if (isError) {
                if (state != mErrorMode) {
                    setBackground(mErrorBackground);
                    setTag(R.string.typingtextmode, mErrorMode);
                }
            } else if (!isFocused) {
                if (state != mDefaultMode) {
                    setBackground(mDefaultBackground);
                    setTag(R.string.typingtextmode, mDefaultMode);
                }

            } else if (state != mFocusedMode) {
                setBackground(mHighlightedBackground);
                setTag(R.string.typingtextmode, mFocusedMode);
            }
        }
    }

    private void showError() {
        // No window token means the view is not attached, so the show is recorded and retried from
        // onAttachedToWindow.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        ViewParent viewParent = getParent(this);
        if (viewParent instanceof LoginLinearLayout) {
            ((LoginLinearLayout) viewParent).setError(this.mError);
            setUpperHintColor(hasFocus(), mIsError);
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
        // A null error hides. Any other value, even an empty one, is kept as given, replacing the
        // converted copy, and is shown.
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            this.mError = error;
            mIsError = true;
            showError();
        }
    }

    public void setMessage(CharSequence error) {
        // Clears any error first, then passes the text with error false so the layout stores it
        // and draws it in its hint color.
        setError(null);
        ViewParent viewParent = getParent(this);
        if (viewParent instanceof LoginLinearLayout) {
            ((LoginLinearLayout) viewParent).setError(error, false);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        setUpperHintColor(focused, mIsError);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing after an error clears it, which also hides the layout's error line.
        if (this.mError != null) {
            setError(null);
        }
        setUpperHintColor(hasFocus(), mIsError);
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {

        return super.getOnFocusChangeListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!hasFallen) {
            if (this.mShowErrorAfterAttach) {
                showError();
                mShowErrorAfterAttach = false;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching with an error hides it in the layout. Because hideError clears the deferred
        // flag, the error is not shown again on reattach.
        if (!hasFallen) {
            if (this.mError != null) {
                hideError();
            }
        }
    }
}
