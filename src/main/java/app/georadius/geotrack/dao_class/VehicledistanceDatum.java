/*
 * Distance figures for one period: start and end date strings and the DeviceDatum rows that belong
 * to it.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class VehicledistanceDatum {
    private String startDate;
    private String endDate;
    private List<DeviceDatum> deviceData;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<DeviceDatum> getDeviceData() {
        return deviceData;
    }
}
