/*
 * One invoice: its number, date, amount, payment mode and status. Every field is a string, so sums
 * or date order need the values parsed first.
 */
package app.georadius.geotrack.dao_class;

public class InvoiceDataList {
    private String invoiceNo;
    private String invoiceDate;
    private String amount;
    private String paymentMode;
    private String status;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getStatus() {
        return status;
    }
}
