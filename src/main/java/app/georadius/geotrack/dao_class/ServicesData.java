/*
 * Contact entry for one service provider: company name, group name, phone and email, each a plain
 * string with a getter only.
 */
package app.georadius.geotrack.dao_class;

public class ServicesData {
    private String companyName;
    private String groupName;
    private String companyPhone;
    private String companyEmail;

    public String getCompanyName() {
        return companyName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }
}
