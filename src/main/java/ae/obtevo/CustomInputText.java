/*
 * An AppCompat edit text that marks itself invalid by swapping its text color, hint color and
 * background, instead of using the platform error popup. setError records the message and the
 * mIsError flag, then showError or hideError call setUpperHintColor. That method compares the
 * wanted state with a mode number kept in the view's tag, so it restyles only when the state
 * changes. Errors requested while the view has no window token are parked in mShowErrorAfterAttach
 * and replayed from onAttachedToWindow. Any text change clears the error.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomInputText extends AppCompatEditText implements TextWatcher {

    /**
     * Backgrounds applied on entering and leaving the error state; each comes from the styled
     * attribute when the layout sets it, otherwise from a bundled drawable.
     */
    Drawable mErrorBackground;
    Drawable mDefaultBackground;

    /**
     * Colors for the error state, the normal text and the normal hint; init resolves each one the
     * same way as the backgrounds.
     */
    int mErrorTextColor;
    int mDefaultTextColor;
    int mHintTextColor;

    /**
     * Values stored under the R.string.typingtextmode tag to record which styling is currently
     * applied.
     */
    int mErrorMode = 1;
    int mDefaultMode = 2;

    private CharSequence mError;
    /**
     * True between a non-null setError and the next setError(null); it is the state that
     * setUpperHintColor is asked to show.
     */
    private boolean mIsError;
    /**
     * Set when showError runs before the view has a window; onAttachedToWindow replays the error
     * once and then resets it.
     */
    private boolean mShowErrorAfterAttach;
    /**
     * Set when setTheError throws; after that the attach and detach hooks no longer replay or
     * clear the error.
     */
    private boolean hasFallen = false;

    public CustomInputText(Context context) {
        super(context);
        init(context, null);
    }

    public CustomInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomInputText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void hideError() {
        // The pending flag is dropped first, so a later attach cannot bring back an error that has
        // been cleared.
        mShowErrorAfterAttach = false;
        setUpperHintColor(mIsError);
    }

    private void init(Context context, AttributeSet attrs) {
        // indices into R.styleable.EditTextWithCustomError
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);

        // Each value falls back to a bundled resource only when its attribute is unset, so a
        // layout can override any one of them on its own.
        if (typedArray.hasValue(3))
            mErrorBackground = typedArray.getDrawable(3);

        else
            mErrorBackground = VersionUtils.getDrawable(context, R.drawable.red_line);

        if (typedArray.hasValue(0))
            mDefaultBackground = typedArray.getDrawable(0);
        else
            mDefaultBackground = VersionUtils.getDrawable(context, R.drawable.white_line);

        if (typedArray.hasValue(8))
            mErrorTextColor = typedArray.getColor(8, Color.rgb(50, 50, 50));
        else
            mErrorTextColor = VersionUtils.getColor(context, R.color.cb_errorRed);

        if (typedArray.hasValue(10))
            mHintTextColor = typedArray.getColor(10, Color.rgb(50, 50, 50));
        else
            mHintTextColor = VersionUtils.getColor(context, R.color.thanku_d_gray);

        if (typedArray.hasValue(1))
            mDefaultTextColor = typedArray.getColor(1, Color.rgb(50, 50, 50));
        else
            mDefaultTextColor = VersionUtils.getColor(context, R.color.thanku_black);
        typedArray.recycle();
        // Registering itself as the TextWatcher routes watcher callbacks to onTextChanged, in
        // addition to the view's own text-change hook.
        addTextChangedListener(this);
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return super.getOnFocusChangeListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An error requested while detached is shown now that a window token exists, unless
        // setTheError has failed before.
        if (!hasFallen)
            if (mShowErrorAfterAttach) {
                showError();
                mShowErrorAfterAttach = false;
            }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reapplies the styling for the current mIsError and drops any pending replay; the stored
        // message is kept.
        if (!hasFallen)
            if (mError != null)
                hideError();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Reapplies the error or normal styling on every focus change, before the superclass
        // processes the focus.
        setUpperHintColor(mIsError);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit ends the error state, so the error styling lasts only until the user types;
        // with no error this call just rechecks the styling.
        if (mIsError)
            setError(null);
        setUpperHintColor(mIsError);
        super.onTextChanged(s, start, before, count);
    }

    /**
     * Changed the upper hint text color according if
     * the input is a valid or invalid,
     *
     * @param error is for valid(false) or invalid(true) state
     */
    private void setUpperHintColor(boolean error) {
        // Locks on an interned string literal, so this block shares one monitor with every block
        // synchronized on the same literal, in any instance.
        synchronized ("CHANGETEXTCOLOR") {
            try {
                // The tag holds the last mode applied, or -1 before any. Styling switches to error
                // only when error is true and the mode is not already error, and back to the
                // defaults only when leaving error mode. Until its first error, the field keeps
                // the colors from its layout.
                if ((this.getTag(R.string.typingtextmode) != null ? (Integer) this.getTag(R.string.typingtextmode) : -1) != mErrorMode) {
                    if (error) {
                        this.setTextColor(mErrorTextColor);
                        this.setHintTextColor(mErrorTextColor);
                        this.setBackground(mErrorBackground);
                        this.setTag(R.string.typingtextmode, mErrorMode);
                    }
                } else {
                    if (!error) {
                        this.setBackground(mDefaultBackground);
                        this.setHintTextColor(mHintTextColor);
                        this.setTextColor(mDefaultTextColor);
                        this.setTag(R.string.typingtextmode, mDefaultMode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    /**
     * Puts the input into the error state when a message is given,
     * or clears the error state when it is null. The icon is ignored.
     *
     * @param error message
     * @param icon  unused
     */
    @Override
    public void setError(CharSequence error, Drawable icon) {
        try {
            // A failure here only sets hasFallen; the state change below still runs.
            setTheError(error);
        } catch (Exception e) {
            e.printStackTrace();
            hasFallen = true;
        }
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            // The caller's original CharSequence replaces the converted copy stored by
            // setTheError.
            mError = error;
            mIsError = true;
            showError();
        }
    }

    /**
     * Set error message for the error state
     *
     * @param error message
     */
    private void setTheError(CharSequence error) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        mError = TextUtils.stringOrSpannedString(error);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void showError() {
        // No window token means the view is not attached, so the request is parked and replayed by
        // onAttachedToWindow.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        setUpperHintColor(mIsError);//  change red color
    }
}
