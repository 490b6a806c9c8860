/*
 * Builds a crash report for one exception on a background thread, then passes the resulting bytes
 * to the error reporter's uploader when the task finishes. doInBackground gathers timing, device,
 * app and exception details into one JSON object inside a one-element array, and onPostExecute
 * forwards that payload. The constructor sets the four fields, and only these two methods read
 * them.
 */
package com.ogury.analytics;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportTask extends BackgroundTask<Void, byte[]> {
    /**
     * These are the keys of the report object, each taken from a StringConstantsF constant, so
     * changing a JSON field name means changing that constant.
     */
    public final static String KEY_TIMESTAMP = StringConstantsF.constant1;
    public final static String KEY_SDK_VERSION = StringConstantsF.constant2;
    public final static String KEY_DEVICE_ID = StringConstantsF.constant3;
    public final static String KEY_USER_ID = StringConstantsF.constant4;
    public final static String KEY_PACKAGE_NAME = StringConstantsF.constant5;
    public final static String KEY_APP_NAME = StringConstantsF.constant6;
    public final static String KEY_APP_ID = StringConstantsF.constant7;
    public final static String KEY_OS_VERSION = StringConstantsF.constant8;
    public final static String KEY_EXCEPTION_CLASS = StringConstantsF.constant9;
    public final static String KEY_ERROR_MESSAGE = StringConstantsF.constant10;
    public final static String KEY_STACK_TRACE = StringConstantsF.constant11;
    public Context context;
    public AnalyticsStorage deviceInfo;
    public Exception exception;
    public ReportCallback callback;

    public CrashReportTask(Context context, AnalyticsStorage deviceInfo, Exception exception,
                           ReportCallback callback) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.exception = exception;
        this.callback = callback;
    }

    @Override
    public byte[] doInBackground(Void... params) {
        // This stays null when any put throws JSONException, and the null is then handed to the
        // uploader unchanged.
        byte[] payload = null;

        try {
            JSONArray array = new JSONArray();
            JSONObject report = new JSONObject();
            report.put(KEY_TIMESTAMP, System.currentTimeMillis());
            AnalyticsStorage.getSdkVersion();
            report.put(KEY_SDK_VERSION, "5.0.5");
            report.put(KEY_DEVICE_ID, deviceInfo.getStoredToken());
            report.put(KEY_USER_ID, deviceInfo.getStoredValue());
            report.put(KEY_PACKAGE_NAME, context.getPackageName());
            report.put(KEY_APP_NAME, NotificationFlags.getAppName(context));
            report.put(KEY_APP_ID, DeviceInfoReader.collectDeviceInfo(context).appId);
            report.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
            report.put(KEY_EXCEPTION_CLASS, exception.getClass().getName());
            // The message joins the class name and the exception message, e.g.
            // java.lang.IllegalStateException : bad state, and a null message yields the text null
            // after the separator.
            report.put(KEY_ERROR_MESSAGE, exception.getClass().getName() + " : " + exception.getMessage());
            // printStackTrace writes through the PrintWriter into the StringWriter, so the buffer
            // holds the full multi-line trace including any causes.
            StringWriter trace = new StringWriter();
            PrintWriter writer = new PrintWriter(trace);
            exception.printStackTrace(writer);
            report.put(KEY_STACK_TRACE, trace.getBuffer().toString());
            // The report travels as a one-element array such as [{...}], encoded by getBytes()
            // with the platform default charset.
            array.put(report);
            payload = array.toString().getBytes();
        } catch (JSONException e) {
        }
        return payload;
    }

    @Override
    public void onPostExecute(byte[] payload) {
        // This requires the callback to be an ErrorReportCallback, because any other
        // ReportCallback implementation fails the cast with a ClassCastException.
        if (callback != null) {
            // The callback forwards the report through its reporter's uploader
            ErrorReporter reporter = ((ErrorReportCallback) callback).reporter;
            reporter.uploader.upload(payload, new ReportUploadListener(reporter));
        }
    }

    /**
     * The interface has no methods, and onPostExecute reaches the reporter only by casting to
     * ErrorReportCallback.
     */
    public static interface ReportCallback {
    }
}
