/*
 * Sends one HTTP request on an executor-backed queue and reports the outcome to a
 * ResponseListener. send wraps the request in a SendTask and starts it on the given LoadTask, and
 * a missing queue or a rejected start turns into an immediate onFailure. The task opens the
 * connection, applies headers, writes a body that may be gzipped, and reads a response that may be
 * gzipped. When it completes it marks the queue complete, releases the queue if asked, and calls
 * onSuccess or onFailure. A response with any valid status code counts as success, even when
 * reading its body failed.
 */
package com.ogury.analytics;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpSender {

    /**
     * This header name and value decide gzip handling for both the request body and the response
     * body.
     */
    public static final String ENCODING_HEADER = PrivacyStrings.value1;
    public static final String GZIP_ENCODING = PrivacyStrings.value2;

    /**
     * This forwards to listener.onFailure only when a listener exists, passing reason through as
     * the third argument.
     */
    public static void reportFailure(ResponseListener listener, HttpRequest request,
                                      Exception e, int reason) {
        if (listener != null) {
            listener.onFailure(request, e, reason);
        }
    }

    public static void send(LoadTask requestQueue, boolean releaseQueue, HttpRequest request,
                            ResponseListener listener) {
        // Each send builds new RequestSettings, so the read and connect timeouts are whatever that
        // constructor leaves in place.
        RequestSettings settings = new RequestSettings();
        if (requestQueue != null) {
            SendTask task;
            task = new SendTask(settings, request, listener);
            try {
                task.executeOn(requestQueue, releaseQueue);
            } catch (UploadException e) {
                // When starting fails, for example on a shut-down executor, the queue is still
                // released if requested. The listener then gets reason 0 with the cause wrapped in
                // EmptyResult.
                if (releaseQueue) {
                    NotificationFlags.release(requestQueue);
                }
                if (listener != null) {
                    listener.onFailure(request, new EmptyResult(e),
                            0);
                }
            }
        } else {
            // With no queue, the release call is still made when releaseQueue is set, and the
            // listener gets reason 1.
            if (releaseQueue) {
                NotificationFlags.release(requestQueue);
            }
            if (listener != null) {
                listener.onFailure(request, new EmptyResult(), 1);
            }
        }
    }

    /**
     * The third onFailure argument is either a reason code from send or the constructor (0 or 1)
     * or the task's retryCount, which this class only ever sets to 0.
     */
    public interface ResponseListener {
        void onSuccess(HttpRequest request, HttpResponse response);

        void onFailure(HttpRequest request, Exception e, int retries);
    }

    /**
     * The task is single-use. requestQueue and releaseQueue are set only in executeOn, and
     * onPostExecute dereferences requestQueue, so the task must be started through executeOn.
     */
    public static class SendTask extends AsyncTask<Void, Void, Boolean> {

        public static final String KEY_CONTENT_TYPE = StringConstantsD.constant1;
        public static final String CONTENT_TYPE_JSON = StringConstantsD.constant2;
        public LoadTask requestQueue;
        public boolean releaseQueue;
        public RequestSettings settings;
        public HttpRequest httpRequest;
        public ResponseListener listener;
        public int retryCount;

        /**
         * openConnection sets this field and the later steps read it. It stays null if opening
         * fails, which is why the catch in doInBackground checks it.
         */
        public HttpURLConnection connection;

        /**
         * After a run, response is meaningful when doInBackground returned true and exception when
         * it returned false.
         */
        public HttpResponse response;
        public Exception exception;

        public SendTask(RequestSettings settings, HttpRequest request,
                        ResponseListener listener) {
            // A null settings or request is reported at once with reason 1, but construction still
            // completes and the task can still be run.
            if (settings == null || request == null) {
                reportFailure(listener, request, new EmptyResult(), 1);
            }

            this.settings = settings;
            this.httpRequest = request;
            this.listener = listener;
            this.retryCount = 0;
        }

        public final HttpURLConnection openConnection() throws EmptyResult, IOException {
            // A missing request, URL or method raises EmptyResult, which doInBackground records as
            // a failure.
            if (httpRequest == null || httpRequest.url == null ||
                    httpRequest.method == null) {
                throw new EmptyResult();
            }

            URL url = new URL(httpRequest.url);
            // Firebase Performance instruments the connection before use, and it is kept in the
            // field for applyHeaders, writeBody and doInBackground.
            HttpURLConnection urlConnection = (HttpURLConnection)
                    FirebasePerfUrlConnection.instrument(url.openConnection());
            connection = urlConnection;
            urlConnection.setRequestProperty(KEY_CONTENT_TYPE, CONTENT_TYPE_JSON);
            urlConnection.setReadTimeout(settings.readTimeout);
            urlConnection.setConnectTimeout(settings.connectTimeout);
            urlConnection.setRequestMethod(httpRequest.method);

            // Output is enabled only when there is a body to write.
            if (httpRequest.body != null) {
                urlConnection.setDoOutput(true);
            }

            return connection;
        }

        public final void applyHeaders() throws EmptyResult {
            if (httpRequest == null || httpRequest.headers == null || connection == null) {
                throw new EmptyResult();
            }

            // setRequestProperty replaces an existing value, so a header whose name equals
            // KEY_CONTENT_TYPE overrides the JSON content type set in openConnection.
            Map<String, String> headerMap = httpRequest.headers.build();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        public final void writeBody() throws EmptyResult, IOException {
            // With no body, nothing is written and the header and connection checks are skipped.
            if (httpRequest.body == null) {
                return;
            }

            if (httpRequest.headers == null || connection == null) {
                throw new EmptyResult();
            }

            OutputStream bodyTarget;

            // This gzips only on an exact, case-sensitive match of the request header value,
            // whereas the response check lowercases the value first.
            if (httpRequest.headers.build().containsKey(ENCODING_HEADER) &&
                    httpRequest.headers.values.get(ENCODING_HEADER).equals(GZIP_ENCODING)) {
                bodyTarget = new GZIPOutputStream(connection.getOutputStream());

            } else {
                bodyTarget = connection.getOutputStream();
            }
            NotificationFlags.copy(httpRequest.body, bodyTarget, true, true);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                openConnection();
                applyHeaders();
                writeBody();
                // getResponseCode returns -1 when the reply is not valid HTTP, and that case falls
                // through to an EmptyResult failure.
                int statusCode = connection.getResponseCode();
                if (statusCode != -1) {
                    InputStream encodedInput;
                    String encoding = connection.getHeaderField(ENCODING_HEADER);
                    if (encoding != null && encoding.toLowerCase().equals(GZIP_ENCODING)) {
                        encodedInput = new GZIPInputStream(connection.getInputStream());
                    } else {
                        encodedInput = connection.getInputStream();
                    }
                    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                    // The finally closes both streams even when copying throws, and that exception
                    // then reaches the outer catch.
                    try {
                        NotificationFlags.copy(encodedInput, byteOutput, false,
                                false);
                    } finally {
                        byteOutput.close();
                        encodedInput.close();
                    }
                    response = new HttpResponse(statusCode, byteOutput.toByteArray());
                    return true;
                }
                exception = new EmptyResult();
            } catch (Exception e) {
                // HttpURLConnection throws from getInputStream for error statuses such as 404 or
                // 500. If a status code can still be read, the request counts as success with a
                // body-less HttpResponse.
                try {
                    if (connection != null) {
                        int statusCode = connection.getResponseCode();
                        if (statusCode != -1) {
                            response = new HttpResponse(statusCode);
                            return true;
                        }
                    }
                } catch (IOException e1) {
                }
                // The listener receives the original exception, not one thrown while probing the
                // status.
                exception = e;
            }

            retryCount = 0;
            return false;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The queue is marked complete before any listener runs, so a throwing listener cannot
            // leave the request pending on the queue.
            requestQueue.complete();
            if (releaseQueue) {
                NotificationFlags.release(requestQueue);
            }

            if (success) {
                if (listener != null) {
                    listener.onSuccess(httpRequest, response);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(httpRequest, exception, retryCount);
                }
            }
        }

        /**
         * The method binds the queue and the release flag, then runs the task with the queue
         * itself as the Executor. A shut-down executor, or any failure from executeOnExecutor such
         * as starting the same AsyncTask twice, is rethrown as UploadException.
         */
        public AsyncTask<Void, Void, Boolean> executeOn(LoadTask queue, boolean releaseQueue,
                                                        Void... params)
                throws UploadException {
            try {
                this.requestQueue = queue;
                this.releaseQueue = releaseQueue;
                if (queue.executor.isShutdown()) {
                    throw new UploadException();
                }
                return super.executeOnExecutor(requestQueue, params);
            } catch (Exception e) {
                throw new UploadException(e);
            }
        }
    }
}
