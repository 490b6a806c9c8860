/*
 * A WebView that shows an SVG map drawn by a JavaScript layer and paints native "from" and "to"
 * marker bubbles over it. loadMap starts MapLoader.MapLoadTask with this view as the listener, and
 * onMapLoadedFromFile receives the SVG text, adds an overlay group to it and starts HtmlLoadTask.
 * Each finished page load calls initJs, which hands mapSvg to Melvovio.Map.init. Most other public
 * methods send one command into that layer through the logging evaluateJavascript override. onDraw
 * paints the markers on every frame and drawMarker saves each bubble's touchBounds, which
 * onSingleTapConfirmed later hit-tests. Zoom and scroll animations clamp to minScale and maxScale
 * times the display density, and routeScrollToken cancels queued route-pan steps.
 */
package com.melvovio.svg.library;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.ota.HtmlLoadTask;
import app.map.ota.JsInitCallback;
import app.map.ota.LogBuffer;
import app.map.ota.MapJsBridge;
import app.map.ota.MapLoader;
import app.map.ota.MapManager;
import app.core.map.ota.Router;
import app.util.KotlinUtils;
import app.camera.MapFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MapLoadedListener so that the map loading task can hand the SVG text back through
 * onMapLoadedFromFile.
 */
public class MelvovioMapView extends WebView implements MapLoader.MapLoadedListener {

    public static final String TAG = MelvovioMapView.class.getName();

    /**
     * These sizes are converted to pixels once, when the class loads, by dpToPixel. They are used
     * for label spacing, the vertical padding of the bubble box, shadow growth and the corner
     * radius.
     */
    public static final float labelPadding = dpToPixel(4.0f);
    public static final float labelInset = dpToPixel(2.0f);

    public static final float boxPaddingV = dpToPixel(4.0f);
    public static final float strokeWidth = dpToPixel(1.0f);
    public static final float cornerRadius = dpToPixel(20);

    /**
     * minScale and maxScale are zoom limits in density-independent units: the code compares
     * getScale() divided by the display density against them. With density 3 the defaults allow
     * WebView scales from 3 to 30.
     */
    public int minScale = 1;
    public int maxScale = 10;
    public int scaleStep = 1;

    /**
     * Set just before a synthetic ACTION_UP is dispatched from onSingleTapConfirmed. onTouchEvent
     * then skips both gesture detectors for that one event, clears the flag and passes the event
     * straight to the WebView.
     */
    public boolean touchSuppressed = false;

    /**
     * Read from getScale() at construction and afterwards kept current by
     * webViewClient.onScaleChanged; getNearestStation() divides by this value rather than calling
     * getScale().
     */
    public float currentScale = getScale();

    /**
     * Holds the SVG markup with the FADER overlay already inserted; initJs embeds this whole text
     * in the init call.
     */
    public String mapSvg;
    /**
     * When set, onMapLoadedFromFile passes this code to HtmlLoadTask instead of the maxScale
     * string.
     */
    public String debugCommonJs;
    /**
     * Map size in unscaled map units. Scroll targets multiply it by the scale, and centreMap and
     * panToCentre use half of it.
     */
    public int mapWidth;
    public int mapHeight;

    /**
     * These initial Paint objects are replaced or configured in initWebView, which runs after the
     * field initializers. bitmapPaint also serves as the white fill of the bubble boxes.
     */
    public Paint routePaint = new Paint();
    public Paint highlightPaint = new Paint();
    public Paint bubbleShadowPaint = new Paint();
    public Paint touchPaint = new Paint();
    public Paint fromLabelPaint = new Paint();
    public Paint toLabelPaint = new Paint();
    public Paint bitmapPaint = new Paint();

    /**
     * Route entries read as JSON objects with "code", "id" and a "coords" object holding "x" and
     * "y"; the pan methods do nothing while this is null.
     */
    public JSONArray routeInfo;

    /**
     * The two markers drawn by onDraw. Their nameBounds and transBounds come from
     * measureMarkerText, and drawMarker writes their touchBounds.
     */
    public Router fromMarker;
    public Router toMarker;
    public Bitmap fromMarkerBitmap;
    public Bitmap toMarkerBitmap;

    /**
     * interactionListener and actionListener are cast to MapFragment wherever they are called, so
     * they have to be MapFragment instances.
     */
    public MapLoadListener mapCallback;
    public InteractionListener interactionListener;
    public ActionListener actionListener;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    /**
     * Every constructor ends in initWebView. By then the field initializers, including
     * webViewClient and the paints, have already run.
     */
    public MelvovioMapView(Context context) {
        super(context);
        this.initWebView();
    }

    public MelvovioMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWebView();
    }

    public MelvovioMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initWebView();
    }

    /**
     * Scales by system densityDpi / 160. For example, densityDpi 480 gives a factor of 3, so 4dp
     * becomes 12px.
     */
    public static float dpToPixel(float dp) {
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        float density = display.densityDpi / 160f;
        return dp * density;
    }

    /**
     * Assigned as a field so that it exists before initWebView installs it.
     */
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, so the map is initialised again whenever the page is
            // reloaded.
            initJs();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Keeps currentScale in step with the scale the WebView reports, including changes
            // made by pinch zoom and zoomBy.
            MelvovioMapView.this.currentScale = newScale;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogBuffer.log(TAG, "shouldOverrideUrlLoading");
            // Returning true stops the WebView from navigating to any URL the page requests, so
            // the loaded map page stays in place.
            return (true);
        }
    };

    /**
     * Measures the name with fromLabelPaint and the translation with toLabelPaint, the same paints
     * drawMarker draws with, so the measured widths match the drawn text. transBounds is only set
     * when a translation exists and differs from the name, which is the same test drawMarker uses
     * before reading it.
     */
    public final void measureMarkerText(Router marker) {
        if (marker == null) {
            return;
        }

        Rect bounds = new Rect();

        fromLabelPaint.getTextBounds(marker.name, 0, marker.name.length(), bounds);
        marker.nameBounds = bounds;

        if (marker.translation != null && !marker.translation.equals(marker.name)) {
            bounds = new Rect();

            toLabelPaint.getTextBounds(marker.translation, 0, marker.translation.length(), bounds);
            marker.transBounds = bounds;
        }
    }

    /**
     * Measures the text before storing the marker, because drawMarker needs nameBounds.
     * invalidate() then schedules onDraw to paint the new marker.
     */
    public void addFromMarker(Router marker) {
        measureMarkerText(marker);
        this.fromMarker = marker;

        invalidate();
    }

    public void addFromMarkerToCluster(String id) {
        // The leading "javascript:" is parsed by JavaScript as a statement label, so the call that
        // follows still runs. The id is inserted as it stands between backticks.
        String str = "javascript:Melvovio.Map.addMarker(`" + id + "`,`from`)";

        this.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogBuffer.log(TAG, "addFromMarkerToCluster execution complete");
            }
        });
    }

    /**
     * Same flow as addFromMarker, for the destination marker.
     */
    public void addToMarker(Router marker) {
        measureMarkerText(marker);
        this.toMarker = marker;

        invalidate();
    }

    public void addToMarkerToCluster(String id) {
        String str = "javascript:Melvovio.Map.addMarker(`" + id + "`,`to`)";

        this.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogBuffer.log(TAG, "addToMarkerToCluster execution complete");
            }
        });
    }

    /**
     * Draws a bubble: a 120×120 pixel pin square centred on the marker, plus a rounded box holding
     * one or two text lines. The pin position is the marker's map coordinate times getScale(),
     * which gives content pixels; onSingleTapConfirmed converts taps into the same space. For
     * example, x=100 at scale 2 gives drawX=200 and a pin from 140 to 260. Items are drawn in
     * order, shadow, box, text, then bitmap, so each one covers the one before it.
     */
    public final void drawMarker(Canvas canvas, Router marker, Bitmap bitmap) {
        int pinWidth = 60;
        int pinHeight = 60;

        int x = marker.x;
        int y = marker.y;

        float drawX = x * getScale();
        float drawY = y * getScale();

        LogBuffer.log(TAG, "drawMarker name[" + marker.name + "] trans[" + marker.translation + "]");

        LogBuffer.log(TAG, "drawMarker Draw pos[" + x + "][" + y + "]");
        LogBuffer.log(TAG, "drawMarker Draw getScale[" + getScale() + "]");

        float left = drawX - pinWidth;
        float right = left + (pinWidth * 2);
        float top = drawY - pinHeight;
        float bottom = top + (pinHeight * 2);

        LogBuffer.log(TAG, "drawMarker Draw left[" + left + "] right [" + right + "] top[" + top + "] bottom[" + bottom + "]");

        RectF drawBounds = new RectF(left, top, right, bottom);

        float labelWidth = marker.nameBounds.width();

        // The two-line layout is used only when the translation is non-null, non-empty and
        // different from the name. Otherwise only the name is drawn.
        if (marker.translation != null && !marker.translation.equals(marker.name) && marker.translation.length() != 0) {
            // nameBounds.top is negative (it lies above the baseline), so subtracting centerY()
            // moves the baseline down until the name's middle sits at drawY. The two lines are
            // then offset by labelInset plus half the name height above and below that middle.
            float textY = drawY - marker.nameBounds.centerY();

            float transWidth = marker.transBounds.width();

            float textX;
            if (marker.align == null || marker.align.equals("right")) {
                // Right-aligned text starts just past the pin's right edge. With density 3,
                // drawX=200, a name 150px wide and a translation 100px wide: textX=272,
                // nameRight=48+272+150=470 and totalWidth=420, so the box ends at 470.
                textX = drawBounds.width() / 2 + drawX + labelPadding;
                float nameRight = (float) (cornerRadius * 0.8 + (drawBounds.width() / 2 + drawX + labelPadding + labelWidth));
                float totalWidth = (float) (cornerRadius * 0.8 + (drawBounds.width() / 2 + drawX + labelPadding + transWidth));

                // The box ends after the longer of the two lines
                if (!(totalWidth > nameRight)) {
                    totalWidth = nameRight;
                }

                // Shadow
                canvas.drawRoundRect(drawBounds.left - strokeWidth, drawBounds.top - boxPaddingV - strokeWidth, totalWidth + strokeWidth, drawBounds.bottom + strokeWidth + boxPaddingV, cornerRadius + strokeWidth, cornerRadius + strokeWidth, bubbleShadowPaint);

                // Box
                canvas.drawRoundRect(drawBounds.left, drawBounds.top - boxPaddingV, totalWidth, drawBounds.bottom + boxPaddingV, cornerRadius, cornerRadius, bitmapPaint);

                // Name text
                canvas.drawText(marker.name, textX, textY - (labelInset + (marker.nameBounds.height() / 2)), fromLabelPaint);

                // Translation text
                canvas.drawText(marker.translation, textX, textY + labelInset + (marker.nameBounds.height() / 2), toLabelPaint);

                // touchBounds is recalculated on every draw, so hit-testing follows zoom and the
                // label widths.
                marker.touchBounds = new RectF(drawBounds.left - boxPaddingV, drawBounds.top - boxPaddingV, totalWidth + boxPaddingV, drawBounds.bottom + boxPaddingV);
            } else {
                // startX is where the name would start and textX is where the translation would
                // start. Taking the smaller value left-aligns both lines, so the longer line ends
                // labelPadding before the pin's left edge.
                float startX = drawX - (drawBounds.width() / 2) - labelPadding - labelWidth;
                textX = drawX - (drawBounds.width() / 2) - labelPadding - transWidth;

                if (textX >= startX) {
                    textX = startX;
                }

                // The box reaches 0.8 corner radii beyond the text, so the rounded corner does not
                // cut into the text.
                float boxLeft = (float) (textX - cornerRadius * 0.8);

                // Shadow
                canvas.drawRoundRect(boxLeft - strokeWidth, drawBounds.top - boxPaddingV - strokeWidth, drawBounds.right + strokeWidth, drawBounds.bottom + strokeWidth + boxPaddingV, cornerRadius + strokeWidth, cornerRadius + strokeWidth, bubbleShadowPaint);

                // Box
                canvas.drawRoundRect(boxLeft, drawBounds.top - boxPaddingV, drawBounds.right, drawBounds.bottom + boxPaddingV, cornerRadius, cornerRadius, bitmapPaint);

                // Name text
                canvas.drawText(marker.name, textX, textY - (labelInset + (marker.nameBounds.height() / 2)), fromLabelPaint);

                // Translation text
                canvas.drawText(marker.translation, textX, textY + labelInset + (marker.nameBounds.height() / 2), toLabelPaint);

                marker.touchBounds = new RectF(boxLeft, drawBounds.top - boxPaddingV, drawBounds.right + boxPaddingV, drawBounds.bottom + boxPaddingV);
            }
        } else {
            // In the one-line layout the box is exactly as tall as the pin square, without the
            // boxPaddingV added in the two-line case.
            float textY = drawY - marker.nameBounds.centerY();

            // A null align falls to the right-aligned branch here too, which matches the two-line
            // layout.
            if (marker.align != null && !marker.align.equals("right")) {
                float textX = drawX - (drawBounds.width() / 2);
                // Despite its name, totalWidth here is the x of the box's left edge. The name is
                // drawn starting at textX - labelPadding - labelWidth, and the box begins 0.8
                // corner radii further left.
                float totalWidth = (float) (textX - labelPadding - labelWidth - cornerRadius * 0.8);

                // Shadow
                canvas.drawRoundRect(totalWidth - strokeWidth, drawBounds.top - strokeWidth, drawBounds.right + strokeWidth, drawBounds.bottom + strokeWidth, cornerRadius + strokeWidth, cornerRadius + strokeWidth, bubbleShadowPaint);

                // Box
                canvas.drawRoundRect(totalWidth, drawBounds.top, drawBounds.right, drawBounds.bottom, cornerRadius, cornerRadius, bitmapPaint);

                // Text
                canvas.drawText(marker.name, textX - labelPadding - labelWidth, textY, fromLabelPaint);

                marker.touchBounds = new RectF(totalWidth, drawBounds.top - boxPaddingV, drawBounds.right + boxPaddingV, drawBounds.bottom + boxPaddingV);
            } else {
                // Here totalWidth is the box's right edge: text start plus name width plus 0.8
                // corner radii.
                float totalWidth = (float) (cornerRadius * 0.8 + (drawBounds.width() / 2 + drawX + labelPadding + labelWidth));
                float textX = drawBounds.width() / 2 + drawX + labelPadding;

                // Shadow
                canvas.drawRoundRect(drawBounds.left - strokeWidth, drawBounds.top - strokeWidth, totalWidth + strokeWidth, drawBounds.bottom + strokeWidth, cornerRadius + strokeWidth, cornerRadius + strokeWidth, bubbleShadowPaint);

                // Box
                canvas.drawRoundRect(drawBounds.left, drawBounds.top, totalWidth, drawBounds.bottom, cornerRadius, cornerRadius, bitmapPaint);

                // Text
                canvas.drawText(marker.name, textX, textY, fromLabelPaint);

                marker.touchBounds = new RectF(drawBounds.left - boxPaddingV, drawBounds.top - boxPaddingV, totalWidth + boxPaddingV, drawBounds.bottom + boxPaddingV);
            }
        }

        // A null source rect scales the whole bitmap into the pin square. Drawing it last places
        // the pin above its own bubble.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, drawBounds, bitmapPaint);
        }

        LogBuffer.log(TAG, "drawMarker touch points [" + marker.touchBounds + "]");
    }

    /**
     * Configures the WebView and creates the paints and gesture detectors. The constructors call
     * it, so each instance runs it once.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebSettings webSettings = this.getSettings();

        // Remote debugging of web contents is switched on for the whole process, and only when
        // MapManager reports it is initialized.
        if (MapManager.initialized) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Built-in zoom supplies pinch zoom and zoomBy. The on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        this.setScrollbarFadingEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Exposes a MapJsBridge under the global name "MapView" to the page's JavaScript.
        this.addJavascriptInterface(new MapJsBridge(this), "MapView");

        this.setWebViewClient(this.webViewClient);

        LogBuffer.log(TAG, "UA: " + this.getSettings().getUserAgentString());

        // Saves a "package[version]" description of the WebView provider into a shared static
        // field on KotlinUtils.
        KotlinUtils.webViewPackageInfo = this.getCurrentWebViewPackageInfo();

        // onTouchEvent null-checks these detectors; setting them here makes them available from
        // construction onwards.
        this.gestureDetector = new GestureDetector(this.getContext(), new MapGestureListener());
        this.scaleDetector = new ScaleGestureDetector(this.getContext(), new PinchZoomListener());
        this.setOnScrollChangeListener(new ScrollChangeListener());

        this.routePaint.setColor(Color.parseColor("#33d396"));
        this.routePaint.setAlpha(255);
        this.routePaint.setAntiAlias(true);

        this.highlightPaint.setColor(Color.parseColor("#DE2408"));
        this.highlightPaint.setAlpha(255);
        this.highlightPaint.setAntiAlias(true);

        this.bubbleShadowPaint = new Paint();
        this.bubbleShadowPaint.setAlpha(160);
        this.bubbleShadowPaint.setColor(Color.LTGRAY);
        // The shadow layer draws a grey blur offset 2dp right and down beneath the light-grey
        // shadow shape.
        this.bubbleShadowPaint.setShadowLayer(dpToPixel(2.0f), dpToPixel(2.0f), dpToPixel(2.0f), Color.GRAY);
        this.bubbleShadowPaint.setAntiAlias(true);

        this.touchPaint = new Paint();
        this.touchPaint.setAlpha(255);
        this.touchPaint.setColor(Color.RED);
        this.touchPaint.setAntiAlias(true);

        this.fromLabelPaint = new Paint();
        this.fromLabelPaint.setAlpha(255);
        this.fromLabelPaint.setColor(Color.BLACK);
        this.fromLabelPaint.setAntiAlias(true);
        // The name is drawn bold at 14dp and the translation in a regular face at 13dp.
        // measureMarkerText relies on these exact settings.
        this.fromLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.fromLabelPaint.setTextSize(dpToPixel(14.0f));

        this.toLabelPaint = new Paint();
        this.toLabelPaint.setAlpha(255);
        this.toLabelPaint.setColor(Color.BLACK);
        this.toLabelPaint.setAntiAlias(true);
        this.toLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        this.toLabelPaint.setTextSize(dpToPixel(13.0f));

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAlpha(255);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);
        this.bitmapPaint.setColor(Color.WHITE);
    }

    // Loads the map in a background task; the result arrives in onMapLoadedFromFile.
    public void loadMap(MapLoadListener listener) {
        // The listener is only stored here; the task reports its result through the
        // MapLoadedListener callback on this view.
        this.mapCallback = listener;

        // Creates the shared MapLoader on the first load and reuses it afterwards.
        if (MapLoader.instance == null) {
            MapLoader.instance = new MapLoader();
        }

        MapLoader loader = MapLoader.instance;
        new MapLoader.MapLoadTask(this).execute(this.getContext());
    }

    private void initJs() {
        LogBuffer.log(TAG, "initJs [" + mapSvg + "]");

        // Sends the whole prepared SVG markup between backticks in a single script. JsInitCallback
        // receives the script's result.
        this.evaluateJavascript("javascript:Melvovio.Map.init(`" + this.mapSvg + "`)", new JsInitCallback(this));
    }

    public void highlightLegOnRoute(int leg) {
        // The leg number is passed to the script as a quoted string.
        this.evaluateJavascript("javascript:Melvovio.Map.showLeg('" + leg + "')", null);
    }

    /**
     * Chooses a zoom that fits the given box and then animates there through scaleToAnimated. Note
     * that widthOfBox is the top-to-bottom span, compared against mapWidth, and heightOfBox is the
     * left-to-right span, compared against mapHeight.
     */
    public void scaleToBoundingBox(int top, int left, int bottom, int right) {
        // Find difference values
        float widthOfBox = bottom - top;
        // These are float divisions, so a zero-size span gives Infinity instead of throwing. The
        // smaller ratio is then taken, and if both spans are zero, scaleToAnimated clamps the
        // result to maxScale.
        float heightOfBox = right - left;

        // Calculate needed zoom ratio
        float widthRatio = mapWidth / widthOfBox;
        float heightRatio = mapHeight / heightOfBox;

        float newScale;

        // Scale viewport to match bounding box
        if (widthRatio < heightRatio) {
            // The smaller ratio makes both spans fit. Example: mapWidth 2000 over a span of 500
            // gives 4, mapHeight 1000 over a span of 400 gives 2.5, so newScale is 2.5.
            newScale = widthRatio;
        } else {
            newScale = heightRatio;
        }

        // Only widthRatio is tested. When it falls below minScale in density units, the scale is
        // reset to exactly 1× density, whatever minScale is set to.
        if (widthRatio / getDisplayDensity() < this.minScale) {
            newScale = getDisplayDensity();

            LogBuffer.log(TAG, "scaleToBoundingBox new < min, reset to [" + newScale + "]");
        }

        LogBuffer.log(TAG, "scaleToBoundingBox widthOfBox[" + widthOfBox + "] heightOfBox[" + heightOfBox + "]");
        LogBuffer.log(TAG, "scaleToBoundingBox mapWidth[" + mapWidth + "] mapHeight[" + mapHeight + "]");
        LogBuffer.log(TAG, "scaleToBoundingBox needed widthRatio[" + widthRatio + "] heightRatio[" + heightRatio + "]");

        // midX is the midpoint of top and bottom, and midY is the midpoint of left and right. They
        // are passed to scaleToAnimated as the x and y to centre on.
        int midX = (int) (bottom - (widthOfBox / 2));
        int midY = (int) (right - (heightOfBox / 2));

        LogBuffer.log(TAG, "scaleToBoundingBox midX[" + midX + "] midY[" + midY + "]");
        LogBuffer.log(TAG, "scaleToBoundingBox right[" + bottom + "] bottom[" + right + "]");

        this.scaleToAnimated(newScale, midX, midY);
    }

    public void toggleDebug(boolean onOff) {
        // The boolean is concatenated as the literal true or false.
        this.evaluateJavascript("javascript:Melvovio.Map.debugMode(" + onOff + ")", null);
    }

    public void showBackground(boolean onOff) {
        this.evaluateJavascript("javascript:Melvovio.Map.showBackground(" + onOff + ")", null);
    }

    public void clearAllOverlays() {
        this.evaluateJavascript("javascript:Melvovio.Map.clear()", null);
    }

    public void centreMap() {
        LogBuffer.log(TAG, "centreMap");
        // Integer halves of the map size. The jump is immediate, with no animation.
        this.moveToPoint((mapWidth / 2), (mapHeight / 2));
    }

    // Move to a point on the map
    public void moveToPoint(final float x, final float y) {
        // Posting defers the scroll to the view's UI message queue, so scale and size are read
        // when the runnable runs.
        this.post(new Runnable() {
            @Override
            public void run() {
                float xScrollTo;
                float yScrollTo;
                float currentScale = getScale();

                // Centres the map point in the view. Example: x=500, scale 2, width 1080 gives
                // 1000 - 540 = 460. Unlike scaleToAnimated, this does not clamp to the map's
                // edges.
                xScrollTo = (x * currentScale) - getWidth() / 2;
                yScrollTo = (y * currentScale) - getHeight() / 2;

                LogBuffer.log(TAG, "moveToPoint x[" + x + "] y[" + y + "]");
                LogBuffer.log(TAG, "moveToPoint scale[" + currentScale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");

                MelvovioMapView.this.setScrollX((int) xScrollTo);
                MelvovioMapView.this.setScrollY((int) yScrollTo);
            }
        });
    }

    /**
     * The animated counterpart of centreMap.
     */
    public void panToCentre() {
        this.panToPoint((mapWidth / 2), (mapHeight / 2));
    }

    /**
     * A generation counter. Each queued RouteScrollRunnable holds the value current when it was
     * posted and does nothing once the counter has moved on.
     */
    public int routeScrollToken = 0;
    /**
     * Milliseconds per path point: sets the total length of a route pan and the fallback length of
     * a step whose computed duration is 0.
     */
    public int routeScrollDelay = 200;

    /**
     * Invalidates route-pan steps that have not started yet. Animators that are already running
     * are not stopped.
     */
    public void stopAnyAnimations() {
        this.routeScrollToken = this.routeScrollToken + 1;
    }

    /**
     * The path follows the order of the clusters list. Every routeInfo entry whose "code" matches
     * a cluster's "code", ignoring case, is appended, so several matches produce repeated points.
     */
    public void panAlongClusters(ArrayList<JSONObject> clusters) {
        ArrayList<JSONObject> routePath = new ArrayList<>();

        if (this.routeInfo == null) {
            return;
        }

        for (JSONObject cluster : clusters) {
            String clusterId = cluster.optString("code");

            for (int i = 0; i < this.routeInfo.length(); i++) {
                JSONObject routeCluster = this.routeInfo.optJSONObject(i);

                if (routeCluster.optString("code").equalsIgnoreCase(clusterId)) {
                    LogBuffer.log(TAG, "panAlongClusters matched cluster [" + clusterId + "]");
                    routePath.add(routeCluster);
                }
            }
        }

        this.panAlongPath(routePath);
    }

    @Deprecated
    public void panBetweenClustersOnRoute(String start, String end) {
        LogBuffer.log(TAG, "panBetweenClustersOnRoute from[" + start + "] to[" + end + "]");

        JSONArray routePath = new JSONArray();
        boolean add = false;

        if (this.routeInfo == null) {
            return;
        }

        if (start == null || end == null) {
            return;
        }

        // Start at beginning list in journey, pan along till we see the end
        for (int i = 0; i < this.routeInfo.length(); i++) {
            String clusterId = this.routeInfo.optJSONObject(i).optString("id");

            if (start.equals(clusterId)) {
                add = true;
            }

            // The flag is set before the put and cleared after it, so the entries matching both
            // start and end are included.
            if (add) {
                routePath.put(this.routeInfo.optJSONObject(i));
            }

            if (end.equals(clusterId)) {
                add = false;
            }
        }
    }

    /**
     * One route point in map units, with its straight-line distance from the previous point
     * (truncated to a whole number) and its step length in milliseconds.
     */
    public class PathPoint {
        public int x;
        public int y;
        public double distance = 0;
        public int duration = 0;
    }

    /**
     * One timed step of a route pan: scrolls linearly so that (x, y) ends up at the view centre.
     */
    public class RouteScrollRunnable implements Runnable {

        public int x;
        public int y;
        public int duration;
        public int token;

        public RouteScrollRunnable(int x, int y, int duration, int token) {
            this.x = x;
            this.y = y;
            this.duration = duration;
            this.token = token;
        }

        @Override
        public void run() {
            // A stale token means stopAnyAnimations or a newer panAlongPath has run since this
            // step was posted.
            if (token != MelvovioMapView.this.routeScrollToken) {
                return;
            }

            float currentScale = MelvovioMapView.this.getScale();
            float xScrollTo = (x * currentScale) - getWidth() / 2;
            float yScrollTo = (y * currentScale) - getHeight() / 2;

            LogBuffer.log(TAG, "RouteScrollRunnable scale[" + currentScale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");

            ObjectAnimator sx = ObjectAnimator.ofInt(MelvovioMapView.this, "scrollX", MelvovioMapView.this.getScrollX(), (int) xScrollTo);
            ObjectAnimator sy = ObjectAnimator.ofInt(MelvovioMapView.this, "scrollY", MelvovioMapView.this.getScrollY(), (int) yScrollTo);

            sx.setDuration(this.duration);
            sx.setInterpolator(new LinearInterpolator());
            sx.start();

            sy.setDuration(this.duration);
            sy.setInterpolator(new LinearInterpolator());
            sy.start();
        }
    }

    public void panAlongPath(final ArrayList<JSONObject> path) {
        if (path == null) {
            return;
        }

        this.post(new Runnable() {
            @Override
            public void run() {
                LogBuffer.log(TAG, "panAlongPath path[" + path + "]");

                // The total pan time is one routeScrollDelay per point, minus 1 ms. For example, 3
                // points at 200 ms give 599 ms.
                int routeDuration = (routeScrollDelay * path.size()) - 1;

                ArrayList<PathPoint> pathPoints = new ArrayList<>();
                double distanceTotal = 0;

                // Find the distance between each sequential points
                for (int i = 0; i < path.size(); i++) {
                    JSONObject routPoint = path.get(i).optJSONObject("coords");
                    int x = routPoint.optInt("x");
                    int y = routPoint.optInt("y");

                    PathPoint pathPoint = new PathPoint();
                    pathPoint.x = x;
                    pathPoint.y = y;

                    double distance;

                    if (i > 0) {
                        // Calc distance to last point
                        JSONObject routLastPoint = path.get(i - 1).optJSONObject("coords");

                        int lastX = routLastPoint.optInt("x");
                        int lastY = routLastPoint.optInt("y");

                        // The first point keeps distance 0. The running total adds the untruncated
                        // distance, while the stored distance is truncated.
                        distance = Math.sqrt(Math.pow((x - lastX), 2) + Math.pow((y - lastY), 2));
                        pathPoint.distance = (int) distance;
                        distanceTotal = distanceTotal + distance;
                    }

                    pathPoints.add(pathPoint);
                }

                LogBuffer.log(TAG, "panAlongPath distanceTotal[" + distanceTotal + "]");

                // Ensure that each section of the route scroll takes into account its proportionate length of the whole
                for (int i = 0; i < pathPoints.size(); i++) {
                    PathPoint pathPoint = pathPoints.get(i);

                    // Each step gets its share of the total time in proportion to its length.
                    // Example: points (0,0), (300,0), (300,100) give distances 300 and 100 out of
                    // 400, so the steps last 449 and 149 ms. When every distance is 0 this branch
                    // never runs, so there is no division by zero.
                    if (pathPoint.distance > 0) {
                        double distancePercentage = pathPoint.distance / distanceTotal;
                        pathPoint.duration = (int) (routeDuration * distancePercentage);
                        LogBuffer.log(TAG, "panAlongPath create i[" + i + "] distance[" + pathPoint.distance + "] distancePercentage[" + distancePercentage + "] timeDuration[" + pathPoint.duration + "]");
                    } else {
                        LogBuffer.log(TAG, "panAlongPath create i[" + i + "] distance[" + pathPoint.distance + "] distancePercentage[0] timeDuration[0]");
                    }

                    // Steps with no time (the first point, repeated coordinates, or a share that
                    // rounds down to 0) fall back to routeScrollDelay.
                    if (pathPoint.duration == 0) {
                        pathPoint.duration = routeScrollDelay;
                    }
                }

                int startDelay = 0;

                // Move to first part of path
                if (pathPoints.size() > 0) {
                    PathPoint pathPoint = pathPoints.get(0);
                    // Jumps at once (duration 0) to scale 20 on the first point. scaleToAnimated
                    // still clamps that scale to the min and max limits.
                    MelvovioMapView.this.scaleToAnimated(20.0f, pathPoint.x, pathPoint.y, 0);
                }

                // Incrementing the counter here cancels any steps still queued from an earlier
                // pan.
                int currentToken = ++MelvovioMapView.this.routeScrollToken;

                // Scroll along the remaining points, each one starting when the previous one ends
                for (int i = 1; i < pathPoints.size(); i++) {
                    PathPoint pathPoint = pathPoints.get(i);
                    LogBuffer.log(TAG, "panAlongPath i[" + i + "] distance[" + pathPoint.distance + "] time[" + pathPoint.duration + "] start[" + startDelay + "]");
                    // Each step is posted at the sum of the earlier steps' durations. In the
                    // example above, the step to (300,0) starts at 0 ms and the step to (300,100)
                    // starts at 449 ms.
                    MelvovioMapView.this.postDelayed(new RouteScrollRunnable(pathPoint.x, pathPoint.y, pathPoint.duration, currentToken), startDelay);
                    startDelay = startDelay + pathPoint.duration;
                }
            }
        });
    }

    /**
     * Uses the same centring formula as moveToPoint but animates over 300 ms. These animators are
     * not tied to routeScrollToken, so stopAnyAnimations does not affect them.
     */
    public void panToPoint(final int x, final int y) {
        this.post(new Runnable() {
            @Override
            public void run() {
                float xScrollTo;
                float yScrollTo;
                float currentScale = getScale();

                xScrollTo = (x * currentScale) - getWidth() / 2;
                yScrollTo = (y * currentScale) - getHeight() / 2;

                LogBuffer.log(TAG, "panToPoint x[" + x + "] y[" + y + "]");
                LogBuffer.log(TAG, "panToPoint scale[" + currentScale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");

                ObjectAnimator sx = ObjectAnimator.ofInt(MelvovioMapView.this, "scrollX", MelvovioMapView.this.getScrollX(), (int) xScrollTo);
                ObjectAnimator sy = ObjectAnimator.ofInt(MelvovioMapView.this, "scrollY", MelvovioMapView.this.getScrollY(), (int) yScrollTo);

                sx.setDuration(300);
                sx.start();
                sy.setDuration(300);
                sy.start();
            }
        });
    }

    public void returnToRoute() {
        this.evaluateJavascript("javascript:Melvovio.Map.returnToRoute()", null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // super.onDraw paints the web content first, so both markers appear above it. The "to"
        // marker is drawn after the "from" marker and covers it where they overlap.
        if (this.fromMarker != null) {
            this.drawMarker(canvas, this.fromMarker, fromMarkerBitmap);
        }

        if (this.toMarker != null) {
            this.drawMarker(canvas, this.toMarker, toMarkerBitmap);
        }
    }

    @Override
    public void onMapLoadedFromFile(@Nullable String mapSvg) {
        // A null SVG is ignored: no HTML load starts and no callback is made.
        if (mapSvg != null) {
            LogBuffer.log(TAG, "onMapLoadedFromFile");
            MelvovioMapView.this.mapSvg = mapSvg;

            int index = MelvovioMapView.this.mapSvg.indexOf("</svg>");

            if (index != -1) {
                // Inserts a group covering 24000×24000 units with 80% white just before the first
                // closing svg tag. SVG paints in document order, so this group covers all earlier
                // content whenever it is shown. Markup with no closing tag is kept unchanged.
                MelvovioMapView.this.mapSvg = MelvovioMapView.this.mapSvg.substring(0, index) + "<g id=\"FADER\" class=\"fader-hidden\"><rect width=\"24000\" height=\"24000\" style=\"fill:rgba(255,255,255,0.8);\"></rect></g>" + MelvovioMapView.this.mapSvg.substring(index);
            }

            // The debug code takes the place of the maxScale value. Otherwise maxScale is passed
            // as text, for example "10.0".
            if (this.debugCommonJs != null) {
                new HtmlLoadTask(this, this.getContext(), this.debugCommonJs).execute();
            } else {
                HtmlLoadTask t = new HtmlLoadTask(this, this.getContext());
                t.maxScale = this.maxScale + ".0";
                t.execute();
            }
        }
    }

    public void setMarkerBitmaps(Bitmap fromBitmap, Bitmap toBitmap) {
        // No invalidate here, so new bitmaps appear on the next redraw.
        this.fromMarkerBitmap = fromBitmap;
        this.toMarkerBitmap = toBitmap;
    }

    /**
     * Returns the zoom in the same units as minScale and maxScale. For example, scale 6 at density
     * 3 gives 2.
     */
    public float getMapZoomAtDeviceDensity() {
        return getScale() / getDisplayDensity();
    }

    public float getMapZoomLevel() {
        return getScale();
    }

    public void setInteractionListener(InteractionListener l) {
        this.interactionListener = l;
    }

    public void setActionListener(ActionListener l) {
        this.actionListener = l;
    }

    /**
     * Both detectors see every event unless touchSuppressed is set. A true result from the gesture
     * detector (taps and double-taps) keeps the event from the WebView, so an ordinary tap reaches
     * the page only through the ACTION_UP that onSingleTapConfirmed re-dispatches. Down and scroll
     * events are not consumed, so the WebView still drags and pinch-zooms by itself. Any exception
     * thrown by the listeners, such as a failed cast, is swallowed, and the event then goes to the
     * WebView.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!this.touchSuppressed) {
                if (this.scaleDetector != null) {
                    this.scaleDetector.onTouchEvent(event);
                }

                if (this.gestureDetector != null) {
                    boolean result = gestureDetector.onTouchEvent(event);
                    LogBuffer.log(TAG, "gestured event = " + result);
                    LogBuffer.log(TAG, "event action[" + event.getAction() + "] " + event.toString());

                    if (result) {
                        return result;
                    }
                }
            } else {
                // This is the re-dispatched synthetic event. Clearing the flag means only this one
                // event bypasses the detectors.
                this.touchSuppressed = false;
            }
        } catch (Exception ignored) {
            // Do nothing
        }

        LogBuffer.log(TAG, "super onTouchEvent");

        return super.onTouchEvent(event);
    }

    public class ScrollChangeListener implements OnScrollChangeListener {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }
    }

    /**
     * Reports a pinch in which the fingers move together. The WebView's own pinch zoom still
     * receives the events through onTouchEvent.
     */
    public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float pinchOutFactor = 0.7f;

            // Because onScale returns false, the detector keeps measuring the factor from the span
            // at the start of the gesture. Example: 400px at the start, 270px now gives 0.675,
            // below 0.7. Every later onScale event below that threshold calls handlePinchOutAction
            // again.
            if (pinchOutFactor > detector.getScaleFactor()) {
                if (MelvovioMapView.this.interactionListener != null) {
                    LogBuffer.log(TAG, "Pinch Out Detected");

                    ((MapFragment) interactionListener).handlePinchOutAction();
                }
            }

            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // onScale is only delivered after onScaleBegin returns true.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            LogBuffer.log(TAG, "single tap up");

            // Returning true consumes the tap's up event, which holds it back from the WebView
            // until the tap is confirmed as a single tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            LogBuffer.log(TAG, "onSingleTapConfirmed single tap confirmed");

            boolean to = false;
            boolean from = false;

            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis() + 100;

            float xValue = event.getX();
            float yValue = event.getY();

            // Adding the scroll offsets converts view coordinates into content pixels, the space
            // drawMarker stored touchBounds in.
            float scaledX = xValue + MelvovioMapView.this.getScrollX();
            float scaledY = yValue + MelvovioMapView.this.getScrollY();

            LogBuffer.log(TAG, "onSingleTapConfirmed single tap [" + xValue + "] [" + yValue + "]");
            LogBuffer.log(TAG, "onSingleTapConfirmed single tap scroll [" + MelvovioMapView.this.getScrollX() + "] [" + MelvovioMapView.this.getScrollY() + "]");
            LogBuffer.log(TAG, "onSingleTapConfirmed single tap scaled [" + scaledX + "] [" + scaledY + "]");
            LogBuffer.log(TAG, "onSingleTapConfirmed tap getScale[" + MelvovioMapView.this.getScale() + "]");

            // Taps on a marker are not dispatched to the map
            if (MelvovioMapView.this.fromMarker != null && MelvovioMapView.this.fromMarker.touchBounds != null && MelvovioMapView.this.fromMarker.touchBounds.contains(scaledX, scaledY)) {
                LogBuffer.log(TAG, "onSingleTapConfirmed fromMarker tap");
                from = true;
            }

            if (MelvovioMapView.this.toMarker != null && MelvovioMapView.this.toMarker.touchBounds != null && MelvovioMapView.this.toMarker.touchBounds.contains(scaledX, scaledY)) {
                LogBuffer.log(TAG, "onSingleTapConfirmed toMarker tap");
                to = true;
            }

            // A tap that hits both bubbles reports to=true.
            if (to || from) {
                LogBuffer.log(TAG, "onSingleTapConfirmed don't dispatch tap to map");

                if (MelvovioMapView.this.actionListener != null) {
                    ((MapFragment) MelvovioMapView.this.actionListener).onStationCleared(to);
                }
            } else {
                LogBuffer.log(TAG, "onSingleTapConfirmed tap on map");

                // The synthetic up event uses the view coordinates of the original tap. With
                // touchSuppressed set, onTouchEvent passes it to the WebView without the
                // detectors.
                MotionEvent evt = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, xValue, yValue, 0);

                MelvovioMapView.this.touchSuppressed = true;
                MelvovioMapView.this.dispatchTouchEvent(evt);
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogBuffer.log(TAG, "Double tap detected");

            // Records an analytics event only when a shared callback has been registered.
            if (KotlinUtils.actionCallback != null) {
                KotlinUtils.actionCallback.logEvent("MapView_Double_Tap");
            }

            // Each double tap zooms by 1.4×, limited to the scale range.
            MelvovioMapView.this.zoomGestureInAnimate(e, 1.4f);

            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            LogBuffer.log(TAG, "onDown");

            // Returning false lets the down event reach the WebView, so its own dragging keeps
            // working.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogBuffer.log(TAG, "Scroll detected");

            if (MelvovioMapView.this.interactionListener != null) {
                try {
                    ((MapFragment) interactionListener).onMapScrolled();
                } catch (Exception e) {
                    // Ignored
                }
            }

            // The base listener returns false, so scroll moves are left to the WebView's own
            // scrolling. The fragment is only told that a scroll happened.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Consume double tap events
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Returning true here makes the gesture detector consume the second tap's events in
            // onTouchEvent.
            LogBuffer.log(TAG, "Double tap detected");

            return true;
        }
    }

    // Zoom in around the touched point, keeping the scale within the min and max limits
    private void zoomGestureInAnimate(MotionEvent e, float scaleChange) {
        // x and y are view coordinates, not content coordinates.
        float x = e.getX();
        float y = e.getY();

        LogBuffer.log(TAG, "perform double tap view x[" + x + "] y[" + y + "]");

        float scale = getScale();
        float newScale = scaleChange * scale;

        LogBuffer.log(TAG, "perform double tap scale[" + scale + "] new[" + newScale + "]");
        LogBuffer.log(TAG, "perform double tap w[" + getWidth() + "] h[" + getHeight() + "]");

        float scrollX = getScrollX();
        float scrollY = getScrollY();

        LogBuffer.log(TAG, "view position is x[" + scrollX + "] y[" + scrollY + "]");

        // The limits are in density units. With density 3 and the defaults, newScale stays between
        // 3 and 30.
        if (newScale / getDisplayDensity() < this.minScale) {
            newScale = getDisplayDensity() * this.minScale;
        }

        if (newScale / getDisplayDensity() > this.maxScale) {
            newScale = getDisplayDensity() * this.maxScale;
        }

        // (x + scrollX) / scale is the tapped point in map units. Multiplying by newScale and
        // subtracting half the view centres that point. Example: scale 3, tap 540, scrollX 1000,
        // newScale 4.2, width 1080 gives 513.3 × 4.2 - 540 ≈ 1616.
        float xScrollTo = x / scale * newScale + scrollX / scale * newScale - getWidth() / 2;
        float yScrollTo = y / scale * newScale + scrollY / scale * newScale - getHeight() / 2;

        LogBuffer.log(TAG, "new scale[" + newScale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");
        LogBuffer.log(TAG, "current X[" + getScrollX() + "] Y[" + getScrollY() + "]");

        ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(this, "scrollX", this.getScrollX(), (int) xScrollTo);
        ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(this, "scrollY", this.getScrollY(), (int) yScrollTo);
        // The "scaleOfView" property is applied through setScaleOfView, which the animator looks
        // up by name.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(this, "scaleOfView", this.getScale(), newScale);

        // All three animations share the platform's medium animation time, so zoom and scroll
        // finish together.
        scrollXAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        scrollYAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        scaleAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));

        scaleAnimator.start();
        scrollXAnimator.start();
        scrollYAnimator.start();
    }

    /**
     * Has an effect only when set before onMapLoadedFromFile runs.
     */
    public void setDebugCommongJs(String code) {
        LogBuffer.log(TAG, "debug common js set");
        this.debugCommonJs = code;
    }

    /**
     * Asks the script for the station nearest the centre of the visible area, measured in map
     * units.
     */
    public void getNearestStation() {
        LogBuffer.log(TAG, "getNearestStation viewW[" + this.getWidth() + "] viewH[" + this.getHeight() + "]");

        // Get top left of view
        float xStart = getScrollX();
        float yStart = getScrollY();

        LogBuffer.log(TAG, "getNearestStation xStart[" + xStart + "] yStart[" + yStart + "]");

        // Get the centre of the view
        float xCentre = xStart + (this.getWidth() / 2);
        float yCentre = yStart + (this.getHeight() / 2);

        LogBuffer.log(TAG, "getNearestStation xCentre[" + xCentre + "] yECentre[" + yCentre + "]");

        // Dividing the content-pixel centre by the scale gives map units. Example: scroll 900,
        // width 1080 and scale 3 give (900 + 540) / 3 = 480.
        float xPos = xCentre / currentScale;
        float yPos = yCentre / currentScale;

        LogBuffer.log(TAG, "onScrollChange mapW[" + mapWidth + "] mapH[" + mapHeight + "]");
        LogBuffer.log(TAG, "getNearestStation xPos[" + xPos + "] yPos[" + yPos + "]");

        // Find nearest cluster to centre of map
        this.getNearestStation((int) xPos, (int) yPos);
    }

    /**
     * The coordinates are in map units. The script's return value is ignored because the callback
     * is null.
     */
    public void getNearestStation(int x, int y) {
        String jsCommand = "Melvovio.Map.getNearestStation(" + x + "," + y + ")";
        this.evaluateJavascript(jsCommand, null);
    }

    public void locateStation(String id) {
        // The id is inserted between single quotes as it stands.
        String jsCommand = "javascript:Melvovio.Map.locateStation(" + "'" + id + "')";
        this.evaluateJavascript(jsCommand, null);
    }

    /**
     * Returns "package[version]" for the WebView provider, or the user agent wrapped in
     * "Unknown[...]" when the package cannot be found.
     */
    public String getCurrentWebViewPackageInfo() {
        PackageInfo info = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            info = WebView.getCurrentWebViewPackage();
        } else {
            try {
                // Before API 26 there is no public call for this, so the static
                // WebViewFactory.getLoadedPackageInfo is called through reflection (hence
                // invoke(null)). Any failure is printed and the code falls back to the user agent.
                info = (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (info != null) {
            return info.packageName + "[" + info.versionName + "]";
        } else {
            return "Unknown[" + this.getSettings().getUserAgentString() + "]";
        }
    }

    public void showRoute(String id) {
        LogBuffer.log(TAG, "showRoute start [" + id + "]");
        // The callback only logs whatever the script returns.
        this.evaluateJavascript("javascript:Melvovio.Map.showRoute('" + id + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                LogBuffer.log(TAG, "showRoute result [" + result + "]");
            }
        });
    }

    /**
     * Every script sent from this view goes through here and is logged, including the full SVG
     * text sent by initJs.
     */
    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        LogBuffer.log(TAG, "evalulateJavascript " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * Returns the WebView's horizontal scroll range, which is the content width in pixels at the
     * current scale.
     */
    public int getContentWidth() {
        return this.computeHorizontalScrollRange();
    }

    @Keep
    public void setScaleOfView(float newScale) {
        float zoomVal = newScale / getScale();
        this.zoomBy(zoomVal);
    }

    /**
     * Uses the default duration of 800 ms.
     */
    public void scaleToAnimated(float newScale, int x, int y) {
        scaleToAnimated(newScale, x, y, 800);
    }

    // Scale to a point on the map
    public void scaleToAnimated(float newScale, int x, int y, int time) {
        LogBuffer.log(TAG, "scaleToAnimated new scale = " + newScale + ", current = " + getScale());

        // Clamps the scale into [minScale, maxScale] times density. For example, with density 1.5
        // and maxScale 10, a request for 20 becomes 15.
        float tempScale = newScale / getDisplayDensity();

        if (tempScale < this.minScale) {
            newScale = this.minScale * getDisplayDensity();

            LogBuffer.log(TAG, "scaleToAnimated new < min, reset to [" + newScale + "]");
        }

        if (newScale / getDisplayDensity() > this.maxScale) {
            LogBuffer.log(TAG, "scaleToAnimated new > max, reset to [" + (this.maxScale * getDisplayDensity()) + "]");

            newScale = this.maxScale * getDisplayDensity();
        }

        LogBuffer.log(TAG, "scaleToAnimated scale current[" + getScale() + "] new[" + newScale + "] min[" + minScale + "] max[" + maxScale + "] calc[" + (newScale / getDisplayDensity()) + "]");

        // Puts the point (x, y) at the view centre at the new scale, then limits the scroll to the
        // range 0 to map size × newScale minus the view size.
        float xScrollTo = (x * newScale) - getWidth() / 2;
        float yScrollTo = (y * newScale) - getHeight() / 2;

        if (xScrollTo < 0) {
            xScrollTo = 0;
        }

        if (yScrollTo < 0) {
            yScrollTo = 0;
        }

        // The upper limit is applied after the lower one, so if the scaled map is smaller than the
        // view, this limit is negative and wins.
        if (xScrollTo > (this.mapWidth * newScale) - getWidth()) {
            LogBuffer.log(TAG, "scaleToAnimated cut x[" + xScrollTo + "] to[" + ((this.mapWidth * newScale) - getWidth()) + "]");

            xScrollTo = (this.mapWidth * newScale) - getWidth();
        }

        if (yScrollTo > (this.mapHeight * newScale) - getHeight()) {
            LogBuffer.log(TAG, "scaleToAnimated cut y[" + yScrollTo + "] to[" + ((this.mapHeight * newScale) - getHeight()) + "]");

            yScrollTo = (this.mapHeight * newScale) - getHeight();
        }

        LogBuffer.log(TAG, "scaleToAnimated scale[" + newScale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");
        LogBuffer.log(TAG, "scaleToAnimated current scale[" + getScale() + "] X[" + getScrollX() + "] Y[" + getScrollY() + "]");

        ObjectAnimator scrollX = ObjectAnimator.ofInt(this, "scrollX", this.getScrollX(), (int) xScrollTo);
        ObjectAnimator scrollY = ObjectAnimator.ofInt(this, "scrollY", this.getScrollY(), (int) yScrollTo);
        ObjectAnimator scale = ObjectAnimator.ofFloat(this, "scaleOfView", this.getScale(), newScale);

        scrollX.setDuration(time);
        scrollY.setDuration(time);
        scale.setDuration(time);

        // The three animators run together over the same duration, so a time of 0 gives an instant
        // jump.
        scale.start();
        scrollX.start();
        scrollY.start();
    }

    /**
     * Uses this view's own display metrics, while dpToPixel reads the system metrics.
     */
    private float getDisplayDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * These listener types declare no methods. Callers cast the stored listener to MapFragment to
     * reach the calls they make.
     */
    public interface InteractionListener {
    }

    public interface ActionListener {
    }

    public interface MapLoadListener {
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Affects later clamping. When set before onMapLoadedFromFile, it is also the value passed to
     * HtmlLoadTask.
     */
    public void setMaxScale(int max) {
        this.maxScale = max;
    }

    public JSONArray getRouteInfo() {
        return routeInfo;
    }

    /**
     * Must be set before panAlongClusters or panBetweenClustersOnRoute, or they return without
     * doing anything.
     */
    public void setRouteInfo(JSONArray routeInfo) {
        this.routeInfo = routeInfo;
    }
}
