/*
 * Server answer whose data is the list of AlertData alert types.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class AlertTypeData extends ApiResult<List<AlertData>> {
}
