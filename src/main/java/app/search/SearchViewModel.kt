/*
 * Backs a search screen: loadSearchList fills clusterList with active clusters and poiList with
 * points of interest from a RouteViewModel, and filterList turns a query into filteredList. Both
 * work in GlobalScope coroutines and publish through postValue, so observers get new lists
 * asynchronously. getFiltered reads the current values of clusterList and poiList, so it searches
 * whatever was last delivered, which is the empty initial list until loadSearchList's posts
 * arrive. A counter lets only the latest filterList call publish.
 */
package app.search

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cluster.Poi
import app.cluster.Translator
import app.journey.TransitNetwork
import app.layout.Labeled
import app.logging.AppLogger
import app.recents.RecentsViewModel
import app.recents.RouteViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.xdrop.fuzzywuzzy.FuzzySearch
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class SearchViewModel : ViewModel() {
    /**
     * Each list is created lazily by an initializer object below that starts it with an empty
     * ArrayList, so value is non-null and the !! reads in getFiltered hold even before any post.
     */
    val clusterList: MutableLiveData<List<TransitNetwork.Cluster>> by lazy(ClusterListInitializer)
    val poiList: MutableLiveData<List<Poi>> by lazy(PoiListInitializer)
    val filteredList: MutableLiveData<ArrayList<Labeled>> by lazy(FilteredListInitializer)
    /**
     * Bumped by every filterList call; a finished search publishes only if its number still equals
     * this, so an older, slower search cannot overwrite a newer result.
     */
    private val filterGeneration = AtomicInteger()

    fun loadSearchList(networkViewModel: RouteViewModel?, sharedViewModel: RecentsViewModel) {
        AppLogger.debug(TAG, "loadSearchList")
        // Nothing is loaded until the route view model exists and holds clusters; there is no
        // retry here, so the caller must call again later.
        if (networkViewModel == null) return
        if (networkViewModel.getClusters().value == null) return
        GlobalScope.launch {
            poiList.postValue(
                networkViewModel.helper.getPois(
                    networkViewModel,
                    sharedViewModel
                )
            )
            AppLogger.debug(
                TAG,
                "loadSearchList pois size[" + networkViewModel.helper.getPois(
                    networkViewModel,
                    sharedViewModel
                ).size.toString() + "]"
            )
            // Cluster ids are resolved one by one and inactive clusters are skipped before
            // sorting, so clusterList holds only active clusters in ClusterSortComparator order.
            val clusterIDs = networkViewModel.getClusters().value!!.clusterNames
            val clusters = ArrayList<TransitNetwork.Cluster>()
            for (clusterID in clusterIDs) {
                val cluster = networkViewModel.getClusters().value!!.findClusterById(clusterID)
                if (!cluster.inactive) clusters.add(cluster)
            }
            clusters.sortWith(ClusterSortComparator)
            clusterList.postValue(clusters)
            AppLogger.debug(TAG, "loadSearchList clusters size[" + clusters.size + "]")
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun filterList(string: String?) {
        AppLogger.debug(TAG, "filterList string [$string]")
        // Taken on the calling thread before launch, so call order, not finishing order, decides
        // which result wins. Example: calls for "ca" then "cat" get 1 and 2; if "ca" finishes
        // last, 1 != 2 and its list is dropped.
        val generation = filterGeneration.incrementAndGet()
        GlobalScope.launch {
            val result = getFiltered(string)
            synchronized(filterGeneration) {
                if (generation == filterGeneration.get()) filteredList.postValue(result)
            }
        }
    }

    private fun getFiltered(query: String?): ArrayList<Labeled> {
        AppLogger.debug(TAG, "getFiltered")
        AppLogger.debug(TAG, "start search")
        var filtered = ArrayList<Labeled>()
        if (!query.isNullOrEmpty()) {
            val results = ArrayList<Labeled>()
            val names = ArrayList<String>()
            for (cluster in clusterList.value!!) {
                names.add(cluster.clusterName)
            }
            AppLogger.debug(TAG, "english search")
            AppLogger.debug(TAG, "fuzzy search clusters")
            // Cluster names are matched with a cutoff of 60, best score first; each match maps
            // back to every cluster with that exact name, and contains keeps a cluster from being
            // added twice.
            val clusterResults = FuzzySearch.extractSorted(query, names, 60)
            AppLogger.debug(TAG, "found [" + clusterResults.size + "] clusters")
            for (fuzzyResult in clusterResults) {
                for (cluster in clusterList.value!!) {
                    if (fuzzyResult.string == cluster.clusterName && !results.contains(cluster)) {
                        results.add(cluster)
                    }
                }
            }
            // POI names are appended to the cluster names collected above
            for (poi in poiList.value!!) {
                names.add(poi.name)
            }
            AppLogger.debug(TAG, "fuzzy search POIs")
            // names still holds the cluster names, so this pass scores clusters and POIs together,
            // but only strings equal to a POI name add anything below.
            val poiResults = FuzzySearch.extractSorted(query, names, 60)
            AppLogger.debug(TAG, "found [" + poiResults.size + "] POIs")
            for (fuzzyResult in poiResults) {
                for (poi in poiList.value!!) {
                    if (fuzzyResult.string == poi.name && !results.contains(poi)) {
                        results.add(poi)
                    }
                }
            }
            AppLogger.debug(TAG, "total [" + results.size + "] English search results")
            // Translated passes run only when Translator reports the device language, and they
            // append to the same results, so translated hits follow all English hits before
            // reordering.
            if (Translator.getInstance().isDeviceLanguage()) {
                AppLogger.debug(TAG, "additional cluster translation search")
                val translatedClusterNames = ArrayList<String>()
                for (cluster in clusterList.value!!) {
                    translatedClusterNames.add(cluster.localizedName)
                }
                val translatedClusterResults = FuzzySearch.extractSorted(query, translatedClusterNames, 60)
                AppLogger.debug(TAG, "found [" + translatedClusterResults.size + "] Translated Clusters")
                for (result in translatedClusterResults) {
                    for (cluster in clusterList.value!!) {
                        if (result.string == cluster.localizedName && !results.contains(cluster)) {
                            results.add(cluster)
                        }
                    }
                }
                AppLogger.debug(TAG, "additional POI translation search")
                val translatedPoiNames = ArrayList<String>()
                for (poi in poiList.value!!) {
                    val translated = Translator.getInstance().translate(poi.name)
                    // POIs whose translation equals the name are left out, as the English pass
                    // already scored that string.
                    if (poi.name != translated) {
                        translatedPoiNames.add(translated)
                    }
                }
                val translatedPoiResults = FuzzySearch.extractSorted(query, translatedPoiNames, 60)
                AppLogger.debug(TAG, "found [" + translatedPoiResults.size + "] Translated POIs")
                for (result in translatedPoiResults) {
                    for (poi in poiList.value!!) {
                        val translated = Translator.getInstance().translate(poi.name)
                        if (result.string == translated && !results.contains(poi)) {
                            results.add(poi)
                        }
                    }
                }
                AppLogger.debug(TAG, "finished adding translations")
            }
            AppLogger.debug(TAG, "total [" + results.size + "] search results")
            AppLogger.debug(TAG, "sort")
            filtered = ArrayList()
            // names starting with the query come first
            for (cluster in results) {
                // Ordering uses subtitle, not the searched names, lowercased with Locale.ROOT;
                // each pass keeps fuzzy order within its group. Example: query "cen" with
                // subtitles "Main Central" and "Centre" puts "Centre" first as a prefix match,
                // then "Main Central" through the word-start pass.
                val name = cluster.subtitle.toLowerCase(Locale.ROOT)
                if (name.startsWith(query.toLowerCase(Locale.ROOT))) {
                    filtered.add(cluster)
                }
            }
            // then names with a later word starting with the query
            for (cluster in results) {
                val name = cluster.subtitle.toLowerCase(Locale.ROOT)
                if (name.contains(" " + query.toLowerCase(Locale.ROOT)) && !filtered.contains(cluster)) {
                    filtered.add(cluster)
                }
            }
            // then the remaining fuzzy matches
            for (cluster in results) {
                if (!filtered.contains(cluster)) {
                    filtered.add(cluster)
                }
            }
            AppLogger.debug(TAG, "end search")
        } else {
            // An empty or null query lists every cluster and POI, sorted by ClusterNameComparator
            // rather than by score.
            filtered.addAll(clusterList.value!!)
            filtered.addAll(poiList.value!!)
            filtered.sortWith(ClusterNameComparator)
            AppLogger.debug(TAG, "return with size [" + filtered.size + "]")
        }
        return filtered
    }

    /**
     * Used as the lazy initializer function for clusterList; it logs when the LiveData is first
     * created.
     */
    internal object ClusterListInitializer : () -> MutableLiveData<List<TransitNetwork.Cluster>> {
        override fun invoke(): MutableLiveData<List<TransitNetwork.Cluster>> {
            return MutableLiveData<List<TransitNetwork.Cluster>>(ArrayList()).also {
                AppLogger.debug(TAG, "clusterList creation")
            }
        }
    }

    internal object PoiListInitializer : () -> MutableLiveData<List<Poi>> {
        override fun invoke(): MutableLiveData<List<Poi>> {
            return MutableLiveData<List<Poi>>(ArrayList()).also {
                AppLogger.debug(TAG, "poiList creation")
            }
        }
    }

    internal object FilteredListInitializer : () -> MutableLiveData<ArrayList<Labeled>> {
        override fun invoke(): MutableLiveData<ArrayList<Labeled>> {
            return MutableLiveData<ArrayList<Labeled>>(ArrayList()).also {
                AppLogger.debug(TAG, "filteredList creation")
            }
        }
    }

    companion object {
        const val TAG = "n"
    }
}
