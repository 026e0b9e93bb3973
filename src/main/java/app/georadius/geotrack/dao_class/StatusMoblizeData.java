package app.georadius.geotrack.dao_class;

import java.util.List;

public class StatusMoblizeData {
    private int result;
    private String message;
    private List<DcDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<DcDatum> getData() {
        return data;
    }
}
