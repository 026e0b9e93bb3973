/*
 * Server answer whose data wraps a list of TripMovingDatum segments in tripMovingData.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class MovingTripData extends ApiResult<MovingTripData.Data> {
    public static class Data {
        private List<TripMovingDatum> tripMovingData;

        public List<TripMovingDatum> getTripMovingData() {
            return tripMovingData;
        }
    }
}
