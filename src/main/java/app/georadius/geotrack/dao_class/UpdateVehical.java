package app.georadius.geotrack.dao_class;

public class UpdateVehical {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
