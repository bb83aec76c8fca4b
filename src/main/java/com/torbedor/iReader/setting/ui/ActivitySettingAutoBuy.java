/*
 * Lists the books marked for auto-buy, read from BookShelfManager as a JSON array, and logs their
 * ids as one behaviour event. A non-empty array is shown through AutoBuyBookAdapter. A null or
 * empty array hides the list and shows the empty view instead.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import settings.AutoBuyBookAdapter;

import app.bookshelf.cover.BookShelfManager;

import org.json.JSONArray;

public class ActivitySettingAutoBuy extends ActivityBase {
    public View rootView;
    public ListView bookListView;
    public View emptyView;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_auto_buynext);

        rootView = findViewById(R.id.rl_root);

        loadAutoBuyBooks();
        TitleBar titleBar = findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setImmersive(isTransparentStatusBarAble());
        titleBar.setTitle(R.string.setting_auto_buy);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView, because it looks up the list and empty views in that layout.
     */
    private void loadAutoBuyBooks() {
        bookListView = findViewById(R.id.auto_buy_next_book_lv);
        emptyView = findViewById(R.id.no_autobuy_next_books_ll);

        JSONArray autoBuyList = BookShelfManager.getAutoBuyBooks();

        ArrayMap<String, String> map = new ArrayMap<>();
        // Builds a comma-separated id string. For example, entries with BookId "12", "34" and "56"
        // give "12,34,56", with no comma before the first id.
        StringBuilder bookIds = new StringBuilder();
        if (autoBuyList != null) {
            try {
                if (autoBuyList.length() > 0) {
                    for (int i = 0; i < autoBuyList.length(); i++) {
                        String bookId = autoBuyList.getJSONObject(i).optString("BookId");
                        if (i == 0) {
                            bookIds.append(bookId);
                        } else {
                            bookIds.append("," + bookId);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // The event is logged even for a null or empty list, in which case bid holds no ids.
        map.put("bid", bookIds.toString());
        BEvent.event("autBuy", map);
        // Tests the array itself rather than the collected ids. A non-empty array shows the list
        // even if reading an id failed.
        if (autoBuyList != null && autoBuyList.length() > 0) {
            bookListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            AutoBuyBookAdapter mAutoBuyBookAdapter = new AutoBuyBookAdapter(this, autoBuyList);
            bookListView.setAdapter(mAutoBuyBookAdapter);
        } else {
            bookListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
