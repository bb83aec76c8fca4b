package callback;

/** A dialog closed; tag is the value the dialog was given. */
public interface DialogCallback {
    void onCallback(Object tag);
}
