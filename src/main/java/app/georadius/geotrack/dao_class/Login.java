/*
 * Server answer to a login. Its data carries a hashKey, the user's id, name, phone and email, a
 * group id and mapDefaultPosition. Every one is a string with only a getter, so the object is read
 * and never changed.
 */
package app.georadius.geotrack.dao_class;

public class Login extends ApiResult<Login.Data> {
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
