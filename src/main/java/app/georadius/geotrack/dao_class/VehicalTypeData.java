package app.georadius.geotrack.dao_class;

import java.util.List;

public class VehicalTypeData {
    private int result;
    private String message;
    private List<Datum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }
}
