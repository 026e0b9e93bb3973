/*
 * Server answer whose data is a list of Datum vehicle types.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class VehicalTypeData extends ApiResult<List<Datum>> {
}
