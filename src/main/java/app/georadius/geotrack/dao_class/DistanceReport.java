/*
 * Server answer whose data is a list of VehicledistanceDatum periods.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class DistanceReport extends ApiResult<List<VehicledistanceDatum>> {
}
