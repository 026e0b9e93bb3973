/*
 * Server answer whose data wraps alertData, a list of AlertDatum entries that each group one
 * vehicle's alerts.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class SearchAlertData extends ApiResult<SearchAlertData.Data> {
    public static class Data {
        private List<AlertDatum> alertData;

        public List<AlertDatum> getAlertData() {
            return alertData;
        }
    }
}
