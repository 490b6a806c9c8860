/*
 * Lazily created singleton holding a name-to-translation map and a language code; translate
 * returns the mapped value, or the input unchanged when there is no map or entry.
 */
package app.cluster;

import java.util.HashMap;
import java.util.Locale;

public class Translator {
    public static Translator instance;
    public static final String tag = "m";
    public HashMap<String,String> names;
    public String language;

    public static Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
        }
        return instance;
    }

    public String translate(String name) {
        return names != null && names.get(name) != null ? names.get(name) : name;
    }

    public boolean isDeviceLanguage() {
        // Matches either code form of the default locale, for example "eng" or "en".
        return language != null && (language.equals(Locale.getDefault().getISO3Language()) || language.equals(Locale.getDefault().getLanguage()));
    }
}
