/*
 * Server answer whose data wraps returnJson, the list of ReturnJson vehicle entries.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class VehicleListData extends ApiResult<VehicleListData.Data> {
    public static class Data {
        private List<ReturnJson> returnJson;

        public List<ReturnJson> getReturnJson() {
            return returnJson;
        }
    }
}
