// Stand-in for the maps-utils class of this name: draws one marker per item (no grouping), through the onBeforeClusterItemRendered hook.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Context and map are ignored, and onClustersChanged clears every marker and adds one per item in
 * the same call, whereas maps-utils draws groups as counted cluster icons and animates changes off
 * the main thread.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private final MarkerManager.Collection markers;
    private final Map<Marker, T> items = new HashMap<>();
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        markers = clusterManager.getMarkerCollection();
    }

    @Override
    public void onAdd() {
        markers.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (itemInfoWindowClickListener != null) {
                    itemInfoWindowClickListener.onClusterItemInfoWindowClick(items.get(marker));
                }
            }
        });
    }

    @Override
    public void onRemove() {
        markers.setOnInfoWindowClickListener(null);
        markers.clear();
        items.clear();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        markers.clear();
        items.clear();
        for (Cluster<T> cluster : clusters) {
            for (T item : cluster.getItems()) {
                MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition())
                        .title(item.getTitle()).snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, markerOptions);
                items.put(markers.addMarker(markerOptions), item);
            }
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }
}
