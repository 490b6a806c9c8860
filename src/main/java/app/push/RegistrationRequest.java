/*
 * Turns a received push token into a registration call. The "url" config template gets its
 * placeholders filled with the package name, the Firebase instance id, the token, the app version,
 * a test flag and the platform. The GET request is then queued asynchronously through OkHttp,
 * wrapped for Firebase Performance tracing, with the host PushRegistrar as the response callback.
 */
package app.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.util.KotlinUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RegistrationRequest implements Callbacks.TokenCallback {
        public final PushRegistrar host;
        public final Context context;
        public final boolean testMode;

        public RegistrationRequest(PushRegistrar host, Context context, boolean testMode) {
            this.host = host;
            this.context = context;
            this.testMode = testMode;
        }

        @Override
        public void onToken(String token) {
            String versionName;
            int versionCode = 0;
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "1.0";
                e.printStackTrace();
            }

            // A failed package lookup leaves versionCode at 0, so its "1.0" fallback is always
            // reported as "Dev". Names containing "Dev" or "CA" are reported as "Dev" too.
            if (versionName.contains("Dev") || versionName.contains("CA") || versionCode < 1) {
                versionName = "Dev";
            }

            String url = KotlinUtils.getConfigValue(this.context, "url");
            // The template must be non-empty and contain "http". Each replace swaps every
            // occurrence and leaves the string unchanged if its placeholder is absent; every
            // ".dev" is removed from the package name, so "a.b.dev" becomes "a.b", and {test}
            // becomes "t" or "f".
            if (url != null && url.length() > 0 && url.contains("http")) {
                url = url.replace("{package}", this.context.getPackageName().replace(".dev", ""))
                        .replace("{uid}", FirebaseInstanceId.getInstance().getId())
                        .replace("{token}", token)
                        .replace("{version}", versionName)
                        .replace("{test}", this.testMode ? "t" : "f")
                        .replace("{platform}", "android");
                PushLog.debug(PushRegistrar.TAG, url);
                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder = builder.url(url);
                // Attaches the context as the request tag, so response handlers can read it back
                // from request.tag().
                builder = builder.tag(this.context);


                Request request = builder.build();
                FirebasePerfOkHttpClient.enqueue(client.newCall(request),host);
            } else {
                Log.d(PushRegistrar.TAG, "register url malformed");
            }

        }
}
