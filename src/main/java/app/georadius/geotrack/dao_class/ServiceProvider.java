/*
 * Server answer whose data is a list of ServicesData companies.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class ServiceProvider extends ApiResult<List<ServicesData>> {
}
