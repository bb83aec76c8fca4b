package store;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;

import channel.manager.ChannelRecord;
import net.ChannelService;

/**
 * The user's own copy of the store channels, kept in the settings per user name.
 */
public class ChannelStore {

    public static ChannelStore instance;

    public static synchronized ChannelStore getInstance() {
        if (instance == null) {
            instance = new ChannelStore();
        }
        return instance;
    }

    private static String key() {
        return "channel_record_" + Account.getInstance().getUserName();
    }

    public ChannelRecord load() {
        String text = SPHelper.getInstance().getString(key(), "");
        return text.isEmpty() ? null : ChannelService.getInstance().parseData(text);
    }

    public void save(ChannelRecord record) {
        SPHelper.getInstance().setString(key(), ChannelService.toJson(record));
    }

    public void remove(ChannelRecord record) {
        SPHelper.getInstance().setString(key(), "");
    }
}
