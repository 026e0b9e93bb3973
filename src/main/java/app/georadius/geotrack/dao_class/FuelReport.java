/*
 * Server answer whose data wraps the list of FuelDatum readings in fuelData.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class FuelReport extends ApiResult<FuelReport.Data> {
    public static class Data {
        private List<FuelDatum> fuelData;

        public List<FuelDatum> getFuelData() {
            return fuelData;
        }
    }
}
