package net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import channel.manager.ChannelRecord;

/**
 * The store's channels on the server (channel/list, channel/upload) and their JSON form: a
 * channel is {"id","name","url","isNative"}, a record the ChannelRecord fields.
 */
public class ChannelService {

    public static final String URL_CHANNEL_LIST = URL.URL_BASE_API + "channel/list";
    public static final String URL_CHANNEL_UPLOAD = URL.URL_BASE_API + "channel/upload";

    public static ChannelService instance;

    public static synchronized ChannelService getInstance() {
        if (instance == null) {
            instance = new ChannelService();
        }
        return instance;
    }

    /**
     * Asks for the channel record of the set id names (all of the user's when id is empty).
     */
    public void fetch(HttpEventListener listener, String id) {
        HttpRequest request = new HttpRequest();
        request.listener = listener;
        request.get(URL.appendURLParam(URL_CHANNEL_LIST + (id == null ? "" : "?key=" + android.net.Uri.encode(id))));
    }

    public void upload(ChannelRecord record, HttpEventListener listener) {
        HttpRequest request = new HttpRequest();
        request.listener = listener;
        HashMap<String, String> params = new HashMap<>();
        params.put("data", toJson(record));
        request.postForm(URL.appendURLParam(URL_CHANNEL_UPLOAD), params);
    }

    /**
     * A record from a server answer ({"code":0,"body":{...}}) or a saved record; null when text
     * holds neither.
     */
    public ChannelRecord parseData(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("code")) {
                if (json.optInt("code", -1) != 0) {
                    return null;
                }
                json = json.getJSONObject("body");
            }
            ChannelRecord record = new ChannelRecord();
            record.myChannels = json.optString("myChannels", "[]");
            record.moreChannels = json.optString("moreChannels", "[]");
            record.activityChannels = json.optString("activityChannels", "[]");
            record.selectedActivities = json.optString("selectedActivities", "[]");
            record.channelOrder = json.optString("channelOrder", "[]");
            record.channelType = json.optString("channelType", "");
            record.updateTime = json.optLong("updateTime");
            record.syncTime = json.optLong("syncTime");
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(ChannelRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("myChannels", new JSONArray(record.myChannels == null ? "[]" : record.myChannels));
            json.put("moreChannels", new JSONArray(record.moreChannels == null ? "[]" : record.moreChannels));
            json.put("activityChannels", new JSONArray(record.activityChannels == null ? "[]" : record.activityChannels));
            json.put("selectedActivities", new JSONArray(record.selectedActivities == null ? "[]" : record.selectedActivities));
            json.put("channelOrder", new JSONArray(record.channelOrder == null ? "[]" : record.channelOrder));
            json.put("channelType", record.channelType);
            json.put("updateTime", record.updateTime);
            json.put("syncTime", record.syncTime);
        } catch (Exception e) {
            return "{}";
        }
        return json.toString();
    }

    /**
     * The channels of a JSON array; kind (0 mine, 1 more, 2 activity) is not stored. Bad JSON
     * gives none.
     */
    public static ArrayList<Channel> parseChannels(String text, int kind) {
        ArrayList<Channel> channels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Channel channel = new Channel();
                channel.id = item.optString("id");
                channel.name = item.optString("name");
                channel.url = item.optString("url");
                channel.isNative = item.optBoolean("isNative");
                channels.add(channel);
            }
        } catch (Exception e) {
            return channels;
        }
        return channels;
    }

    public static String channelsToJson(ArrayList<Channel> channels, int kind) {
        JSONArray array = new JSONArray();
        try {
            for (Channel channel : channels) {
                JSONObject item = new JSONObject();
                item.put("id", channel.id);
                item.put("name", channel.name);
                item.put("url", channel.url);
                item.put("isNative", channel.isNative);
                array.put(item);
            }
        } catch (Exception e) {
            return "[]";
        }
        return array.toString();
    }

    public static ArrayList<String> parseIds(String text) {
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            return ids;
        }
        return ids;
    }

    public static String idsToJson(ArrayList<String> ids) {
        return new JSONArray(ids).toString();
    }
}
