/*
 * Holds lazily created LiveData for the general shortcut map, the home and work places, an editing
 * flag and the current shortcut type, and persists changes to the private "ShortcutFavouritePref"
 * preferences. Each getter builds its LiveData and loads the stored value on its first call, so
 * reads before any update still reflect saved data. General shortcuts go through ShortcutStorage
 * as load, modify, post and save, whereas home and work are single JSON strings under their own
 * keys, written by updateHomeShortcut and updateWorkShortcut.
 */
package app.shortcuts;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import org.json.JSONException;

import app.logging.AppLogger;

public class ShortcutViewModel extends AndroidViewModel {
    public static final String TAG = "y0";
    public MutableLiveData<HashMap<String, PlaceEntry>> shortcutsMap;
    public MutableLiveData<Boolean> isEditing;
    public MutableLiveData<PlaceEntry> workShortcut;
    public MutableLiveData<PlaceEntry> homeShortcut;
    public MutableLiveData<ShortcutType> searchType;
    public long lastUpdated = 0;

    /**
     * NONE is the default for getSearchType and the value for which the search screen stores
     * nothing.
     */
    public enum ShortcutType { HOME, WORK, SHORTCUT, NONE }


    public ShortcutViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Reloads from preferences instead of editing the LiveData map, so storage stays the source of
     * truth. postValue is asynchronous, so getValue right afterwards may still return the older
     * map.
     */
    public void saveShortcut(PlaceEntry shortcut) {
        HashMap<String, PlaceEntry> map = ShortcutStorage.loadShortcuts(this.getApplication());
        map.put(shortcut.id, shortcut);
        getShortcutsMap().postValue(map);
        ShortcutStorage.saveShortcuts(this.getApplication(), map);
    }

    /**
     * Checks the in-memory map, which getShortcutsMap fills from storage on first access, and not
     * the preferences directly.
     */
    public boolean containsShortcut(String clusterId) {
        HashMap<String, PlaceEntry> map = this.getShortcutsMap().getValue();
        return map.containsKey(clusterId);
    }



    public MutableLiveData<PlaceEntry> getHomeShortcut() {
        if (homeShortcut == null) {
            homeShortcut = new MutableLiveData<>();

            SharedPreferences preferences = getApplication().getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE);
            PlaceEntry home = null;
            // A missing key reads as an empty string, and parseShortcut turns that into null,
            // meaning no home is set.
            try { home = app.shortcuts.ShortcutStorage.parseShortcut(preferences.getString("ShortcutFavouriteHomePref", "")); }
            catch (JSONException e) { e.printStackTrace(); }
            homeShortcut.setValue(home);
        }

        return homeShortcut;
    }

    public MutableLiveData<ShortcutType> getSearchType() {
        if (searchType == null) {
            searchType = new MutableLiveData<>();
            // Starts at NONE so observers never see a null type.
            searchType.setValue(ShortcutType.NONE);
        }
        return searchType;
    }

    public MutableLiveData<HashMap<String, PlaceEntry>> getShortcutsMap() {
        if (shortcutsMap == null) {
            shortcutsMap = new MutableLiveData<>();
            shortcutsMap.setValue(new HashMap<>());
            // loadShortcuts returns an empty map when nothing is stored or parsing fails, so the
            // value is never null after this.
            HashMap<String, PlaceEntry> map = ShortcutStorage.loadShortcuts(this.getApplication());
            shortcutsMap.setValue(map);
        }

        return shortcutsMap;
    }

    public MutableLiveData<PlaceEntry> getWorkShortcut() {
        if (workShortcut == null) {
            workShortcut = new MutableLiveData<>();

            SharedPreferences preferences = getApplication().getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE);
            PlaceEntry work = null;
            try { work = app.shortcuts.ShortcutStorage.parseShortcut(preferences.getString("ShortcutFavouriteWorkPref", "")); }
            catch (JSONException e) { e.printStackTrace(); }
            workShortcut.setValue(work);
        }

        return workShortcut;
    }

    public MutableLiveData<Boolean> getIsEditing() {
        if (isEditing == null) {
            isEditing = new MutableLiveData<>();
            isEditing.setValue(false);
        }

        return isEditing;
    }

    public void removeShortcut(String id) {
        HashMap<String, PlaceEntry> map = ShortcutStorage.loadShortcuts(getApplication());
        // Removing an unknown id leaves the map unchanged, but it is still posted and saved.
        map.remove(id);
        getShortcutsMap().postValue(map);
        ShortcutStorage.saveShortcuts(this.getApplication(), map);
    }



    public void updateHomeShortcut(PlaceEntry newHome) {
        AppLogger.debug(TAG, "updateShortcutFavouriteHome to "+newHome);
        // Uses setValue, not postValue, so this must be called on the main thread, and observers
        // see the new home immediately.
        getHomeShortcut().setValue(newHome);
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE).edit();

        try {
            // Null is stored as an empty string, which getHomeShortcut reads back as null, so
            // passing null clears the home place.
            editor.putString("ShortcutFavouriteHomePref", newHome == null ? "" : ShortcutStorage.toJson(newHome).toString());
            editor.apply();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void updateWorkShortcut(PlaceEntry newWork) {
        AppLogger.debug(TAG, "updateShortcutFavouriteWork to "+newWork);
        // Same flow as updateHomeShortcut, but for the work key and LiveData.
        getWorkShortcut().setValue(newWork);
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE).edit();

        try {
            editor.putString("ShortcutFavouriteWorkPref", newWork == null ? "" : ShortcutStorage.toJson(newWork).toString());
            editor.apply();
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
