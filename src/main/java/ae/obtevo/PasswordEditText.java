/*
 * A password field that switches its own colors, background and right-hand icon between an error
 * look and a default look, and sends error text to the nearest enclosing CustomLinearLayout. An
 * error is shown only if the field has focus when it is set, and the next text change clears it.
 * Once text is present a right-hand eye icon appears, and tapping it switches between masked and
 * plain text. The icon slot is shared: the error look puts the invalid icon there, the default
 * look empties it, and onTextChanged puts the eye back afterwards.
 */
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
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordEditText extends AppCompatEditText {

    private CharSequence mError;
    /**
     * True from a non-null setError until the next clear. It decides which look setUpperHintColor
     * applies.
     */
    private boolean mIsError;
    private boolean mShowErrorAfterAttach;
    Drawable mErrorBackground;
    Drawable mDefaultBackground;
    Drawable mInvalidIcon;
    Drawable mValidIcon;
    int mErrorTextColor;
    int mHintTextColor;
    int mDefaultTextColor;
    /**
     * These are the look values cached under R.string.typingtextmode. setUpperHintColor returns
     * early when the cached value already matches.
     */
    int mErrorMode = 1;
    int mDefaultMode = 3;
    private boolean hasFallen = false;

    public PasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Same ancestor walk as in LoginTextView, but it stops at a CustomLinearLayout and returns
     * null if none is found.
     */
    private ViewParent getParent(View view) {
        if (view.getParent() != null && view.getParent() instanceof CustomLinearLayout) {
            return view.getParent();
        }
        if (view.getParent() != null) {
            return getParent(view.getParent());
        }
        return null;
    }

    private ViewParent getParent(ViewParent viewParent) {
        if (viewParent.getParent() != null && viewParent.getParent() instanceof CustomLinearLayout) {
            return viewParent.getParent();
        }
        if (viewParent.getParent() != null) {
            return getParent(viewParent.getParent());
        }
        return null;
    }

    private void hideError() {
        ViewParent viewParent = getParent(this);
        if (viewParent instanceof CustomLinearLayout) {
            ((CustomLinearLayout) viewParent).setError(null);
        }
        setUpperHintColor(mIsError);
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCustomError);
        if (typedArray.hasValue(3)) {
            mErrorBackground = typedArray.getDrawable(3);
        } else {
            mErrorBackground = VersionUtils.getDrawable(context, R.drawable.redsquareborder);
        }
        if (typedArray.hasValue(0)) {
            mDefaultBackground = typedArray.getDrawable(0);
        } else {
            mDefaultBackground = VersionUtils.getDrawable(context, R.drawable.gray_rectngl_shaddow_bg);
        }
        if (typedArray.hasValue(11)) {
            mInvalidIcon = typedArray.getDrawable(11);
        } else {
            mInvalidIcon = VersionUtils.getDrawable(context, R.drawable.invalid_field_icon_green);
        }

        // No default is loaded here, so mValidIcon stays null unless the attribute is given.
        if (typedArray.hasValue(12)) {
            mValidIcon = typedArray.getDrawable(12);
        }

        if(typedArray.hasValue(8)) {
            mErrorTextColor = typedArray.getColor(8, Color.rgb(50, 50, 50));
        } else {
            mErrorTextColor = VersionUtils.getColor(context, R.color.cb_errorRed);
        }

        if(typedArray.hasValue(10)) {
            mHintTextColor = typedArray.getColor(10, Color.rgb(50, 50, 50));
        } else {
            mHintTextColor = VersionUtils.getColor(context, R.color.fnpgrey);
        }

        if(typedArray.hasValue(1)) {
            mDefaultTextColor = typedArray.getColor(1, Color.rgb(50, 50, 50));
        } else {
            mDefaultTextColor = VersionUtils.getColor(context, R.color.thanku_black);
        }

        typedArray.recycle();
        setUpperHintColor(mIsError);
    }

    private void setTheError(CharSequence charSequence) throws IllegalArgumentException {
        this.mError = TextUtils.stringOrSpannedString(charSequence);
    }

    /**
     * Applies the look for isError only when the cached mode differs. For example, cached 1 with
     * isError false sets the default background, text and hint colors, clears the compound
     * drawables and caches 3. Any exception is logged and leaves the tag as it was, since setTag
     * comes last.
     */
    private void setUpperHintColor(boolean isError) {
        try {
            int state = -1;
            if (getTag(R.string.typingtextmode) != null) {
                state = (int) getTag(R.string.typingtextmode);
            }


            if (isError) {
                if (state == mErrorMode) {
                    return;
                }
                setTextColor(mErrorTextColor);
                setHintTextColor(mErrorTextColor);
                setBackground(mErrorBackground);
                setCompoundDrawablesWithIntrinsicBounds(null, null, mInvalidIcon, null);
                state = mErrorMode;

            } else {
                if (state == mDefaultMode) {
                    return;
                }
                setBackground(mDefaultBackground);
                setTextColor(mDefaultTextColor);
                setHintTextColor(mHintTextColor);
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                state = mDefaultMode;


            }
            setTag(R.string.typingtextmode, state);
        } catch (Exception e) {
            Logger.e("Log", e);
        }
    }

    private void showError() {
        // If the view is not yet attached, the show waits until onAttachedToWindow, which calls
        // this again.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        ViewParent viewParent = getParent(this);
        if (viewParent instanceof CustomLinearLayout) {
            ((CustomLinearLayout) viewParent).setError(this.mError);
        }
        // Unlike LoginTextView, the look is updated even when no layout ancestor is found.
        setUpperHintColor(mIsError);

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
        // Any non-null error, even an empty one, marks the field in error. It reaches showError
        // only while the field is focused; otherwise it is just recorded in mError and mIsError.
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            this.mError = error;
            mIsError = true;
            if (this.isFocused()) {
                showError();
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }


    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Any change while in error clears it. setTag(null) also resets the plain tag that holds
        // the eye state, since clearing the error empties the icon slot.
        if (mIsError) {
            setError(null);
            setTag(null);
        }
        // Trace from error: setError(null) has already switched to the default look and cached 3,
        // so this returns early. The null eye tag and non-empty text then make the next block
        // store filled and put the eye back.
        setUpperHintColor(mIsError);
        String eyeVisibility=(String)getTag();

        // Show the visibility toggle icon once text is entered, hide it when cleared
        if(!TextUtils.isEmpty(text.toString()) && !"filled".equalsIgnoreCase(eyeVisibility)){
            setTag("filled");
            // A null transformation method means the text shows in plain form, so the eye icon is
            // used; otherwise eye_off is used.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, getTransformationMethod()==null?R.drawable.eye:R.drawable.eye_off, 0);
        }

        // Only a change from filled to empty clears the icon, and the tag stops that removal from
        // repeating.
        if(TextUtils.isEmpty(text.toString()) && "filled".equalsIgnoreCase(eyeVisibility)){
            setTag("empty");
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the right-hand drawable toggles password visibility
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap counts when x is greater than the width minus right padding minus icon
                // width. For example, width 600, padding 20 and a 48-pixel icon accept x above
                // 532. Any right drawable qualifies, including the invalid icon.
                if (event.getX() > getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {

                    // Masked text gets the eye icon and is unmasked, while plain text gets eye_off
                    // and is masked again, the same pairing onTextChanged uses.
                    if (getTransformationMethod() != null) {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye, 0);
                        this.setTransformationMethod(null);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_off, 0);
                        this.setTransformationMethod(new PasswordTransformationMethod());
                    }

                    // Returning true consumes the release, so the base handler does not also
                    // process it.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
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
        // After a conversion failure, attach and detach leave the error state alone.
        if (!hasFallen) {
            if (this.mError != null) {
                hideError();
            }
        }
    }
}
