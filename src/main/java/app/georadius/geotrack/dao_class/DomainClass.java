/*
 * Server answer whose data holds one string, domainUrl, and nothing more.
 */
package app.georadius.geotrack.dao_class;

public class DomainClass extends ApiResult<DomainClass.Data> {
    public static class Data {
        private String domainUrl;

        public String getDomainUrl() {
            return domainUrl;
        }
    }
}
