/*
 * One vehicle as listed by VehicleListData: device id, registration number, serial, tag, voiceNo,
 * vehicle type id, a data colour, a display date and the next billing date, all as strings.
 * selectVehicle is the only field with a setter, so a list can mark chosen vehicles while the
 * server's values stay unchanged.
 */
package app.georadius.geotrack.dao_class;

public class ReturnJson {
    private String deviceId;
    private String registrationNo;
    private String deviceSerial;
    private String deviceTag;
    private String voiceNo;
    private String vehicleTypeId;
    private String dataColor;
    private String dateDisplay;
    private String nextBillingDate;
    private boolean selectVehicle;

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public String getVoiceNo() {
        return voiceNo;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getDataColor() {
        return dataColor;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public boolean getSelectVehicle() {
        return selectVehicle;
    }

    public void setSelectVehicle(boolean selectVehicle) {
        this.selectVehicle = selectVehicle;
    }
}
