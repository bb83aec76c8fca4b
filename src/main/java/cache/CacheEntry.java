package cache;

import java.util.Map;

/**
 * One cached page: its body, the response headers, and when it was stored, used and expires.
 */
public class CacheEntry {
    public byte[] data;
    public String key;
    public long timestamp;
    public long lastAccess;
    public long expiry;
    public Map<String, String> headers;

    public boolean isExpired() {
        return expiry < System.currentTimeMillis();
    }
}
