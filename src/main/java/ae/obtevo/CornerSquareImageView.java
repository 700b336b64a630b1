package ae.obtevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The type Corner square image view.
 */
public class CornerSquareImageView extends AppCompatImageView {

    /**
     * The M context.
     */
    Context mContext;

    /**
     * Instantiates a new Corner square image view.
     *
     * @param context the context
     */
    public CornerSquareImageView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Instantiates a new Corner square image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CornerSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Instantiates a new Corner square image view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CornerSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Gets circular bitmap.
     *
     * @param bitmap the bitmap
     * @return the circular bitmap
     */
    public Bitmap getCircularBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        int size = 0;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            size = bitmap.getHeight();
        } else {
            size = bitmap.getWidth();
        }

        // The square side is the shorter edge, anchored at the top-left. A 400x300 bitmap keeps
        // only its top-left 300x300, and the output stays 400x300 with the rest transparent.
        final Rect rect = new Rect(0, 0, size, size);
        final RectF rectF = new RectF(rect);
        // The corner radius is 5 bitmap pixels, not dp, so it looks smaller on larger bitmaps.
        final float roundPx = 5;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the white rounded mask was drawn, so the mask must
        // be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        // Height is forced to the measured width, so the view is always square whatever height the
        // layout asks for.
        setMeasuredDimension(width, width); //Snap to width
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, and the previously shown image stays.
        if(bitmap == null) {
            return;
        }

        // Relies on mContext, which every constructor sets.
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), getCircularBitmap(bitmap));

        setImageDrawable(drawable);
    }
}
