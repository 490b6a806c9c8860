/*
 * Toggles a departure group's expanded flag on click, then has the adapter re-render the bound row
 * holder.
 */
package app.station;

import android.view.View;

public final class ExpandClickListener implements android.view.View.OnClickListener {
    public final DeparturesAdapter adapter;
    public final DepartureGroupItem item;
    public final DeparturesAdapter.ExpandableRow holder;

    @Override
    public final void onClick(View view) {
        // The flag is flipped before expandRow runs, so the adapter renders the new state.
        this.item.expanded = !this.item.expanded;
        this.adapter.expandRow(this.item, this.holder, true);
    }

    public ExpandClickListener(DeparturesAdapter adapter, DepartureGroupItem item, DeparturesAdapter.ExpandableRow holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
}
