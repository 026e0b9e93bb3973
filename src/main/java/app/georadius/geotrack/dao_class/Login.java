package app.georadius.geotrack.dao_class;

public class Login {
    private int result;
    private String message;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String hashKey;
        private String userId;
        private String mapDefaultPosition;
        private String userName;
        private String phone;
        private String email;
        private String groupId;

        public String getHashKey() {
            return hashKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getMapDefaultPosition() {
            return mapDefaultPosition;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
