/*
 * Lets the user compose a post of up to nine local photos and a text of at most 150 characters
 * with inline smileys, then publishes it. Photos come from the launching intent, a picker screen
 * or the camera. They are shown in a grid with an add tile and can be removed in delete mode.
 * Sending uploads the photos one at a time: each upload reply reaches the handler, is appended to
 * photoResult and starts the next upload. When every photo has a result, sendDynamicInfo posts the
 * text with the joined photo data. Each outcome returns through the handler, which re-enables the
 * send button and closes the progress dialog.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.adapter.LiveFaceAdapter;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Constants;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.ImageUtils;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;
import com.ixvavel.sixninexiu.view.InnerGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes handled by handler; the upload and post callbacks send them so that UI changes
     * happen in handleMessage.
     */
    public static final int UPLOAD_PHOTO_SUCCESS = 0x01;
    public static final int UPLOAD_PHOTO_FAILURE = 0x02;
    public static final int UPLOAD_DYNAMIC_SUCCESS = 0x03;
    public static final int UPLOAD_DYNAMIC_FAILURE = 0x04;
    public static final int COMMPRESS_PIC_FAILURE = 0x05;
    public ImageLoaderConfiguration configuration;
    public ImageLoader mImageLoader;
    public TextView right_btn, tv_edit, text_length;
    public EditText et_photo_dynamic;
    public ImageView live_face_icon;
    public LinearLayout ll_faceView;
    public FaceViewPager face_viewpager;
    public CirclePageIndicator face_viewpager_indicator;
    public String[] mSmileyTexts;
    public SmileyParser mSmileyParser;
    public LiveFaceGiftPagerAdapter commentfaceadapter;

    /**
     * One inflated smiley GridView per page, built in initContent and handed to the pager adapter.
     */
    public ArrayList<View> commonFaceviews = new ArrayList<>();
    public String cachePath;
    public PopupWindow popupWindow;
    public LinearLayout ll_pop;
    public TextView tv_photoalbum, tv_takephoto, tv_cancel;
    public View popView;
    /**
     * Content URI of the MediaStore row created by takePhoto, which the camera writes into;
     * onActivityResult reads it back.
     */
    public Uri photoUri;
    public InnerGridView gridview;
    /**
     * Delete mode for the photo grid; while true each photo cell shows its delete icon and the add
     * tile does not open the source popup.
     */
    public boolean isShowdel = false;
    public GridAdapter adapter;
    /**
     * Local photo paths in display and upload order, capped at nine by setContentView and by the
     * grid hiding its add tile at nine.
     */
    public ArrayList<String> uploadPathList = new ArrayList<>();//要上传的图片地址
    /**
     * Progress dialog created on the first send and reused on later sends; the handler dismisses
     * it on every outcome except photo success.
     */
    public Dialog mDilaog;
    /**
     * Snapshot of the text taken when send is pressed, so later edits do not change what the
     * chained uploads finally post.
     */
    public String dynamicStr = "";
    /**
     * Upload results in the same order as uploadPathList, because uploads run one after another;
     * its size is the index of the next photo to upload.
     */
    public List<AnchorPhotoInfo> photoResult = new ArrayList<>();

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setContentView() {
        // The ImageLoader must be initialised before initView creates the grid adapter, because
        // getView calls displayImage through it.
        setContentView(R.layout.activity_photo_share);
        // 配置ImageLoader
        configuration = new ImageLoaderConfiguration.Builder(this).threadPoolSize(1)
                .memoryCache(new WeakMemoryCache()).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);
        mSmileyParser = SmileyParser.getInstance();
        mSmileyTexts = mSmileyParser.getSmileyTexts();

        // Seeds the selection from the launching intent, skipping duplicates and stopping at nine;
        // for example, eleven paths with one repeat keep the first nine distinct ones.
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("uploadPathList");
            if (paths != null && paths.size() > 0) {
                for (String string : paths) {
                    if (uploadPathList.size() < 9) {
                        if (!uploadPathList.contains(string)) {
                            uploadPathList.add(string);
                        }
                    }
                }
            }
        }

        // The view lookups must come first, since setListener and initContent use the fields they
        // fill.
        initView();
        setListener();
        initContent();
    }

    @Override
    public void setBackListener() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Asks for confirmation only when there is something to lose, either a photo or
                // non-empty text; otherwise it closes at once, like onBackPressed.
                if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
                    showSaveInfoDialog();
                } else {
                    finish();
                }
            }
        });
    }

    private void initView() {
        gridview = (InnerGridView) findViewById(R.id.gridview);
        right_btn = (TextView) findViewById(R.id.right_btn);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        text_length = (TextView) findViewById(R.id.text_length);
        et_photo_dynamic = (EditText) findViewById(R.id.et_photo_dynamic);
        live_face_icon = (ImageView) findViewById(R.id.live_face_icon);
        // 聊天的表情布局
        ll_faceView = (LinearLayout) findViewById(R.id.ll_faceView);
        face_viewpager = (FaceViewPager) findViewById(R.id.face_viewpager);
        face_viewpager_indicator = (CirclePageIndicator) findViewById(R.id.face_viewpager_indicator);

        ll_faceView.setVisibility(View.GONE);
        // Starts the counter at the full budget of 150; the text watcher below lowers it as the
        // user types.
        text_length.setText(getResources().getString(R.string.dynamic_describe_length, 150));

        adapter = new GridAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile responds, and only outside delete mode; at nine
                // photos getCount leaves no add tile, so no position equals the list size.
                if (!isShowdel && position == uploadPathList.size()) {
                    Utils.hiddenKeyBoard(PhotoShareActivity.this);
                    ll_faceView.setVisibility(View.GONE);
                    initPopupWindow(gridview);
                }
            }
        });

        et_photo_dynamic.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain; for example, 40 characters typed gives 110.
                text_length.setText(getResources().getString(R.string.dynamic_describe_length,
                        150 - s.toString().length()));
            }
        });
    }

    public Handler handler = new Handler() {
        // Number of photos uploaded so far, re-read from photoResult on every success message.
        public int successNum;
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    NSLog.i("PhotoShareActivity", "图片上传成功");
                    // Chains the uploads: with three photos, each success raises the count to one,
                    // two and three; the first two start the next upload and the third equals the
                    // list size and posts the dynamic.
                    successNum = photoResult.size();
                    if (successNum < uploadPathList.size()) {
                        startUploadPhoto(successNum);
                    } else if (successNum == uploadPathList.size()) {
                        sendDynamicInfo(photoResult, dynamicStr);
                    }

                    break;

                case UPLOAD_PHOTO_FAILURE:
                    NSLog.i("PhotoShareActivity", "图片上传失败");
                    // Clearing the results makes the next send restart from the first photo
                    // instead of resuming part-way.
                    photoResult.clear();
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;

                case UPLOAD_DYNAMIC_SUCCESS:
                    NSLog.i("PhotoShareActivity", "动态上传成功");
                    // The dynamic was posted; the broadcast goes out under this screen's own
                    // action, which onReceive also handles by finishing.
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }

                    }
                    AppBroadcastHelper.getInstance().sendBroadcast("PhotoShareActivity", 1048581, null);
                    finish();
                    break;

                case UPLOAD_DYNAMIC_FAILURE:
                    NSLog.i("PhotoShareActivity", "动态上传失败");
                    // photoResult is kept here, so a later send with the same photos skips the
                    // uploads and only retries the post.
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;

                case COMMPRESS_PIC_FAILURE:
                    // Sent by startUploadPhoto when a selected file no longer exists; the results
                    // are reset like an upload failure.
                    NSLog.i("PhotoShareActivity", "压缩图片失败");
                    photoResult.clear();
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;

                //图片上传之后的响应结果
                case 1000:
                    // Parses the upload reply; only code 200 with a data object counts as a
                    // success, and anything else, including malformed JSON, becomes
                    // UPLOAD_PHOTO_FAILURE.
                    String result = (String)msg.obj;
                    if(!TextUtils.isEmpty(result)) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            UploadPhotoResult resultInfo = gson.fromJson(result, UploadPhotoResult.class);
                            if (resultInfo.getCode() == 200 && resultInfo.getData() != null) {
                                NSLog.i("PhotoShareActivity", "onSuccess");
                                photoResult.add(resultInfo.getData());
                                Message message = handler.obtainMessage();
                                message.what = PhotoShareActivity.UPLOAD_PHOTO_SUCCESS;
                                handler.sendMessage(message);
                            } else {
                                Message message = handler.obtainMessage();
                                message.what = PhotoShareActivity.UPLOAD_PHOTO_FAILURE;
                                handler.sendMessage(message);
                                Utils.MakeToast("图片上传失败"+"    code = "+resultInfo.getCode()+" message = "+resultInfo.getMessage());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Message message = handler.obtainMessage();
                            message.what = PhotoShareActivity.UPLOAD_PHOTO_FAILURE;
                            handler.sendMessage(message);
                            Utils.MakeToast("图片上传失败"+"   解析异常");
                        }
                        // This break sits inside the non-empty check, so an empty reply continues
                        // into the 1001 and 1002 branch below and is reported as a network
                        // failure.
                        break;
                    }

                case 1001:
                case 1002:
                    // Both codes are handled as a failed photo upload, which clears the results
                    // and closes the dialog.
                    Message message = handler.obtainMessage();
                    message.what = PhotoShareActivity.UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(message);
                    Utils.MakeToast("网络连接异常 上传失败");
                    break;

            }
            super.handleMessage(msg);
        };
    };

    public class ViewHolder {
        public ImageView image;
        public ImageView imageDel;
    }

    /**
     * Shows the selected photos followed by an add tile while fewer than nine are chosen.
     */
    public class GridAdapter extends BaseAdapter {
        public LayoutInflater inflater; // 视图容器

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // For example, four photos give five cells, with position 4 as the add tile; nine
            // photos give nine cells and no add tile.
            if (uploadPathList.size() < 9) {
                return uploadPathList.size() + 1;
            } else {
                return uploadPathList.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new cell is inflated once and its holder is kept in the
            // tag; recycled cells reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.show_picture_grid_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
                holder.imageDel = (ImageView) convertView.findViewById(R.id.id_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isShowdel) {
                holder.imageDel.setVisibility(View.VISIBLE);
            } else {
                holder.imageDel.setVisibility(View.GONE);
            }
            // Below nine photos the cell at position size is the add tile, which gets the static
            // add icon and never shows the delete icon, even in delete mode.
            if (uploadPathList.size() < 9) {
                if (position == uploadPathList.size()) {
                    holder.imageDel.setVisibility(View.GONE);
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.add_photo_icon));
                } else {
                    if (null != mImageLoader) {
                        // Local paths are wrapped in the file scheme so ImageLoader reads them
                        // from disk.
                        String imageDir = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageLoader.displayImage(imageDir, holder.image);
                    }
                }
            } else {
                if (null != mImageLoader) {
                    String imageDir = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageLoader.displayImage(imageDir, holder.image);
                }
            }

            // The listener captures this cell's position; removing that index and notifying
            // rebinds all cells, so each listener is rebuilt with its new position.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    uploadPathList.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the grid whenever the screen returns, so it shows uploadPathList as it is at
        // that moment.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initPopupWindow(View parent) {
        // The popup view and window are created once and reused; the click listeners below are set
        // again on every call.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_selectphoto, null);
        }
        if (popupWindow == null) {
            // A full-screen, focusable window with a background drawable, so touches outside its
            // content and taps on ll_pop both dismiss it.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_photoalbum = (TextView) popView.findViewById(R.id.tv_photoalbum);
            tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }

        ll_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tv_photoalbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Opens the picker screen with the current selection so it can show which photos
                // are already chosen.
                Intent intent = new Intent(PhotoShareActivity.this, PhtotoWingsActivity.class);
                intent.putExtras(new Bundle());
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        tv_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                takePhoto();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setListener() {
        right_btn.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        live_face_icon.setOnClickListener(this);

    }

    /**
     * 初始化聊天的表情界面
     */
    private void initContent() {
        // Splits the smiley list into pages of 20, with a partial last page; for example, 45
        // smileys give 45 / 20 = 2 plus a remainder of 5, so 3 pages.
        int lastNum = Constants.liveFaceCommonListRes.length % 20;
        int totalSize = Constants.liveFaceCommonListRes.length / 20;
        totalSize = lastNum > 0 ? totalSize + 1 : totalSize;
        for (int i = 0; i < totalSize; i++) {
            GridView gridview = (GridView) View.inflate(this, R.layout.live_room_face_gridview, null);
            gridview.setAdapter(new LiveFaceAdapter(this, i, false));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell of each page deletes; any other cell inserts the smiley whose
                    // index the adapter returns as the item id.
                    if (position == parent.getAdapter().getCount() - 1) {
                        delFaceContentInput();
                    } else {
                        long index = parent.getAdapter().getItemId(position);
                        setFaceContentInput((int) index);
                    }
                }
            });
            commonFaceviews.add(gridview);
        }
        commentfaceadapter = new LiveFaceGiftPagerAdapter(commonFaceviews);
        face_viewpager.setAdapter(commentfaceadapter);
        face_viewpager_indicator.setViewPager(face_viewpager);
    }

    /**
     * 在聊天内容输入框输入表情
     */
    private void setFaceContentInput(int index) {

        Editable editable = et_photo_dynamic.getText();
        // Rejects the smiley if the current text plus its code would exceed the 150 limit; the
        // code is inserted at the cursor with a trailing space.
        if (editable.toString().length() + mSmileyTexts[index].length() <= 150) {
            int start = et_photo_dynamic.getSelectionStart();
            String emotionName = mSmileyTexts[index];
            // 插入表情
            emotionName = emotionName + " ";
            editable.insert(start, mSmileyParser.addSmileySpans1(emotionName));
        }else {
            MyToast.MakeToast(this, "剩余字数不足输入一个表情！");
        }
    }

    /**
     * 删除聊天的表情或文字
     */
    private void delFaceContentInput() {
        // Deletes one unit before the cursor: a whole smiley code if the cursor sits right after
        // its closing "] ", otherwise a single character.
        int iCursorEnd = et_photo_dynamic.getSelectionStart();
        if (iCursorEnd > 0) {
            String content = et_photo_dynamic.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                String text_before_cursor = content.substring(0, iCursorEnd);

                // iEnd is the index just past the last "] "; with no "] " lastIndexOf gives -1, so
                // iEnd is 1.
                int iBegin = text_before_cursor.lastIndexOf("[");
                int iEnd = text_before_cursor.lastIndexOf("] ") + 2;
                // For example, with "ab[x] c" and the cursor at 7, iEnd is 6, which is below 7, so
                // only "c" goes; with the cursor at 6, iEnd is 6, so the range 2 to 6, "[x] ", is
                // removed.
                if (iBegin == -1 || iEnd == 1) {
                    et_photo_dynamic.getEditableText().delete(text_before_cursor.length() - 1, iCursorEnd);
                } else if (iEnd < iCursorEnd) {
                    et_photo_dynamic.getEditableText().delete(iCursorEnd - 1, iCursorEnd);
                } else {
                    et_photo_dynamic.getEditableText().delete(iBegin, iCursorEnd);
                }
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // The screen listens for its own action name and finishes when it arrives, in onReceive
        // below.
        filter.addAction("PhotoShareActivity");

    }

    @Override
    public void onReceive(String action, int actionId, Bundle args) {
        if ("PhotoShareActivity".equals(action)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            // Both a non-empty text and at least one photo are required; each missing part gets
            // its own toast.
            dynamicStr = et_photo_dynamic.getText().toString();
            if (!TextUtils.isEmpty(dynamicStr) && uploadPathList.size() > 0) {
                if (mDilaog == null) {
                    mDilaog = Utils.showProgressDialog(this, "图片上传中...", false);
                    mDilaog.show();
                } else {
                    mDilaog.show();
                }
                // The send button stays disabled until the handler reports an outcome, which
                // prevents a second chain of uploads.
                right_btn.setClickable(false);
                // If every photo already has a result, as after a failed post, only the post is
                // retried; otherwise the results are reset and uploading restarts at index 0.
                if (uploadPathList.size() == photoResult.size()) {
                    sendDynamicInfo(photoResult, dynamicStr);
                } else {
                    photoResult.clear();
                    startUploadPhoto(0);
                }
            } else {
                if (TextUtils.isEmpty(dynamicStr)) {
                    MyToast.MakeToast(this, "发送动态时，请捎上一句话吧！");
                    return;
                }
                if (uploadPathList.size() == 0) {
                    MyToast.MakeToast(this, "发送动态时，请捎上一张靓照吧！");
                    return;
                }
            }

        } else if (v.getId() == R.id.tv_edit) {
            // Toggles delete mode and sets a fresh adapter so every cell rebinds with the new
            // visibility of its delete icon.
            if (isShowdel) {
                isShowdel = false;
                adapter = new GridAdapter(this);
                gridview.setAdapter(adapter);
                tv_edit.setText("编辑");
            } else {
                isShowdel = true;
                adapter = new GridAdapter(this);
                gridview.setAdapter(adapter);
                tv_edit.setText("取消");
            }
        } else if (v.getId() == R.id.live_face_icon) {
            // Shows the smiley panel and hides the keyboard, or the reverse, and swaps the icon to
            // match.
            if (ll_faceView.getVisibility() == View.GONE) {
                live_face_icon.setImageResource(R.drawable.live_input_icon);
                ll_faceView.setVisibility(View.VISIBLE);
                Utils.hiddenKeyBoard(this);
            } else {
                live_face_icon.setImageResource(R.drawable.live_input_face_icon);
                ll_faceView.setVisibility(View.GONE);
                Utils.showAndHideKeyBoard(this);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else {
            // Request code 2 is the one takePhoto uses; photoUri is preferred, and the returned
            // data URI is only a fallback.
            if (requestCode == 2) {

                if (photoUri == null && data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                if (photoUri == null) {
                    MyToast.MakeToast(this, "拍照失败   photoUri 为 :null");
                    return;
                }
                // Rotation is handled before the file path is resolved, so the path belongs to the
                // rotated image.
                photoUri = Utils.handleImageRotate(this, photoUri);
                final String picturePath = com.ixvavel.sixninexiu.common.util.Utils
                        .getPath(this, photoUri);
                NSLog.i("PersonalHomePageFragment", "存储路径---------------" + picturePath);
                if (picturePath == null) {
                    MyToast.MakeToast(this, "拍照失败");
                    return;
                }
                // The bitmap is decoded before the file is deleted just below; the decoded copy is
                // what gets saved to the cache directory.
                Bitmap bmp = com.ixvavel.sixninexiu.common.util.Utils.decodeBitmap( picturePath);// 解析得到bitmap图片

                if (null != picturePath) {
                    // 删除截图
                    File file = new File(picturePath);
                    if (file.exists()) {
                        String path = com.ixvavel.sixninexiu.common.util.Utils.getPath(this, Uri
                                .fromFile(file));
                        if (null != path) {
                            new File(path).delete();
                        }

                    }
                }
                String sDir = com.ixvavel.sixninexiu.common.util.Utils.getDynamicPicCachDirPath();
                // The cached copy keeps the original file name, for example ".../1234.jpg" becomes
                // the cache directory plus "/1234.jpg".
                cachePath = sDir.concat(picturePath.substring(picturePath.lastIndexOf("/")));
                com.ixvavel.sixninexiu.common.util.Utils.savebitmap2SD(bmp, cachePath);
                // The preview screen gets the new photo path plus the current selection;
                // selectType 1 and index 0 are passed as they are.
                Intent intent = new Intent(PhotoShareActivity.this, ShowMorePicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("takePhotoPath", cachePath);
                bundle.putInt("picIndex", 0);
                bundle.putInt("selectType", 1);
                intent.putExtras(bundle);
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }
    }

    public void takePhoto() {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is launched.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            MyToast.MakeToast(this, "本地没有SD卡或SD卡不可用");
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        NSLog.i("PersonalHomePageFragment", "---------------  拍照开始");
        // Creates an empty timestamped JPEG in the dynamic picture cache, registers it in
        // MediaStore, and passes that URI as EXTRA_OUTPUT so the camera writes the full image
        // there.
        String sPicPath = Utils.getDynamicPicCachDirFile(this) + "/"
                + System.currentTimeMillis() + ".jpg";
        try {
            FileUtil.openOrCreateFile(sPicPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, sPicPath);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 2);

    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: confirm when a photo or text would be lost.
        if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
            showSaveInfoDialog();
        } else {
            finish();
        }
    }

    public void showSaveInfoDialog() {
        Utils.remindUserDialog(this, "确定要取消本次内容发布吗？", 1, false, new Utils.CustomDialogListenner() {

            @Override
            public void confirm(String errorInfo) {
                // On confirmation the selection is cleared, the screen's action is broadcast and
                // the screen finishes; cancel leaves everything as it was.
                uploadPathList.clear();
                AppBroadcastHelper.getInstance().sendBroadcast("PhotoShareActivity", 1048581, null);
                finish();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * Uploads the photo at index successNum; the handler is passed to ImageUtils.uploadToServer,
     * and its 1000 case parses the upload reply and calls back here with the next index.
     */
    public void startUploadPhoto(final int successNum) {
        if (successNum < uploadPathList.size()) {
            String mFilePath = uploadPathList.get(successNum);
            if (mFilePath != null) {
                File file = new File(mFilePath);
                if (file.exists()) {
                    // The server file name is the part after the last slash, for example
                    // "a/b/c.jpg" gives "c.jpg".
                    String photoName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);
                    String postUrl = uploadImageMakePostURL(photoName);
                    ImageUtils.uploadToServer(postUrl, mFilePath,handler);
                } else {
                    Message msg = new Message();
                    msg.what = COMMPRESS_PIC_FAILURE;
                    handler.sendMessage(msg);
                    MyToast.MakeToast(this, "压缩图片出错，请重新选择上传图片");
                }
            }
        }
    }

    /**
     * Joins each field across photos in upload order; for example, two photos A and B give photo
     * "tA,tB" and photoname "A@#$B", while sizes are comma-joined the same way.
     */
    private void packageParams(NSRequestParams params, List<AnchorPhotoInfo> photoinfo, String content) {
        StringBuffer photoThumburl = new StringBuffer();
        StringBuffer photoname = new StringBuffer();
        StringBuffer smallsize = new StringBuffer();
        StringBuffer bigsize = new StringBuffer();
        for (int i = 0; i < photoinfo.size(); i++) {
            if (i == photoinfo.size() - 1) {
                photoThumburl.append(photoinfo.get(i).getPhotothumburl());
                photoname.append(photoinfo.get(i).getPhotoname());
                smallsize.append(photoinfo.get(i).getSmallsize());
                bigsize.append(photoinfo.get(i).getBigsize());
            } else {
                photoThumburl.append(photoinfo.get(i).getPhotothumburl() + ",");
                photoname.append(photoinfo.get(i).getPhotoname() + "@#$");
                smallsize.append(photoinfo.get(i).getSmallsize() + ",");
                bigsize.append(photoinfo.get(i).getBigsize() + ",");
            }
        }
        params.put("photo", photoThumburl.toString());
        params.put("content", content);
        params.put("photoname", photoname.toString());
        params.put("smallsize", smallsize.toString());
        params.put("bigsize", bigsize.toString());
        // os is always 1, the same value uploadImageMakePostURL puts in the upload URL.
        params.put("os", 1);
    }

    /**
     * 构造图片上传的URL
     */
    public String uploadImageMakePostURL(String name) {
        /** 加入时间校验 */
        String reqtime = Utils.getCurrentTime();
        // Builds the upload URL with device, time and auth fields; ncode hashes token, IMEI, "1"
        // and reqtime through Utils.getAuthValue, and leaves the token out when there is no
        // logged-in token.
        StringBuffer url = new StringBuffer();
        url.append("https://upload.example/uploadImage.php");
        url.append("?os=1");
        url.append("&imei=" + NsApp.IMEIcode);
        url.append("&reqtime=" + reqtime);
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
            url.append("&token=" + NsApp.mUserBase.getToken());
            url.append("&ncode=" + Utils.getAuthValue(NsApp.mUserBase.getToken() + NsApp.IMEIcode + "1" + reqtime));
        } else {
            url.append("&ncode=" + Utils.getAuthValue(NsApp.IMEIcode + "1" + reqtime));
        }
        url.append("&img_path=photo");
        // The file name is URI-encoded so characters such as spaces or ampersands do not break the
        // query string.
        url.append("&photoname=" + Uri.encode(name));
        url.append("&way=1");
        return url.toString();
    }

    /**
     * Posts the text and joined photo data; every outcome is sent to the handler as
     * UPLOAD_DYNAMIC_SUCCESS or UPLOAD_DYNAMIC_FAILURE, which re-enables the send button.
     */
    private void sendDynamicInfo(List<AnchorPhotoInfo> photoinfo, String content) {
        try {
            NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
            NSRequestParams params = new NSRequestParams();
            packageParams(params, photoinfo, content);
            String url = "http://api.example/dynamic/dynamic/addDynamic";
            httpClient.post(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public BaseResultInfo parseResponse(String arg0, boolean arg1) throws Throwable {
                    // Malformed JSON yields null rather than an exception, so onSuccess reports it
                    // as a parse failure.
                    BaseResultInfo resultInfo = null;
                    Gson gson = new GsonBuilder().create();
                    try {
                        resultInfo = gson.fromJson(arg0, BaseResultInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    return resultInfo;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo resultInfo) {
                    NSLog.i("PhotoShareActivity", "url222222:::  onSuccess");
                    // Only code 200 counts as published; any other code, or a null parse result,
                    // is a failure with its own toast.
                    if (resultInfo != null && resultInfo.getCode() == 200) {
                        Utils.MakeToast("上传成功");
                        Message message = new Message();
                        message.what = PhotoShareActivity.UPLOAD_DYNAMIC_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        if (resultInfo != null) {
                            Message message = new Message();
                            message.what = PhotoShareActivity.UPLOAD_DYNAMIC_FAILURE;
                            handler.sendMessage(message);
                            Utils.MakeToast("动态发布失败"+"    code = "+resultInfo.getCode()+" message = "+resultInfo.getMessage());
                        } else {
                            Message message = new Message();
                            message.what = PhotoShareActivity.UPLOAD_DYNAMIC_FAILURE;
                            handler.sendMessage(message);
                            Utils.MakeToast("动态发布失败"+"   解析异常");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                        BaseResultInfo errorResponse) {
                    // A transport failure is treated like a rejected post, so photoResult is kept
                    // and a resend only retries the post.
                    Message message = new Message();
                    message.what = PhotoShareActivity.UPLOAD_DYNAMIC_FAILURE;
                    handler.sendMessage(message);
                    Utils.MakeToast("网络连接超时，动态发布失败请重新发布");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
