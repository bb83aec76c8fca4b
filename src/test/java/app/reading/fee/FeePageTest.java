package app.reading.fee;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.fragment.MyThingsTest.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cloudtask.BookDeleteTaskTest;
import download.ReadStatistics;
import readingserver.ReadingBackEnd;
import settings.ChapFeeTrace;

/**
 * The chapter fee page as the engine shows it: the stand-in's serial book 10002, opened by its path
 * (its row in the books table has no store id), is turned into its chapter 4 (10 coins, not bought),
 * which has no file yet, in the app as it starts (App, nothing set but the back end's credit call).
 * Knowing neither the book nor the chapter's order, the reader hands the engine no fee page; the
 * engine asks for the chapter's download, which the back end refuses, then for the chapter's token,
 * whose message names the book: the reader asks for the chapter's order, and its price fee-locks the
 * chapter, whose page, built from the order, the reader hands the engine; the page's links are tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeePageTest {

    BookBrowserFragment reader;
    Activity_BookBrowser_TXT activity;
    /** each test's own reader on the stand-in (what one buys does not reach the other) */
    String usr;

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    /** the reader turned to chapter 4 of the serial book, whose third chapter's text is in the book */
    @Before
    public void openPaidChapter() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        usr = "payer" + System.nanoTime();
        Account.getInstance().saveLoginInfo("", usr, "phone", usr, "token1", "");
        Account.getInstance().setZyeid("zy1");
        FeeOrderPresenter.feeOrders.clear();
        // the serial book where the store puts it: its chapters' own files come beside it
        File book = new File(PATH.getSerializedEpubBookDir(10002), "星夜书简.zyepub");
        book.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(book)) {
            o.write("第1章\n正文一\n第2章\n正文二\n第3章\n正文三\n第4章\n第5章\n".getBytes("UTF-8"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, book.getAbsolutePath());
        activity = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reader = activity.mFragment;
        turn(KeyEvent.KEYCODE_VOLUME_DOWN, 3);
    }

    /** the reader's page turning key, pressed times times */
    void turn(int key, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** taps the fee page's line that shows text */
    void tap(String text) {
        LayoutCore core = reader.layoutCore;
        String[] lines = core.getPageContent().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(text)) {
                int lineH = Math.round(core.fontSize * (1 + core.lineSpace));
                core.onSingleTap(core.surfaceWidth / 2, core.marginTop + core.paddingTop + i * lineH + lineH / 2);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no line " + text + " on " + core.getPageContent());
    }

    void orderArrives() throws Exception {
        waitUntil(() -> reader.layoutCore.getPageContent().contains("第1段"));
    }

    String html() throws Exception {
        return new String(reader.layoutCore.feePage.htmlData, "UTF-8");
    }

    @Test
    public void aPaidChapterShowsItsOrderAndIsBoughtOnlyWithBalanceThenOpens() throws Exception {
        // the locked chapter's order comes: the fee page shows its preview text under the title, the price,
        // the balance (none) and its button
        orderArrives();
        assertTrue(reader.layoutCore.isHtmlFeePageCur());
        assertEquals(10002, reader.bookHelper.getBookItem().mBookID);
        String page = reader.layoutCore.getPageContent();
        assertTrue(page, page.startsWith("第4章\n星夜书简 · 第4章 第1段"));
        assertTrue(page, page.contains("价格：10阅饼　余额：0阅饼\n充值购买本章\n"));

        // no balance: the button leads to the recharge page (never paid), which is told the auto-buy switch
        tap("充值购买本章");
        assertEquals("https://api.example/zyapi/pay/recharge?bookId=10002&chapterId=4&nextChapterAutoBuy=0", rechargeUrl());

        // credited: turned back to the third chapter (its text) and on again, the chapter's order is asked
        // anew and offers buying, which takes the coins; the chapter comes from the server and opens
        buyWithCredit(10);
        assertEquals(0, reader.bookHelper.getBookItem().mAutoOrder);
        String text = reader.layoutCore.getPageContent();
        assertTrue(text, text.startsWith("第4章\n星夜书简 · 第4章 第1段：苏晚写下的这一段文字，在这里被读者读到。\n星夜书简 · 第4章 第2段"));
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 3)).isFile());

        // the next priced chapter shows its own fee page (the balance spent)
        turnToChapter5();
        waitUntil(() -> reader.layoutCore.getPageContent().startsWith("第5章\n星夜书简 · 第5章 第1段"));
        assertTrue(reader.layoutCore.getPageContent().contains("价格：10阅饼　余额：0阅饼\n充值购买本章\n"));

        // bought by the back end's order call while its fee page shows: turned back and on, it opens with its text
        BookDeleteTaskTest.get("http://api.example/test/credit?usr=" + usr + "&amount=10");
        assertTrue(BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=5&usr=" + usr).contains("购买成功"));
        turn(KeyEvent.KEYCODE_VOLUME_UP, 1);
        turn(KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        waitUntil(() -> !reader.layoutCore.isHtmlFeePageCur());
        assertTrue(reader.layoutCore.getPageContent().startsWith("第5章\n星夜书简 · 第5章 第1段：苏晚"));
    }

    String rechargeUrl() {
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, recharge).setup().get();
        return shadowOf(fee.webFragment.getWebView()).getLastLoadedUrl();
    }

    /** the back end's credit call, then back to chapter 3 and on to chapter 4, bought: its text shows */
    void buyWithCredit(int amount) throws Exception {
        BookDeleteTaskTest.get("http://api.example/test/credit?usr=" + usr + "&amount=" + amount);
        turn(KeyEvent.KEYCODE_VOLUME_UP, 1);
        assertEquals("第3章\n正文三\n", reader.layoutCore.getPageContent());
        turn(KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        waitUntil(() -> reader.layoutCore.getPageContent().contains("余额：" + amount + "阅饼\n购买本章\n"));
        tap("购买本章");
        waitUntil(() -> !reader.layoutCore.isHtmlFeePageCur());
        assertTrue(order(4).contains("\"feeUnit\":0"));
    }

    String order(int chapter) throws Exception {
        return BookDeleteTaskTest.get("http://api.example/zyapi/book/order?bookId=10002&chapterId=" + chapter + "&usr=" + usr);
    }

    void turnToChapter5() {
        for (int i = 0; i < 20 && reader.layoutCore.getChapIndexCur() == 3; i++) {
            turn(KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        }
    }

    @Test
    public void autoBuyToggles() throws Exception {
        orderArrives();
        assertTrue(html().contains("href=\"auto_buy_check_off\">"));
        assertTrue(html().contains("read_fee_auto_buy1.png"));
        tap("自动购买下一章");
        assertTrue(FeeOrderPresenter.feeOrders.get("100024").mFeePreInfo.mAutoBuySwitch);
        waitUntil(() -> html().contains("href=\"auto_buy_check_on\">"));
        assertTrue(html().contains("read_fee_auto_buy2.png"));
        tap("自动购买下一章");
        waitUntil(() -> html().contains("href=\"auto_buy_check_off\">"));
        assertFalse(FeeOrderPresenter.feeOrders.get("100024").mFeePreInfo.mAutoBuySwitch);

        // ticked at the buy: the recharge page is told so, and the bought chapter turns the book's auto-buy
        // on; with 5 coins left the next priced chapter's order, sent as the reader comes to it, is refused:
        // nothing is charged and the chapter stays at its title
        tap("自动购买下一章");
        waitUntil(() -> html().contains("href=\"auto_buy_check_on\">"));
        tap("充值购买本章");
        assertTrue(rechargeUrl().endsWith("&nextChapterAutoBuy=1"));
        buyWithCredit(15);
        assertEquals(1, reader.bookHelper.getBookItem().mAutoOrder);
        turnToChapter5();
        waitUntil(() -> ChapFeeTrace.getInstance().lines.contains("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=10002,chapter=5")
                && ReadStatistics.getInstance().pending == null);
        assertEquals("第5章\n", reader.layoutCore.getPageContent());
        assertTrue(order(5).contains("\"feeUnit\":20"));
        assertTrue(order(5).contains("\"amount\":\"5阅饼\""));

        // credited, back and on: the chapter is bought as the reader comes to it and opens with its text
        BookDeleteTaskTest.get("http://api.example/test/credit?usr=" + usr + "&amount=5");
        turn(KeyEvent.KEYCODE_VOLUME_UP, 1);
        turn(KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        waitUntil(() -> reader.layoutCore.getPageContent().startsWith("第5章\n星夜书简 · 第5章 第1段：苏晚"));
        assertFalse(reader.layoutCore.isHtmlFeePageCur());
        assertTrue(order(5).contains("\"feeUnit\":0"));
    }

    /** the dialog that the fee page's activity entry opens, once the activity has come */
    View activityDialog(String entry) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(entry);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeePagesActivityGivesACouponThatBuysTheChapterThenOffersRechargeGifts() throws Exception {
        orderArrives();
        // the coupon's dialog shows its gift, its limit and its two buttons; 取消 closes it
        View coupon = activityDialog("领取本章优惠券");
        for (int id : new int[]{R.id.close_btn, R.id.name_right, R.id.discount_left_text, R.id.discount_right_text, R.id.ok_btn}) {
            assertTrue(seen(coupon.findViewById(id)));
        }
        assertEquals("10阅饼优惠券", text(coupon, R.id.discount_left_text));
        assertEquals("限《星夜书简》使用", text(coupon, R.id.discount_right_text));
        coupon.findViewById(R.id.close_btn).performClick();
        assertFalse(coupon.isShown());

        // 领券 takes the coupon (its coins) and the chapter is bought with it and opens
        coupon = activityDialog("领取本章优惠券");
        coupon.findViewById(R.id.ok_btn).performClick();
        View taken = coupon;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !taken.isShown() && !reader.layoutCore.isHtmlFeePageCur();
        });
        assertTrue(order(4).contains("\"feeUnit\":0"));

        // the next chapter's activity, the coupon taken, is the recharge gifts: two gifts, two amounts,
        // the first checked; a tap checks the second, and 领取 hands its recharge on and closes the dialog
        turnToChapter5();
        waitUntil(() -> reader.layoutCore.getPageContent().contains("充值有礼"));
        View gifts = activityDialog("充值有礼");
        for (int id : new int[]{R.id.close_btn, R.id.discount_title, R.id.discount_content, R.id.discount_left_text1, R.id.discount_right_text1,
                R.id.discount_left_text2, R.id.discount_right_text2, R.id.pay_type_text1, R.id.pay_type_text2, R.id.ok_btn}) {
            assertTrue(seen(gifts.findViewById(id)));
        }
        assertFalse(gifts.findViewById(R.id.discount_layout3).isShown());
        assertEquals("充6元送60阅饼", text(gifts, R.id.discount_left_text1));
        assertEquals("充值30元", text(gifts, R.id.pay_type_text2));
        TextView first = gifts.findViewById(R.id.pay_type_text1), second = gifts.findViewById(R.id.pay_type_text2);
        Object checked = first.getCompoundDrawables()[0];
        gifts.findViewById(R.id.pay_type_layout2).performClick();
        assertTrue(second.getCompoundDrawables()[0] == checked && first.getCompoundDrawables()[0] != checked);
        gifts.findViewById(R.id.ok_btn).performClick();
        View asked = gifts;
        waitUntil(() -> !asked.isShown());
    }

    @Test
    public void aReaderWithoutTheReadingAccountIsSentToLogIn() throws Exception {
        orderArrives();
        Account.getInstance().setZyeid("");
        tap("充值购买本章");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
