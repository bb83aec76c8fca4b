package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import task.TaskRunner;

/**
 * http dns.
 */

public class HttpDnsResolver implements Dns {
    public static final String DNSPOD_URL = "http://119.29.29.29/d?dn=";
    public static volatile ConcurrentHashMap<String, List<InetAddress>> trustedAddresses;
    public static volatile ConcurrentHashMap<String, InetAddress> dnspodResults;
    public static volatile ConcurrentHashMap<String, InetAddress> dnsCache;
    public static volatile ConcurrentHashMap<String, InetAddress> overrideAddresses;
    public static volatile ConcurrentHashMap<String, List<InetAddress>> fallbackAddresses;

    static {
        trustedAddresses = new ConcurrentHashMap<String, List<InetAddress>>();
        dnspodResults = new ConcurrentHashMap<String, InetAddress>();
        dnsCache = new ConcurrentHashMap<String, InetAddress>();
        overrideAddresses = new ConcurrentHashMap<String, InetAddress>();
        fallbackAddresses = new ConcurrentHashMap<String, List<InetAddress>>();
    }


    public static ConcurrentHashMap getDnsCache() {
        return dnsCache;
    }

    public static void setTrustedAddresses(ConcurrentHashMap<String, List<InetAddress>> trustedAddresses) {
        HttpDnsResolver.trustedAddresses = trustedAddresses;
    }

    public static void setOverrideAddresses(ConcurrentHashMap<String, InetAddress> overrideAddresses) {
        HttpDnsResolver.overrideAddresses = overrideAddresses;
    }

    public static void setFallbackAddresses(ConcurrentHashMap<String, List<InetAddress>> fallbackAddresses) {
        if (fallbackAddresses == null)
            HttpDnsResolver.fallbackAddresses.clear();
        else
            HttpDnsResolver.fallbackAddresses = fallbackAddresses;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        InetAddress addr = null;
        if (overrideAddresses.containsKey(hostname)) {

            addr = overrideAddresses.get(hostname);
            if (addr != null)
                return Collections.singletonList(addr);
        }

        if (!dnsCache.containsKey(hostname)) {
            try {
                addr = HttpUtils.resolve(hostname);
            } catch (Exception ignore) {
            }
            if (addr != null) {
                dnsCache.put(hostname, addr);
            }
        } else {
            addr = dnsCache.get(hostname);
            TaskRunner.execute(new Prefetch(hostname));
        }
        if (trustedAddresses.containsKey(hostname)) {
            List<InetAddress> trustedIps = trustedAddresses.get(hostname);
            if (trustedIps != null && !trustedIps.contains(addr)) {
                if (addr != null) {
                    NetworkManager.log(-1L, false, "dns hijack::" + addr.toString());
                }
                InetAddress ip = dnspodResults.get(hostname);
                if (ip == null) {
                    ip = queryDnspod(hostname);
                    if (ip != null) {
                        NetworkManager.log(-1L, false, "getDnspod ip:" + ip.toString());
                        dnspodResults.put(hostname, ip);
                    } else {
                        NetworkManager.report(6, hostname);
                    }
                }
                // replace default dns
                if (ip != null) {
                    if (addr != null) {
                        NetworkManager.log(-1L, false, "fixdns:" + addr.toString() + "->" + ip.toString());
                    }
                    NetworkManager.report(1, hostname, addr, true);
                    return Collections.singletonList(ip);
                }
                NetworkManager.report(1, hostname, addr, false);
            }
        }
        if (addr != null)
            return Collections.singletonList(addr);
        addr = dnspodResults.get(hostname);
        if (addr == null) {
            addr = queryDnspod(hostname);
        }
        if (addr != null)
            return Collections.singletonList(addr);
        if (fallbackAddresses.containsKey(hostname)) {
            List<InetAddress> defaultAddresses = fallbackAddresses.get(hostname);
            return defaultAddresses;
        }
        return Dns.SYSTEM.lookup(hostname);
    }

    public static InetAddress queryDnspod(String hostname) {
        if (TextUtils.isEmpty(hostname))
            return null;
        try {
            final String url_str = System.getProperty("reader.dnspod.url", DNSPOD_URL) + hostname;
            URL url = new URL(url_str);
            final HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            final int respCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == respCode) {
                final InputStream is = connection.getInputStream();
                if (is != null) {
                    String result = HttpUtils.readString(is);
                    if (!TextUtils.isEmpty(result)) {
                        return InetAddress.getByName(result.split(";")[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 后台刷新主机的缓存地址
     */
    public static class Prefetch implements Runnable {
        public String host;

        public Prefetch(String host) {
            this.host = host;
        }

        public void run() {
            if (!TextUtils.isEmpty(host)) {
                try {
                    InetAddress address = HttpUtils.resolve(host);
                    if (address != null) {
                        HttpDnsResolver.getDnsCache().put(host, address);
                    }
                } catch (Throwable e) {
                    NetworkManager.report(5, host);
                }
            }
        }
    }

}
