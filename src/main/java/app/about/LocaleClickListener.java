/*
 * Logs the device's default locale and then sets the Translator's language to that locale's
 * three-letter ISO language code, for example "eng" for English.
 */
package app.about;

import android.view.View;

import java.util.Locale;

import app.logging.AppLogger;
import app.cluster.Translator;

public final class LocaleClickListener implements View.OnClickListener {
    public static final LocaleClickListener INSTANCE = new LocaleClickListener();

    @Override
    public void onClick(View v) {
        Translator translator = Translator.getInstance();
        AppLogger.debug(Translator.tag, "setFakeLocale " + Locale.getDefault().getISO3Language());
        translator.language = Locale.getDefault().getISO3Language();
    }
}
