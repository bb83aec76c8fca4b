package app.http;

/**
 * The network a request runs on: -1 none, else the type of Device.getNetType().
 */
public class NetworkInfo2 {
    public int type;

    public NetworkInfo2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
