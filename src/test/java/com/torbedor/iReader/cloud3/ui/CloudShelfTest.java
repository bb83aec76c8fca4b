package com.torbedor.iReader.cloud3.ui;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cloudbook.CloudBook;
import cloudtask.BookDeleteTaskTest;
import readingserver.ReadingBackEnd;
import router.ActivityRouter;

/** The cloud shelf as the mine page opens it: the books bought on the reading stand-in, put on the shelf, taken off. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Test
    public void boughtBooksAreListedPutOnTheShelfSortedAndTakenOff() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        BookDeleteTaskTest.get("http://api.example/test/credit?amount=20");
        BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10001&cid=3");
        BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10003&cid=3");

        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        assertTrue(ActivityRouter.open(activity, "page://main/CloudFragment", null));
        final CloudFragment shelf = (CloudFragment) activity.getCoverFragmentManager().getTopFragment();
        waitUntil(() -> shelf.bookAdapter.getCount() == 2);

        shelf.rootView.findViewById(R.id.cloud_sort).performClick();
        shelf.sortPopup.getContentView().findViewById(R.id.cloud_book_menu_2).performClick();
        assertEquals("山河故人", shelf.bookAdapter.getItem(0).bookName);

        View row = shelf.bookAdapter.getView(0, null, shelf.listView);
        TextView button = (TextView) row.findViewById(R.id.alreBexStatus);
        assertEquals(APP.getString(R.string.add_to_bookshelf), button.getText().toString());
        button.performClick();
        final CloudBook book = shelf.bookAdapter.getItem(0);
        waitUntil(() -> book.downloadStatus == 4);
        assertNotNull(DBAdapter.getInstance().queryBook(book.getFilePath()));
        assertTrue(new java.io.File(book.getFilePath()).length() > 0);

        shelf.rootView.findViewById(R.id.cloud_filter).performClick();
        assertEquals(1, shelf.bookAdapter.getCount());
        shelf.rootView.findViewById(R.id.cloud_filter).performClick();

        shelf.setEditMode(true);
        shelf.rootView.findViewById(R.id.cloud_select_all).performClick();
        assertEquals(String.format(APP.getString(R.string.cloud_delete_count), 2), ((TextView) shelf.rootView.findViewById(R.id.cloud_delete)).getText().toString());
        shelf.bookAdapter.onDeleteConfirmed();
        waitUntil(() -> shelf.bookAdapter.getCount() == 0);
    }
}
