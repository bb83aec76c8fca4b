package pack;

/**
 * Told when a chapter-pack request ends: its result, whether it succeeded, and the request's own
 * data (the task or the token).
 */
public interface PackAcceptListener {
    void onResult(PackResult result, boolean success, Object data);
}
