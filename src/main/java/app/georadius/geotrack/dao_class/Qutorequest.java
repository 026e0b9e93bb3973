package app.georadius.geotrack.dao_class;

public class Qutorequest {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
