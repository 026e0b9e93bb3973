package app.georadius.geotrack.dao_class;

/** The server's answer: result 0 with data, or another result with a message. */
public class ApiResult<T> {
    private int result;
    private String message;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
