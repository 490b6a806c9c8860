package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is drawn with an outline: the outline (shadow colour, stroke width in pixels) first, the
 * text colour over it. Used for the station titles drawn into Google map markers.
 */
public class StrokedTextView extends AppCompatTextView {

    /** The text size to apply, in {@link #textSizeUnit} units (a TypedValue unit; 0 = pixels). */
    public float textSizeValue;
    public int textSizeUnit;

    private int strokeWidth;
    private int shadowColour;
    private boolean drawingStroke;

    public StrokedTextView(Context context) {
        super(context);
        textSizeValue = getTextSize();
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeValue = getTextSize();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setShadowColour(int shadowColour) {
        this.shadowColour = shadowColour;
        invalidate();
    }

    /** Sets the text size from {@link #textSizeValue} and {@link #textSizeUnit}. */
    public void applyTextSize() {
        setTextSize(textSizeUnit, textSizeValue);
    }

    @Override
    public void invalidate() {
        // the colour swaps while drawing the outline must not ask for another draw
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        int textColour = getCurrentTextColor();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(shadowColour);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColour);
        super.onDraw(canvas);
        drawingStroke = false;
    }
}
