/*
 * Server answer for live tracking: data holds the vehicle list and four status counts. The counts
 * are separate strings and are not derived from the list. DashboadFragment shows them unchanged
 * and takes the total from the list size instead.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class LiveData extends ApiResult<LiveData.Data> {
    public static class Data {
        private List<Vehicle> vehicles;
        private String movingCount;
        private String idlingCount;
        private String stoppedCount;
        private String unreachableCount;

        public List<Vehicle> getVehicles() {
            return vehicles;
        }

        public String getMovingCount() {
            return movingCount;
        }

        public String getIdlingCount() {
            return idlingCount;
        }

        public String getStoppedCount() {
            return stoppedCount;
        }

        public String getUnreachableCount() {
            return unreachableCount;
        }
    }
}
