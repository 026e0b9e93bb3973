package app.georadius.geotrack.dao_class;

import java.util.List;

public class SearchAlertData {
    private int result;
    private String message;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<AlertDatum> alertData;

        public List<AlertDatum> getAlertData() {
            return alertData;
        }
    }
}
