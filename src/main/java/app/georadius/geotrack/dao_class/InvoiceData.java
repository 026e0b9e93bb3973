/*
 * Server answer whose data is a list of InvoiceDataList invoices.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class InvoiceData extends ApiResult<List<InvoiceDataList>> {
}
