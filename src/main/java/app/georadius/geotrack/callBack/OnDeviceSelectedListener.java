package app.georadius.geotrack.callBack;

/**
 * Licence renewal picks: a device ticked or unticked, or a user group chosen as filter.
 */
public interface OnDeviceSelectedListener {
    void selectDevicesStatus(int pos, boolean value);

    void selectRenewLicenseDevice(int pos, String type, String typeName);
}
