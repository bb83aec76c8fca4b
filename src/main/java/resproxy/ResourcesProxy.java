package resproxy;

import android.content.res.AssetManager;
import android.content.res.Resources;

/** Resources that stand in for a package's own, keeping the original AssetManager at hand. */
public class ResourcesProxy extends Resources {

    private final AssetManager mOriginalAssets;

    public ResourcesProxy(Resources original) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
        mOriginalAssets = original.getAssets();
    }

    public AssetManager getOriginalAssets() {
        return mOriginalAssets;
    }
}
