/*
 * Turns one event into upload bytes on a background thread, then gives the bytes together with the
 * event to a SendCallback on completion. doInBackground picks a serializer by the event's numeric
 * type and serializes the event to JSON. When the configured environment is not prod it wraps the
 * JSON text in an encoded envelope, then appends a fixed suffix before converting to bytes. A
 * failure at any step leaves the payload null, and the callback still receives it.
 */
package com.ogury.analytics;

import android.content.Context;

import h.b.b.a.a;

import org.json.JSONObject;

public class EventPayloadTask extends BackgroundTask<Void, byte[]> {
    public Context context;
    public EncodeInput event;
    public SendCallback callback;


    public EventPayloadTask(Context context, EncodeInput event, SendCallback callback) {
        this.context = context;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public byte[] doInBackground(Void... args) {
        // Both stay null when the event is null or its type has no case, which ends in a null
        // payload.
        JSONObject encoded = null;
        EventSerializer encoder = null;
        try {
            if (event != null) {
                // Each listed type code selects exactly one serializer, e.g. 18 selects
                // EventType18Serializer. The codes 0, 6 and 7, negative codes, and anything above
                // 26 other than 1000 fall to default.
                switch (event.getType()) {
                    case 18:
                        encoder = new EventType18Serializer();
                        break;
                    case 19:
                        encoder = new EventType19Serializer();
                        break;
                    case 1000:
                        encoder = new EventType1000Serializer();
                        break;
                    case 1:
                        encoder = new EventType1Serializer();
                        break;
                    case 2:
                        encoder = new EventType2Serializer();
                        break;
                    case 3:
                        encoder = new EventType3Serializer();
                        break;
                    case 4:
                        encoder = new EventType4Serializer();
                        break;
                    case 5:
                        encoder = new EventType5Serializer();
                        break;
                    case 8:
                        encoder = new EventType8Serializer();
                        break;
                    case 9:
                        encoder = new EventType9Serializer();
                        break;
                    case 10:
                        encoder = new EventType10Serializer();
                        break;
                    case 11:
                        encoder = new EventType11Serializer();
                        break;
                    case 12:
                        encoder = new EventType12Serializer();
                        break;
                    case 13:
                        encoder = new EventType13Serializer();
                        break;
                    case 14:
                        encoder = new EventType14Serializer();
                        break;
                    case 15:
                        encoder = new EventType15Serializer();
                        break;
                    case 16:
                        encoder = new EventType16Serializer();
                        break;
                    case 17:
                        encoder = new EventType17Serializer();
                        break;
                    case 20:
                        encoder = new EventType20Serializer();
                        break;
                    case 21:
                        encoder = new EventType21Serializer();
                        break;
                    case 22:
                        encoder = new EventType22Serializer();
                        break;
                    case 23:
                        encoder = new EventType23Serializer();
                        break;
                    case 24:
                        encoder = new EventType24Serializer();
                        break;
                    case 25:
                        encoder = new EventType25Serializer();
                        break;
                    case 26:
                        encoder = new EventType26Serializer();
                        break;
                    default:
                        break;
                }
                // Unknown event types produce no payload
                if (encoder != null) {
                    encoded = encoder.serialize(event);
                }
            }
        } catch (InvalidInputException e) {
        }
        // When encoded is null because serialization was skipped or the serializer threw
        // InvalidInputException, the payload stays null.
        byte[] payload = null;
        if (encoded != null) {
            String data = encoded.toString();
            // Outside production the payload is wrapped in an encoded envelope
            if (!"prod".equals(AppConfig.environment)) {
                try {
                    // The calls run in this order: int 0, a nested block holding int 1 and the
                    // AppConfig.appKey bytes, int 2, int 1, the AppConfig.secret bytes, and
                    // finally the JSON bytes passed to finish. The resulting bytes are turned back
                    // into a String with the default charset.
                    byte[] array = new ByteEncoder()
                            .writeInt(0)
                            .writeBytes(new EncodedBuilder()
                                    .writeInt(1)
                                    .writeBytes(AppConfig.appKey.getBytes())
                                    .getBytes())
                            .writeInt(2)
                            .writeInt(1)
                            .writeBytes(AppConfig.secret.getBytes())
                            .finish(data.getBytes());
                    data = new String(array);
                } catch (Exception e) {
                    // Any failure while building the envelope is reported with code 1, including a
                    // null app key or secret that makes getBytes throw. The payload is then
                    // dropped rather than sent as plain JSON.
                    ErrorReporter.report(e, 1);
                    data = null;
                }
            }
            if (data != null) {
                // Here data is non-null, StringHolder04.VALUE_2 is appended last, and the combined
                // text is converted to bytes with the default charset.
                payload = a.F(data)
                        .append(StringHolder04.VALUE_2)
                        .toString()
                        .getBytes();
            }
        }
        return payload;
    }

    @Override
    public void onPostExecute(byte[] payload) {
        // The callback receives the original event even when payload is null after a failed
        // serialization or envelope step.
        if (callback != null) {
            callback.onPayloadReady(event, payload);
        }
    }

    /**
     * Implementations must accept a null payload for events that could not be encoded.
     */
    public interface SendCallback {
        void onPayloadReady(EncodeInput event, byte[] payload);
    }
}
