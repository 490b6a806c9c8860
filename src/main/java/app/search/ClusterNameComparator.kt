/*
 * Orders Labeled items by subtitle using case-sensitive String ordering.
 */
package app.search

import app.layout.Labeled

internal object ClusterNameComparator : Comparator<Labeled> {
    override fun compare(cluster1: Labeled, cluster2: Labeled): Int {
        return cluster1.subtitle.compareTo(cluster2.subtitle)
    }
}
