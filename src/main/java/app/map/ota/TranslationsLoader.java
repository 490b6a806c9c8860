package app.map.ota;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.cluster.Translator;
import app.logging.AppLogger;

public class TranslationsLoader {
    public static final String TAG = TranslationsLoader.class.getName();

    /**
     * AsyncTask which loads translations.json ({"language": code, "names": {english: translated}})
     * from the installed map into the Translator
     */
    public static class TranslationsLoadTask extends AsyncTask<Context, Integer, String> {

        @Override
        public String doInBackground(Context... contexts) {
            AppLogger.debug(TAG, "LoadTranslationsFromFile");
            try {
                if (!OtaManager.getInstance().isMapInstalled(contexts[0])) {
                    OtaManager.getInstance().copyAssetsToFolder(contexts[0]);
                }
                return OtaManager.getInstance().loadTranslations(contexts[0]);
            } catch (Exception e) {
                AppLogger.debugAndRecord(TAG, "Error reading Translations [" + e.getMessage() + "]");
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                JSONObject names = json.getJSONObject("names");
                HashMap<String, String> translations = new HashMap<>();
                for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    translations.put(name, names.getString(name));
                }
                Translator translator = Translator.getInstance();
                translator.names = translations;
                translator.language = json.getString("language");
            } catch (Exception e) {
                AppLogger.debugAndRecord(TAG, "Error parsing Translations [" + e.getMessage() + "]");
            }
        }
    }
}
