package app.errors;

import com.digitalturbine.ignite.authenticator.events.FailureCode;

/**
 * An error to report: its failure code, the exception's class and its message.
 */
public class ErrorDetails {
    public final FailureCode code;
    public final String type;
    public final String message;

    private ErrorDetails(FailureCode code, String type, String message) {
        this.code = code;
        this.type = type;
        this.message = message;
    }

    public static ErrorDetails from(Throwable error, FailureCode code) {
        return new ErrorDetails(code, error.getClass().getName(), error.getMessage());
    }

    @Override
    public String toString() {
        return code + " " + type + ": " + message;
    }
}
