package app.georadius.geotrack.dao_class;

import java.util.List;

public class ProfileData {
    private int result;
    private String message;
    private List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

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
