/*
 * Server answer whose data holds a single string, tempurl.
 */
package app.georadius.geotrack.dao_class;

public class ShareLink extends ApiResult<ShareLink.Data> {
    public static class Data {
        private String tempurl;

        public String getTempurl() {
            return tempurl;
        }
    }
}
