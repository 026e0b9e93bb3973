/*
 * Server answer that prepares a payment. Its data holds the order id, description, amount, payment
 * id, notes, a quota request id and the device ids. Notes is a separate nested object holding only
 * merchantOrderId, reached as getNotes().getMerchantOrderId(). Every value is a string, so the
 * amount needs parsing before any arithmetic.
 */
package app.georadius.geotrack.dao_class;

public class PrePayment extends ApiResult<PrePayment.Data> {
    public static class Data {
        private String orderId;
        private String description;
        private String amount;
        private String paymentId;
        private Notes notes;
        private String requestquotaId;
        private String deviceIds;

        public String getOrderId() {
            return orderId;
        }

        public String getDescription() {
            return description;
        }

        public String getAmount() {
            return amount;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public Notes getNotes() {
            return notes;
        }

        public String getRequestquotaId() {
            return requestquotaId;
        }

        public String getDeviceIds() {
            return deviceIds;
        }
    }

    public static class Notes {
        private String merchantOrderId;

        public String getMerchantOrderId() {
            return merchantOrderId;
        }
    }
}
