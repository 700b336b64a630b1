/*
 * An EditText that, when nested anywhere inside a TextInputLayout, sends setError text to that
 * layout's error display. It also switches its own text colour, its background and the layout's
 * floating label colour among error, hint and default modes. An error set before the view has a
 * window token is held back until onAttachedToWindow, and detaching hides a set error. Typing
 * clears an active error through onTextChanged, because init registers the view as its own
 * TextWatcher. The current mode is cached in a view tag, so colours are reapplied only when the
 * mode changes; the label colour is written by reflection into TextInputLayout's declared fields
 * and its updateLabelState method.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InputEditText extends AppCompatEditText implements TextWatcher{

    /**
     * Last error text; onDetachedFromWindow hides the error only while this is non-null.
     */
    private CharSequence mError;
    /**
     * True from setError(non-null) until setError(null); it picks error mode in setUpperHintColor
     * and makes onTextChanged clear the error.
     */
    private boolean mIsError;
    /**
     * Set when showError runs before attachment; onAttachedToWindow consumes it and hideError
     * resets it.
     */
    private boolean mShowErrorAfterAttach;

    public InputEditText(Context context){
        super(context);
        init(context, null);
    }
    public InputEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }
    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // init the custom EditText
    private boolean hasFallen=false;
    /**
     * Reads the styleable attributes and falls back to app resources for any that are absent.
     * hasFallen, declared just above, becomes true once setTheError throws, and from then on
     * attach and detach no longer show or hide the error.
     */
    private void init(Context context, AttributeSet attrs) {
        // attribute indices within EditTextWithCustomError
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);
        // hasValue decides between the attribute and the resource fallback, so the rgb(50,50,50)
        // default passed to getColor matters only when a present value does not resolve to a
        // colour.
        mErrorBackground = typedArray.hasValue(3)? typedArray.getDrawable(3):VersionUtils.getDrawable(context, R.drawable.red_line);
        mDefaultBackground = typedArray.hasValue(0) ? typedArray.getDrawable(0) :VersionUtils.getDrawable(context, R.drawable.white_line);
        mErrorTextColor = typedArray.hasValue(8) ? typedArray.getColor(8, Color.rgb(50, 50, 50)) :VersionUtils.getColor(context, R.color.cb_errorRed);
        mHintTextColor = typedArray.hasValue(10) ? typedArray.getColor(10, Color.rgb(50, 50, 50)) :VersionUtils.getColor(context, R.color.thanku_d_gray);
        mDefaultTextColor = typedArray.hasValue(1) ? typedArray.getColor(1, Color.rgb(50, 50, 50)) :VersionUtils.getColor(context, R.color.thanku_black);
        typedArray.recycle();
        this.addTextChangedListener(this); // add to the text changed listener
    }
    Drawable mErrorBackground;
    Drawable mDefaultBackground;
    int mErrorTextColor,mDefaultTextColor, mHintTextColor;
    /**
     * Mode values stored under tag R.string.typingtextmode; a missing tag reads as -1, which
     * matches none of them, so the first setUpperHintColor call always applies colours.
     */
    int mErrorMode = 1, mHintMode = 2, mDefaultMode = 3;

    private void showError() {

        // A null token means the view is not attached, so no ancestor layout can be updated yet.
        IBinder windowToken = this.getWindowToken();

        // not attached yet: show the error once the view is attached
        if (windowToken == null) {
            mShowErrorAfterAttach = true;
            return;
        }

        ViewParent viewParent = getParent(InputEditText.this);
        if (viewParent!=null && viewParent instanceof TextInputLayout) {
            TextInputLayout textInputLayout = ((TextInputLayout)viewParent);
            textInputLayout.setError(mError);
            // An empty message disables the layout's error display even though mIsError stays
            // true.
            textInputLayout.setErrorEnabled(!TextUtils.isEmpty(mError));
            // Reads the background's current colour filter and sets it back on the same drawable.
            updateBackgroundColorFilter(getBackgroundDefaultColorFilter());
        }

        // Does nothing unless a TextInputLayout ancestor exists.
        setUpperHintColor(hasFocus(), mIsError);
    }

    /**
     * Recursive step: returns the nearest TextInputLayout above the given parent, or null on
     * reaching the root.
     */
    private ViewParent getParent(ViewParent parent){
        if(parent.getParent() != null && parent.getParent() instanceof TextInputLayout){
            return parent.getParent();
        }
        if(parent.getParent() != null){
            return getParent(parent.getParent());
        }
        return null;
    }

    /**
     * Entry point from the view itself. For EditText → FrameLayout → TextInputLayout, the first
     * check fails and the ViewParent overload on the FrameLayout returns the layout.
     */
    private ViewParent getParent(View parent){
        if(parent.getParent() != null && parent.getParent() instanceof TextInputLayout){
            return parent.getParent();
        }
        if(parent.getParent() != null){
            return getParent(parent.getParent());
        }
        return null;
    }
    private void hideError() {
        ViewParent viewParent = getParent(InputEditText.this);
        if (viewParent != null && viewParent instanceof TextInputLayout) {
            TextInputLayout textInputLayout = ((TextInputLayout) viewParent);
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
            updateBackgroundColorFilter(getBackgroundDefaultColorFilter());
        }
        // Drops a pending deferred error, so a later attach cannot show an error that was hidden.
        mShowErrorAfterAttach = false;
        setUpperHintColor(hasFocus(), mIsError);
    }

    private void setTheError(final CharSequence error) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
        this.mError = TextUtils.stringOrSpannedString(error);
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return super.getOnFocusChangeListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After showing, the flag is cleared; showError does not set it again here because the
        // token is now non-null.
        if (!hasFallen && mShowErrorAfterAttach) {
            showError();
            mShowErrorAfterAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mIsError is left unchanged, so hideError keeps the error colours while it removes the
        // layout's message.
        if (!hasFallen && mError != null) {
            hideError();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Uses the focused argument rather than querying focus state.
        setUpperHintColor(focused, mIsError);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

/**
 * Because TextView declares the same signature, this override also implements
 * TextWatcher.onTextChanged, so it is reached both from TextView and from the listener added in
 * init.
 */
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Any edit ends an active error through setError(null), which ends in hideError.
    if(mIsError)
        setError(null);
    setUpperHintColor(hasFocus(), mIsError);
    super.onTextChanged(s, start, before, count);
}

    // updates text colour, background and the TextInputLayout label colour for the current mode
    private void setUpperHintColor(boolean focused, boolean isError){
        // The lock is an interned string literal, so all instances share the same monitor.
        synchronized("CHANGETEXTCOLOR") {
            final ViewParent viewParent = getParent(this);
            if (viewParent != null && viewParent instanceof TextInputLayout) {
                final TextInputLayout textInputLayout = ((TextInputLayout) viewParent);
                try {
                    // The label keeps the hint colour unless a mode below replaces it; hint mode
                    // leaves it as is.
                    int tmpCurrentLabelColor = mHintTextColor;

                    boolean toUpdate = false;
                    int mode = -1;
                    if(this.getTag(R.string.typingtextmode)!=null){
                        mode = (Integer)this.getTag(R.string.typingtextmode);
                    }
                    if(isError){
                        if(mode!=mErrorMode){
                            tmpCurrentLabelColor = mErrorTextColor;
                            this.setTextColor(mErrorTextColor);
                            this.setBackground(mErrorBackground);
                            this.setTag(R.string.typingtextmode, mErrorMode);
                            toUpdate = true;
                        }
                    }else{
                        // Unfocused with empty text gives default mode with the label in the
                        // default text colour; being focused or having text gives hint mode.
                        if(!focused && TextUtils.isEmpty(this.getText().toString())){
                            if(mode!=mDefaultMode) {
                                tmpCurrentLabelColor = mDefaultTextColor;
                                this.setBackground(mDefaultBackground);
                                this.setTextColor(mDefaultTextColor);
                                this.setTag(R.string.typingtextmode, mDefaultMode);
                                toUpdate = true;
                            }
                        }else{
                            if(mode!=mHintMode) {
                                this.setBackground(mDefaultBackground);
                                this.setTextColor(mDefaultTextColor);
                                this.setTag(R.string.typingtextmode, mHintMode);
                                toUpdate = true;
                            }
                        }
                    }

                    if(toUpdate) {
                        // If this reflection throws, the catch prints the trace, but the text
                        // colour, background and mode tag are already set, so the label is not
                        // retried until the mode changes again.
                        final Field field = textInputLayout.getClass().getDeclaredField("mFocusedTextColor");
                        field.setAccessible(true);
                        final Field field1 = textInputLayout.getClass().getDeclaredField("mDefaultTextColor");
                        field1.setAccessible(true);

                        // A single empty state set matches every state, so the label gets one
                        // colour whether or not it is focused.
                        final int[][] states = {new int[0]};
                        final int[] colors = new int[]{tmpCurrentLabelColor};
                        final ColorStateList colorStateList = new ColorStateList(states, colors);
                        field.set(textInputLayout, colorStateList);
                        field1.set(textInputLayout, colorStateList);

                        final Method method = textInputLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
                        method.setAccessible(true);
                        // Makes the layout redraw its label with the colours just written into its
                        // fields.
                        method.invoke(textInputLayout, true);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // don't execute any logic here, use onTextChanged listener
}

@Override
public void afterTextChanged(Editable e) {
    // don't execute any logic here, use onTextChanged listener
}

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        try {
            setTheError(error);
        }catch (Exception ex){
            ex.printStackTrace();
            // From here on attach and detach ignore the error, though this method still shows and
            // hides it directly.
            hasFallen = true;
        }
        // show or hide the error
        if(error==null){
            mIsError = false;
            hideError();
        }else{
            // Replaces the converted copy stored by setTheError with the sequence exactly as
            // passed in.
            mError = error;
            mIsError = true;
            showError();
        }


}


/**
 * A view without a background is left untouched.
 */
private void updateBackgroundColorFilter(ColorFilter colorFilter) {
    if (getBackground() != null) {
        getBackground().setColorFilter(colorFilter);
    }
}

    private ColorFilter getBackgroundDefaultColorFilter() {
        // Returns null when there is no background, so updateBackgroundColorFilter then has
        // nothing to update.
        return getBackground() != null ? DrawableCompat.getColorFilter(getBackground()) : null;
    }
}
