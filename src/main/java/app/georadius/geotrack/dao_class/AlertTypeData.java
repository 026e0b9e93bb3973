package app.georadius.geotrack.dao_class;

import java.util.List;

public class AlertTypeData {
    private int result;
    private String message;
    private List<AlertData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<AlertData> getData() {
        return data;
    }
}
