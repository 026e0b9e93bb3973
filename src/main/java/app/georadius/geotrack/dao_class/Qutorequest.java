/*
 * Server answer with result and message; its data is typed only as Object.
 */
package app.georadius.geotrack.dao_class;

public class Qutorequest extends ApiResult<Object> {
}
