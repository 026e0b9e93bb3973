/*
 * Server answer whose data is one TripDatum holding the trip list.
 */
package app.georadius.geotrack.dao_class;

public class TripReport extends ApiResult<TripDatum> {
}
