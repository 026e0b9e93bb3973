/*
 * Server answer whose data is a list of DcDatum command records.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class StatusMoblizeData extends ApiResult<List<DcDatum>> {
}
