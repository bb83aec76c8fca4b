/*
 * Lets the user pick a photo for an icon, with most screen changes made by handler messages rather
 * than direct calls. onCreate binds the views, then loadAlbums queries albums and sends
 * MSG_SHOW_ALBUMS, whose handler fills the GridView or shows a placeholder that opens a picker.
 * MSG_SHOW_PHOTOS puts one album's photos in the same grid, and message 8102 uploads a chosen
 * photo, returns its path, or opens ActivityUploadIconEdit when clipping is on. Request codes 186
 * and 188 chain the picker into the editor and pass the editor's result back to the caller. The
 * static IconPageState.mode set here is also read by ActivityUploadIconEdit.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import upload.AlbumGridAdapter;
import upload.PhotoGridAdapter;
import upload.UploadIconHelper;
import upload.IconPageState;

import task.TaskRunner;

import java.util.ArrayList;

/**
 * Picks a photo for the user icon. A single GridView shows either the album list (IconPageState.mode
 * 0) or the photos of one album. The back key uses that mode to choose between closing the screen
 * and going back to the albums.
 */
public class ActivityUploadIcon extends ActivityBase {
    /**
     * Handler message ids, compared against msg.what in handleMessage and onKeyDown.
     */
    public static final int MSG_SHOW_ALBUMS = 10086;
    public static final int MSG_SHOW_PHOTOS = 10010;
    /**
     * ALBUM_COLUMN_COUNT is applied in album mode; the photo branch sets four columns with a
     * literal.
     */
    public static final int ALBUM_COLUMN_COUNT = 2;
    public static final int PHOTO_COLUMN_COUNT = 4;

    public TitleBar titleBar;
    public GridView albumGrid;
    public RelativeLayout noPhotoLayout;
    public TextView noPhotoClickView;
    /**
     * Replaced by each loadAlbums query and cleared and nulled in onDestroy.
     */
    public ArrayList<Album> albums;
    /**
     * Static, so the last photo list from MSG_SHOW_PHOTOS stays reachable beyond this instance.
     */
    public static ArrayList<Album> photoAlbums;
    public AlbumGridAdapter albumAdapter;
    public PhotoGridAdapter photoAdapter;

    @Override
    public boolean handleMessage(Message msg) {
        // Stays true for every handled id; only the default case clears it so ActivityBase gets
        // the message.
        boolean result = true;
        int msgId = msg.what;
        // MSG_SHOW_PHOTOS fills the grid with one album's photos and MSG_SHOW_ALBUMS shows the album list.
        // 8100, 8101 and 8102 are upload and selection events. Any other id falls through to
        // ActivityBase.
        if (msgId != MSG_SHOW_PHOTOS) {
            if (msgId != MSG_SHOW_ALBUMS) {
                switch (msgId) {
                    case 8100:
                        String upload_state = (String) msg.obj;
                        Intent intent = new Intent();
                        // A null or empty state adds no extra, so the caller finds no
                        // EXTRA_UPLOAD_STATE key at all.
                        if (!TextUtils.isEmpty(upload_state)) {
                            intent.putExtra(ActivityUploadIconEdit.EXTRA_UPLOAD_STATE, upload_state);
                        }
                        // -1 is Activity.RESULT_OK.
                        setResult(-1, intent);
                        finish();
                        break;
                    case 8101:
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.upload_icon_msg_error));
                        break;
                    case 8102:
                        // Without clipping, the cover path is used unchanged: uploaded when an
                        // upload URL is set, otherwise returned as "filePath" when returnFilePath
                        // is on, and otherwise nothing happens.
                        if (!UploadIconHelper.clipEnabled) {
                            String pathAlbum = ((Album) msg.obj).mCoverUrl;
                            if (!TextUtils.isEmpty(UploadIconHelper.uploadUrl)) {
                                UploadIconHelper.upload(this, UploadIconHelper.toUri(pathAlbum), false);
                            } else if (UploadIconHelper.returnFilePath) {
                                Intent intent2 = new Intent();
                                intent2.putExtra("filePath", pathAlbum);
                                setResult(-1, intent2);
                                finish();
                                break;
                            } else {
                                break;
                            }
                        } else {
                            // The editor is started from APP.getCurrActivity() with request code
                            // 188, so its result goes to that activity's onActivityResult.
                            Intent intent3 = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                            intent3.putExtra("Album", (Album) msg.obj);
                            APP.getCurrActivity().startActivityForResult(intent3, 188);
                            break;
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
            } else {
                // Mode 0 marks album view; onKeyDown reads it to decide whether back closes the
                // screen.
                IconPageState.mode = 0;
                // 0 is View.VISIBLE and 8 is View.GONE.
                this.albumGrid.setVisibility(0);
                this.noPhotoLayout.setVisibility(8);
                this.titleBar.setTitle(APP.getString(R.string.upload_icon_album_title));
                // Spacing and columns are reset because photo mode left the shared grid at 6dp
                // spacing and four columns.
                this.albumGrid.setVerticalSpacing(0);
                this.albumGrid.setNumColumns(ALBUM_COLUMN_COUNT);
                // A null or empty album list shows the placeholder instead; tapping it starts the
                // picker with request code 186.
                if (this.albums == null || this.albums.size() <= 0) {
                    this.albumGrid.setVisibility(8);
                    this.noPhotoLayout.setVisibility(0);
                    this.noPhotoClickView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            TaskRunner.execute(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    ActivityUploadIcon.this.startActivityForResult(UploadIconHelper.buildPickIntent(), 186);
                                }
                            });
                        }
                    });
                } else {
                    // The album adapter is built once and then only rebound and refreshed on later
                    // MSG_SHOW_ALBUMS messages.
                    if (this.albumAdapter == null) {
                        this.albumAdapter = new AlbumGridAdapter(APP.getCurrActivity(), this.albums);
                    }
                    this.albumGrid.setAdapter(this.albumAdapter);
                    this.albumAdapter.notifyDataSetChanged();
                    // Restores the grid position kept in UploadIconHelper.selectedPosition.
                    this.albumGrid.setSelection(UploadIconHelper.selectedPosition);
                }
            }
        } else {
            photoAlbums = (ArrayList) msg.obj;
            // A null or empty list leaves the grid, title and progress dialog as they were.
            if (photoAlbums != null && photoAlbums.size() > 0) {
                // The title comes from the first photo's album name.
                this.titleBar.setTitle(photoAlbums.get(0).mAlbumName);
                this.albumGrid.setNumColumns(4);
                this.albumGrid.setVerticalSpacing(UploadIconHelper.dipToPx(6));
                // Unlike the album adapter, a new photo adapter is created for every
                // MSG_SHOW_PHOTOS.
                this.photoAdapter = new PhotoGridAdapter(APP.getCurrActivity(), photoAlbums, this.albumGrid);
                this.albumGrid.setAdapter(this.photoAdapter);
                // Adds 16dp top padding while keeping the current bottom padding.
                this.albumGrid.setPadding(0, Util.dipToPixel(APP.getAppContext(), 16), 0, this.albumGrid.getPaddingBottom());
                this.photoAdapter.notifyDataSetChanged();
                if (IconPageState.progressDialog != null) {
                    IconPageState.progressDialog.hide();
                }
            }
        }
        // Handled ids return true; unhandled ones return whatever ActivityBase.handleMessage
        // returns.
        if (!result && !super.handleMessage(msg)) {
            return false;
        }
        return true;
    }

    /**
     * States 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states. The shared
     * isScrolling flag is true during the last two; at idle the photo cells left blank are drawn.
     */
    private void setupScrollListener() {
        APP.setPauseOnScrollListener(this.albumGrid, new AbsListView.OnScrollListener() {
            @Override // android.widget.AbsListView.OnScrollListener
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case 0:
                        UploadIconHelper.isScrolling = false;
                        // Null until the first MSG_SHOW_PHOTOS, so album mode skips the refresh.
                        if (photoAdapter != null) {
                            photoAdapter.notifyDataSetChanged();
                        }
                        return;
                    case 1:
                    case 2:
                        UploadIconHelper.isScrolling = true;
                        return;
                    default:
                        return;
                }
            }

            @Override // android.widget.AbsListView.OnScrollListener
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Must run before loadAlbums and setupScrollListener, which both use the views bound here.
     */
    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.public_title);
        this.titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        this.titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ActivityUploadIcon.this.finish();
            }
        });
        // The title bar follows whether the base activity allows a transparent status bar.
        this.titleBar.setImmersive(isTransparentStatusBarAble());
        this.albumGrid = (GridView) findViewById(R.id.upload_icon_gridview);
        this.noPhotoLayout = (RelativeLayout) findViewById(R.id.upload_icon_no_photo_ll);
        this.noPhotoClickView = (TextView) findViewById(R.id.upload_icon_no_photo_click);
        this.albumGrid.setVerticalFadingEdgeEnabled(false);
        // A transparent selector removes the pressed highlight on grid cells.
        this.albumGrid.setSelector(new ColorDrawable(0));
    }

    private void loadAlbums() {
        // The old list is cleared and replaced before the message is sent, so the MSG_SHOW_ALBUMS handler
        // always sees the fresh query.
        getHandler().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_SHOW_ALBUMS;
                if (ActivityUploadIcon.this.albums != null) {
                    ActivityUploadIcon.this.albums.clear();
                }
                // Handler.post runs this on the handler's looper thread; the query finishes before
                // the message is queued.
                ActivityUploadIcon.this.albums = UploadIconHelper.queryAlbums(APP.getCurrActivity());
                ActivityUploadIcon.this.getHandler().sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) is acted on; cancelled pickers and editors leave the screen as is.
        if (resultCode == -1) {
            switch (requestCode) {
                case 186:
                    // The picked image is read from UploadIconHelper.getSelectedAlbum rather than
                    // from data, then opened in the editor with code 188.
                    Intent mIntent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                    mIntent.putExtra("Album", UploadIconHelper.getSelectedAlbum());
                    startActivityForResult(mIntent, 188);
                    return;
                case 188:
                    // The editor's intent, including any upload state, is passed back unchanged.
                    setResult(-1, data);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_icon_album);
        hideSoftInput(this);
        // Views are bound first because loadAlbums and setupScrollListener depend on them.
        initViews();
        loadAlbums();
        setupScrollListener();
    }

    @Override
    public void onDestroy() {
        if (this.albums != null) {
            this.albums.clear();
            this.albums = null;
        }
        // Mode is static, so it is reset here so the next opening starts in album view.
        IconPageState.mode = 0;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; other keys go to the base class.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (IconPageState.mode == 0) {
            finish();
        } else {
            // In photo view, back returns to the album list through the same MSG_SHOW_ALBUMS path instead of
            // closing.
            getHandler().sendEmptyMessage(MSG_SHOW_ALBUMS);
        }
        return true;
    }
}
