/*
 * Draws a PIN or code entry as a row of underlines, one slot per allowed character, and paints
 * each typed character centred above its slot instead of using the normal edit text background.
 * onDraw relies on textWidths, which onTextChanged resizes to the current text length, and colours
 * each slot's line from the error and focus state. The field does not show error text itself:
 * setError stores it and, when the field is focused and attached, passes it to the nearest
 * PinLinearLayout ancestor, waiting for attachment if needed. Copy and paste menus are blocked,
 * and clicks always move the cursor to the end.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.Logger;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public class PinEntryEditText extends AppCompatEditText {
    public static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Per-character glyph widths for the current text, reallocated by onTextChanged and filled in
     * each onDraw to centre characters in their slots.
     */
    float[] textWidths;
    /**
     * Set when storing an error throws in setError; after that, attach and detach no longer show
     * or clear the parent's error.
     */
    private boolean hasFallen = false;
    private CharSequence mError;
    private boolean mIsError;
    private Paint mLinesPaint;
    /**
     * Gap in pixels between a slot's underline and the text baseline, given in dp and scaled by
     * density in init.
     */
    private float mLineSpacing = 10;
    private float mLineStroke = 1;
    private float mLineStrokeSelected = 2;
    /**
     * Number of slots drawn; init replaces it with maxLength or 4.
     */
    private float mNumChars = 6;
    private boolean mShowErrorAfterAttach;
    /**
     * A negative value makes onDraw use gaps equal to one slot's width.
     */
    private float mSpace = 12;// space between the lines
    /**
     * Caller's click listener, kept here because setOnClickListener is overridden and the listener
     * installed in init forwards to it.
     */
    private OnClickListener mClickListener;
    /**
     * Values written to the typingtextmode tag so setUpperHintColor can tell whether the mode
     * changed.
     */
    int mErrorMode = 1, mDefaultMode = 2;

    public PinEntryEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Walks up from the view's parent and returns the nearest ancestor that is a PinLinearLayout,
     * or null once the top of the hierarchy is reached.
     */
    private ViewParent getParent(View parent) {
        if (parent.getParent() != null && (parent.getParent() instanceof PinLinearLayout)) {
            return parent.getParent();
        }

        if (parent.getParent() != null) {
            return getParent(parent.getParent());
        } else {
            return null;
        }
    }

    /**
     * Same walk as the View overload, continuing from a ViewParent.
     */
    private ViewParent getParent(ViewParent parent) {
        if (parent.getParent() != null && (parent.getParent() instanceof PinLinearLayout)) {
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
        if (vp instanceof PinLinearLayout) {
            ((PinLinearLayout) vp).setError(null);
        }
        setUpperHintColor();
        // Clears any pending show so a later attach does not bring back an error that was removed.
        mShowErrorAfterAttach = false;
    }

    private void init(Context context, AttributeSet attrs) {
        // Dimensions start as dp values; with density 2, the strokes become 2px and 4px, mSpace
        // 24px and mLineSpacing 20px.
        float multi = context.getResources().getDisplayMetrics().density;
        mLineStroke = multi * mLineStroke;
        mLineStrokeSelected = multi * mLineStrokeSelected;

        // Starts from a copy of the text paint so the lines share its settings without changing
        // the text colour.
        mLinesPaint = new Paint(getPaint());
        mLinesPaint.setStrokeWidth(mLineStroke);

        // Removes the default background so only the drawn underlines mark the field.
        setBackgroundResource(0);

        mSpace = multi * mSpace; //convert to pixels for our density
        mLineSpacing = multi * mLineSpacing; //convert to pixels for our density

        // The underline count follows android:maxLength, or 4 when that attribute is absent. Only
        // the code-only constructor passes null attrs and gets the default.
        mNumChars = attrs != null ? attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", 4) : 4;
        // Disable ActionMode (copy/paste) for this TextView
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false stops the selection action mode from starting, so no copy or paste
            // menu appears.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // Installed through super because this class's setOnClickListener only stores the caller's
        // listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the cursor after the last character so input always appends to the end of
                // the code.
                setSelection(getText().length());

                if (mClickListener != null)
                    mClickListener.onClick(v);
            }
        });
    }

    private void setTheError(CharSequence error) throws IllegalArgumentException {
        CharSequence tmp = TextUtils.stringOrSpannedString(error);
        mError = tmp;
    }

    private void setUpperHintColor() {
        synchronized ("CHANGETEXTCOLOR") {
            // The mode lives in a view tag and is -1 when unset, so the first call always
            // invalidates and records a mode.
            int currentmode = -1;
            if (getTag(R.string.typingtextmode) != null)
                currentmode = (int) getTag(R.string.typingtextmode);
            if (mIsError) {
                if (currentmode != mErrorMode) {
                    // Redraws only when the mode changes, since onDraw picks error or normal
                    // colours from mIsError.
                    invalidate();
                    currentmode = mErrorMode;
                    setTag(R.string.typingtextmode, currentmode);
                }
            } else {
                if (currentmode != mDefaultMode) {
                    invalidate();
                    currentmode = mDefaultMode;
                    setTag(R.string.typingtextmode, currentmode);
                }
            }
        }
    }

    private void showError() {
        // No window token means the view is not attached; onAttachedToWindow shows the error
        // later.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }

        ViewParent vp = getParent(this);
        if (vp instanceof PinLinearLayout) {
            ((PinLinearLayout) vp).setError(mError);
        }

        setUpperHintColor();
    }


    /**
     * Sets stroke and colour for one slot's underline: red when in error and thicker when focused;
     * when focused, the slot whose index equals the text length (the next one to fill) gets a
     * different colour.
     */
    private void updateColorForLines(boolean next) {
        if (mIsError) {
            mLinesPaint.setStrokeWidth(isFocused() ? mLineStrokeSelected : mLineStroke);
            mLinesPaint.setColor(VersionUtils.getColor(getContext(), R.color.cb_errorRed));
        } else if (isFocused()) {
            mLinesPaint.setStrokeWidth(mLineStrokeSelected);
            mLinesPaint.setColor(VersionUtils.getColor(getContext(), R.color.thanku_text_black));
            if (next) {
                mLinesPaint.setColor(VersionUtils.getColor(getContext(), R.color.thanku_black));
            }
        } else {
            mLinesPaint.setStrokeWidth(mLineStroke);
            mLinesPaint.setColor(VersionUtils.getColor(getContext(), R.color.thanku_text_black));
        }
    }


    public TextPaint getCustomPaint() {
        // Changes the colour on the view's own text paint, red when in error, and returns it for
        // drawing the characters.
        TextPaint paint = getPaint();
        paint.setColor(VersionUtils.getColor(getContext(), mIsError ? R.color.cb_errorRed : R.color.thanku_black));
        return paint;
    }

    /**
     * Called when the entry is attached. Ensures displays any error message
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
    protected void onDraw(Canvas canvas) {
        // Slot width example: with density 1, 300px available, 4 slots and mSpace 12, (300 - 36) /
        // 4 = 66px per slot, and startX moves 78px each step.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        float mCharSize;
        if (mSpace < 0) {
            // With negative spacing, gaps equal the slot width, so 4 slots split the width into 7
            // equal parts.
            mCharSize = (availableWidth / (mNumChars * 2 - 1));
        } else {
            mCharSize = (availableWidth - (mSpace * (mNumChars - 1))) / mNumChars;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        //Text Width
        Editable text = getText();
        int textLength = text.length();
        TextPaint paint = getCustomPaint();
        // Fills textWidths, which onTextChanged sized to the same length as the text.
        paint.getTextWidths(getText(), 0, textLength, textWidths);
        for (int i = 0; i < mNumChars; i++) {
            updateColorForLines(i == textLength);
            canvas.drawLine(startX, bottom, startX + mCharSize, bottom, mLinesPaint);
            if (getText().length() > i) {
                // Draws character i centred in its slot (slot start plus half the slot minus half
                // the glyph width), mLineSpacing above the underline.
                canvas.drawText(text,
                        i,
                        i + 1,
                        startX + mCharSize / 2 - textWidths[i] / 2,
                        bottom - mLineSpacing,
                        paint);
            }
            if (mSpace < 0) {
                startX += mCharSize * 2;
            } else {
                startX += mCharSize + mSpace;
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mError != null) {
            // Any edit clears the current error.
            setError(null);
        }
        setUpperHintColor();

        // Resized to the new length so onDraw's getTextWidths has one entry per character.
        textWidths = new float[text.length()];
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Thrown so the callback set in init, which blocks copy and paste, cannot be replaced.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, null);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        try {
            // Normalises the error to a String or SpannedString; if that throws, the failure is
            // logged and hasFallen stops further attach and detach handling.
            setTheError(error);
        } catch (Exception e) {
            Logger.e("Log", e);
            hasFallen = true;
        }
        if (error == null) {
            mIsError = false;
            hideError();
        } else {
            // save error anyway
            mError = error;

            // show error only if focused
            mIsError = true;
            // An unfocused field only records the error, but mIsError still makes onDraw use the
            // error colour on the next redraw.
            if (isFocused()) {
                showError();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stored; the listener installed in init calls it after moving the cursor.
        mClickListener = l;
    }
}
