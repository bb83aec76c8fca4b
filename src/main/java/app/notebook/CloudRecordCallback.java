package app.notebook;

import java.util.ArrayList;

/**
 * The answer of a cloud note request: the records it returned, or the error (0 for no answer,
 * else the server's code).
 */
public interface CloudRecordCallback {

    void onSuccess(ArrayList result);

    void onFail(int error);
}
