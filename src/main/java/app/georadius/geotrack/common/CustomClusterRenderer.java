package app.georadius.geotrack.common;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import app.georadius.geotrack.R;

/**
 * Gives each vehicle's marker its registration no as title and the status/type icon the live list
 * shows (0 red, 1 yellow, 2 green, 4 black; other statuses keep the default marker).
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<VehicleClusterItem> {

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<VehicleClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(VehicleClusterItem item, MarkerOptions markerOptions) {
        markerOptions.title(item.getRegistrationNo());
        int status = item.getDeviceStatus();
        int index = status == 0 || status == 1 || status == 2 ? status : status == 4 ? 3 : -1;
        if (index >= 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(getIcons(item.getVehicelTypeId())[index]));
        }
    }

    // Type ids as the live list reads them: "2" truck, "3" bus, "4" van, "6" bike, "7" scooty,
    // "56" police; "1", "5", null or any other id is a car.
    private int[] getIcons(String typeId) {
        if ("2".equals(typeId)) {
            return new int[]{R.drawable.truck_0, R.drawable.truck_1, R.drawable.truck_2, R.drawable.truck_4};
        } else if ("3".equals(typeId)) {
            return new int[]{R.drawable.bus_0, R.drawable.bus_1, R.drawable.bus_2, R.drawable.bus_4};
        } else if ("4".equals(typeId)) {
            return new int[]{R.drawable.van_red, R.drawable.van_yellow, R.drawable.van_green, R.drawable.van_black};
        } else if ("6".equals(typeId)) {
            return new int[]{R.drawable.bike_0, R.drawable.bike_1, R.drawable.bike_2, R.drawable.bike_4};
        } else if ("7".equals(typeId)) {
            return new int[]{R.drawable.scooty_0, R.drawable.scooty_1, R.drawable.scooty_2, R.drawable.scooty_4};
        } else if ("56".equals(typeId)) {
            return new int[]{R.drawable.police_red, R.drawable.police_yellow, R.drawable.police_green, R.drawable.police_black};
        }
        return new int[]{R.drawable.red_car_map, R.drawable.yellow_car_map, R.drawable.green_car_map, R.drawable.black_car_map};
    }
}
