/*
 * Holds one vehicle's map position and the details shown for its marker, for the map clustering
 * library. Clustering places the item by getPosition and reads getTitle and getSnippet, which
 * return the registration number and the location. CustomClusterRenderer also reads the device
 * status and type id to choose the icon. Only the constructors set values, and nothing changes
 * them afterwards.
 */
package app.georadius.geotrack.common;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One vehicle on the dashboard map, with the details its info-window click passes on.
 */
public class VehicleClusterItem implements ClusterItem {
    /**
     * Built from the double coordinates. The string latitude and longitude fields are separate and
     * are not checked against it.
     */
    private final LatLng position;
    private String registrationNo;
    private String distance;
    private String speed;
    private String location;
    private int deviceStatus;
    private String direction;
    private String latitude;
    private String longitude;
    private String carStatus;
    private String voiceNo;
    private String deviceSerial;
    private String deviceTag;
    private String deviceId;
    private String vehicelTypeId;

    /**
     * Leaves every detail null and deviceStatus 0. CustomClusterRenderer then gives it no title
     * and the red car icon, because status 0 picks index 0 and a null type id falls to the car
     * set.
     */
    public VehicleClusterItem(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    /**
     * Thirteen String parameters, split only by the int status, so swapping two of them still
     * compiles; pass them in the declared order.
     */
    public VehicleClusterItem(double lat, double lng, String registrationNo, String distance, String speed,
                              String location, int deviceStatus, String direction, String latitude,
                              String longitude, String carStatus, String voiceNo, String deviceSerial,
                              String deviceTag, String deviceId, String vehicelTypeId) {
        // Chaining assigns the final position first, as the short constructor does.
        this(lat, lng);
        this.registrationNo = registrationNo;
        this.distance = distance;
        this.speed = speed;
        this.location = location;
        this.deviceStatus = deviceStatus;
        this.direction = direction;
        this.latitude = latitude;
        this.longitude = longitude;
        this.carStatus = carStatus;
        this.voiceNo = voiceNo;
        this.deviceSerial = deviceSerial;
        this.deviceTag = deviceTag;
        this.deviceId = deviceId;
        this.vehicelTypeId = vehicelTypeId;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    /**
     * Returns the same value as getRegistrationNo.
     */
    @Override
    public String getTitle() {
        return registrationNo;
    }

    @Override
    public String getSnippet() {
        return location;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getDistance() {
        return distance;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLocation() {
        return location;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getDirection() {
        return direction;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public String getVoiceNo() {
        return voiceNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVehicelTypeId() {
        return vehicelTypeId;
    }
}
