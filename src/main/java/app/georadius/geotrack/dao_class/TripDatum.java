/*
 * Wrapper around tripData, the list of TripDatumList trip rows.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class TripDatum {
    private List<TripDatumList> tripData;

    public List<TripDatumList> getTripData() {
        return tripData;
    }
}
