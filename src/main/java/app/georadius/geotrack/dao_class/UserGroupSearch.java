/*
 * One user group, with its id, name and email as strings. RenewLicenceDetails.Data holds a list of
 * these.
 */
package app.georadius.geotrack.dao_class;

public class UserGroupSearch {
    private String userGroupId;
    private String userGroupName;
    private String email;

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public String getEmail() {
        return email;
    }
}
