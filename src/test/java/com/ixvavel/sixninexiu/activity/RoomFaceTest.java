package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.MBLiveFaceManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The room's face panel: faces typed into the chat input and shown in the chat. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomFaceTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static boolean hasImage(CharSequence text) {
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }

    /** Whether a text view under view shows a face picture. */
    static boolean showsFace(View view) {
        if (view instanceof TextView && hasImage(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsFace(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static GridView page0(MBLiveFaceManager faces) {
        ViewPager pager = faces.mLiveFaceViewPager;
        return (GridView) pager.getChildAt(0);
    }

    @Test
    public void facesIntoTheChat() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600008").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        EditText input = chat.rootView.findViewById(R.id.et_mb_liveroom_input);
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_input_face));
        assertEquals(View.VISIBLE, chat.rootView.findViewById(R.id.live_face_layout).getVisibility());
        MBLiveFaceManager faces = chat.mMBInputHelper.mFaceManager;
        // a face cell types its token, shown as its picture
        GridView grid = page0(faces);
        waitUntil(() -> grid.getChildCount() > 1);
        input.setText("你好");
        input.setSelection(2);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        assertEquals("你好[#weixiao#] ", input.getText().toString());
        assertTrue(hasImage(input.getText()));
        // the page's last cell deletes the whole face, then a letter at a time
        int delete = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(delete), delete, delete);
        assertEquals("你好", input.getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        // VIP faces are for VIPs: this user is none, so the panel offers VIP and types nothing
        tap(faces.vip_face);
        assertEquals(View.VISIBLE, faces.ll_bug_vip.getVisibility());
        GridView vip = page0(faces);
        waitUntil(() -> vip.getChildCount() > 0);
        vip.performItemClick(vip.getChildAt(0), 0, vip.getAdapter().getItemId(0));
        assertEquals("你好[#daxiao#] ", input.getText().toString());
        // sent, the line shows the face in the chat
        tap(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        waitUntil(() -> lineWith(chat, "[#daxiao#]") != null && showsFace(chat.mChatListLv));
        // a colour bar, once the wait after a line is over, goes out at once as a picture line
        chat.getTalkUtil().lastSendMsgTime -= 5000;
        tap(faces.caitiao);
        GridView bars = page0(faces);
        waitUntil(() -> bars.getChildCount() > 0);
        assertEquals("冒个泡", ((TextView) bars.getChildAt(0).findViewById(R.id.type_name)).getText().toString());
        bars.performItemClick(bars.getChildAt(1), 1, 1);
        waitUntil(() -> lineWith(chat, "color_bar_2.gif") != null);
    }

    /** The chat button's long press offers 斗图, VIP表情 and 彩条 in a menu; each opens its tab of the face panel. */
    @Test
    public void theChatButtonsLongPressMenuOpensItsThreePanels() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600008").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        View chatButton = chat.rootView.findViewById(R.id.iv_mb_liveroom_chat);
        int[] items = {R.id.tv_doutu, R.id.tv_vip_face, R.id.tv_caitiao};
        String[] words = {"斗图", "VIP表情", "彩条"};
        for (int i = 0; i < items.length; i++) {
            chatButton.performLongClick();
            waitUntil(() -> chat.menuPopupWindow.isShowing());
            View menu = chat.menuPopupWindow.getContentView();
            for (int j = 0; j < items.length; j++) {
                TextView item = menu.findViewById(items[j]);
                assertEquals(words[j], item.getText().toString());
                assertTrue(words[j], MyThingsTest.seen(item));
            }
            tap(menu.findViewById(items[i]));
            assertTrue(!chat.menuPopupWindow.isShowing());
            assertEquals(View.VISIBLE, chat.rootView.findViewById(R.id.live_face_layout).getVisibility());
            MBLiveFaceManager faces = chat.mMBInputHelper.mFaceManager;
            View[] marks = {faces.mDouTuIdentify, faces.mVipIdentify, faces.mCaiTiaoIdentify};
            for (int j = 0; j < marks.length; j++) {
                assertEquals(words[j], i == j ? View.VISIBLE : View.INVISIBLE, marks[j].getVisibility());
            }
        }
    }

    static ChatMessage lineWith(MBLiveChatFragment chat, String text) {
        java.util.List<ChatMessage> lines = new java.util.ArrayList<>();
        if (chat.mChatAdapter.publicChatMsg != null) {
            lines.addAll(chat.mChatAdapter.publicChatMsg);
        }
        if (chat.mChatAdapter.chatCaches != null) {
            lines.addAll(chat.mChatAdapter.chatCaches);
        }
        for (ChatMessage line : lines) {
            if (line.getContent() != null && line.getContent().contains(text)) {
                return line;
            }
        }
        return null;
    }
}
