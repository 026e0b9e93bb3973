package app.georadius.geotrack.dao_class;

public class AddNewUser {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
