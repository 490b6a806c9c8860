package com.ogury.analytics;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.Objects;

public class UploadTask extends ActionTask {

    public AnalyticsStorage request;
    public int retryCount;

    @Override
    public void execute(LoadTask loadTask, ActionListener listener) {
        if (!running) {
            retryCount = 0;
        }

        if (!running) {
            running = true;
            this.listener = listener;

            try {
                ++retryCount;
                send(loadTask);
            } catch (ConfigException e) {
                onFailure(this, e, 1);
            }
        }
    }

    private void send(LoadTask task) throws ConfigException {
        Objects.requireNonNull(request);

        String name = AnalyticsStorage.LIBRARY_VERSION;

        String url = HttpRequest.ENDPOINT;
        RequestHeaders headers = new RequestHeaders(this.context, request.getStoredToken(), request.getStoredValue(), request.getSdkType());
        byte[] body = PayloadBuilder.buildPayload(this.context, request).getBytes();
        ByteArrayInputStream bodyStream = new ByteArrayInputStream(body);
        HttpRequest httpRequest = new HttpRequest(name, url, headers, bodyStream);

        HttpSender.send(task, false, httpRequest, new UploadCallback(this));
    }

    public UploadTask(Context context, AnalyticsStorage request) {
        super(context);
        this.request = request;
    }
}
