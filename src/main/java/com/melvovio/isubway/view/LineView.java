package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import app.journey.TransitNetwork;
import app.recents.RouteViewModel;

/**
 * A line badge: the line's icon from the icon index when there is one, else the line's short name on the line's
 * shape ({@code icon_shape}) in its label colours. Used as a view and drawn into bitmaps for text and the route
 * preview.
 */
public class LineView extends View {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private Bitmap icon;
    private String label = "";
    private String shape = "CIRCLE";
    private float radius;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        shapePaint.setColor(Color.GRAY);
    }

    /** Sets the line's icon as base64 image data, or null to draw the shape and short name. */
    public void setIconData(String data) {
        icon = null;
        if (data != null) {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        requestLayout();
        invalidate();
    }

    /** Sets half the badge's height. */
    public void setRadiusPixels(float radius) {
        this.radius = radius;
        updateTextSize();
        requestLayout();
        invalidate();
    }

    /** Takes the short name, colours and shape of a line. */
    public void setService(TransitNetwork.Service service) {
        label = service.getShortName();
        shape = service.details.optString("icon_shape", "CIRCLE");
        shapePaint.setColor(parseColor(service.details.optString("label_background_color"),
                parseColor(service.details.optString("line_background_color"), Color.GRAY)));
        textPaint.setColor(parseColor(service.details.optString("label_content_color"),
                parseColor(service.details.optString("line_content_color"), Color.WHITE)));
        setContentDescription(service.getLocalizedName());
        updateTextSize();
        requestLayout();
        invalidate();
    }

    /** Width the badge needs at its height: the icon's scaled width, or the short name with a margin. */
    public int getDesiredWidth() {
        float height = 2 * radius;
        if (icon != null && icon.getHeight() > 0) {
            return (int) Math.ceil(icon.getWidth() * height / icon.getHeight());
        }
        return (int) Math.ceil(Math.max(height, textPaint.measureText(label) + radius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getDesiredWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(2 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the badge keeps its own size and sits in the middle of the view
        float width = getDesiredWidth();
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - 2 * radius) / 2f;
        bounds.set(left, top, left + width, top + 2 * radius);
        if (icon != null) {
            canvas.drawBitmap(icon, null, bounds, null);
            return;
        }
        if ("SQUARE".equalsIgnoreCase(shape)) {
            canvas.drawRect(bounds, shapePaint);
        } else if ("CIRCLE".equalsIgnoreCase(shape)) {
            canvas.drawRoundRect(bounds, radius, radius, shapePaint);
        } else {
            canvas.drawRoundRect(bounds, radius / 3, radius / 3, shapePaint);
        }
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(label, bounds.centerX(), y, textPaint);
    }

    /** A one letter name is drawn larger than a longer one. */
    private void updateTextSize() {
        textPaint.setTextSize(label.length() == 1 ? radius * 1.4f : radius);
    }

    private static int parseColor(String colour, int fallback) {
        try {
            return colour == null || colour.length() == 0 ? fallback : Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * The badge of a line as a bitmap for inline text.
     *
     * @param radius half the bitmap's height in pixels
     */
    public static Bitmap createLineBitmap(Context context, RouteViewModel routeViewModel, TransitNetwork.Service service, int radius) {
        LineView view = new LineView(context);
        if (routeViewModel.getLocator().isLoaded()) {
            view.setIconData(routeViewModel.getLocator().getIconForServiceOrBase(service.code, service.getBaseCode()));
        }
        view.setService(service);
        view.setRadiusPixels(radius);
        int width = Math.max(1, view.getDesiredWidth());
        int height = Math.max(1, 2 * radius);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The badge of a service as a bitmap for drawing on a canvas; the same badge as {@link #createLineBitmap}.
     *
     * @param radius half the bitmap's height in pixels
     */
    public static Bitmap createServiceBitmap(Context context, RouteViewModel routeViewModel, TransitNetwork.Service service, int radius) {
        return createLineBitmap(context, routeViewModel, service, radius);
    }
}
