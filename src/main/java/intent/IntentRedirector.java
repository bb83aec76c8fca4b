package intent;

import android.content.Context;
import android.content.Intent;

/**
 * Service intents of the SDK name no package; they are pointed at the package they run in, as the
 * system only takes explicit service intents.
 */
public class IntentRedirector {

    public static Intent redirect(Context context, Intent intent) {
        if (intent != null && intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
