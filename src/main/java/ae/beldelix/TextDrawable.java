package ae.beldelix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with short text drawn centred on it, e.g. a round avatar showing a user's
 * initial: {@code TextDrawable.builder().round().build("R", color)}. The text is white and bold,
 * half as tall as the shorter side of the bounds. The drawable has no intrinsic size, so it takes
 * the size of the view that shows it.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text == null ? "" : text;
        getPaint().setColor(color);
        getPaint().setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline sits below the centre by half the ascent-plus-descent, so the glyphs end up
        // vertically centred.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    /**
     * First step of the builder: chooses the shape.
     */
    public interface IShapeBuilder {
        IBuilder round();
    }

    /**
     * Last step of the builder: makes the drawable for a text and a fill colour.
     */
    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    private static class Builder implements IShapeBuilder, IBuilder {

        private Shape shape;

        @Override
        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(shape, text, color);
        }
    }
}
