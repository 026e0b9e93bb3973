package app.georadius.geotrack.callBack;

/**
 * Checkbox taps in the vehicle and alert type pick lists.
 */
public interface OnSelectVehicleListener {
    void onSelectVehicle(int pos, boolean value);

    void onSelectAlertType(int pos, boolean value);
}
