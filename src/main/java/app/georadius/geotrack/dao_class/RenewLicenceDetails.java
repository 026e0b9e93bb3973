/*
 * Server answer for a licence renewal. Its data holds a list of UserGroupSearch groups, the unit
 * rate, the user's id, name, phone and email, a quota scheme, and a tax name and value. The rate
 * and the tax value arrive as strings, so they must be parsed before any price is computed from
 * them.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class RenewLicenceDetails extends ApiResult<RenewLicenceDetails.Data> {
    public static class Data {
        private List<UserGroupSearch> userGroupSearch;
        private String unitRate;
        private String userName;
        private String userId;
        private String userPhone;
        private String userEmail;
        private String quotaScheme;
        private String taxName;
        private String taxValue;

        public List<UserGroupSearch> getUserGroupSearch() {
            return userGroupSearch;
        }

        public String getUnitRate() {
            return unitRate;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getQuotaScheme() {
            return quotaScheme;
        }

        public String getTaxName() {
            return taxName;
        }

        public String getTaxValue() {
            return taxValue;
        }
    }
}
