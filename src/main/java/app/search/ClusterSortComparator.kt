/*
 * Orders transit network clusters by localized name using String.compareTo, which compares UTF-16
 * code units, so "Zoo" sorts before "apple".
 */
package app.search

import app.journey.TransitNetwork

internal object ClusterSortComparator : Comparator<TransitNetwork.Cluster> {
    override fun compare(cluster1: TransitNetwork.Cluster, cluster2: TransitNetwork.Cluster): Int {
        return cluster1.localizedName.compareTo(cluster2.localizedName)
    }
}
