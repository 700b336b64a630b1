/*
 * An editable field that reports errors through its nearest LoginLinearLayout ancestor and marks
 * its state by swapping between error, default and focused backgrounds. setError records the
 * message and an error flag, then asks the ancestor to show or clear it. Focus changes, edits and
 * error changes all call setUpperHintColor, which sets a background only when the state stored in
 * a view tag differs. Each edit clears the error; with a listener registered, each edit reports
 * that typing started and a pause reports that it stopped.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.Logger;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public class LoginEditText extends AppCompatEditText implements TextWatcher {
    /**
     * State codes stored in the typingtextmode tag by setUpperHintColor. A missing tag reads as
     * -1, so the first call always sets a background.
     */
    int mErrorMode = 1;
    int mDefaultMode = 2;
    int mFocusedMode = 3;
    Drawable mErrorBackground;
    Drawable mDefaultBackground;
    Drawable mHighlightedBackground;
    Drawable mInvalidIcon;
    Drawable mValidIcon;
    /**
     * Set if storing an error message throws; it then blocks the deferred display on attach and
     * the clearing on detach.
     */
    private boolean hasFallen = false;
    private boolean mShowValidation = false;
    private static final int TypingInterval = 1000;
    /**
     * Created on the constructing thread's looper; it runs the end-of-typing notifier.
     */
    private Handler handler = new Handler();
    private Runnable notifier = new Runnable() {
        @Override
        public void run() {
            if (typingListener != null) {
                typingListener.onTyping(LoginEditText.this, false);
            }
        }
    };
    private boolean mIsError;
    private CharSequence mError;
    private boolean mShowErrorAfterAttach;

    /**
     * Walks up from the given parent and returns the first ancestor above it that is a
     * LoginLinearLayout, or null on reaching the root.
     */
    private ViewParent getParent(ViewParent viewParent) {
        if (viewParent.getParent() == null || !(viewParent.getParent() instanceof LoginLinearLayout)) {
            return viewParent.getParent() != null ? getParent(viewParent.getParent()) : null;
        }
        return viewParent.getParent();
    }

    /**
     * Starts at the view's direct parent, so the result is the nearest LoginLinearLayout ancestor,
     * or null when there is none.
     */
    private ViewParent getParent(View view) {
        if (view.getParent() == null || !(view.getParent() instanceof LoginLinearLayout)) {
            return view.getParent() != null ? getParent(view.getParent()) : null;
        }
        return view.getParent();
    }

    private OnTypingChanged typingListener;

    /**
     * Clears the ancestor's message and refreshes the background from mIsError, which setError has
     * already reset when clearing.
     */
    private void hideError() {
        ViewParent parent = getParent(this);
        if (parent instanceof LoginLinearLayout) {
            LoginLinearLayout loginLinearLayout = (LoginLinearLayout) parent;
            loginLinearLayout.setError(null);
        }
        setUpperHintColor(hasFocus(), mIsError);

        this.mShowErrorAfterAttach = false;
    }

    /**
     * Reads the backgrounds and validation icons from the EditTextWithCustomError attributes,
     * using bundled resources for indices not given, then registers the view as its own text
     * watcher.
     */
    private void init(Context context, AttributeSet attributeSet) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EditTextWithCustomError);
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

        if (typedArray.hasValue(12)) {
            mValidIcon = typedArray.getDrawable(12);
        } else {
            mValidIcon = VersionUtils.getDrawable(context, R.drawable.et_in_valid);
        }

        if (typedArray.hasValue(11)) {
            mInvalidIcon = typedArray.getDrawable(11);
        } else {
            mInvalidIcon = VersionUtils.getDrawable(context, R.drawable.et_in_invalid);
        }

        typedArray.recycle();
        addTextChangedListener(this);

        // Replaces any filters already set, for example from XML, with a single
        // EmojiExcludeFilter.
        setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        // Sets the initial background: the default one unless the view already has focus.
        setUpperHintColor(hasFocus(), mIsError);

    }

    private void setTheError(CharSequence charSequence) throws IllegalArgumentException {
        mError = TextUtils.stringOrSpannedString(charSequence);
    }

    /**
     * Chooses the background by priority: error first, then the unfocused default, then the
     * focused highlight. The tag holds the current state, so repeated calls with the same state
     * leave the background untouched.
     */
    private void setUpperHintColor(boolean focused, boolean isError) {
        synchronized ("CHANGETEXTCOLOR") {
            Integer state = -1;
            if (getTag(R.string.typingtextmode) != null) {
                state = (Integer) getTag(R.string.typingtextmode);
            }
            if (isError) {
                // state is an Integer compared with an int, so it is unboxed and compared by
                // value.
                if (state != mErrorMode) {
                    setBackground(mErrorBackground);
                    state = mErrorMode;
                    setTag(R.string.typingtextmode, state);
                }
            } else if (!focused) {
                if (state != mDefaultMode) {
                    setBackground(mDefaultBackground);
                    state = mDefaultMode;
                    setTag(R.string.typingtextmode, state);
                }
            } else if (state != mFocusedMode) {
                setBackground(mHighlightedBackground);
                state = mFocusedMode;
                setTag(R.string.typingtextmode, state);
            }
        }
    }

    /**
     * Needs a window token; before attach, display is deferred to onAttachedToWindow. The
     * background changes only when a LoginLinearLayout ancestor exists.
     */
    private void showError() {
        if (getWindowToken() == null) {
            this.mShowErrorAfterAttach = true;
            return;
        }
        ViewParent parent = getParent(this);
        if (parent instanceof LoginLinearLayout) {
            LoginLinearLayout loginLinearLayout = (LoginLinearLayout) parent;
            loginLinearLayout.setError(this.mError);
            setUpperHintColor(hasFocus(), mIsError);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (typingListener != null) {
            typingListener.onTyping(this, true);
            handler.removeCallbacks(notifier);
            handler.postDelayed(notifier, TypingInterval);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return super.getOnFocusChangeListener();
    }

    public void isShowValidation(boolean validation) {
        this.mShowValidation = validation;
    }

    /**
     * Has effect only after isShowValidation(true). Empty text removes all compound drawables;
     * otherwise the valid or invalid icon goes on the right at its intrinsic size, clearing the
     * other three sides.
     */
    public void isValidField(boolean valid) {
        if (mShowValidation) {
            if (TextUtils.isEmpty(getText()))
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            else
                setCompoundDrawablesWithIntrinsicBounds(null, null, valid ? mValidIcon : mInvalidIcon, null);
        }
    }

    public LoginEditText(Context context) {
        super(context);
        init(context, null);
    }

    public LoginEditText(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public LoginEditText(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context, set);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!hasFallen && this.mShowErrorAfterAttach) {
            showError();
            this.mShowErrorAfterAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!hasFallen && this.mError != null) {
            hideError();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect rect) {
        // The background is updated before the superclass dispatches focus listeners.
        setUpperHintColor(focused, mIsError);
        super.onFocusChanged(focused, direction, rect);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // An existing error is cleared before the background refresh, so the field leaves the
        // error look as soon as the text changes.
        if (this.mError != null) {
            setError(null);
        }

        setUpperHintColor(hasFocus(), mIsError);

        super.onTextChanged(charSequence, start, before, count);
    }

    @Override
    public void setError(CharSequence charSequence) {
        setError(charSequence, null);
    }

    @Override
    public void setError(CharSequence charSequence, Drawable drawable) {
        try {
            setTheError(charSequence);
        } catch (Exception e) {
            Logger.e("Log", e);
            hasFallen = true;
        }
        if (charSequence == null) {
            this.mIsError = false;
            hideError();
        } else {
            // Keeps the caller's original sequence, replacing the converted copy stored just
            // above.
            this.mError = charSequence;
            this.mIsError = true;
            showError();
        }
    }

    /**
     * Clears any error first, then hands the text to the ancestor's two-argument setError with
     * false.
     */
    public void setMessage(CharSequence charSequence) {
        setError(null);
        ViewParent parent = getParent(this);
        if (parent instanceof LoginLinearLayout) {
            ((LoginLinearLayout) parent).setError(charSequence,false);
        }
    }

    /**
     * Removes all compound drawables, but only while validation display is on.
     */
    public void setNoValidationIcon() {
        if (mShowValidation)
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setOnTypingChanged(OnTypingChanged onTypingChanged) {
        this.typingListener = onTypingChanged;
    }

    private class EmojiExcludeFilter implements InputFilter {
        EmojiExcludeFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == 19 || type == 28) {
                    return "";
                }
            }
            return null;
        }
    }

    /**
     * Receives true on every edit, and false once edits have paused for the typing interval.
     */
    public interface OnTypingChanged {
        void onTyping(LoginEditText loginEditText, boolean typing);
    }
}
