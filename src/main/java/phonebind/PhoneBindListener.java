package phonebind;

import android.os.Bundle;

/**
 * The phone bound to the account: asked (onStart), then known; data holds "phone" ("" for none).
 */
public interface PhoneBindListener {

    void onStart();

    void onResult(boolean success, Bundle data);
}
