package app.messages;

public interface CodeCallback {
    void onResult(int code, String message);
}
