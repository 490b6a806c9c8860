package com.melvovio.isubway.routing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.journey.TransitNetwork;

/**
 * One row's piece of the vertical route schematic: the line's bar in its colour, with a station circle where a leg
 * starts or ends (a black ring where the route changes line) and a small stop mark for a stop passed through.
 * Walking is drawn as dots in the walking colour; a row given no line shows a walk's end point.
 */
public class SchematicView extends View {

    /** The part of a leg a row shows. */
    public enum SegmentType {
        /** the bar through the whole row */
        LINE,
        /** the bar with a stop passed through */
        INTERMEDIATE,
        /** the leg's first station, bar below */
        START,
        /** a leg starting where the route changes line, bar below */
        START_FROM_CHANGE,
        /** the leg's last station, bar above */
        END,
        /** a leg ending where the route changes line, bar above */
        END_TO_CHANGE
    }

    /** Colour of walking segments, from the network's walking service. */
    private static int walkingColour = Color.GRAY;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint changePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SegmentType type;
    private boolean walking = true;

    public SchematicView(Context context) {
        this(context, null);
    }

    public SchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whitePaint.setColor(Color.WHITE);
        changePaint.setColor(Color.BLACK);
    }

    /** Takes the walking colour from the network's walking service. */
    public static void setWalkingLineInfo(TransitNetwork.Service service) {
        try {
            walkingColour = Color.parseColor(service.details.optString("line_background_color"));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            walkingColour = Color.GRAY;
        }
    }

    /** Shows a part of a leg on the given line. */
    public void setLine(TransitNetwork.Service service, SegmentType type) {
        this.type = type;
        walking = service.isWalk();
        int colour = walkingColour;
        if (!walking) {
            try {
                colour = Color.parseColor(service.details.optString("line_background_color"));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                colour = Color.GRAY;
            }
        }
        linePaint.setColor(colour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float barHalf = getWidth() * 0.15f;
        float station = getWidth() * 0.3f;

        if (type == null) {
            // the end point of a walk
            linePaint.setColor(walkingColour);
            canvas.drawCircle(cx, cy, station, linePaint);
            canvas.drawCircle(cx, cy, station * 0.6f, whitePaint);
            return;
        }

        float top = type == SegmentType.START || type == SegmentType.START_FROM_CHANGE ? cy : 0;
        float bottom = type == SegmentType.END || type == SegmentType.END_TO_CHANGE ? cy : getHeight();
        if (walking) {
            float step = barHalf * 3;
            for (float y = top + barHalf; y <= bottom - barHalf; y += step) {
                canvas.drawCircle(cx, y, barHalf, linePaint);
            }
        } else {
            canvas.drawRect(cx - barHalf, top, cx + barHalf, bottom, linePaint);
        }

        switch (type) {
            case INTERMEDIATE:
                canvas.drawCircle(cx, cy, barHalf * 0.6f, whitePaint);
                break;
            case START:
            case END:
                canvas.drawCircle(cx, cy, station, linePaint);
                canvas.drawCircle(cx, cy, station * 0.6f, whitePaint);
                break;
            case START_FROM_CHANGE:
            case END_TO_CHANGE:
                canvas.drawCircle(cx, cy, station, changePaint);
                canvas.drawCircle(cx, cy, station * 0.6f, whitePaint);
                break;
            default:
                break;
        }
    }
}
