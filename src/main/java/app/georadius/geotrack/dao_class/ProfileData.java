/*
 * Server answer whose data is a list of profile entries, each with a username, phone, email,
 * company name and company address. Even a single profile comes wrapped in the list, so readers
 * index into it and must handle an empty list.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

public class ProfileData extends ApiResult<List<ProfileData.Data>> {
    public static class Data {
        private String username;
        private String phone;
        private String email;
        private String companyName;
        private String companyAddress;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }
    }
}
