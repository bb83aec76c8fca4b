/*
 * Live platform stand-in (not part of the app): the calls that only a test (or the person at the start
 * command) makes, standing for what the platform's own staff or pay provider would do. The app never
 * calls these paths.
 * /stub/credit?uid=&amount=  credits the balance (money), which is 0 unless such a call credits it;
 * /stub/system?rid=&content= pushes a system message (34) to the room's chat (rid 0: every room);
 * /stub/closeChat?rid=       closes the room's chat connections;
 * /stub/closeVoiceRoom?rid=  closes a voice room: its seats are emptied (a single-mic room's anchor goes off)
 *                            and 212 type 5 is pushed to it.
 */
package server.live;

public class TestControls implements LiveServer.Paths {

    @Override
    public void register(LiveServer server) {
        server.on("/stub/credit", call -> {
            LiveState.User user = call.state.user(call.n("uid", -1));
            user.money += call.n("amount", 0);
            return call.state.userInfo(user, null);
        });
        server.on("/stub/system", call -> {
            LiveState.Message message = new LiveState.Message();
            message.rid = (int) call.n("rid", 0);
            message.type = "system";
            message.content = call.p("content");
            message.time = System.currentTimeMillis() / 1000;
            call.state.messages.add(message);
            call.chat.push(message.rid, 34, 0, ChatServer.system(message));
            return null;
        });
        server.on("/stub/closeVoiceRoom", call -> {
            LiveState.Room room = call.state.room(call.n("rid", -1));
            if (room != null && room.roomType == 18) {
                room.live = false; // a single-mic room's anchor goes off
            } else {
                room = VoiceApi.room(call);
                for (int seat = 0; seat < room.mics.size(); seat++) {
                    room.mics.set(seat, 0L);
                }
            }
            call.chat.push(room.rid, 212, 0, VoiceApi.voiceInfo(LiveState.obj("type", 5)));
            return null;
        });
        server.on("/stub/closeChat", call -> {
            call.chat.close((int) call.n("rid", 0));
            return null;
        });
    }
}
