package app.georadius.geotrack.dao_class;

import java.util.List;

public class ServiceProvider {
    private int result;
    private String message;
    private List<ServicesData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<ServicesData> getData() {
        return data;
    }
}
