package com.melvovio.isubway.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.cardview.steps.JourneyResultFragment;
import app.cardview.steps.JourneyResultFragmentTest;
import app.cluster.Cluster;
import app.cluster.Journey;
import com.melvovio.isubway.app.HomeActivity;

/** The route card's horizontal preview of a journey. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalRouteSchematicViewTest {

    /** Keeps what is drawn on it: bars, dots and pictures with their colours and places. */
    static class RecordingCanvas extends Canvas {
        final List<String> drawn = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
            drawn.add(String.format("bar %06X %d %d", paint.getColor() & 0xFFFFFF, (int) left, (int) right));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            drawn.add(String.format("circle %06X %d", paint.getColor() & 0xFFFFFF, (int) cx));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            drawn.add(String.format("picture %d", (int) dst.centerX()));
        }

        List<String> of(String kind) {
            return drawn.stream().filter(d -> d.startsWith(kind)).collect(Collectors.toList());
        }
    }

    @Test
    public void theCardDrawsTheJourneyAsBarsInTheLineColoursWithWalkingDotsBetween() {
        HomeActivity activity = JourneyResultFragmentTest.startHome().get();
        // Dupont Circle to Foggy Bottom: Red Line, a walk, Orange Line
        JourneyResultFragment card = JourneyResultFragmentTest.chooseRoute(activity, new Cluster("A03"), new Cluster("C04"));
        Journey journey = JourneyResultFragmentTest.routeModel(activity).getRouteResult().getValue();
        HorizontalRouteSchematicView preview = card.routePreview;
        RecordingCanvas canvas = new RecordingCanvas();
        preview.draw(canvas);
        // two bars in the lines' colours, as wide as their 2 minutes, the 3 minute walk between them half as wide again
        List<String> bars = canvas.of("bar");
        assertEquals(2, bars.size());
        int[] red = numbers(bars.get(0), "BF0D3E");
        int[] orange = numbers(bars.get(1), "ED8B00");
        assertEquals(red[1] - red[0], orange[1] - orange[0]);
        assertEquals(1.5, (orange[0] - red[1]) / (double) (red[1] - red[0]), 0.1);
        // walking dots in the walk colour fill the gap, the walk icon over them
        List<String> dots = canvas.drawn.stream().filter(d -> d.startsWith("circle 9E9E9E")).collect(Collectors.toList());
        assertTrue(dots.size() > 4);
        for (String dot : dots) {
            int x = numbers(dot, "9E9E9E")[0];
            assertTrue(dot, x > red[1] && x < orange[0]);
        }
        // black change rings where the walk meets the lines; a badge over each bar and the walk icon in the middle
        assertEquals(2, canvas.drawn.stream().filter(d -> d.startsWith("circle 000000")).count());
        List<String> pictures = canvas.of("picture");
        assertEquals(3, pictures.size());
        assertTrue(pictures.contains(String.format("picture %d", (red[0] + red[1]) / 2)));
        assertTrue(pictures.contains(String.format("picture %d", (red[1] + orange[0]) / 2)));
        assertTrue(pictures.contains(String.format("picture %d", (orange[0] + orange[1]) / 2)));
    }

    private static int[] numbers(String drawn, String colour) {
        assertTrue(drawn, drawn.contains(colour));
        String[] parts = drawn.substring(drawn.indexOf(colour) + colour.length()).trim().split(" ");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
