package version;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * A plug-in has an update when the back end's version is above the one last offered for it
 * ("plugin_offered_" and its name), so each version is offered once.
 */
public class DefaultVersionChecker implements VersionChecker {

    public String pluginName;

    public DefaultVersionChecker(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    public boolean hasUpdate(double serverVersion) {
        return (float) serverVersion > SPHelperTemp.getInstance().getFloat("plugin_offered_" + pluginName, 0f);
    }
}
