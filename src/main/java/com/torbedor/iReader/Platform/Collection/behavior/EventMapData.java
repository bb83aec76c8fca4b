package com.torbedor.iReader.Platform.Collection.behavior;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.List;

/** One statistics event of a page: where it happened and what was clicked or shown. */
public class EventMapData {
    public String page_type;
    public String page_name;
    public String page_key;
    public String cli_res_type;
    public String cli_res_id;
    public String cli_res_name;
    public String cli_res_pos;
    public String block_type;
    public String block_name;
    public String block_id;
    public String block_pos;
    public String station_uid;
    public SimpleArrayMap<String, String> ext;
    public List<ExposeBlock> blocks;

    /** The fields that are set, as one flat map; ext entries are added as they are. */
    public ArrayMap<String, String> toMap() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        put(map, "page_type", page_type);
        put(map, "page_name", page_name);
        put(map, "page_key", page_key);
        put(map, "cli_res_type", cli_res_type);
        put(map, "cli_res_id", cli_res_id);
        put(map, "cli_res_name", cli_res_name);
        put(map, "cli_res_pos", cli_res_pos);
        put(map, "block_type", block_type);
        put(map, "block_name", block_name);
        put(map, "block_id", block_id);
        put(map, "block_pos", block_pos);
        put(map, "station_uid", station_uid);
        if (ext != null) map.putAll(ext);
        if (blocks != null) {
            StringBuilder sb = new StringBuilder();
            for (ExposeBlock block : blocks) {
                if (sb.length() > 0) sb.append(';');
                sb.append(block.type).append(',').append(block.id).append(',').append(block.name).append(',').append(block.pos);
            }
            map.put("blocks", sb.toString());
        }
        return map;
    }

    private static void put(ArrayMap<String, String> map, String key, String value) {
        if (value != null) map.put(key, value);
    }
}
