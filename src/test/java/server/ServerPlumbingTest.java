package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every job test rests on this: a Robolectric test reaches the stand-in by host name, over verified TLS. */
@RunWith(RobolectricTestRunner.class)
public class ServerPlumbingTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @Test
    public void httpsRequestByHostNameReachesTheLiveServer() throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection)
                new URL("https://api.liveshow.example/user/getuserinfo?token=token-10000001").openConnection();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(200, answer.get("code").getAsInt());
            assertEquals("小鱼", answer.getAsJsonObject("data").get("nickname").getAsString());
        }
    }
}
