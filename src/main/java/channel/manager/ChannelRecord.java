package channel.manager;

/**
 * One saved copy of the store's channels: the user's channels, the others, the activity ones
 * and those the user picked (each a JSON array), the server's order of ids, the channel set
 * ("ch_feature", "ch_male", ...) and when it was last changed and synced, in seconds.
 */
public class ChannelRecord {

    public String myChannels;
    public String moreChannels;
    public String activityChannels;
    public String selectedActivities;
    public String channelOrder;
    public String channelType;
    public long updateTime;
    public long syncTime;
}
