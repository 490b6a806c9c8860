package app.journey;

import app.logging.AppLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a TransitNetwork from the JSON. The three public maps are filled during parseGraph and
 * never cleared, so entries from earlier calls stay.
 */
public class GraphLoader
{
    public static final String tag = "c";

    public Map<String, Integer> serviceIndexes = new HashMap<>();
    public Map<String, JSONObject> serviceJsons = new HashMap<>();
    public Map<String, Integer> clusterIndexes = new HashMap<>();

    public TransitNetwork parseGraph(String jsonString) throws JSONException
    {
        JSONObject jo = new JSONObject(jsonString);

        // The network is read either from "network" or from msptl_response.server_response. If
        // both are missing, getJSONObject throws a JSONException.
        JSONObject networkJo = jo.optJSONObject("network");

        if (networkJo == null)
        {
            networkJo = jo.getJSONObject("msptl_response").getJSONObject("server_response");
        }

        JSONArray servicesArray = networkJo.getJSONArray("services");
        JSONArray clustersArray = networkJo.getJSONArray("clusters");
        JSONArray linksArray = networkJo.getJSONArray("links");

        /*
         * Prep - need to create everything consistently to ensure indexes work across all objects
         */

        // Process the links to work out how many transfers and uniqueCodes there are
        String[] uniqueCodes;
        HashSet<String> codeSet = new HashSet<>();

        // Get the list of unique codes; needed to ensure the transferLeg array is sized correctly in the next step
        int transfers = 0;
        // First pass: each link adds one transfer for "code" and one for "reverse-code". The
        // second pass writes one tn.links entry for each of these, so the two passes must count
        // the same way.
        for (int i = 0; i < linksArray.length(); i++)
        {
            JSONObject link = linksArray.getJSONObject(i);

            try
            {
                // Required so that we can calculate the minutes
                link.getLong("mins");

                if (link.has("code"))
                {
                    transfers++;
                    String code = (String) (link.get("code"));
                    // Keeps the text after the last colon, so "X:Y:12" gives "12". With no colon,
                    // lastIndexOf is -1 and the whole string is kept.
                    code = code.substring(code.lastIndexOf(":") + 1);
                    codeSet.add(code);
                }

                if (link.has("reverse-code"))
                {
                    transfers++;
                    String code = (String) link.get("reverse-code");
                    code = code.substring(code.lastIndexOf(":") + 1);
                    codeSet.add(code);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The index of each raw code is its position in this array. Links sharing a raw code share
        // one transfer leg index.
        uniqueCodes = codeSet.toArray(new String[0]);
        HashMap<String, Integer> transferLegMapper = new HashMap<>();
        for (int i = 0; i < uniqueCodes.length; i++)
        {
            transferLegMapper.put(uniqueCodes[i], i);
        }


        // Process the services to see how many train and group services there are
        // Build list of services based on the base code and index
        HashSet<String> serviceBaseCodesSet = new HashSet<>();

        for (int i = 0; i < servicesArray.length(); i++)
        {
            JSONObject service = (JSONObject) servicesArray.get(i);
            String serviceCode = (String) service.get("code");
            int pos = serviceCode.lastIndexOf(":");
            // The base code is the text before the last colon, or the whole code if there is none.
            // The number of distinct base codes sizes tn.services.
            if (pos != -1) serviceCode = serviceCode.substring(0, pos);
            serviceBaseCodesSet.add(serviceCode);
        }

        JSONObject metaData = networkJo.optJSONObject("metadata");

        // Missing metadata is treated as an empty object, so Settings2 always gets valid JSON
        // text.
        metaData = metaData==null?new JSONObject():metaData;
        TransitNetwork.Settings2 settings2 = new TransitNetwork.Settings2(metaData.toString());


        TransitNetwork tn = new TransitNetwork(settings2,
                serviceBaseCodesSet.size(),
                clustersArray.length(),
                transfers,
                uniqueCodes);

        // Create the services, with the base code
        HashSet<String> doneServices = new HashSet<>();
        for (int i = 0; i < servicesArray.length(); i++)
        {
            JSONObject service = servicesArray.getJSONObject(i);
            String serviceCode = service.getString("code");
            int pos = serviceCode.lastIndexOf(":");
            if (pos != -1)
            {
                serviceCode = serviceCode.substring(0, pos);
            }

            if (!doneServices.contains(serviceCode))
            {
                // Indexes are given in first-seen order, so tn.services is filled from 0 to size-1
                // with no gaps.
                int index = doneServices.size();
                TransitNetwork.Service s = new TransitNetwork.Service(serviceCode);
                tn.services[index] = s;
                serviceIndexes.put(serviceCode, index); // Also record the index for each code
                // Only the first JSON seen for a base code is kept and later becomes the service
                // details.
                serviceJsons.put(serviceCode, service); // also save the JSON object for later
                doneServices.add(serviceCode);
            }
        }

        // Now set the details
        for (String serviceBaseCode : serviceIndexes.keySet())
        {
            JSONObject service = serviceJsons.get(serviceBaseCode);
            TransitNetwork.Service s = tn.services[serviceIndexes.get(serviceBaseCode)];
            s.details = service;
        }

        // Create clusters
        for (int i = 0; i < clustersArray.length(); i++)
        {
            JSONObject jsonCluster = (JSONObject) clustersArray.get(i);
            String name = jsonCluster.getString("name");
            String clusterId = jsonCluster.getString("id");
            double lat = jsonCluster.getDouble("geo_lat");
            double lng = jsonCluster.getDouble("geo_long");
            // Both flags default to false when the key is absent.
            boolean doNotUse = jsonCluster.has("ignore_dirn_change") && jsonCluster.getBoolean("ignore_dirn_change");
            boolean inactive = jsonCluster.has("in_active") && jsonCluster.getBoolean("in_active");
            TransitNetwork.Cluster c = tn.new Cluster(name, clusterId, lat, lng, doNotUse, inactive);

            if (jsonCluster.has("map_label"))
            {
                c.localName = jsonCluster.optString("map_label");
            }

            tn.clusters[i] = c;
            // Keyed by name, so a later cluster with the same name replaces the earlier index.
            clusterIndexes.put(name, i);
        }

        // Now create the links between the clusters
        // Create the TransferLegs table to hold details for each link
        int transferLegCounter = 0;

        for (int i = 0; i < linksArray.length(); i++)
        {
            JSONObject link = (JSONObject) linksArray.get(i);

            try
            {
                // ****************************************************************
                // Work out the values to be put in the link
                // ****************************************************************
                // Get the minutes to be used in queries
                long lng = link.getLong("mins");

                String cluster1 = link.getString("to");
                // Links name clusters by "name", not "id". An unknown name gives null, which fails
                // on unboxing, and the link is skipped by the catch below.
                int toClusterIndex = clusterIndexes.get(cluster1);

                String cluster2 = link.getString("from");
                int fromClusterIndex = clusterIndexes.get(cluster2);

                int transfersLegIndex;

                String lineCode = (String) link.get("code");

                String rawLineCode = lineCode.substring(lineCode.lastIndexOf(":") + 1);
                // Drops the text from the last colon on, so "X:Y:12" gives "X:Y". A code with no
                // colon throws here and the whole link is skipped.
                lineCode = lineCode.substring(0, lineCode.lastIndexOf(":"));

                // The base code must match a service base code; a null from the map fails on
                // unboxing and the link is skipped.
                int lineInd = serviceIndexes.get(lineCode);

                transfersLegIndex = transferLegMapper.get(rawLineCode);

                // ****************************************************************
                // Create the forwards link; use the time as provided (forwards) and set cluster as origin is cluster2
                // ****************************************************************
                // need to convert to int from long to just pass to link create
                int minutes = (int) lng;

                int[] passThroughClusterList = new int[0];

                if (link.has("passes_thru"))
                {
                    AppLogger.debug(tag, "link has passthru");

                    JSONArray listOfPassThroughClusters = link.optJSONArray("passes_thru");

                    if (listOfPassThroughClusters != null)
                    {
                        passThroughClusterList = new int[listOfPassThroughClusters.length()];
                        AppLogger.debug(tag,"link passthru length [" + listOfPassThroughClusters.length() + "]");

                        for (int j = 0; j < listOfPassThroughClusters.length(); j++)
                        {
                            // One unknown pass-through name makes the whole link, including its
                            // reverse, be skipped.
                            passThroughClusterList[j] = clusterIndexes.get(listOfPassThroughClusters.optString(j));
                        }
                    }
                }

                TransitNetwork.Link l = tn.createLink(lineInd, toClusterIndex, fromClusterIndex, minutes, transfersLegIndex, passThroughClusterList);

                // The forward link is stored before the reverse code is resolved, so if the
                // reverse part throws, the forward link stays. The counter only advances on
                // success, so skipped links leave null slots at the end of tn.links.
                tn.links[transferLegCounter] = l;
                transferLegCounter++;

                // ****************************************************************
                // Create the reverse link; change the code and service
                // ****************************************************************
                if (link.has("reverse-code"))
                {
                    lineCode = (String) link.get("reverse-code");

                    rawLineCode = lineCode.substring(lineCode.lastIndexOf(":") + 1);
                    lineCode = lineCode.substring(0, lineCode.lastIndexOf(":"));

                    lineInd = serviceIndexes.get(lineCode);
                    transfersLegIndex = transferLegMapper.get(rawLineCode);

                    // Go the opposite direction to the forwards link
                    int[] reversePassThroughClusterList = new int[passThroughClusterList.length];
                    for (int j = 0; j < passThroughClusterList.length; j++)
                    {
                        // Reversed order for the opposite direction, so [a, b, c] becomes [c, b,
                        // a].
                        reversePassThroughClusterList[j] = passThroughClusterList[passThroughClusterList.length - 1 - j];
                    }
                    l = tn.createLink(lineInd, fromClusterIndex, toClusterIndex, minutes, transfersLegIndex, reversePassThroughClusterList);

                    tn.links[transferLegCounter] = l;
                    transferLegCounter++;
                }
            }
            catch (Exception e)
            {
                AppLogger.errorWithException(tag, "Problem with link " + link, e);
            }
        }

        // Now add the back links on to each centre cluster
        for (int i = 0; i < tn.clusters.length; i++)
        {
            // For each cluster, collect tn.links indexes arriving at it (back) and leaving it
            // (forward). This scans every link once per cluster.
            ArrayList<Integer> backLinkList = new ArrayList<>();
            TransitNetwork.Cluster cluster = tn.clusters[i];
            ArrayList<Integer> forwardLinkList = new ArrayList<>();

            for (int j = 0; j < tn.links.length; j++)
            {
                TransitNetwork.Link link;
                if ((link = tn.links[j]) != null)
                {
                    if (link.toClusterIndex == i)
                    {
                        backLinkList.add(j);
                    }
                    // Save the index of all links departing from this cluster to set the exits from the centre cluster
                    if (link.fromClusterIndex == i)
                    {
                        forwardLinkList.add(j);
                    }
                }
            }

            cluster.addBackLinks(backLinkList, forwardLinkList);
        }

        /*
         * Now calculate the list of service/link combinations so we can compute leg efficiently
         */
        {
            LegMerger linkList = new LegMerger();

            AppLogger.debug(LegMerger.tag, "[LL] start service links compute");

            HashSet<String> serviceNames = new HashSet<>();
            HashSet<String> stringLinkList = new HashSet<>();
            AppLogger.debug(LegMerger.tag, "[LL] build unique link hashset");
            for (int i = 0; i < tn.links.length; i++)
            {
                TransitNetwork.Link link = tn.links[i];
                // Links that failed to load leave an empty slot
                if (link == null)
                {
                    continue;
                }
                TransitNetwork.Service service = tn.services[link.serviceIndex];

                // Skip walk as that will be picked up by service direction.
                if (!service.isWalk())
                {
                    // If this is a long link (passThroughs) then there's an entry for each step
                    int[] passThroughs = link.passThroughStops;
                    // A link with pass-throughs is split into one entry per hop: from to p1, p1 to
                    // p2, and so on, then the last pass-through to the destination.
                    if (passThroughs.length > 0)
                    {
                        int lastClusterId = link.fromClusterIndex;
                        for (int Id : passThroughs)
                        {
                            linkList.addLink(serviceNames, stringLinkList, lastClusterId, Id, service.getBaseCode());
                            lastClusterId = Id;
                        }
                        linkList.addLink(serviceNames, stringLinkList, lastClusterId, link.toClusterIndex, service.getBaseCode());
                    }
                    else
                    {
                        linkList.addLink(serviceNames, stringLinkList, link.fromClusterIndex, link.toClusterIndex, service.getBaseCode());
                    }
                }
            }

            AppLogger.debug(LegMerger.tag, "[LL] build unique link hashset complete");
            AppLogger.debug(LegMerger.tag, "[LL] links[" + stringLinkList.size() + "]");
            AppLogger.debug(LegMerger.tag, "[LL] services[" + serviceNames.size() + "]");

            // Convert the strings back into usable linked lists. Use the stringLinkList and serviceNames so we don't have to
            // have to keep iterating through the entire list of links from the tn.
            AppLogger.debug(LegMerger.tag, "[LL] split links by service");

            ArrayList<LinkedList<String>> totalListOfLinkedLists = new ArrayList<>();

            for (String name : serviceNames)
            {
                AppLogger.debug(LegMerger.tag,"[LL] check service [" + name + "]");
                // Group the links of this service into chains; a link that doesn't extend a chain starts a new one
                ArrayList<LinkedList<String>> listOfLinkedLists = new ArrayList<>();

                ArrayList<String> serviceLinks = new ArrayList<>();

                for (String link : stringLinkList)
                {
                    if (name.equals(LegMerger.getName(link)))
                    {
                        serviceLinks.add(link);
                    }
                }

                AppLogger.debug(LegMerger.tag,"[LL] links on service [" + serviceLinks.size() + "]");

                for (String stringLink : serviceLinks)
                {
                    int createdNewLinkedList = 0;
                    // Link strings are comma separated; fields 1 and 2 are read as the from and to
                    // cluster indexes.
                    int from = Integer.parseInt(stringLink.split(",")[1]);
                    int to = Integer.parseInt(stringLink.split(",")[2]);
                    int size = listOfLinkedLists.size();
                    // A link is only appended at the tail of the first chain whose tail ends where
                    // the link starts. Because stringLinkList is a HashSet, the chains formed
                    // depend on iteration order.
                    for(int counter = 0; counter < size; counter++)
                    {
                        LinkedList<String> linkedList = listOfLinkedLists.get(counter);
                        String linkHead = linkedList.peekFirst();
                        String linkTail = linkedList.peekLast();

                        if (linkHead == null || linkTail == null)
                        {
                            continue;
                        }
                        int tailFrom = Integer.parseInt(linkTail.split(",")[1]);
                        int tailTo = Integer.parseInt(linkTail.split(",")[2]);
                        int headFrom = Integer.parseInt(linkHead.split(",")[1]);
                        int headTo = Integer.parseInt(linkHead.split(",")[2]);

                        // Don't append a link that just goes back along the tail link
                        if (!(tailTo == from && tailFrom == to))
                        {
                            if (tailTo == from)
                            {
                                linkedList.addLast(stringLink);
                                createdNewLinkedList = 1;
                                break;
                            }
                        }
                    }
                    if (createdNewLinkedList == 0)
                    {
                        AppLogger.debug(LegMerger.tag, "[LL] create new linked list");
                        // Unable to find a home for this link so create a new linked list object to hold it.
                        LinkedList<String> linkedList = new LinkedList<>();
                        linkedList.add(stringLink);
                        listOfLinkedLists.add(linkedList);
                    }
                }

                totalListOfLinkedLists.addAll(listOfLinkedLists);
            }

            AppLogger.debug(LegMerger.tag, "[LL] split links by service complete");
            AppLogger.debug(LegMerger.tag, "[LL] number of linked lists c[" + totalListOfLinkedLists.size() + "]");

            ArrayList<LinkedList<String>> newLinkList = linkList.consolidateLegs(totalListOfLinkedLists);

            // Run rounds of consolidateLegs until a round leaves the number of lists unchanged.
            while (newLinkList.size() != totalListOfLinkedLists.size())
            {
                AppLogger.debug(LegMerger.tag, "[LL] Consolidate round start sizes o[" + totalListOfLinkedLists.size() + "]c[" + newLinkList.size() + "]");

                totalListOfLinkedLists = newLinkList;

                newLinkList = linkList.consolidateLegs(newLinkList);

                AppLogger.debug(LegMerger.tag, "[LL] Consolidate round end sizes o[" + totalListOfLinkedLists.size() + "]c[" + newLinkList.size() + "]");
            }


            tn.routeHistory = newLinkList;

            AppLogger.debug(LegMerger.tag, "[LL] finish service links compute c[" + tn.routeHistory.size() + "]s[" + tn.services.length + "]");
        }

        return tn;
    }
}
