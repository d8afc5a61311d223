package api;

/** The server's reply envelope: a status code (0 is success), a message and the typed data. */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;
}
