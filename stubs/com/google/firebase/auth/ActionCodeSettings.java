// Stand-in for Firebase Auth's ActionCodeSettings (not served here): where an e-mail sign-in link leads.
package com.google.firebase.auth;

public class ActionCodeSettings {
    final String url;
    final boolean handleCodeInApp;
    final String androidPackageName;
    final boolean androidInstallApp;
    final String androidMinimumVersion;

    ActionCodeSettings(Builder builder) {
        url = builder.url;
        handleCodeInApp = builder.handleCodeInApp;
        androidPackageName = builder.androidPackageName;
        androidInstallApp = builder.androidInstallApp;
        androidMinimumVersion = builder.androidMinimumVersion;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public boolean canHandleCodeInApp() {
        return handleCodeInApp;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public boolean getAndroidInstallApp() {
        return androidInstallApp;
    }

    public String getAndroidMinimumVersion() {
        return androidMinimumVersion;
    }

    public static class Builder {
        String url;
        boolean handleCodeInApp;
        String androidPackageName;
        boolean androidInstallApp;
        String androidMinimumVersion;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean status) {
            handleCodeInApp = status;
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            androidPackageName = packageName;
            androidInstallApp = installIfNotAvailable;
            androidMinimumVersion = minimumVersion;
            return this;
        }

        public ActionCodeSettings build() {
            if (url == null) {
                throw new IllegalArgumentException("Cannot build ActionCodeSettings with null URL. Call #setUrl(String) before calling build()");
            }
            return new ActionCodeSettings(this);
        }
    }
}
