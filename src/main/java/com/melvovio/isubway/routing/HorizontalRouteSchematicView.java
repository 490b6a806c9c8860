/*
 * Draws a journey as a single horizontal strip: a rounded coloured band for each ride leg, a row
 * of dots for each walking leg, white station discs at both ends and at each change, and a line
 * icon or label above every leg. setRoute stores the view model, network and journey, and
 * onSizeChanged derives all sizes from the view height. Both then call setUpInternal, which
 * rebuilds the leg list only once a width is known, scales minutes to pixels and moves minutes
 * between legs so short legs stay readable. onDraw only reads that prepared state, mirroring the
 * geometry for right-to-left layouts.
 */
package com.melvovio.isubway.routing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvovio.isubway.view.LineView;

import app.core.AppUtils;
import app.cluster.Journey;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

public class HorizontalRouteSchematicView extends View {

    public static final String TAG = HorizontalRouteSchematicView.class.getSimpleName();
    /**
     * One density-independent pixel in screen pixels, computed once when the class loads; used
     * here to space the walking dots.
     */
    public static final int oneDp = (int) AppUtils.dpToPx( 1 );

    public final Paint backgroundPaint = new Paint();
    public final Paint whitePaint = new Paint();
    public final Paint blackPaint = new Paint();
    public final Paint greyPaint = new Paint();

    public TransitNetwork routeData;
    public Journey journey;
    public RouteViewModel route;

    /**
     * Rebuilt from scratch by every setUpInternal call, and read by onDraw in journey order, left
     * to right.
     */
    public ArrayList<RouteLeg> legs = new ArrayList<>();

    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * These sizes stay zero until onSizeChanged sets them as fractions of the view height, so
     * setUpInternal must not build legs before then.
     */
    public int topMargin = 0;
    public int bandHeight = 0;
    public int stationSize = 0;
    public int walkDotSize = 0;
    public int stationInset = 0;
    public int markerRadius = 0;

    /**
     * Inset kept clear at each end of the strip, so usable width is viewWidth minus twice this
     * value.
     */
    public int horizontalPadding = (int) AppUtils.dpToPx( 8 * 2 );

    /**
     * Screen pixels per journey minute, computed as usable width divided by totalDuration; stays
     * zero for an empty journey.
     */
    public float pixelsPerMinute = 0;
    /**
     * Sum of leg durations after a zero duration is raised to one. Redistribution only moves
     * minutes between legs, so this sum does not change.
     */
    public int totalDuration = 0;

    public HorizontalRouteSchematicView( final Context context,
                                         final AttributeSet attrs )
    {
        super( context, attrs );
    }

    /**
     * Gives each leg a startTime equal to the running sum of the durations before it, in minutes.
     * With padWalking set, every leg except the last gets extra time: a walk gets 6 minutes, and
     * two adjacent ride legs each get 3. Example without padding: durations 2, 38 give starts 0
     * and 2. This must be rerun after any duration changes, because onDraw places legs by
     * startTime.
     */
    private void setLegStartTimes( final boolean padWalking )
    {
        AppLogger.debug( TAG, "setLegStartTimes" );
        int elapsed = 0;
        for ( int i = 0; i < legs.size(); i++ )
        {
            final RouteLeg leg = legs.get( i );
            leg.startTime = elapsed;

            if ( padWalking && ( i < legs.size() - 1 ) )
            {
                if ( leg.isWalk )
                {
                    leg.duration += 6;
                }
                else
                {
                    final RouteLeg next = legs.get( i + 1 );
                    if ( !next.isWalk )
                    {
                        leg.duration += 3;
                        next.duration += 3;
                    }
                }
            }

            AppLogger.debug( TAG, "setLegStartTimes leg[" + i + "] start[" + elapsed + "] duration[" + leg.duration + "]" );
            elapsed += leg.duration;
        }

        AppLogger.debug( TAG, "setLegStartTimes end at[" + elapsed + "]" );
    }

    public final void setUpInternal()
    {
        // onSizeChanged calls this again once the view has a width, so returning early here only
        // postpones the build.
        if ( viewWidth == 0 )
        {
            AppLogger.debug( TAG, "setUpInternal not ready yet" );
            return;
        }

        backgroundPaint.setColor( getContext().getColor( R.color.faded_color_on_background ) );
        backgroundPaint.setAntiAlias( true );
        // Half-transparent faded colour, used only by the placeholder drawn when there are no
        // legs.
        backgroundPaint.setAlpha( 127 );

        whitePaint.setColor( Color.WHITE );
        whitePaint.setAntiAlias( true );
        whitePaint.setAlpha( 255 );

        blackPaint.setColor( Color.BLACK );
        blackPaint.setAntiAlias( true );
        blackPaint.setAlpha( 255 );

        greyPaint.setColor( Color.DKGRAY );
        greyPaint.setAntiAlias( true );
        greyPaint.setAlpha( 255 );

        // Clears the legs before the null-journey check, so a missing journey leaves the
        // placeholder drawing.
        legs.clear();
        if ( journey == null )
        {
            return;
        }

        totalDuration = 0;
        for ( int i = 0; i < journey.getLegCount(); i++ )
        {
            String logLeg = "leg is " + journey.getLeg( i ).json.toString();
            AppLogger.debug( TAG, logLeg );

            final RouteLeg leg = new RouteLeg();

            // Prefers the service object embedded in the leg JSON and falls back to looking up the
            // leg's service code in the network.
            JSONObject obj = journey.getLeg( i ).json.optJSONObject( "service" );

            if ( null == obj )
            {
                obj = routeData.getServiceFromCode( journey.getLeg( i ).getServiceCode() ).details;
            }
            final TransitNetwork.Service service = new TransitNetwork.Service( obj );
            // Color.parseColor throws on a string it cannot parse, so a malformed colour value
            // aborts setup.
            leg.color = obj.optString( "line_background_color" ).isEmpty() ? Color.GRAY : Color.parseColor( obj.optString( "line_background_color" ) );
            leg.duration = journey.getLeg( i ).getDurationMins();
            leg.duration = journey.getLeg( i ).getDurationMins();

            // A leg shorter than a minute is counted as one minute, so every leg gets a nonzero
            // share of the width.
            if ( 0 == leg.duration )
            {
                leg.duration = 1;
            }
            totalDuration += leg.duration;

            final String logoAsBase64String = route.getLocator().getIconForServiceOrBase( service.code, service.getBaseCode() );
            if ( logoAsBase64String != null )
            {
                final byte[] decodedString = Base64.decode( logoAsBase64String, Base64.DEFAULT );
                leg.icon = BitmapFactory.decodeByteArray( decodedString, 0, decodedString.length );
            }

            // The label text colour comes from the label content colour, then from the line
            // content colour, and finally falls back to white.
            String lineTextColour = obj.optString( "label_content_color", "" );
            if ( lineTextColour.length() == 0 )
            {
                lineTextColour = obj.optString( "line_content_color", "" );
            }

            leg.label = service.getShortName();

            leg.textPaint = new Paint();
            leg.textPaint.setAlpha( 255 );
            if ( lineTextColour.length() > 0 )
            {
                leg.textPaint.setColor( Color.parseColor( lineTextColour ) );
            }
            else
            {
                leg.textPaint.setColor( Color.WHITE );
            }
            leg.textPaint.setTextAlign( Paint.Align.CENTER );
            leg.textPaint.setAntiAlias( true );
            leg.textPaint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.BOLD ) );
            if ( leg.label != null )
            {
                // A single-character label is drawn 1.4 times larger. For example, with bandHeight
                // 40 the size is 28 instead of 20.
                if ( leg.label.length() == 1 )
                {
                    leg.textPaint.setTextSize( ( float ) ( ( bandHeight / 2 ) * 1.4 ) );
                }
                else
                {
                    leg.textPaint.setTextSize( bandHeight / 2 );
                }
            }

            // Walking legs are flagged so onDraw renders them as dots rather than a band. Their
            // icon is the walk drawable rendered into a bitmap at its intrinsic size.
            if ( service.isWalk() )
            {
                leg.isWalk = true;
                final Drawable drawable = ContextCompat.getDrawable( getContext(), R.drawable.icon_transport_walk );
                final Bitmap bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
                final Canvas canvas = new Canvas( bitmap );
                drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
                drawable.draw( canvas );
                leg.icon = bitmap;
            }
            else {
                leg.icon = LineView.createServiceBitmap( getContext(), route, service, bandHeight / 2 );
            }

            leg.linePaint = new Paint();
            leg.linePaint.setColor( leg.color );
            leg.linePaint.setAlpha( 255 );
            leg.linePaint.setAntiAlias( true );

            AppLogger.debug( TAG, "setUpInternal added leg" );
            legs.add( leg );
        }

        if ( totalDuration > 0 )
        {
            // Example: viewWidth 432 and padding 16 leave 400 px. Over a 40-minute journey that
            // gives 10 px per minute.
            pixelsPerMinute = ( float ) ( viewWidth - ( horizontalPadding * 2 ) ) / totalDuration;

            AppLogger.debug( TAG, "setUpInternal total width = " + viewWidth );
            AppLogger.debug( TAG, "setUpInternal journey duration = " + totalDuration );
            AppLogger.debug( TAG, "setUpInternal pixels per minute = " + pixelsPerMinute );

            // Start times are needed before redistribution, and are refreshed after every minute
            // that moves.
            setLegStartTimes( false );

            // Now redistribute any underwidth legs
            final int defaultMinWidth = markerRadius * 3;
            // The first and last legs also carry an end station, so their minimum width is the
            // marker diameter plus two station insets. Example with height 100 at density 1:
            // markerRadius 21 and stationInset 15 give 72 px, against 63 px for middle legs.
            final int walkMinWidth = 2 * markerRadius + ( 2 * stationInset );
            for ( int i = 0; i < legs.size(); i++ )
            {
                final int minWidth = ( 0 == i || i == legs.size() - 1 ) ? walkMinWidth : defaultMinWidth;
                AppLogger.debug( TAG, "setUpInternal leg [" + i + "] duration = " + legs.get( i ).duration );
                boolean steal = true;
                // Repeatedly moves one minute from the longest leg to this leg until its pixel
                // width reaches the minimum. Example: legs of 2 and 38 minutes at 10 px per
                // minute. Leg 0 needs 72 px, so it takes six minutes and ends at 8 and 30, which
                // is 80 px. The loop stops early when no other leg is strictly longer than this
                // one.
                while ( steal )
                {
                    final int pixels = ( ( int ) ( legs.get( i ).duration * pixelsPerMinute ) );
                    steal = pixels < minWidth;
                    AppLogger.debug( TAG, "leg [" + i + "] duration[" + legs.get( i ).duration + "] pixels[" + pixels + "] minWidth[" + minWidth + "] steal?[" + steal + "]" );
                    if ( steal )
                    {
                        AppLogger.debug( TAG, "leg [" + i + "] wants to steal" );
                        int richLeg = i;
                        int sofar = legs.get( i ).duration;
                        AppLogger.debug( TAG, "stealFromTheRich poor leg[" + i + "] duration[" + sofar + "]" );
                        for ( int j = 0; j < legs.size(); j++ )
                        {
                            // A strict comparison means that among legs of equal length the
                            // earliest one is chosen, and that this leg itself is never chosen
                            // unless every other leg is shorter or equal.
                            if ( sofar < legs.get( j ).duration )
                            {
                                sofar = legs.get( j ).duration;
                                richLeg = j;
                            }
                        }

                        AppLogger.debug( TAG, "stealFromTheRich richest leg[" + richLeg + "] duration[" + sofar + "]" );

                        if ( richLeg != i )
                        {
                            --legs.get( richLeg ).duration;
                            ++legs.get( i ).duration;
                            setLegStartTimes( false );
                            AppLogger.debug( TAG, "stealFromTheRich leg[" + i + "] stole" );
                        }
                        else
                        {
                            AppLogger.debug( TAG, "stealFromTheRich leg[" + i + "] did not steal" );
                            steal = false;
                        }
                    }
                    else {
                        AppLogger.debug( TAG, "leg [" + i + "] will not steal" );
                    }
                }
            }
        }
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        AppLogger.debug( TAG, "onDraw" );

        // Shows a grey placeholder band and icon disc in the layout editor, and a faded one when
        // no journey is loaded.
        if ( isInEditMode() || legs.size() == 0 )
        {
            if ( isInEditMode() )
            {
                backgroundPaint.setColor( Color.GRAY );
                backgroundPaint.setAlpha( 255 );
                backgroundPaint.setAntiAlias( true );
            }

            canvas.drawRoundRect( horizontalPadding, topMargin + bandHeight + topMargin, viewWidth - horizontalPadding, topMargin + bandHeight + topMargin + stationSize, bandHeight / 2, bandHeight / 2, backgroundPaint );
            canvas.drawCircle( horizontalPadding + ( viewWidth - horizontalPadding ) / 2, topMargin + bandHeight / 2, bandHeight / 2, backgroundPaint );
        }
        else {

            final boolean rtl = AppUtils.isRtl();

            canvas.save();
            if ( rtl ) {
                // Mirrors all geometry around the view centre, so bands, dots and stations read
                // right to left. Text is drawn after restore so it is not mirrored.
                canvas.scale( -1, 1, viewWidth / 2f, viewHeight / 2f );
            }

            // Need to completely clear the screen first before drawing anything - blank out any remanants of prior drawing.
            canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY );

            // Figure out how much leftover space there is.
            int minStartAt = ( int ) ( ( legs.get( legs.size() - 1 ).startTime) * ( ( float ) pixelsPerMinute ) );
            minStartAt += ( ( int ) ( ( legs.get( legs.size() - 1 ).duration ) * ( ( float ) pixelsPerMinute ) ) );

            int extraPerLeg = ( viewWidth - minStartAt - 2 * horizontalPadding ) / legs.size();

            final int padding = horizontalPadding;

            // add line 1st..
            for ( int i = 0; i < legs.size(); i++ )
            {
                final RouteLeg leg = legs.get( i );

                final int left = ( int ) ( ( leg.startTime * pixelsPerMinute ) + padding + ( extraPerLeg * i ) );
                final int right = ( int ) ( ( left + leg.duration * pixelsPerMinute ) + ( extraPerLeg ) );

                if ( !leg.isWalk )
                {
                    // A ride leg is a rounded band whose ends are semicircles of half the band
                    // height, sitting one topMargin below the icon row.
                    canvas.drawRoundRect( left, topMargin + bandHeight + topMargin, right, topMargin + bandHeight + topMargin + stationSize, bandHeight / 2, bandHeight / 2, leg.linePaint );
                }
                else {
                    legs.size();
                    final int space = right - left;
                    final int rect = 0;

                    AppLogger.debug( TAG, "space for walking dots [" + space + "] rect [" + rect + "]" );
                    AppLogger.debug( TAG, "space for all [" + ( rect + space ) + "] radius [" + markerRadius * 4 + "]" );

                    final int dotMargin = oneDp * 2;
                    // Only whole dots that fit are drawn. Example: an 80 px gap with 20 px dots
                    // and a 2 px margin gives 3 dots, starting half a dot in from the left edge.
                    final int count = space / ( walkDotSize + dotMargin );
                    AppLogger.debug( TAG, "number of walking dots = " + count );

                    // The walking dots are smaller than the regular stations.
                    final int heightDiff = ( stationSize - walkDotSize );

                    int x = left + walkDotSize / 2;
                    for ( int dot = 0; dot < count; dot++ )
                    {
                        // only draw as many dots as will fit the width.
                        canvas.drawCircle( x, heightDiff / 2 + topMargin + bandHeight + topMargin + walkDotSize / 2, walkDotSize / 2, leg.linePaint );
                        x += walkDotSize + dotMargin;
                    }

                    // The walk icon sits in a bandHeight-wide square centred over the leg. Because
                    // it is drawn before restore, it is mirrored in right-to-left layouts.
                    final int centerAt = ( right + left ) / 2;
                    final int iconLeft = centerAt - bandHeight / 2;
                    final int iconRight = centerAt + bandHeight / 2;
                    final float iconTop = topMargin;
                    final float iconBottom = topMargin + bandHeight;

                    final RectF bounds = new RectF( iconLeft, iconTop, iconRight, iconBottom );
                    if ( leg.icon != null )
                    {
                        canvas.drawBitmap( leg.icon, null, bounds, null );
                    }
                }
            }


            // ..draw station after.
            if ( legs.get( 0 ).isWalk )
            {
                canvas.drawCircle( padding + stationSize / 2, topMargin + bandHeight + topMargin + stationSize / 2, stationSize / 2, legs.get( 0 ).linePaint );
            }
            canvas.drawCircle( padding + stationSize / 2, topMargin + bandHeight + topMargin + stationSize / 2, stationInset, whitePaint );

            if ( legs.get( legs.size() - 1 ).isWalk )
            {
                // The end station's x includes every leg's share of extraPerLeg, so it lines up
                // with the right end of the last band.
                canvas.drawCircle( padding + totalDuration * pixelsPerMinute + ( legs.size() * extraPerLeg ) - stationSize / 2, topMargin + bandHeight + topMargin + stationSize / 2, stationSize / 2, legs.get( legs.size() - 1 ).linePaint );
            }
            AppLogger.debug( TAG, "onDraw endCircle at [" + ( padding + totalDuration * pixelsPerMinute - stationSize / 2 ) + "] radius [" + ( stationSize / 2 )+ "]" );
            canvas.drawCircle( padding + totalDuration * pixelsPerMinute + ( legs.size() * extraPerLeg ) - stationSize / 2, topMargin + bandHeight + topMargin + stationSize / 2, stationInset, whitePaint );

            // draw change points as inverse stations.
            // Put a black disc and put the station over it.
            for ( int i = 1; i < legs.size(); i++ )
            {
                int pt = ( int ) ( ( legs.get( i ).startTime * pixelsPerMinute ) );
                pt += extraPerLeg * i;
                getResources();
                final String appTag = AppUtils.TAG;
                canvas.drawCircle( ( padding ) + pt, topMargin + bandHeight + topMargin + stationSize / 2, markerRadius, blackPaint );
                canvas.drawCircle( ( padding ) + pt, topMargin + bandHeight + topMargin + stationSize / 2, stationSize / 2, whitePaint );
                AppLogger.debug( TAG, "onDraw change at [" + ( padding + pt ) + "] radius [" + ( stationSize / 2 )+ "]" );
            }

            // Now need to flip the text around in RTL mode.
            canvas.restore();

            // Labels are placed after restore. In right-to-left mode their x range is mirrored by
            // hand, so the text sits over the mirrored band but still reads normally.
            for ( int i = 0; i < legs.size(); i++ )
            {
                final RouteLeg leg = legs.get( i );

                final int left = ( int ) ( ( leg.startTime * pixelsPerMinute ) + padding + ( extraPerLeg * i ) );
                final int right = ( int ) ( ( left + leg.duration * pixelsPerMinute ) + extraPerLeg );

                int start;
                int end;

                if ( rtl )
                {
                    start = viewWidth - right;
                    end = viewWidth - left;
                }
                else {
                    start = left;
                    end = right;
                }

                if ( !leg.isWalk )
                {
                    final int xPos = ( end + start ) / 2;
                    if ( leg.icon != null )
                    {
                        // The service bitmap is drawn at its own pixel size, centred over the leg
                        // and hanging from topMargin.
                        canvas.drawBitmap( leg.icon, null, new RectF( xPos - leg.icon.getWidth() / 2, topMargin, xPos + leg.icon.getWidth() / 2, topMargin + leg.icon.getHeight() ), leg.linePaint );
                    }
                    else
                    {
                        canvas.drawCircle( xPos, topMargin + bandHeight / 2, bandHeight / 2, leg.linePaint );

                        // Subtracting half of ascent plus descent from the centre line gives the
                        // text baseline, which centres the glyphs vertically in the disc.
                        final int yPos = ( int ) ( topMargin + bandHeight / 2 - ( leg.textPaint.descent() + leg.textPaint.ascent() ) / 2 );
                        if ( leg.label != null )
                        {
                            canvas.drawText( leg.label, xPos, yPos, leg.textPaint );
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSizeChanged( final int width,
                               final int height,
                               final int oldWidth,
                               final int oldHeight )
    {
        super.onSizeChanged( width, height, oldWidth, oldHeight );

        AppLogger.debug( TAG, "onSizeChanged viewWidth [" + viewWidth + "]" );

        viewWidth = width;
        viewHeight = height;
        // All vertical sizes are fractions of the height. Example: height 100 at density 1 gives
        // band 40, margin 6, station 34, marker radius 21, walk dot 20 and inset 15.
        bandHeight = ( int ) ( 0.40 * viewHeight );
        topMargin = ( int ) ( 0.06 * viewHeight );
        stationSize = ( int ) ( 0.34 * viewHeight );
        markerRadius = ( int ) ( stationSize / 2 + ( 4 * getResources().getDisplayMetrics().density ) );
        walkDotSize = ( int ) ( 0.60 * stationSize );

        stationInset = ( int ) ( stationSize / 2 - ( 2 * getResources().getDisplayMetrics().density ) );

        // Rebuilds the legs with the new sizes, because text sizes, icon sizes and minimum widths
        // all depend on them.
        setUpInternal();
    }

    public void setRoute( final RouteViewModel routeViewModel )
    {
        AppLogger.debug( TAG, "setRoute" );
        route = routeViewModel;
        // Reads the current values out of the view model and casts them. If the view has no width
        // yet, the legs are built later by onSizeChanged.
        routeData = ( TransitNetwork ) route.getClusters().getValue();
        journey = ( Journey ) route.getRouteResult().getValue();

        setUpInternal();
    }

    /**
     * Per-leg drawing state built by setUpInternal. duration and startTime are in minutes, and
     * duration may differ from the journey's figure after redistribution.
     */
    public class RouteLeg
    {
        public int duration;
        public int startTime;
        public boolean isWalk = false;
        public int color;
        public String label;
        public Paint textPaint;
        public Paint linePaint;
        public Bitmap icon;
    }
}
