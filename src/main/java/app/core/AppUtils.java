/*
 * Static helpers for the app, none of which call each other or share state. They cover dp-to-pixel
 * conversion, reading a stream into a string, reading the package version, a short vibration, a
 * connectivity check, layout direction, orientation locking, opening the store listing, rotating
 * drawables, and styling the status and navigation bar icons. The bar helpers read and rewrite the
 * decor view's system UI visibility bits. Because isLightStatusBar is true only while no bit at
 * all is set, it turns false after switchToDarkStatusIcons sets the light-status-bar bit.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Useful routines and calculations
 */
public class AppUtils {

	/**
	 * Log tag passed to AppLogger.debug by the bar helpers below.
	 */
	public static final String TAG = "j";

	/**
	 * No initializer, so this stays null until something assigns it.
	 */
	public static AtomicBoolean debugFlag;

	/**
	 * Convert DP to PX
	 */
	public static float dpToPx(float dp){
		// Uses the system resources rather than an app Context, so any caller can convert without
		// holding a Context.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// DENSITY_DEFAULT is the 160 dpi baseline, so on a 480 dpi screen 10 dp gives 10 * (480 /
		// 160) = 30 px; the cast avoids integer division.
		return dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Read the contents of an input stream and return a string
	 */
	public static String readStream(InputStream inputStream) throws IOException {

		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			// The reader uses the platform default charset, since none is given.
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String receiveString = bufferedReader.readLine();

			StringBuilder stringBuilder = new StringBuilder();

			// readLine strips line terminators and nothing is added back, so a stream holding
			// "a\nb" comes back as "ab".
			while ( receiveString != null )
			{
				stringBuilder.append(receiveString);
				receiveString = bufferedReader.readLine();
			}

			return stringBuilder.toString();
		} finally {
			// Readers are closed outermost first, then the stream itself, so the caller's stream
			// is closed even when reading throws.
			if ( bufferedReader != null ) {
				bufferedReader.close();
			}
			if ( inputStreamReader != null ) {
				inputStreamReader.close();
			}
			if ( inputStream != null ) {
				inputStream.close();
			}
		}
	}

	public static int getVersionCode(Context context)
	{
		// Stays 0 when the package lookup fails, so 0 means the code is unknown.
		int v = 0;
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}

	public static String getVersionName(Context context)
	{
		// Stays the empty string when the lookup fails, but versionName itself may be null, so
		// callers can get null.
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Trigger the Android vibrate function
	 */
	public static void vibrate(Context context) {
		if (context != null) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// API 26 and later take a VibrationEffect: a 60 ms pulse at amplitude 50 on the 1–255
			// scale; older releases only take a duration.
			if (Build.VERSION.SDK_INT >= 26) {
				vibrator.vibrate(VibrationEffect.createOneShot(60, 50));
			} else {
				vibrator.vibrate(60);
			}
		}
	}

	/**
	 * Check if the light status bar feature is being used
	 */
	public static boolean isLightStatusBar(Window activity){
		AppLogger.debug(TAG, "isLightStatusBar");
		View decorView = activity.getDecorView();
		// True only when the visibility bits are all zero, so any other bit, not just the
		// light-status-bar bit, makes this false.
		return decorView.getSystemUiVisibility() == 0;
	}

	/**
	 * Try to determine if a network is available
	 */
	public static boolean isNetworkAvailable(Context context) {

		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// Looks only at the active network; if there is none, the capabilities are null and
			// the method falls through to false.
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			if (networkCapabilities != null) {
				// regular mobile networks
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					return true;
				}
				// also allow for wifi networks
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					return true;
				}
				// wired ethernet networks
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					return true;
				}
			}
		}

		// Only the false outcome is logged, and only when AppLogger debugging is on.
		if (AppLogger.debugEnabled) {
			Log.i("isNetworkAvailable", "Network is available : FALSE ");
		}
		return false;
	}

	/**
	 * Are we using rtl text direction on device
	 */
	public static boolean isRtl() {
		// Uses the default locale, not the current view's configuration, so a per-view direction
		// override is not seen.
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Help to ensure the UI is locked to the on screen orientation
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public static void lockOrientation(Activity activity) {
		// A resource flag forces portrait; otherwise the activity stays in its current orientation
		// but may still flip 180 degrees with the sensor.
		boolean portraitOnly = activity.getResources().getBoolean(R.bool.portrait_only);
		if (portraitOnly) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// lock to the current orientation
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Open the app's page in the play store
	 */
	public static void openAppStore(Context context) {
		// try play store first
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store page off the back stack, and the document flags open it as a
		// separate task entry.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// backup to browser if missing play store on the device
			context.startActivity(new Intent
					(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	/**
	 * Get an image to generate a rotated version of it
	 */
	public static Drawable rotateDrawable(Resources res, Drawable image, int angleDeg) {
		Bitmap iSource;
		Drawable newImage;
		// A bitmap drawable's bitmap is used directly; any other drawable is rendered at its
		// intrinsic size into a new ARGB_8888 bitmap.
		if(image instanceof BitmapDrawable){
			iSource = ((BitmapDrawable)image).getBitmap();
		}else{
			iSource = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iSource);
			// This changes the bounds of the drawable the caller passed in.
			image.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			image.draw(canvas);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angleDeg);
		// createBitmap sizes the result to the rotated bounding box, so a 100x50 source turned 90
		// degrees gives 50x100; true enables filtering for smoother edges.
		Bitmap scaledBitmap = Bitmap.createBitmap(iSource, 0, 0,
				iSource.getWidth(), iSource.getHeight(), matrix, true);
		newImage = new BitmapDrawable(res, scaledBitmap);
		return newImage;
	}

	/**
	 * Switch to using dark navigation icons
	 */
	public static void switchToDarkNavigationIcons(Window activity){
		AppLogger.debug(TAG, "switchToDarkNavigationIcons");
		// The light-navigation-bar bit only exists from API 26, so earlier releases are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			View decorView = activity.getDecorView();
			// ORing into the current bits keeps any other visibility flags already set.
			int flags = decorView.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			decorView.setSystemUiVisibility(flags);
		}
	}

	/**
	 * Switch to using dark status bar icons
	 */
	public static void switchToDarkStatusIcons(Window activity){
		AppLogger.debug(TAG, "switchToDarkStatusIcons");
			View decorView = activity.getDecorView();
		// the light status bar flag gives dark icons
			int flags = decorView.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
	}

	/**
	 * Switch to using light status bar icons
	 */
	public static void switchToLightStatusIcons(Window activity){
		AppLogger.debug(TAG, "switchToLightStatusIcons");
			View decorView = activity.getDecorView();
			int flags = decorView.getSystemUiVisibility();
			// Clearing the light-status-bar bit switches back to light icons while keeping all
			// other bits.
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
	}
}
