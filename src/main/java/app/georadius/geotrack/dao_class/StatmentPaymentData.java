/*
 * One payment line: date, payment id, description, amount and status. All are strings, so totals
 * or date order need the values parsed first.
 */
package app.georadius.geotrack.dao_class;

public class StatmentPaymentData {
    private String paymentDate;
    private String paymentId;
    private String description;
    private String amount;
    private String status;

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
