/*
 * Server answer whose data wraps one list of DevicepictureDatum picture records in the field
 * devicepictureData.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class CameraReportData extends ApiResult<CameraReportData.Data> {
    public static class Data {
        private List<DevicepictureDatum> devicepictureData;

        public List<DevicepictureDatum> getDevicepictureData() {
            return devicepictureData;
        }
    }
}
