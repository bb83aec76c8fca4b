/*
 * Live platform stand-in (not part of the app): the paths of the deluxe rooms and the room games
 * (issue 13). The deluxe list (every room of type 1, the seeded ones off the hall's live lists; PAGE
 * a page from 0), whether a room asks for a password and the password check (412 no such room, 419 a
 * password of the wrong form, 5000 a wrong one), and the game centre's list and game tokens (login
 * needed).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Room;

public class DeluxeApi implements LiveServer.Paths {

    static final int PAGE = 10;
    static final String GAMES = "https://www.liveshow.example/game/";
    /** The game centre: id, name, game_type, show_type, show_position, show_sort, limitlevel, page. */
    static final Object[][] GAME_LIST = {
            {"4001", "动感足球", 1, 1, 2, 2, 0, "football"},
            {"4002", "砸金蛋", 1, 4, 1, 1, 0, "egg"},
            {"4003", "多彩九点", 1, 2, 3, 3, 10, "nine"},
            {"4004", "爱神之箭", 2, 1, 2, 4, 6, "cupid"},
            {"4005", "德州扑克", 4, 1, 3, 5, 0, "poker"},
    };

    @Override
    public void register(LiveServer server) {
        server.on("/ajax/index/getroomsbytag", this::deluxeRooms);
        server.on("/room/checkUserInitRoomPassword", call -> LiveState.obj("password", deluxe(call).password == null ? "0" : "1"));
        server.on("/room/userInitRoomPassword", this::checkPassword);
        server.on("/game/common/newGameList", call -> games());
        server.on("/game/common/genToken", call -> LiveState.obj("token", "gm" + call.me().uid + "-" + call.p("game_id")));
    }

    Room deluxe(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null) {
            throw new Fail(412, "房间不存在");
        }
        return room;
    }

    Object deluxeRooms(Call call) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : call.state.rooms) {
            if (room.roomType == 1) {
                rooms.add(room);
            }
        }
        int page = (int) Math.max(0, call.n("page", 0));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE; i < Math.min(rooms.size(), (page + 1) * PAGE); i++) {
            Room room = rooms.get(i);
            JsonObject info = call.state.anchorInfo(room, call.user());
            info.addProperty("ownernickname", call.state.user(room.anchor).nickname);
            info.addProperty("image", room.cover);
            info.add("level", LiveState.obj("wealthlevel", call.state.user(room.anchor).wealthlevel));
            list.add(info);
        }
        return list;
    }

    Object checkPassword(Call call) {
        Room room = deluxe(call);
        String pass = call.p("pass") == null ? "" : call.p("pass");
        if (!pass.matches("[0-9A-Za-z]{4,8}")) {
            throw new Fail(419, "密码格式有误");
        }
        if (room.password != null && !room.password.equals(pass)) {
            throw new Fail(5000, "密码错误");
        }
        return null;
    }

    static JsonArray games() {
        JsonArray list = new JsonArray();
        for (Object[] game : GAME_LIST) {
            list.add(LiveState.obj("game_id", game[0], "game_name", game[1], "app_name", game[1], "game_type", game[2],
                    "show_type", game[3], "show_position", game[4], "show_sort", game[5], "limitlevel", game[6],
                    "game_url", GAMES + game[7] + "/index.html?from=app", "version_info", game[1] + "，快来一起玩吧",
                    "icon_url", GAMES + game[7] + "/icon.png", "support_version", "200"));
        }
        return list;
    }
}
