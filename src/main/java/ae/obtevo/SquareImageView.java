/*
 * Image view whose measured height is forced to equal its measured width, so it lays out as a
 * square sized by its width.
 */
package ae.obtevo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Makes the height of ImageView same as the width
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Width comes from the normal measure pass, so a measured width of 120px gives 120x120
        // whatever the height spec was.
        setMeasuredDimension(width, width);
    }
}
