/*
 * Decodes bitmaps as background tasks and reports each outcome through a two-method callback: one
 * task decodes an InputStream, the other renders the running app's own icon into a Bitmap. Each
 * task stores its bitmap or exception in fields during doInBackground and returns a Boolean flag.
 * onPostExecute reads that flag and calls onLoaded with the stored bitmap or onError with the
 * stored exception, calling neither when no callback was given. Both task classes are inner
 * (non-static) classes, so creating one needs an enclosing BitmapLoader instance.
 */
package com.ogury.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import java.io.InputStream;

public class BitmapLoader {

    /**
     * Each task run makes at most one of these two calls, from its onPostExecute.
     */
    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);

        void onError(Exception error);
    }

    public class StreamDecodeTask extends BackgroundTask {
        public Bitmap bitmap;
        public BitmapCallback callback;
        public boolean closeStream;
        public Exception error;
        public InputStream stream;

        @Override // com.ogury.analytics.BackgroundTask
        public Object doInBackground(Object... params) {
            try {
                // decodeStream returns null instead of throwing when the data is not an image, so
                // a null result is turned into an IllegalArgumentException to give onError a
                // non-null cause.
                this.bitmap = BitmapFactory.decodeStream(this.stream);
                if (this.bitmap == null) {
                    this.error = new IllegalArgumentException("Stream could not be decoded as a bitmap");
                }
                // The stream is closed only when closeAfter was requested; an exception from close
                // lands in the catch, so even a successfully decoded bitmap is then reported
                // through onError.
                if (this.closeStream) {
                    this.stream.close();
                    return this.bitmap != null;
                }
                return this.bitmap != null;
            } catch (Exception e) {
                this.error = e;
                return false;
            }
        }

        @Override // com.ogury.analytics.BackgroundTask
        public void onPostExecute(Object result) {
            // The result is cast directly, so it must be the Boolean returned by doInBackground;
            // null or any other type throws here.
            if (((Boolean) result).booleanValue()) {
                if (this.callback != null) {
                    this.callback.onLoaded(this.bitmap);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onError(this.error);
                }
            }
        }

        public StreamDecodeTask(InputStream inputStream, boolean closeAfter, BitmapCallback dest) {
            this.stream = inputStream;
            this.closeStream = closeAfter;
            this.callback = dest;
        }
    }

    public class AppIconTask extends BackgroundTask {
        public Bitmap bitmap;
        public BitmapCallback callback;
        public Context context;
        public Exception error;

        @Override // com.ogury.analytics.BackgroundTask
        public Object doInBackground(Object... params) {
            try {
                // getApplicationIcon throws if the package name cannot be resolved; that
                // exception, like any other below, is caught and reported through onError.
                Drawable icon = this.context.getPackageManager().getApplicationIcon(this.context.getPackageName());
                // AdaptiveIconDrawable only exists from API 26, so the version check comes first
                // and keeps older systems from evaluating the instanceof on a missing class.
                if (Build.VERSION.SDK_INT >= 26 && (icon instanceof AdaptiveIconDrawable)) {
                    // Flatten the adaptive icon's two layers into one bitmap.
                    Drawable[] layerDrawables = new Drawable[2];
                    layerDrawables[0] = ((AdaptiveIconDrawable) icon).getBackground();
                    layerDrawables[1] = ((AdaptiveIconDrawable) icon).getForeground();
                    LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
                    // The bitmap takes the layer stack's intrinsic size and the bounds are set to
                    // the canvas size so the layers fill it exactly; createBitmap throws for a
                    // width or height of zero or less, which ends in onError.
                    int width = layerDrawable.getIntrinsicWidth();
                    int height = layerDrawable.getIntrinsicHeight();
                    this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(this.bitmap);
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);
                } else if (icon instanceof VectorDrawable) {
                    // A VectorDrawable has no backing bitmap to reuse, so it is drawn onto a new
                    // ARGB_8888 bitmap of its intrinsic size.
                    this.bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(this.bitmap);
                    icon.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
                    icon.draw(canvas2);
                } else {
                    // Any other drawable is cast to BitmapDrawable; a different type throws
                    // ClassCastException and is reported through onError.
                    this.bitmap = ((BitmapDrawable) icon).getBitmap();
                }
                return true;
            } catch (Exception e) {
                this.error = e;
                return false;
            }
        }

        @Override // com.ogury.analytics.BackgroundTask
        public void onPostExecute(Object result) {
            if (((Boolean) result).booleanValue()) {
                if (this.callback != null) {
                    this.callback.onLoaded(this.bitmap);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onError(this.error);
                }
            }
        }

        public AppIconTask(Context appContext, BitmapCallback dest) {
            this.context = appContext;
            this.callback = dest;
        }
    }
}
