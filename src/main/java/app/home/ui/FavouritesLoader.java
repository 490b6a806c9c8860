/*
 * Turns on a true value from the observed LiveData into a one-time upgrade step for the home
 * screen, guarded by the ExtraMapsInfo.instance singleton. It reads two older JSON files from
 * app-private storage, resolves each stored id to either a POI or a transit cluster through
 * ShortcutsUpgradeManager and RouteViewModel, and saves the results through ShortcutViewModel,
 * with home and work tags going to dedicated update calls. Each file is deleted only after its
 * whole parse finishes without an exception. It then collects download URLs from the
 * "extra_maps_info" config string and prunes cached remote-map entries that are no longer listed
 * or have no file on disk.
 */
package app.home.ui;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.cluster.Poi;
import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;
import app.shortcuts.ExtraMapsInfo;
import app.shortcuts.PlaceEntry;
import app.shortcuts.RemoteMapCache;
import app.shortcuts.ShortcutViewModel;
import app.shortcuts.ShortcutsUpgradeManager;

import com.melvovio.isubway.app.HomeActivity;

import app.config.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer registered with a Boolean LiveData; false or repeated true values after the first run
 * do nothing.
 */
public final class FavouritesLoader implements Observer {
    /**
     * Owning activity, used as the ViewModel scope and as the source of the application context.
     */
    public final HomeActivity activity;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        HomeActivity homeActivity = this.activity;
        // The cast assumes the observed LiveData carries a non-null Boolean; a null would throw on
        // unboxing at the next check.
        Boolean value = (Boolean) obj;
        Objects.requireNonNull(homeActivity);
        if (value.booleanValue()) {
            Context applicationContext = homeActivity.getApplicationContext();
            // Runs only while the singleton is still unset
            if (ExtraMapsInfo.instance == null) {
                // The singleton is assigned before any work, so a later true value skips
                // everything below, even if this pass fails part way.
                ExtraMapsInfo.instance = new ExtraMapsInfo();
                // Both ViewModels are scoped to the activity, so they are the instances the home
                // screen itself uses.
                ShortcutViewModel shortcutViewModel = (ShortcutViewModel) new ViewModelProvider(homeActivity, ViewModelProvider.AndroidViewModelFactory.getInstance(homeActivity.getApplication())).get(ShortcutViewModel.class);
                RouteViewModel routeViewModel = (RouteViewModel) new ViewModelProvider(homeActivity, ViewModelProvider.AndroidViewModelFactory.getInstance(homeActivity.getApplication())).get(RouteViewModel.class);
                // Move legacy favourites into shortcuts, then delete the old file
                File fileStreamPath = applicationContext.getFileStreamPath("favourites.json");
                if (fileStreamPath != null && fileStreamPath.exists()) {
                    try {
                        String favouritesJson;
                        try {
                            favouritesJson = AppUtils.readStream(applicationContext.openFileInput("favourites.json"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            favouritesJson = "";
                        }
                        // A missing "favourite_list" key gives null, so no entries are migrated
                        // but the file is still deleted.
                        JSONArray favouriteList = new JSONObject(favouritesJson).optJSONArray("favourite_list");
                        if (favouriteList != null) {
                            for (int i = 0; i < favouriteList.length(); i++) {
                                JSONObject favourite = favouriteList.optJSONObject(i);
                                for (int j = 0; j < favourite.length(); j++) {
                                    JSONObject from = favourite.optJSONObject("from");
                                    if (from != null) {
                                        // A non-numeric or empty id throws NumberFormatException,
                                        // which the outer catch takes, abandoning the remaining
                                        // entries and keeping the file. The round trip through int
                                        // normalises the id, so "007" is looked up as "7".
                                        int id = Integer.parseInt(from.optString("id"));
                                        // Any type other than POI, compared ignoring case, is
                                        // treated as a cluster reference.
                                        if (from.optString("type").equalsIgnoreCase("POI")) {
                                            Poi poi = ShortcutsUpgradeManager.findPoi(routeViewModel, String.valueOf(id), applicationContext);
                                            if (poi != null) {
                                                shortcutViewModel.saveShortcut(new PlaceEntry(poi.getId(), poi.getName(), poi.getCode()));
                                            }
                                        } else {
                                            String clusterId = ShortcutsUpgradeManager.findClusterId(String.valueOf(id), applicationContext);
                                            // Skipped when findClusterId returns an empty string
                                            // or the clusters LiveData holds no value yet, so such
                                            // entries are dropped without a retry.
                                            if (!clusterId.equals("") && routeViewModel.getClusters().getValue() != null) {
                                                TransitNetwork.Cluster cluster = routeViewModel.getClusters().getValue().findClusterById(clusterId);
                                                if (cluster != null) {
                                                    // Clusters use their cluster id both as the entry id
                                                    // and as its code, unlike POIs, which have a
                                                    // separate code.
                                                    shortcutViewModel.saveShortcut(new PlaceEntry(cluster.clusterId, cluster.getLocalizedName(), cluster.clusterId));
                                                }
                                            }
                                        }
                                    }
                                    // The destination end of the stored journey is resolved the
                                    // same way as the origin and saved as its own shortcut.
                                    JSONObject to = favourite.optJSONObject("to");
                                    if (to != null) {
                                        int id = Integer.parseInt(to.optString("id"));
                                        if (to.optString("type").equalsIgnoreCase("POI")) {
                                            Poi poi = ShortcutsUpgradeManager.findPoi(routeViewModel, String.valueOf(id), applicationContext);
                                            if (poi != null) {
                                                shortcutViewModel.saveShortcut(new PlaceEntry(poi.getId(), poi.getName(), poi.getCode()));
                                            }
                                        } else {
                                            String clusterId = ShortcutsUpgradeManager.findClusterId(String.valueOf(id), applicationContext);
                                            if (!clusterId.equals("") && routeViewModel.getClusters().getValue() != null) {
                                                TransitNetwork.Cluster cluster = routeViewModel.getClusters().getValue().findClusterById(clusterId);
                                                if (cluster != null) {
                                                    shortcutViewModel.saveShortcut(new PlaceEntry(cluster.clusterId, cluster.getLocalizedName(), cluster.clusterId));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only when nothing above threw, so a failed read or parse leaves
                        // the file for the next run.
                        ShortcutsUpgradeManager.deleteFavouritesFile(applicationContext, "favourites.json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Move legacy home/work locations, then delete the old file
                File locationsFile = applicationContext.getFileStreamPath("favouriteLocations.json");
                if (locationsFile != null && locationsFile.exists()) {
                    try {
                        String locationsJson;
                        try {
                            locationsJson = AppUtils.readStream(applicationContext.openFileInput("favouriteLocations.json"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            locationsJson = "";
                        }
                        JSONArray locationList = new JSONObject(locationsJson).optJSONArray("favourite_location_list");
                        if (locationList != null) {
                            for (int i = 0; i < locationList.length(); i++) {
                                // Each element must be an object; a null element throws here and
                                // the outer catch ends the migration, keeping the file.
                                JSONObject taggedPlace = locationList.optJSONObject(i).optJSONObject("tagged_place");
                                if (taggedPlace != null) {
                                    int id = Integer.parseInt(taggedPlace.optString("id"));
                                    // The cluster id is looked up before the type is known, so POI
                                    // entries also pay for this lookup.
                                    String clusterId = ShortcutsUpgradeManager.findClusterId(String.valueOf(id), applicationContext);
                                    String locationTag = taggedPlace.optString("location_tag");
                                    String type = taggedPlace.optString("type");
                                    PlaceEntry placeEntry = null;
                                    // This POI check is case-sensitive, so a lower-case "poi" type
                                    // goes to the cluster branch.
                                    if (type.equals("POI")) {
                                        Poi poi = ShortcutsUpgradeManager.findPoi(routeViewModel, String.valueOf(id), applicationContext);
                                        if (poi != null) {
                                            placeEntry = new PlaceEntry(poi.getId(), poi.getName(), poi.getCode());
                                        }
                                    } else if (!clusterId.equals("") && routeViewModel.getClusters().getValue() != null) {
                                        TransitNetwork.Cluster cluster = routeViewModel.getClusters().getValue().findClusterById(clusterId);
                                        if (cluster != null) {
                                            placeEntry = new PlaceEntry(cluster.clusterId, cluster.getLocalizedName(), cluster.clusterId);
                                        }
                                    }
                                    // Tags other than "home" or "work" are ignored; if two entries
                                    // share a tag, the later update call runs last.
                                    if (placeEntry != null) {
                                        if (locationTag.equals("home")) {
                                            shortcutViewModel.updateHomeShortcut(placeEntry);
                                        } else if (locationTag.equals("work")) {
                                            shortcutViewModel.updateWorkShortcut(placeEntry);
                                        }
                                    }
                                }
                            }
                        }
                        ShortcutsUpgradeManager.deleteFavouritesFile(applicationContext, "favouriteLocations.json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Download URLs from the latest maps config, used as the allow-list for the cache
                // check below.
                ArrayList downloadUrls = new ArrayList();
                try {
                    String extraMapsInfo = EventBus.getInstance().getString("extra_maps_info");
                    // An empty config string skips parsing, leaving the list empty.
                    if (extraMapsInfo.length() > 0) {
                        JSONObject mapsInfo = new JSONObject(extraMapsInfo);
                        if (mapsInfo.has("maps")) {
                            JSONArray maps = mapsInfo.optJSONArray("maps");
                            if (maps != null) {
                                for (int i = 0; i < maps.length(); i++) {
                                    // optString yields an empty string when an entry has no
                                    // "download_url".
                                    downloadUrls.add(maps.optJSONObject(i).optString("download_url"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no URLs, the cache is left untouched, so a missing or empty config never
                // clears cached maps.
                if (downloadUrls.size() > 0) {
                    RemoteMapCache remoteMapCache = RemoteMapCache.getInstance();
                    Objects.requireNonNull(remoteMapCache);
                    AppLogger.debug(RemoteMapCache.TAG, "checkCacheForFreshness");
                    // Mode 0 is MODE_PRIVATE; a missing "map_array" set gives an empty iteration.
                    Iterator<String> iterator = applicationContext.getSharedPreferences("remote_maps", 0).getStringSet("map_array", new HashSet()).iterator();
                    while (iterator.hasNext()) {
                        String url = iterator.next();
                        // For example, with cached {A, B} and latest list [A], B is removed from
                        // both the prefs set and the file cache.
                        if (!downloadUrls.contains(url)) {
                            AppLogger.debug(RemoteMapCache.TAG, "checkCacheForFreshness - cached entry [" + url + "] isn't in latest json, delete");
                            remoteMapCache.removeFromPrefsCache(applicationContext, url);
                            remoteMapCache.removeFromCache(applicationContext, url);
                        }
                        // This check also runs for entries just removed above, so a stale URL with
                        // no file is removed from prefs twice.
                        if (!remoteMapCache.cachedFileExists(applicationContext, url)) {
                            AppLogger.debug(RemoteMapCache.TAG, "checkCacheForFreshness - cached entry [" + url + "] doesn't have a corresponding file, delete");
                            remoteMapCache.removeFromPrefsCache(applicationContext, url);
                        }
                    }
                }
            }
        }
    }

    public FavouritesLoader(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
