package api.response;

/**
 * The server's reply: its code and message, whether it succeeded, and the text it came as.
 */
public class Response {
    public int code;
    public String message;
    public boolean success;
    public String originData;
}
