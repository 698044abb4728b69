package api.response;

/**
 * The server's JSON reply to a posted request (read with Gson); originData keeps the reply's text.
 */
public class Response {
    public int code;
    public String message;
    public boolean success;
    public String originData;
}
