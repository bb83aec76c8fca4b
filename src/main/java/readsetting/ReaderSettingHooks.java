package readsetting;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * What happens when the reading settings page opens: the visit is counted.
 */
public class ReaderSettingHooks {

    public static void onSettingOpened() {
        BEvent.event("readSet_open");
    }
}
