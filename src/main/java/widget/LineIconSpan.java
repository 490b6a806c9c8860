package widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span for a line badge in text: the badge is centred on the text of its line, and the line is made tall
 * enough to hold it.
 */
public class LineIconSpan extends ImageSpan {

    public LineIconSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textCentre = (textFm.ascent + textFm.descent) / 2;
            int half = bounds.height() / 2;
            fm.ascent = Math.min(textFm.ascent, textCentre - half);
            fm.descent = Math.max(textFm.descent, textCentre + half);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        return bounds.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // centre the badge on the middle of the text around the baseline
        int centre = y + (fm.ascent + fm.descent) / 2;
        canvas.save();
        canvas.translate(x, centre - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
