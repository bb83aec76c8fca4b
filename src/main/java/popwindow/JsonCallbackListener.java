package popwindow;

/**
 * Gets the JSON a web page or the fee page hands back to the reader.
 */
public interface JsonCallbackListener {
    void onCallback(String json);
}
