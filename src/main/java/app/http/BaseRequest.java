package app.http;

import com.torbedor.iReader.app.Device;

/**
 * Base of the reading SDK's requests: the channel a request is counted under and the network it
 * was started on.
 */
public class BaseRequest {
    public static final String DEFAULT_CHANNEL = "httpchannel";

    /** the channel name this request is registered under */
    public String channel;

    /** the network the request was created on; type -1 means no connected network */
    public NetworkInfo networkInfo;

    public String obtainChannel() {
        return DEFAULT_CHANNEL;
    }

    /**
     * The network of the device now; type -1 when none is connected.
     */
    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(Device.getNetType());
    }
}
