package app.http;

/**
 * Error basic class.
 */
public class ErrorInfo {

    public ErrorInfo() {
    }

    /**
     * the error code.
     */
    public int code;

    /**
     * the error message
     */
    public String message;

}
