/*
 * Static helpers for behaviour tracking. Callers put the key constants and their values into an
 * ArrayMap, and each of the two methods hands that map, the isSwan flag and the EventConfig
 * straight to PluginRely, one for clicks and one for impressions. No state is held between calls.
 */
package app.stats;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 行为埋点工具
 */
public class EventTracker {
    // 页面key
    public static final String KEY_PAGE_KEY = "page_key";
    // 页面名称
    public static final String KEY_PAGE_NAME = "page_name";
    // 页面类型
    public static final String KEY_PAGE_TYPE= "page_type";
    // 资源ID
    public static final String KEY_CLI_RES_ID = "cli_res_id";
    // 资源名称
    public static final String KEY_CLI_RES_NAME= "cli_res_name";
    // 资源类型
    public static final String KEY_CLI_RES_TYPE= "cli_res_type";
    // 坑位名称
    public static final String KEY_BLOCK_NAME= "block_name";
    // 坑位类型
    public static final String KEY_BLOCK_TYPE = "block_type";
    // 坑位ID
    public static final String KEY_BLOCK_ID = "block_id";

    /**
     * 点击埋点
     * @param params 埋点所需上报的参数
     * @param eventConfig 额外配置
     */
    public static void sendClickEvent(ArrayMap<String, String> params, boolean isSwan, EventConfig eventConfig) {
        // All three arguments are passed on unchanged, with no checks here.
        PluginRely.clickEvent(params, isSwan, eventConfig);
    }

    /**
     * 展现埋点
     * @param params 埋点所需上报的参数
     * @param eventConfig 额外配置
     */
    public static void sendShowEvent(ArrayMap<String, String> params, boolean isSwan, EventConfig eventConfig) {
        // Uses the same delegation as the click helper, routed to showEvent.
        PluginRely.showEvent(params, isSwan, eventConfig);
    }

}
