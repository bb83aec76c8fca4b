package app.reading.fee;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cloudbook.CloudBook;
import app.http.HttpEventListener;
import app.http.HttpRequest;
import clouddata.CloudBookData;
import cloudtask.BookDeleteHelper;

/**
 * The cloud shelf's presenter: reads the reader's bought books, audio albums and pre-orders from
 * the reading back end (cloud/shelf?type=book|album|presale), shows the list kept from last time at
 * once and keeps each new one; opens an album; takes a deleted pre-order off the list. The words
 * searched for (searchKeyword) stand out in the rows' titles and authors.
 */
public class CloudPresenter extends FragmentPresenter<CloudFragment> {

    public static final String URL_CLOUD_SHELF = URL.URL_BASE_API + "cloud/shelf?type=";
    /** rows that show their text as it is */
    public static final String DEFAULT_STYLE = "";
    public static String searchKeyword = "";

    public CloudPresenter(CloudFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load(CloudFragment.TYPES[getView().tabIndex]);
    }

    /** the kept list first, then the server's */
    public void load(final String type) {
        String kept = FILE.read(BookDeleteHelper.getCacheFile(type));
        if (kept != null && kept.length() > 0) {
            show(type, kept);
        }
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event != 5) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject((String) data);
                    if (answer.optInt("code", -1) != 0) {
                        return;
                    }
                    final String body = answer.getJSONArray("body").toString();
                    FILE.writeFile(body.getBytes("UTF-8"), BookDeleteHelper.getCacheFile(type));
                    if (isViewAttached() && getView().getHandler() != null) {
                        getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                show(type, body);
                            }
                        });
                    }
                } catch (Exception e) {
                    // an answer that can't be read leaves the list as it is
                }
            }
        });
        request.get(URL.appendURLParam(URL_CLOUD_SHELF + type));
    }

    public void show(String type, String json) {
        if (!isViewAttached()) {
            return;
        }
        Type listType;
        if (type.equals("album")) {
            listType = new TypeToken<ArrayList<Album>>() {}.getType();
        } else if (type.equals("presale")) {
            listType = new TypeToken<ArrayList<CloudBookData.PreSaleItem>>() {}.getType();
        } else {
            listType = new TypeToken<ArrayList<CloudBook>>() {}.getType();
        }
        List items = new Gson().fromJson(json, listType);
        for (Object item : items) {
            if (item instanceof CloudBook && ((CloudBook) item).getFilePath() == null) {
                // a bought book's text is kept as a text file named after the book
                CloudBook book = (CloudBook) item;
                book.setFilePath(PATH.getBookPath(PATH.getBookNameNoQuotation(book.bookName) + ".txt"));
            }
        }
        getView().showItems(type, items);
    }

    /** the album plays in the audio plug-in's player */
    public void onOpenAlbum(int type, int id) {
        PluginRely.play(id, null, 0, null, type);
    }

    public void onItemDeleted(CloudBookData.PreSaleItem item) {
        if (isViewAttached()) {
            getView().presaleAdapter.removeItem(item);
        }
    }
}
