package app.reading.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;

/**
 * The fee page's templates (order_711, order_h, order_v_h and order_content .xhtml) ship in the
 * app's assets under fee/; FeeOrderPresenter reads them from the cover folder, where they are
 * copied the first time a reader opens.
 */
public class FeeTemplates {

    public static final String ASSET_DIR = "fee";

    public static void install() {
        try {
            String[] names = APP.getAppContext().getAssets().list(ASSET_DIR);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String target = PATH.getCoverDir() + name;
                if (!FILE.isExist(target)) {
                    FILE.copy(APP.getAppContext().getAssets().open(ASSET_DIR + "/" + name), target);
                }
            }
        } catch (IOException e) {
            LOG.e(e);
        }
    }
}
