/*
 * Live platform stand-in (not part of the app): the paths of the live SDK's core layer.
 * /game/dropegg/eggImage: the three pictures of the egg game that NsApp.init asks for.
 * /stub/echo (test only, the app never calls it): answers with the parameters and the headers the
 * request carried, so a test sees what NSAsyncHttpClient sends.
 */
package server.live;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class CoreApi implements LiveServer.Paths {

    static final String EGG = "https://img.liveshow.example/resource/mobile/game/egg/";

    @Override
    public void register(LiveServer server) {
        server.on("/game/dropegg/eggImage", call -> LiveState.obj("eggpatha", EGG + "egg_a.png",
                "eggpathb", EGG + "egg_b.png", "eggpathc", EGG + "egg_c.png"));
        server.on("/stub/echo", call -> {
            JsonObject params = new JsonObject();
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                params.addProperty(param.getKey(), param.getValue());
            }
            JsonObject headers = new JsonObject();
            for (Map.Entry<String, List<String>> header : call.exchange.getRequestHeaders().entrySet()) {
                headers.addProperty(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            return LiveState.obj("method", call.exchange.getRequestMethod(), "params", params, "headers", headers);
        });
    }
}
