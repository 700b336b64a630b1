/*
 * Draws a dashed horizontal rule under every text line of an editable field and replaces the
 * standard error balloon with a custom popup whose background depends on whether it sits above or
 * below the field. setError stores the message and puts the error icon in the right compound slot
 * through the overridden setCompoundDrawables. It shows the popup only while the field is focused.
 * The popup is sized from the message's wrapped text, positioned from the right drawable's height,
 * and re-measured on every setFrame; without a window, display waits for onAttachedToWindow. Any
 * text change clears the error, and an input filter rejects insertions containing certain
 * character types.
 */
package ae.obtevo;

import ae.brivilia.R;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {

    /**
     * Reused by every onDraw call as the out-parameter of getLineBounds, so drawing allocates no
     * Rect.
     */
    private Rect reuseableRect;
    private Paint dashedLinePaint;
    private static final float VERTICAL_OFFSET_SCALING_FACTOR = 0.3f;
    private static final float DASHED_LINE_ON_SCALE_FACTOR = 0.008f;
    private static final float DASHED_LINE_OFF_SCALE_FACTOR = 0.0125f;
    /**
     * Set once storing an error message throws. From then on the attach, detach, setFrame and
     * setCompoundDrawables hooks skip the custom popup logic, and setError defers to the
     * superclass.
     */
    private boolean hasFallen = false;


    private ErrorPopup mPopup;

    private CharSequence mError;
    /**
     * Set when showError runs before the view has a window token; onAttachedToWindow consumes it
     * to show the popup, and hideError clears it.
     */
    private boolean mShowErrorAfterAttach;

    Drawable mErrorIcon;
    Drawable mErrorBackground;
    Drawable mErrorBackgroundAbove;

    int mErrorTextColor;
    /**
     * Mirror of the compound drawables last passed to setCompoundDrawables, null until a non-null
     * drawable is set; getErrorY reads the right drawable's height from it.
     */
    private Drawables mDrawables;

    /**
     * Per-side drawables and their measured bounds. The Size fields hold the width for left and
     * right and the height for top and bottom; the Width and Height fields hold the other
     * dimension.
     */
    class Drawables {
        final Rect mCompoundRect = new Rect();

        Drawable mDrawableLeft;
        Drawable mDrawableTop;
        Drawable mDrawableRight;
        Drawable mDrawableBottom;

        int mDrawableSizeLeft;
        int mDrawableSizeRight;
        int mDrawableSizeTop;
        int mDrawableSizeBottom;

        int mDrawableWidthTop;
        int mDrawableWidthBottom;
        int mDrawableHeightLeft;
        int mDrawableHeightRight;

        int mDrawablePadding;
    }

    /**
     * Recreated from the view width in init and onSizeChanged, and attached to the paint at the
     * start of each onDraw.
     */
    DashPathEffect dashPathEffect ;

    public LinedEditText(Context context) {
        super(context);
        init(context, null);
    }

    public LinedEditText(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public LinedEditText(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context, set);
    }

    /**
     * Lays the message out as a StaticLayout wrapped to the view width minus the content view's
     * horizontal padding. The popup gets the widest wrapped line plus that padding as its width,
     * and the layout height plus the vertical padding as its height. For example, a 300-pixel view
     * with padding 40, 40, 40, 30 wraps at 220 and adds 80 to the width and 70 to the height.
     * Before layout the width is 0, the result is negative, and a 200-pixel wrap width is used
     * instead.
     */
    private void chooseSize(PopupWindow popupWindow, CharSequence charSequence, TextView textView) {
        int paddingLeft = textView.getPaddingLeft() + textView.getPaddingRight();
        int paddingTop = textView.getPaddingTop() + textView.getPaddingBottom();
        int currentWidth = getWidth() - paddingLeft;
        if (currentWidth < 0) {
            currentWidth = 200;
        }
        Layout staticLayout = new StaticLayout(charSequence, textView.getPaint(), currentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        float maxLineWidth = 0.0f;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            maxLineWidth = Math.max(maxLineWidth, staticLayout.getLineWidth(i));
        }
        popupWindow.setWidth((int) Math.ceil((double) maxLineWidth) + paddingLeft);
        popupWindow.setHeight(staticLayout.getHeight() + paddingTop);
    }

    /**
     * Horizontal offset for showAsDropDown and update, aligning the popup's left edge with the
     * field's left padding.
     */
    private int getErrorX() {
        return getPaddingLeft();
    }

    /**
     * Vertical offset from the anchor's bottom edge that puts the popup's top 2 pixels above the
     * bottom of the right drawable, centred between the compound paddings. Example: height 100,
     * compound paddings 10 and 10, and a 40-pixel-high right drawable give 10 + (80 - 40) / 2 + 40
     * - 100 - 2 = -32, so the popup starts 32 pixels above the field's bottom. Without drawables
     * the height term is 0.
     */
    private int getErrorY() {
        int compoundPaddingBottom = (((getBottom() - getTop()) - getCompoundPaddingBottom()) - getCompoundPaddingTop());
        Drawables drawables = this.mDrawables;
        return (((getCompoundPaddingTop() + ((compoundPaddingBottom - (drawables != null ? drawables.mDrawableHeightRight : 0)) / 2)) + (drawables != null ? drawables.mDrawableHeightRight : 0)) - getHeight()) - 2;
    }

    /**
     * Dismisses a visible popup but keeps the popup object and mError, and cancels any display
     * pending until attach.
     */
    private void hideError() {
        PopupWindow popupWindow = this.mPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.mPopup.dismiss();
        }
        this.mShowErrorAfterAttach = false;
    }

    /**
     * Builds the line paint, then reads the error popup's icon, both backgrounds and text colour
     * from the EditTextWithCustomError attributes. Any index not given in XML falls back to a
     * bundled resource.
     */
    private void init(Context context, AttributeSet attributeSet) {
        // Dash and gap lengths are 0.8% and 1.25% of the view width, set again in onSizeChanged.
        dashPathEffect = new DashPathEffect(new float[]{getWidth() * DASHED_LINE_ON_SCALE_FACTOR, getWidth() * DASHED_LINE_OFF_SCALE_FACTOR}, 0);

        reuseableRect = new Rect();
        dashedLinePaint = new Paint();
        dashedLinePaint.setARGB(200, 0, 0, 0);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        // Renders this view in a software layer, so the dashed-line paint used in onDraw is drawn
        // by the software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        //initialize the attributes from xml
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.EditTextWithCustomError);

        //hasValue() will return true if a value was explicitly defined in the style/layout
        if (obtainStyledAttributes.hasValue(6)) {
            this.mErrorIcon = obtainStyledAttributes.getDrawable(6);
        } else {
            this.mErrorIcon = VersionUtils.getDrawable(context, R.drawable.exclamation);
        }

        if (obtainStyledAttributes.hasValue(4)) {
            this.mErrorBackground = obtainStyledAttributes.getDrawable(4);
        } else {
            this.mErrorBackground = VersionUtils.getDrawable(context, R.drawable.errormessage_background);
        }


        if (obtainStyledAttributes.hasValue(5)) {
            this.mErrorBackgroundAbove = obtainStyledAttributes.getDrawable(5);
        } else {
            this.mErrorBackgroundAbove = VersionUtils.getDrawable(context, R.drawable.error_backgroundbottom);
        }

        if (obtainStyledAttributes.hasValue(8)) {
            this.mErrorTextColor = obtainStyledAttributes.getColor(8, Color.rgb(50, 50, 50));
        } else {
            this.mErrorTextColor = VersionUtils.getColor(context, R.color.white);
        }

        // Returns the TypedArray for reuse; it must not be read after this point.
        obtainStyledAttributes.recycle();

        // Appends the filter to any filters already present, for example from XML, rather than
        // replacing them, so existing limits keep working.
        InputFilter[] inputFilters = getFilters();
        if (inputFilters != null) {
            InputFilter[] newInputFilters = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, newInputFilters, 0, inputFilters.length);
            newInputFilters[inputFilters.length] = new EmojiExcludeFilter();
            setFilters(newInputFilters);
        } else {
            setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        }
    }

    /**
     * Stores the message converted to a String or SpannedString. setError calls this first and
     * treats any exception as the signal to fall back to the framework's error display.
     */
    private void setTheError(CharSequence charSequence) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        this.mError = TextUtils.stringOrSpannedString(charSequence);
    }

    /**
     * Creates the popup lazily with a TextView in the configured text colour. On every call it
     * re-pads, re-sizes and refills the popup, shows it below the field at the getErrorX and
     * getErrorY offsets, and then picks the background from whether the window landed above the
     * anchor.
     */
    private void showError() {
        if (getWindowToken() == null) {
            this.mShowErrorAfterAttach = true;
            return;
        }
        if (this.mPopup == null) {
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 30);
            textView.setTextColor(this.mErrorTextColor);
            float density = getResources().getDisplayMetrics().density;
            // Initial size of 200 by 50 dp rounded to pixels, e.g. 400 by 100 at density 2;
            // chooseSize replaces both before the popup is shown.
            this.mPopup = new ErrorPopup(textView, (int) ((200.0f * density) + 0.5f), (int) ((density * 50.0f) + 0.5f));
            this.mPopup.setFocusable(false);
            // The popup never takes focus and can sit alongside the soft keyboard, so typing
            // continues in the field.
            this.mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
        TextView contentView = (TextView) this.mPopup.getContentView();
        contentView.setPadding(40, 40, 40, 30);
        chooseSize(this.mPopup, this.mError, contentView);
        contentView.setText(this.mError);
        this.mPopup.setOutsideTouchable(true);
        this.mPopup.showAsDropDown(this, getErrorX(), getErrorY());
        ErrorPopup errorPopup = this.mPopup;
        errorPopup.fixDirection(errorPopup.isAboveAnchor());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows an error that was requested while detached, now that a window token exists.
        if (!hasFallen && this.mShowErrorAfterAttach) {
            showError();
            this.mShowErrorAfterAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the popup when the view leaves the window; the stored message stays set.
        if (!hasFallen && this.mError != null) {
            hideError();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dash and gap scale with the new width, e.g. w = 1000 gives 8-pixel dashes and 12.5-pixel
        // gaps.
        dashPathEffect = new DashPathEffect(new float[]{w * DASHED_LINE_ON_SCALE_FACTOR, w * DASHED_LINE_OFF_SCALE_FACTOR}, 0);
    }

    /**
     * Draws one dashed line per line slot before the text, so the text is painted over the lines.
     * The count is the number of slots that fit the view height, raised to the text's line count
     * when the text is longer, so every text line is underlined.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        dashedLinePaint.setPathEffect(dashPathEffect);
        int height = getHeight();
        // Steps use one pixel less than getLineHeight. For example, a 41-pixel line height gives
        // 40-pixel steps and a 12-pixel drop below each baseline (40 × 0.3), and a 300-pixel-high
        // view gets 7 lines.
        int lineHeight = getLineHeight() - 1;
        int topSpacing = (int)(lineHeight * VERTICAL_OFFSET_SCALING_FACTOR);
        int count = height / lineHeight;

        if (getLineCount() > count) {
            count = getLineCount();
        }

        // getLineBounds returns the first line's baseline and fills the rect with its bounds; the
        // rect's left and right become the x range of every line drawn.
        int lineBounds = getLineBounds(0, reuseableRect);

        for (int i = 0; i < count; i++) {
            Rect rect = reuseableRect;
            canvas.drawLine(rect.left, lineBounds + (topSpacing), rect.right, (lineBounds + topSpacing), dashedLinePaint);
            lineBounds += lineHeight;
        }

        super.onDraw(canvas);

    }

    /**
     * onTextChanged() - method is making the error icon to disappear.
     */
    @Override
    protected void onTextChanged(CharSequence charSequence, int adjustIndex1_InOldString, int lengthBefore, int lengthAfter) {
        // Every edit, including one made in code, removes the message, the right-hand icon and the
        // popup before the superclass handles the change.
        setError(null);
        super.onTextChanged(charSequence, adjustIndex1_InOldString, lengthBefore, lengthAfter);
    }

    /**
     * Keeps mDrawables in step with the framework's compound drawables so getErrorY can read the
     * right drawable's height. Replaced drawables lose their callback. New ones get this view as
     * callback, the current drawable state, and their existing bounds recorded, so callers must
     * set bounds first.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (hasFallen) {
            return;
        }
        Drawables drawables = this.mDrawables;
        boolean hasDrawables = left != null || top != null || right != null || bottom != null;
        if (!hasDrawables) {
            if (drawables == null) {
                return;
            }
            // With no drawables and zero padding the holder is dropped. Otherwise it is kept and
            // every slot and size is reset, with the bottom sizes cleared by the shared statements
            // at the end.
            if (drawables.mDrawablePadding == 0) {
                this.mDrawables = null;
                return;
            }
            Drawable oldLeft = drawables.mDrawableLeft;
            if (oldLeft != null) {
                oldLeft.setCallback(null);
            }
            drawables.mDrawableLeft = null;
            Drawable oldTop = drawables.mDrawableTop;
            if (oldTop != null) {
                oldTop.setCallback(null);
            }
            drawables.mDrawableTop = null;
            Drawable oldRight = drawables.mDrawableRight;
            if (oldRight != null) {
                oldRight.setCallback(null);
            }
            drawables.mDrawableRight = null;
            Drawable oldBottom = drawables.mDrawableBottom;
            if (oldBottom != null) {
                oldBottom.setCallback(null);
            }
            drawables.mDrawableBottom = null;
            drawables.mDrawableHeightLeft = 0;
            drawables.mDrawableSizeLeft = 0;
            drawables.mDrawableHeightRight = 0;
            drawables.mDrawableSizeRight = 0;
            drawables.mDrawableWidthTop = 0;
            drawables.mDrawableSizeTop = 0;
        } else {
            if (drawables == null) {
                drawables = new Drawables();
                this.mDrawables = drawables;
            }
            Drawable oldLeft = drawables.mDrawableLeft;
            // An old drawable is detached only when actually replaced; passing the same instance
            // again keeps its callback.
            if (!(oldLeft == left || oldLeft == null)) {
                oldLeft.setCallback(null);
            }
            drawables.mDrawableLeft = left;
            Drawable oldTop = drawables.mDrawableTop;
            if (!(oldTop == top || oldTop == null)) {
                oldTop.setCallback(null);
            }
            drawables.mDrawableTop = top;
            Drawable oldRight = drawables.mDrawableRight;
            if (!(oldRight == right || oldRight == null)) {
                oldRight.setCallback(null);
            }
            drawables.mDrawableRight = right;
            Drawable oldBottom = drawables.mDrawableBottom;
            if (!(oldBottom == bottom || oldBottom == null)) {
                oldBottom.setCallback(null);
            }
            drawables.mDrawableBottom = bottom;
            Rect rect = drawables.mCompoundRect;
            int[] drawableState = getDrawableState();
            if (left != null) {
                left.setState(drawableState);
                left.copyBounds(rect);
                left.setCallback(this);
                drawables.mDrawableSizeLeft = rect.width();
                drawables.mDrawableHeightLeft = rect.height();
            } else {
                drawables.mDrawableHeightLeft = 0;
                drawables.mDrawableSizeLeft = 0;
            }
            if (right != null) {
                right.setState(drawableState);
                right.copyBounds(rect);
                right.setCallback(this);
                drawables.mDrawableSizeRight = rect.width();
                drawables.mDrawableHeightRight = rect.height();
            } else {
                drawables.mDrawableHeightRight = 0;
                drawables.mDrawableSizeRight = 0;
            }
            if (top != null) {
                top.setState(drawableState);
                top.copyBounds(rect);
                top.setCallback(this);
                drawables.mDrawableSizeTop = rect.height();
                drawables.mDrawableWidthTop = rect.width();
            } else {
                drawables.mDrawableWidthTop = 0;
                drawables.mDrawableSizeTop = 0;
            }
            if (bottom != null) {
                bottom.setState(drawableState);
                bottom.copyBounds(rect);
                bottom.setCallback(this);
                drawables.mDrawableSizeBottom = rect.height();
                drawables.mDrawableWidthBottom = rect.width();
                // Returning here skips the final reset, which runs only for the empty case and
                // when no bottom drawable was given.
                return;
            }
        }
        drawables.mDrawableWidthBottom = 0;
        drawables.mDrawableSizeBottom = 0;
    }

    /**
     * Null clears the error. Otherwise the default icon is first sized to its intrinsic width and
     * height, because setCompoundDrawables keeps a drawable's existing bounds and the recorded
     * sizes are copied from them.
     */
    @Override
    public void setError(CharSequence charSequence) {
        if (charSequence == null) {
            setError(null, null);
            return;
        }

        Drawable drawable = this.mErrorIcon;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), this.mErrorIcon.getIntrinsicHeight());
        }

        setError(charSequence, this.mErrorIcon);
    }

    /**
     * Stores the message and puts the icon in the right slot, keeping the other three recorded
     * drawables. It then removes the popup on null or shows it if the field is focused; an
     * unfocused field keeps the message and icon without a popup.
     */
    @Override
    public void setError(CharSequence charSequence, Drawable drawable) {
        try {
            setTheError(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
            hasFallen = true;
            super.setError(charSequence, drawable);
            return;
        }

        if (this.mDrawables != null) {
            setCompoundDrawables(this.mDrawables.mDrawableLeft, this.mDrawables.mDrawableTop, drawable, this.mDrawables.mDrawableBottom);
        } else {
            setCompoundDrawables(null, null, drawable, null);
        }
        if (charSequence == null) {
            PopupWindow popupWindow = this.mPopup;
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    this.mPopup.dismiss();
                }
                // The popup is discarded rather than kept, so the next error builds a fresh one.
                this.mPopup = null;
            }
        } else if (isFocused()) {
            showError();
        }
    }

    /**
     * After every frame change, an existing popup is re-measured and moved to follow the field;
     * the superclass result passes through unchanged.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean frame = super.setFrame(l, t, r, b);
        if (!hasFallen) {
            if (this.mPopup != null) {
                TextView textView = (TextView) this.mPopup.getContentView();
                chooseSize(this.mPopup, this.mError, textView);
                this.mPopup.update(this, getErrorX(), getErrorY(), this.mPopup.getWidth(), this.mPopup.getHeight());
            }

        }

        return frame;
    }

    /**
     * Popup window for the message. It remembers whether it was last placed above the anchor, so
     * the background is swapped only when that changes.
     */
    private class ErrorPopup extends PopupWindow {
        private boolean mAbove = false;
        private TextView mView;

        ErrorPopup(TextView tv, int width, int height) {
            super(tv, width, height);

            mView = tv;
        }

        /**
         * Uses mErrorBackgroundAbove when the popup sits above the anchor and mErrorBackground
         * otherwise.
         */
        void fixDirection(final boolean above) {

            mAbove = above;

            if (above) {
                mView.setBackground(mErrorBackgroundAbove);
            } else {
                mView.setBackground(mErrorBackground);
            }
        }

        @Override
        public void update(int x, int y, int w, int h, boolean force) {
            super.update(x, y, w, h, force);

            final boolean above = isAboveAnchor();
            if (above != mAbove) {
                fixDirection(above);
            }
        }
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
}
