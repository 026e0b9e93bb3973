/*
 * One camera picture record: its id, creation date and location, all strings.
 * CameraReportData.Data holds a list of these.
 */
package app.georadius.geotrack.dao_class;

public class DevicepictureDatum {
    private String devicepictureId;
    private String createDate;
    private String location;

    public String getDevicepictureId() {
        return devicepictureId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLocation() {
        return location;
    }
}
