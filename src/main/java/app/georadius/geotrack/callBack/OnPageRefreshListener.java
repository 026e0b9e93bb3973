package app.georadius.geotrack.callBack;

/**
 * Lets the dashboard pass its status filter and events to the shown tab fragment.
 */
public interface OnPageRefreshListener {
    void onEvent();

    void onVehicalStatus(String status);

    void onNotificationStatus(String unReadNotification, int vehicleExpired, String monthlyBill);
}
