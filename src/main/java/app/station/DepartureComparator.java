/*
 * Orders departure groups for display: first by mode string, then by the short name of each
 * group's first service as resolved through the adapter's model, then by service count with larger
 * counts first, and finally by label text.
 */
package app.station;

import app.journey.TransitNetwork;

import java.util.ArrayList;
import java.util.Comparator;

public final class DepartureComparator implements Comparator {
    public final DeparturesAdapter model;

    @Override
    public final int compare(Object first, Object second) {
        DepartureGroupItem firstItem = (DepartureGroupItem) first;
        DepartureGroupItem secondItem = (DepartureGroupItem) second;
        int result;
        if (firstItem.group.getMode().equals(secondItem.group.getMode())) {
            ArrayList<String> firstServices = firstItem.group.getServices();
            ArrayList<String> secondServices = secondItem.group.getServices();
            // Each group must list at least one service, because get(0) on an empty list throws;
            // only the first service of each group takes part in the comparison.
            TransitNetwork.Service firstService = this.model.resolveService(firstServices.get(0), firstItem.group.serviceList, this.model.viewModel.getClusters().getValue());
            TransitNetwork.Service secondService = this.model.resolveService(secondServices.get(0), secondItem.group.serviceList, this.model.viewModel.getClusters().getValue());
            if (firstService.getShortName().equals(secondService.getShortName())) {
                // Subtracting first from second puts larger groups first, e.g. counts 3 and 1 give
                // 1 - 3 = -2, so the group with 3 services sorts ahead.
                if (secondItem.group.getServiceCount() - firstItem.group.getServiceCount() != 0) {
                    result = secondItem.group.getServiceCount() - firstItem.group.getServiceCount();
                } else {
                    result = firstItem.group.getLabelText().compareTo(secondItem.group.getLabelText());
                }
            } else {
                result = firstService.getShortName().compareTo(secondService.getShortName());
            }
        } else {
            result = firstItem.group.getMode().compareTo(secondItem.group.getMode());
        }
        return result;
    }

    public DepartureComparator(DeparturesAdapter model) {
        this.model = model;
    }
}
