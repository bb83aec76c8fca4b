package com.torbedor.iReader.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.mine.widiget.ItemLineView;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.HostMineFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.tools.Util;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.notesync.NoteManager;
import cloudtask.BookDeleteTaskTest;
import readingserver.ReadingBackEnd;

/** The mine tab of the SDK's screen: the account head from the reading server, and the page each entry opens. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    ActivityBookShelf screen;
    org.robolectric.android.controller.ActivityController<ActivityBookShelf> screenController;

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; waited < 200 && !done.getAsBoolean(); waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The SDK's screen as startIreader opens it, turned to the mine tab. */
    HostMineFragment openMine() {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screenController = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
        screen = screenController.get();
        MainTabFragment tabs = (MainTabFragment) screen.novelFragment.getContentFragment();
        tabs.topBar.mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (HostMineFragment) tabs.pages[tabs.currentTab];
    }

    void tap(HostMineFragment mine, int entry) {
        Util.resetLastClickTime();
        mine.entries.findViewWithTag(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String openedUrl() {
        BaseFragment top = screen.getCoverFragmentManager().getTopFragment();
        return top.getArguments().getString("url");
    }

    @Test
    public void aSignedInReaderSeesTheAccountAndTheEntriesOpenTheirPages() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader7", "phone", "reader7", "token7", "");
        // what reader7 bought (a chapter of two of the store's three books) and wrote (a note and an idea)
        BookDeleteTaskTest.get("http://api.example/test/credit?amount=20");
        BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10001&cid=3");
        BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=3");
        for (String kind : new String[]{"highlight", "idea"}) {
            BookDeleteTaskTest.get(NoteManager.URL_NOTE_SYNC + "?bookUuid=10001&note="
                    + URLEncoder.encode("{\"unique\":\"" + kind + "\",\"kind\":\"" + kind + "\"}", "UTF-8"));
        }
        final HostMineFragment mine = openMine();
        await("no account data", () -> "reader7".equals(mine.headView.titleText.getText().toString()));
        assertEquals("Lv1", mine.headView.levelText.getText().toString());
        assertEquals("2", ((TextView) mine.headView.bookNumLayout.getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) mine.headView.commentNumLayout.getChildAt(0)).getText().toString());

        tap(mine, R.string.mine_entry_sign); // the server's own sign-in page
        assertTrue(openedUrl(), openedUrl().contains("ca=User.Sign") && openedUrl().contains("pca=mine"));
        tap(mine, R.string.mine_entry_recharge);
        assertTrue(openedUrl(), openedUrl().contains("Order.Recharge"));
        tap(mine, R.string.mine_entry_setting);
        assertEquals(PluginRely.SETTING_ACTIVITY, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // every other entry opens its page too: over the screen, or as a screen of its own
        int[] others = {R.string.mine_entry_account, R.string.mine_entry_vip, R.string.mine_entry_mybook,
                R.string.mine_entry_booklist, R.string.mine_entry_help};
        for (int entry : others) {
            BaseFragment before = screen.getCoverFragmentManager().getTopFragment();
            tap(mine, entry);
            assertTrue(mine.getString(entry), screen.getCoverFragmentManager().getTopFragment() != before
                    || shadowOf(screen).getNextStartedActivity() != null);
        }
    }

    /** By finger on the tab bar: the mine tab is left for the store and come back to, then the shelf it was opened from; each shows its content again. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabComeBackToShowsItsContentAgain() throws Exception {
        shelf.ShelfBooks.clear();
        shelf.ShelfBooks.add("活着", 0);
        Account.getInstance().saveLoginInfo("", "reader11", "phone", "reader11", "token11", "");
        MainTabFragment tabs = (MainTabFragment) openMine().getParentFragment();
        for (TextView tab : new TextView[]{tabs.topBar.libraryTab, tabs.topBar.mineTab, tabs.topBar.libraryTab, tabs.topBar.bookshelfTab}) {
            com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(tab);
            BaseFragment page = tabs.pages[tabs.currentTab];
            if (page instanceof HostMineFragment) {
                await("no account data", () -> "reader11".equals(((HostMineFragment) page).headView.titleText.getText().toString()));
            } else if (page instanceof BookLibraryFragment) {
                BookLibraryFragment store = (BookLibraryFragment) page;
                assertTrue(store.tabs.getChildCount() > 0); // its channels, a tab and a page each
                assertEquals(store.tabs.getChildCount(), store.pager.getAdapter() == null ? 0 : store.pager.getAdapter().getCount());
            } else {
                ViewGridBookShelf grid = BookShelfFragment.getGridShelf((BookShelfFragment) page);
                await("no book on the shelf", () -> grid.getChildCount() == 1);
            }
        }
        assertTrue(tabs.pages[tabs.currentTab] instanceof BookShelfFragment);
    }

    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        Account.getInstance().logout();
        HostMineFragment mine = openMine();
        assertEquals("点击登录", mine.headView.titleText.getText().toString());
        Util.resetLastClickTime();
        mine.headView.avatarFrame.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginRely.LOGIN_ACTIVITY, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger scrolls the page to the entry, then touches it. */
    void finger(HostMineFragment mine, int entry) throws Exception {
        View line = mine.entries.findViewWithTag(entry);
        line.requestRectangleOnScreen(new android.graphics.Rect(0, 0, line.getWidth(), line.getHeight()), true);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(line);
    }

    static String pluginAsked() {
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag("ActivityRouter");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAccountDataAddsTheCardAndFreeEntriesAndEachEntryOpensItsPage() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader8", "phone", "reader8", "token8", "");
        final HostMineFragment mine = openMine();
        final ItemLineView card = (ItemLineView) mine.entries.findViewWithTag(R.string.mine_entry_voucher);
        await("no card entry", card::isShown);
        assertTrue(card.isDotShown()); // the cards changed since the reader last looked
        int[] entries = {R.string.mine_entry_voucher, R.string.mine_entry_freevip, R.string.mine_entry_freemode,
                R.string.mine_entry_personal, R.string.mine_entry_club};
        String[] pages = {"ca=Vip.Card&act=list&", "ca=Vip.Gift", "ca=Free.Mode", "ca=User.Info", "ca=Circle.Index"};
        for (int i = 0; i < entries.length; i++) {
            finger(mine, entries[i]);
            assertTrue(openedUrl(), openedUrl().contains(pages[i]));
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(card.isDotShown());
        finger(mine, R.string.mine_entry_post); // the posts are the mine plug-in's page
        assertEquals("plug-in not loaded: plugin://pluginwebdiff_mine/FeedBackGroupFragment", pluginAsked());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsAboutToExpireOpenTheCardPageOnItsUpgrade() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader9", "phone", "reader9", "token9", "");
        BookDeleteTaskTest.get("http://api.example/test/card?expiring=3");
        final HostMineFragment mine = openMine();
        await("no card entry", mine.entries.findViewWithTag(R.string.mine_entry_voucher)::isShown);
        finger(mine, R.string.mine_entry_voucher);
        assertTrue(openedUrl(), openedUrl().contains("ca=Vip.Card&act=upgrade&"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGuestSignsInForThePosts() throws Exception {
        Account.getInstance().logout();
        HostMineFragment mine = openMine();
        for (int entry : new int[]{R.string.mine_entry_voucher, R.string.mine_entry_freevip, R.string.mine_entry_freemode}) {
            assertFalse(mine.entries.findViewWithTag(entry).isShown()); // no account data
        }
        finger(mine, R.string.mine_entry_post);
        assertEquals(PluginRely.LOGIN_ACTIVITY, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, pluginAsked());
        Account.getInstance().saveLoginInfo("", "reader10", "phone", "reader10", "token10", ""); // as the login page does
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plug-in not loaded: plugin://pluginwebdiff_mine/FeedBackGroupFragment", pluginAsked());
    }

    /** The back key, pressed and let go, as a user does. */
    public static void backKey(android.app.Activity activity) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    /** The centre of what the screen shows of the view. */
    static int centre(View view) {
        return drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) < 12
                && Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) < 12
                && Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) < 12;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackKeyClosesAPageToTheMineTabThenTheWindow() throws Exception {
        Account.getInstance().logout();
        HostMineFragment mine = openMine();
        View vip = mine.entries.findViewWithTag(R.string.mine_entry_vip);
        finger(mine, R.string.mine_entry_vip);
        BaseFragment page = screen.getCoverFragmentManager().getTopFragment();
        assertTrue(openedUrl(), openedUrl().contains("pk=CLI_my_vip"));
        backKey(screen);
        assertFalse(screen.isFinishing());
        assertFalse(page.isAdded());
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(vip)); // the mine page, where it was
        backKey(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeadShowsTheAvatarOfEachReader() throws Exception {
        int[] shown = new int[2];
        String[] readers = {"reader11", "reader14"};
        for (int r = 0; r < 2; r++) {
            Account.getInstance().saveLoginInfo("", readers[r], "phone", readers[r], "token" + r, "");
            final HostMineFragment mine = openMine();
            final int avatar = readingserver.ReadingServer.avatarColor(readers[r]).getRGB();
            await("the avatar of " + readers[r] + " not shown", () -> near(avatar, centre(mine.headView.avatarFrame)));
            shown[r] = centre(mine.headView.avatarFrame);
        }
        assertFalse(near(shown[0], shown[1]));
        Account.getInstance().logout();
        HostMineFragment guest = openMine();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(near(shown[0], centre(guest.headView.avatarFrame)) || near(shown[1], centre(guest.headView.avatarFrame)));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMessageCentreAndTheAboutPageAreNotInThisApp() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader16", "phone", "reader16", "token16", "");
        HostMineFragment mine = openMine();
        await("no account data", mine.entries.findViewWithTag(R.string.mine_entry_voucher)::isShown);
        BaseFragment top = screen.getCoverFragmentManager().getTopFragment();
        finger(mine, R.string.mine_entry_message);
        assertEquals("page not in this app: page://main/MessageFragment", pluginAsked());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(top == screen.getCoverFragmentManager().getTopFragment());

        finger(mine, R.string.mine_entry_setting);
        com.torbedor.iReader.setting.ui.ActivityMySetting settings = Robolectric.buildActivity(
                com.torbedor.iReader.setting.ui.ActivityMySetting.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Util.resetLastClickTime(); // rows are taken as quick repeats of a tap of an earlier test (its clock ran further)
        com.torbedor.iReader.setting.ui.ActivityMySettingTest.finger(com.torbedor.iReader.setting.ui.ActivityMySettingTest.row(settings, "关于我们"));
        assertEquals("page not in this app: page://AboutFragment", pluginAsked());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLoginLeftUnsignedDropsItsAction() throws Exception {
        Account.getInstance().logout();
        HostMineFragment mine = openMine();
        finger(mine, R.string.mine_entry_booklist);
        leaveLogin(shadowOf(screen).getNextStartedActivity());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        BaseFragment top = screen.getCoverFragmentManager().getTopFragment();

        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(mine.headView.avatarFrame); // sign in from the head
        signIn(shadowOf(screen).getNextStartedActivity());
        await("not signed in on the mine page", () -> "reader".equals(mine.headView.titleText.getText().toString()));
        assertTrue("a page opened", top == screen.getCoverFragmentManager().getTopFragment());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        Account.getInstance().logout();
        finger(mine, R.string.mine_entry_booklist); // 我的书单 then 登录
        signIn(shadowOf(screen).getNextStartedActivity());
        await("the book list did not open", () -> top != screen.getCoverFragmentManager().getTopFragment());
        assertTrue(openedUrl(), openedUrl().contains(URL.URL_BOOKLIST));
    }

    /** The login page of this intent, left with the back key (and then gone, as the system ends a finished page). */
    static void leaveLogin(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<com.torbedor.iReader.account.Login.ui.LoginActivity> page =
                Robolectric.buildActivity(com.torbedor.iReader.account.Login.ui.LoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        backKey(page.get());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertFalse(Account.getInstance().isLoggedIn());
    }

    /** The login page of this intent, signed in there with the stand-in's password account "reader". */
    static void signIn(Intent intent) throws Exception {
        com.torbedor.iReader.account.Login.ui.LoginActivity login = Robolectric.buildActivity(
                com.torbedor.iReader.account.Login.ui.LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.torbedor.iReader.ui.fragment.LoginFragment page = (com.torbedor.iReader.ui.fragment.LoginFragment) login.getCoverFragmentManager().getTopFragment();
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(page.switchLoginTypeView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        drawn(login.getWindow().getDecorView()); // the pager slides to the password page as the screen is drawn
        page.passwordView.phoneEdit.setText("13800000000");
        page.passwordView.passwordEdit.setText("123456");
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(page.passwordView.submitButton);
        await("not signed in", () -> login.isFinishing());
    }

    interface Page {
        void use(Intent intent) throws Exception;
    }

    /** The page the screen started, used over the screen (stopped meanwhile), then the screen back in front. */
    void over(Page page) throws Exception {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        screenController.pause().stop();
        page.use(intent);
        screenController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings page of this intent: 退出登录 and 确定 by finger, then the back key. */
    static void signOut(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<com.torbedor.iReader.setting.ui.ActivityMySetting> page =
                Robolectric.buildActivity(com.torbedor.iReader.setting.ui.ActivityMySetting.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Util.resetLastClickTime(); // the rows' quick-tap clock is static (see theMessageCentreAndTheAboutPageAreNotInThisApp)
        com.torbedor.iReader.setting.ui.ActivityMySettingTest.finger(com.torbedor.iReader.setting.ui.ActivityMySettingTest.row(page.get(), "退出登录"));
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(page.get().getAlertDialogController().getDialog().findViewById(R.id.btn_ok));
        assertFalse(Account.getInstance().isLoggedIn());
        backKey(page.get());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    /** The login page of this intent, signed in there by finger with the code the stand-in sent to this phone. */
    static void signInByCode(Intent intent, String phone) throws Exception {
        com.torbedor.iReader.account.Login.ui.LoginActivity login = Robolectric.buildActivity(
                com.torbedor.iReader.account.Login.ui.LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.torbedor.iReader.ui.fragment.LoginFragment page = (com.torbedor.iReader.ui.fragment.LoginFragment) login.getCoverFragmentManager().getTopFragment();
        page.pcodeView.phoneEdit.setText(phone);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(page.pcodeView.pcodeButton);
        await("no code sent", () -> !page.pcodeView.pcodeButton.isEnabled());
        page.pcodeView.pcodeEdit.setText(BookDeleteTaskTest.get("http://api.example/test/pcode?phone=" + phone));
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(page.pcodeView.submitButton);
        await("not signed in", () -> login.isFinishing());
    }

    /** The guest head, as the mine tab shows it now and a moment later: no name, level, reading time or avatar of the reader who left. */
    static void assertGuestHead(HostMineFragment mine, int avatarOfTheOneWhoLeft) {
        for (int moment = 0; moment < 2; moment++) {
            assertEquals("点击登录", mine.headView.titleText.getText().toString());
            assertFalse(mine.headView.levelText.isShown());
            assertEquals("登录更安全,可同步书籍,查看阅读时长", mine.headView.durationText.getText().toString());
            assertFalse(near(avatarOfTheOneWhoLeft, centre(mine.headView.avatarFrame)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReaderWhoSignsOutLeavesTheGuestHeadOnTheMineTab() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader18", "phone", "reader18", "token18", "");
        final HostMineFragment mine = openMine();
        final int avatar = readingserver.ReadingServer.avatarColor("reader18").getRGB();
        await("the account of reader18 not shown", () -> "reader18".equals(mine.headView.titleText.getText().toString())
                && near(avatar, centre(mine.headView.avatarFrame)));
        finger(mine, R.string.mine_entry_setting);
        over(MinePageTest::signOut);
        assertGuestHead(mine, avatar);

        MainTabFragment tabs = (MainTabFragment) mine.getParentFragment(); // left for the store and come back to
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(tabs.topBar.libraryTab);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(tabs.topBar.mineTab);
        assertGuestHead((HostMineFragment) tabs.pages[tabs.currentTab], avatar);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondReaderNeverSeesTheFirstAndTheFirstSeesHisOwnAgain() throws Exception {
        Account.getInstance().logout();
        final HostMineFragment mine = openMine();
        final int first = readingserver.ReadingServer.avatarColor("u0461").getRGB();
        final int second = readingserver.ReadingServer.avatarColor("reader").getRGB();
        final java.util.List<String> titles = new java.util.ArrayList<>();
        mine.headView.titleText.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(android.text.Editable s) { titles.add(s.toString()); }
        });
        for (int turn = 0; turn < 3; turn++) {
            String reader = turn == 1 ? "reader" : "u0461";
            int avatar = turn == 1 ? second : first;
            if (turn > 0) {
                finger(mine, R.string.mine_entry_setting);
                over(MinePageTest::signOut);
            }
            mine.headView.requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, 1), true); // up to the head
            com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(mine.headView.avatarFrame);
            titles.clear();
            over(turn == 1 ? MinePageTest::signIn : intent -> signInByCode(intent, "13600000461"));
            assertFalse("the avatar of the reader who left", turn > 0 && near(turn == 1 ? first : second, centre(mine.headView.avatarFrame)));
            await("the account of " + reader + " not shown", () -> reader.equals(mine.headView.titleText.getText().toString())
                    && near(avatar, centre(mine.headView.avatarFrame)));
            assertFalse(titles.toString(), titles.contains(turn == 1 ? "u0461" : "reader"));
        }
    }
}
