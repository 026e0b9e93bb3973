package app.georadius.geotrack.dao_class;

import java.util.List;

public class InvoiceData {
    private int result;
    private String message;
    private List<InvoiceDataList> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<InvoiceDataList> getData() {
        return data;
    }
}
