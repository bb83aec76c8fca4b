package app.http;

/**
 * The network a request runs on: -1 none, else the type of Device.getNetType().
 */
public class NetworkInfo {
    public int type;

    public NetworkInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
