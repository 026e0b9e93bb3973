/*
 * Holds one message string, which can be read through its getter only.
 */
package app.georadius.geotrack.dao_class;

public class NotificationData {
    private String message;

    public String getMessage() {
        return message;
    }
}
