/*
 * One vehicle reading as carried in LiveData: identity fields, position, speed, direction,
 * distances, location text, last update, ignition, sensor, fuel, temperature, odometer and driver.
 * Most values are strings; only deviceStatus, an int, and temperature, a double, are numeric.
 * GooglePolyLineFragment reads a list of these as route points in time order, one position per
 * entry.
 */
package app.georadius.geotrack.dao_class;

public class Vehicle {
    private String deviceId;
    private String registrationNo;
    private String voiceNo;
    private String deviceSerial;
    private String deviceTag;
    /**
     * Used as the route end icon's shape in GooglePolyLineFragment when the fragment has no
     * vehicle type of its own.
     */
    private String vehicleTypeId;
    /**
     * Picks the icon colour in GooglePolyLineFragment.getVehicleIcon. The values 0, 1 and 2 each
     * choose their own slot, and every other value, such as 9 or -1, falls to the fourth.
     */
    private int deviceStatus;
    /**
     * drawRoute turns latitude and longitude into numbers with Double.valueOf, so both must hold
     * decimal text or that call throws.
     */
    private String latitude;
    private String longitude;
    private String speed;
    private String direction;
    private String distance;
    private String todayDistance;
    private String location;
    private String lastUpdateDate;
    private String lastUpdateTime;
    private String statusTotalTime;
    private String ignitionStatus;
    private String digitalSensorStatus;
    private String fuelLevel;
    private double temperature;
    private String gpsOdometer;
    private String driverName;
    private String driverMobile;

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegistrationNo() {
        return registrationNo;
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

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDirection() {
        return direction;
    }

    public String getDistance() {
        return distance;
    }

    public String getTodayDistance() {
        return todayDistance;
    }

    public String getLocation() {
        return location;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getStatusTotalTime() {
        return statusTotalTime;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }

    public String getDigitalSensorStatus() {
        return digitalSensorStatus;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getGpsOdometer() {
        return gpsOdometer;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }
}
