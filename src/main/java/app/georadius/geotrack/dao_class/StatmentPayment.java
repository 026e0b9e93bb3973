/*
 * Server answer whose data is a list of StatmentPaymentData payments.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class StatmentPayment extends ApiResult<List<StatmentPaymentData>> {
}
