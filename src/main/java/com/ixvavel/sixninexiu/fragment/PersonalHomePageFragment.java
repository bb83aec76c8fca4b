/*
 * Shows a user's home page. When the view is first created, initView reads the uid from the host
 * activity's extras, builds three child pages in a ViewPager and requests the profile; setDatas
 * then fills the header and click actions from the reply. Follow and unfollow clicks, the
 * more-menu popup and the tab icons all go through the single onClick dispatcher. When the viewer
 * owns the page, a floating button opens camera, gallery and manage actions. Child lists call
 * commentInput to open the shared comment bar; the chosen dynamic and comment stay in fields until
 * replyComment posts the text and updates AnchorDynamicFragment.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnimatorUtils;
import com.ixvavel.sixninexiu.common.util.DynamicCommentLiveFaceManager;
import com.ixvavel.sixninexiu.common.util.DynamicSquareCommetInput;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.LiveAnsyHttpUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.StatusBarUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PersonalHomePageFragment extends BaseFragment implements View.OnClickListener, DynamicSquareCommetInput {

    /**
     * Child pages in tab order: dynamics at 0, album at 1, records at 2. MyPagerAdapter reads its
     * page count from this array's length.
     */
    public Fragment[] fragements = new Fragment[3];
    public ViewPager viewPager;
    public TextView back_btn;
    public TextView more_btn;
    public DisplayImageOptions mOptions;
    public ImageView tab_video;
    public ImageView tab_photo_album;
    public ImageView tab_dynamic_state;
    public ImageView tab_anthor_info;
    public RelativeLayout tab_dynamic_state_rl, tab_photo_album_rl, tab_video_rl, tab_anthor_info_rl;
    /**
     * Profile uid as text. It starts from the intent extras and is replaced by the server's uid in
     * setDatas. Code that compares it with the logged-in uid calls Long.parseLong, so any
     * non-empty value must be numeric.
     */
    public String uid = "";
    public NSAsyncHttpClient asyncHttpClient;
    public CircularImageView anchor_icon;
    public TextView anchor_name;
    public TextView anchor_fans_num;
    public TextView anchor_attention_num;
    public TextView is_attention_anchor;
    public TextView anchor_play_state;
    /**
     * Loading dialog for the profile request, separate from mDialog, which replyComment uses for
     * sending.
     */
    public Dialog mDilaog;
    public ImageView anchor_level;
    public LinearLayout ugc_photo, ugc_pic,ugc_delete;
    public ImageView ugc_add;
    /**
     * Content URI that takePhoto registers for the camera's output. onActivityResult falls back to
     * the result intent's data only when this is null.
     */
    public Uri photoUri;
    public String cachePath;
    public MBOperationManager operationManager;
    public int roomType;
    public View mUgcView;
    public View bg_View;
    public RelativeLayout ugc;
    public AnchorDynamicFragment anchorDynamicFragment;
    public AnchorRecordFragment anchorRecordFragment;
    public PhotoAlbumFragment photoAlbumFragment;
    public EditText input_comment;
    public ImageView faceBtn;
    public View input_edittext;
    public TextView tv_send_comment;
    public View clickBtn;
    public View view;
    /**
     * Dynamic the open comment bar replies to. It is set by commentInput and cleared after a
     * successful send; replyComment's success handler reads it, so it must not change while a send
     * is in flight.
     */
    public Dynamic selectDynamicData;
    /**
     * Comment being answered, or null when the reply targets the dynamic itself; this choice
     * decides touid and how success updates the list.
     */
    public DynamicCommentSimple selectDynamicCommentSimple;
    public Dialog mDialog;
    /**
     * Follow state that onClick uses to choose between the unfollow call and the follow helper;
     * every follow result updates it.
     */
    public boolean is_attention = false;
    public DynamicCommentLiveFaceManager faceManager;
    public LiveAnsyHttpUtil liveAnsyHttpUtil = new LiveAnsyHttpUtil();
    public Boolean isSelf = false;
    /**
     * Value from the profile's is_love field, handed to the unfollow call and reset to 0 after a
     * successful unfollow.
     */
    public int isLove = 0;

    /**
     * Falls back to the logged-in user's uid when uid is empty, and returns without a request when
     * nobody is logged in either. The token is added only for a logged-in viewer.
     */
    private void getAnthorInfo(String uid) {
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            if (NsApp.mUserBase == null) {
                return;
            }
            params.put("uid", NsApp.mUserBase.getUid());
        }
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        // URL encoding was turned off above, so the parameter values go into this GET unencoded.
        asyncHttpClient.get("http://api.liveshow.example/dynamic/artist/getArtistInfo", params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Skips the dialog when the host is missing or finishing, because a dialog needs a
                // live window.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAnchorInfo response) {
                NSLog.i("PersonalHomePageFragment", "rawJsonResponse" + rawJsonResponse);
                dismissProgressDialog();
                // Header fields are only filled for code 200 with a data payload. Any other reply
                // just closes the dialog, leaving the header and anchorInfo as they were.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    anchorInfo = response.getData();
                    setDatas(response.getData());
                }
            }

            @Override
            public DynamicAnchorInfo parseResponse(String rawJsonData, boolean isCache) {
                DynamicAnchorInfo result;
                NSLog.e("anchorInfo", "rawJsonData=" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                throwable.printStackTrace();
                dismissProgressDialog();
                Utils.MakeToast("网络连接超时，请重试");
            }

        });
    }

    /**
     * Profile from the last successful load. It stays null until then, and the more-menu popup and
     * resetIssubscribe both use it.
     */
    public AnchorInfo anchorInfo;

    public void dismissProgressDialog() {
        if (mDilaog != null && mDilaog.isShowing())
            mDilaog.dismiss();
    }


    /**
     * Builds and shows the dialog only while mDilaog is null, so only the first call in this
     * fragment's life displays it.
     */
    public void showProgressDialog() {
        if (mDilaog == null && getActivity() != null) {
            mDilaog = Utils.showProgressDialog(getActivity(), "加载中...", false);
            mDilaog.show();
        }
    }

    /**
     * Copies the profile into the header views and sets click handlers that capture this profile.
     * Fans and guards get fixed prefixes, for example a fanscount of 12 becomes "粉丝: 12".
     */
    private void setDatas(final AnchorInfo anthorInfo) {
        Utils.setHostLevel(anthorInfo.getCreditLevel() + "", anchor_level);
        isLove = anthorInfo.getIs_love();
        anchor_name.setText(anthorInfo.getNickname());
        anchor_fans_num.setText("粉丝: " + anthorInfo.getFanscount());
        anchor_attention_num.setText("守护: " + anthorInfo.getGuardcount());
        if (anthorInfo.getIsfollow() == 0) {
            is_attention_anchor.setText("未关注");
            is_attention = false;
        } else {
            is_attention_anchor.setText("已关注");
            is_attention = true;
        }
        NsApp.mImageLoader.displayImage(anthorInfo.getHeadimage(), anchor_icon, mOptions);
        anchor_play_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the live-room flag is set, finishing this activity returns to it instead of
                // opening the room again.
                if (RoomUtils.IS_IN_LIVE_ROOM == true) {
                    getActivity().finish();

                } else {
                    Utils.openLiveRoom(getActivity(), anthorInfo);

                }
            }
        });
        anchor_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> photolist = new ArrayList<>();
                // The photo viewer is opened only when there is an avatar URL; it gets a one-item
                // list starting at position 0.
                if (!TextUtils.isEmpty(anthorInfo.getHeadimage())) {
                    photolist.add(anthorInfo.getHeadimage());
                    Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
                    int index = 0;
                    intent.putExtra("curPosition", index);
                    intent.putStringArrayListExtra("photoList", photolist);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, 0);
                }


            }
        });
        if (anthorInfo.getIsplay() == 1) {
            anchor_play_state.setText("直播中");
        } else {
            anchor_play_state.setText("未开播");
        }
        // Replaces the requested uid with the server's, so later self-checks and follow calls use
        // the returned value.
        this.uid = anthorInfo.getUid();

    }


    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.personal_homepage_fragment_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures leave photoUri and the cache untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // request code 2 is the camera capture started in takePhoto()
        if (requestCode == 2) {
            // Falls back to the URI in the result intent only when takePhoto did not leave one
            // behind.
            if (photoUri == null && data != null && data.getData() != null) {
                photoUri = data.getData();
            }
            if (photoUri != null) {
                photoUri = Utils.handleImageRotate(getActivity(), photoUri);
            } else {
                MyToast.MakeToast(getActivity(), "拍照失败   photoUri 为 :null");
                return;
            }
            String filePath = Utils.getPath(getActivity(), photoUri);
            if (filePath == null) {
                MyToast.MakeToast(getActivity(), "拍照失败");
                return;
            }
            NSLog.i("PersonalHomePageFragment", "存储路径---------------" + filePath);
            // The image is decoded into memory before the file is deleted below, so after that
            // point the bitmap is the only copy that gets saved to the cache.
            Bitmap bitmap = Utils.decodeBitmap(filePath);

            if (filePath != null) {
                File f = new File(filePath);
                if (f.exists()) {
                    Uri uri = Uri.fromFile(f);
                    String filepath = Utils.getPath(getActivity(), uri);
                    if (filepath != null) {
                        File file = new File(filepath);
                        file.delete();
                    }
                }
            }
            // Keeps the file name and moves it into the dynamic-picture cache directory. For
            // example, "/a/b/1700.jpg" becomes the cache directory path followed by "/1700.jpg".
            cachePath = Utils.getDynamicPicCachDirPath() + filePath.substring(filePath.lastIndexOf("/"));
            Utils.savebitmap2SD(bitmap, cachePath);
            Intent intent = new Intent(getActivity(), ShowMorePicActivity.class);
            Bundle b = new Bundle();
            b.putString("takePhotoPath", cachePath);
            b.putInt("picIndex", 0);
            // Opens the picture editor with the cached shot as its only picture, at index 0.
            b.putInt("selectType", 1);
            intent.putExtras(b);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Only runs when external storage is mounted. It creates an empty timestamped JPEG, registers
     * that path in the media store and asks the camera to write there with request code 2, which
     * onActivityResult checks.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            NSLog.i("PersonalHomePageFragment", "---------------  拍照开始");
            String imgPath = Utils.getDynamicPicCachDirFile(getActivity()) + "/" + System.currentTimeMillis() + ".jpg";
            // If creating the file fails, the exception is only printed and the capture still
            // starts.
            try {
                FileUtil.openOrCreateFile(imgPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imgPath);
            photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            getActivity().startActivityForResult(intent, 2);
        } else {
            MyToast.MakeToast(getActivity(), "本地没有SD卡或SD卡不可用");
        }
    }

    /**
     * Handles every click registered with this fragment by view id: back, more menu, the four tabs
     * (both container and icon), follow toggle, and the comment bar's send, face, input and
     * dismiss-area views.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.anchor_back_btn) {
            if (getActivity() != null) {
                Utils.exitActivityAnimation(getActivity());
            }
        } else if (v.getId() == R.id.anchor_more) {
            if (operationManager == null) {
                operationManager = new MBOperationManager();
            }
            // The reset callback is set again before each popup so that a blacklist action from
            // the menu updates this header.
            operationManager.setInterFace(resetIssubscribe);
            operationManager.initPopupWindow(view, getActivity(), 4, anchorInfo);
        } else if (v.getId() == R.id.tab_dynamic_state_rl || v.getId() == R.id.tab_dynamic_state) {
            setTabSelect(0);
        } else if (v.getId() == R.id.tab_photo_album_rl || v.getId() == R.id.tab_photo_album) {
            setTabSelect(1);
        } else if (v.getId() == R.id.tab_video ||
                v.getId() == R.id.tab_video_rl) {
            setTabSelect(2);
        } else if (v.getId() == R.id.tab_anthor_info_rl || v.getId() == R.id.tab_anthor_info) {
            setTabSelect(3);
        } else if (v.getId() == R.id.tv_is_attention) {
            // Guests are sent to login instead of changing follow state.
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getString(R.string.live_login_sub));
            } else {
                if (is_attention) {
                    // Already following: unfollow through Utils, and update the label, flag and
                    // isLove only when the reply code is 200. When the reply has no message, the
                    // code is shown instead, for example "操作失败！ 错误码 = 500".
                    Utils.ClickToUnAtt(getActivity(), isLove, uid, NsApp.mUserBase.getToken(), false, new Utils.UnAtt() {
                        @Override
                        public void onSuccess(BaseResultInfo obj) {
                            if (obj != null) {
                                if (obj.getCode() == 200) {
                                    is_attention = false;
                                    is_attention_anchor.setText("未关注");
                                    MyToast.MakeToast(getActivity(), "已取消关注");
                                    isLove = 0;
                                } else {
                                    String error = obj.getMessage();
                                    if (TextUtils.isEmpty(error)) {
                                        error = "操作失败！ 错误码 = " + obj.getCode();
                                    }
                                    MyToast.MakeToast(getActivity(), error);
                                }
                            }
                        }
                    });
                } else {
                    // Not following: the helper gets the label view and current flag, and reports
                    // the outcome through attentionAnchorNumListener.
                    liveAnsyHttpUtil.doUnAttTask(uid + "", is_attention_anchor, is_attention, null, null, null, attentionAnchorNumListener);
                }
            }
        } else if (v.getId() == R.id.live_chat_send) {
            // Sending needs both a selected dynamic and non-empty text; otherwise only a toast is
            // shown.
            if (selectDynamicData == null || TextUtils.isEmpty(input_comment.getText().toString())) {
                if (getActivity() != null) {
                    MyToast.MakeToast(getActivity(), "您输入的数据为空");
                }
                return;
            }
            input_edittext.setVisibility(View.GONE);
            clickBtn.setVisibility(View.GONE);
            Utils.hiddenKeyBoard(getActivity());
            // On the viewer's own page, the floating button hidden by commentInput comes back
            // after 500 ms, once the keyboard has had time to close.
            if (NsApp.mUserBase != null && !TextUtils.isEmpty(uid) && NsApp.mUserBase.getUid() == Long.parseLong(uid)) {
                mUgcView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mUgcView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
            if (selectDynamicCommentSimple == null) {
                // Type 0 with the dynamic id as subid. The selected comment, or null, decides
                // whether this is a reply to a comment or to the dynamic.
                replyComment(0, selectDynamicData.getDynamicid(), null, input_comment.getText().toString());
            } else {
                replyComment(0, selectDynamicData.getDynamicid(), selectDynamicCommentSimple, input_comment.getText().toString());
            }
        } else if (v.getId() == R.id.live_face_icon) {
            // Toggles between face panel and keyboard. Opening the panel waits 50 ms so the icon
            // change is applied before the panel appears.
            if (getIsShow()) {
                faceBtn.setImageResource(R.drawable.live_input_face_icon);
                faceManager.goneFaceView();
                NSLog.e("live_face_icon  getIsShow true");
                input_comment.requestFocus();
                Utils.showAndHideKeyBoard(input_comment.getContext());
            } else {
                faceBtn.setImageResource(R.drawable.live_input_icon);
                faceBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faceManager.showLiveFaceView();
                    }
                }, 50);

            }
        } else if (v.getId() == R.id.live_chat_input) {
            // Tapping the text field closes the face panel so the keyboard can take its place.
            goneFace();
        } else if (v.getId() == R.id.click) {
            // The dismiss area closes the comment bar without sending and keeps the selection
            // fields as they are.
            Utils.hiddenKeyBoard(input_edittext.getContext());
            input_edittext.setVisibility(View.GONE);
            clickBtn.setVisibility(View.GONE);
            if (NsApp.mUserBase != null && !TextUtils.isEmpty(uid) && NsApp.mUserBase.getUid() == Long.parseLong(uid)) {
                mUgcView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mUgcView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        }
    }


    /**
     * Stores the follow result and broadcasts "action_attention_success" so other screens can
     * refresh.
     */
    public LiveAnsyHttpUtil.AttentionAnchorNumListener attentionAnchorNumListener = new LiveAnsyHttpUtil.AttentionAnchorNumListener() {
        @Override
        public void isAttentionSuccess(boolean ff) {
            is_attention = ff;
            AppBroadcastHelper.getInstance().sendBroadcast("action_attention_success", 1048581, null);
        }
    };
    /**
     * Called by the more menu after a blacklist action: it marks the cached profile as blacklisted
     * and shows the header as not followed. anchorInfo must already be loaded.
     */
    public MBOperationManager.ResetIssubscribeAndIs_black resetIssubscribe = new MBOperationManager.ResetIssubscribeAndIs_black() {

        @Override
        public void ResetIssubscribeAndIs_black() {
            anchorInfo.setIs_black(1);
            is_attention_anchor.setText("未关注");
            is_attention = false;
        }
    };

    /**
     * Each of the four icons shows its selected drawable only when its index equals position, and
     * then the pager moves to that index. For example, position 1 highlights only the album icon.
     */
    public void setTabSelect(int position) {
        tab_dynamic_state.setImageDrawable(getResources().getDrawable(position == 0 ? R.drawable.anchor_dynamic_select : R.drawable.anchor_dynamic_unselect));
        tab_photo_album.setImageDrawable(getResources().getDrawable(position == 1 ? R.drawable.anchor_photo_select : R.drawable.anchor_photo_unselect));
        tab_video.setImageDrawable(getResources().getDrawable(position == 2 ? R.drawable.anchor_video_select : R.drawable.anchor_video_unselect));
        tab_anthor_info.setImageDrawable(getResources().getDrawable(position == 3 ? R.drawable.anchor_record_select : R.drawable.anchor_record_unselect));
        viewPager.setCurrentItem(position);
    }

    /**
     * Both the row container and its icon are registered for each tab, so a tap on either reaches
     * onClick.
     */
    private void setListener() {
        tab_dynamic_state_rl.setOnClickListener(this);
        tab_dynamic_state.setOnClickListener(this);
        tab_photo_album_rl.setOnClickListener(this);
        tab_photo_album.setOnClickListener(this);
        tab_video_rl.setOnClickListener(this);
        tab_video.setOnClickListener(this);
        tab_anthor_info_rl.setOnClickListener(this);
        tab_anthor_info.setOnClickListener(this);
        tab_photo_album.setOnClickListener(this);
        tab_dynamic_state.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
        is_attention_anchor.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is built and set up once and then kept, so recreating the fragment's view returns
     * the same tree without repeating requests or listener setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // One placeholder drawable covers the stub, empty-URL, failure and loading states for
            // avatar images.
            mOptions = new DisplayImageOptions.Builder().
                    bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.anthor_moren)
                    .showImageForEmptyUri(R.drawable.anthor_moren)
                    .showImageOnFail(R.drawable.anthor_moren)
                    .showImageOnLoading(R.drawable.anthor_moren)
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            initView(view);
            initFaceView(view);
            setListener();
        }
        return view;
    }

    /**
     * Prepares the comment bar hidden with the send button visible, hides the gift and delete
     * controls, and binds the face panel manager to the input field and its ViewStub.
     */
    private void initFaceView(View view) {
        faceBtn = (ImageView) view.findViewById(R.id.live_face_icon);
        input_edittext = view.findViewById(R.id.input_edittext);
        input_comment = (EditText) view.findViewById(R.id.live_chat_input);
        input_edittext.setVisibility(View.GONE);
        tv_send_comment = (TextView) view.findViewById(R.id.live_chat_send);
        clickBtn = view.findViewById(R.id.click);
        tv_send_comment.setVisibility(View.VISIBLE);
        tv_send_comment.setOnClickListener(this);
        input_comment.setOnClickListener(this);
        faceBtn.setOnClickListener(this);

        clickBtn.setOnClickListener(this);

        view.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
        view.findViewById(R.id.live_face_del).setVisibility(View.GONE);
        faceManager = new DynamicCommentLiveFaceManager(getActivity(), input_comment, (ViewStub) view.findViewById(R.id.live_face_stub));

    }



    /**
     * Reads the uid and room type from the host's extras (an empty uid when there are none), then
     * wires views and pages and finally requests the profile. The pages and the request use the
     * uid read here.
     */
    private void initView(View view) {

        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid");
                roomType = bundle.getInt("roomType");
            } else {
                uid = "";
            }
        }
        if (NsApp.mUserBase != null) {
            // isSelf is only computed when someone is logged in, so for guests it stays false.
            isSelf = ("" + NsApp.mUserBase.getUid()).equals(uid);
        }


        asyncHttpClient = new NSAsyncHttpClient();

        back_btn = (TextView) view.findViewById(R.id.anchor_back_btn);
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), back_btn);
        more_btn = (TextView) view.findViewById(R.id.anchor_more);
        anchor_icon = (CircularImageView) view.findViewById(R.id.imageButton_personal_icon);
        anchor_level = (ImageView) view.findViewById(R.id.iv_pre_level_icon);
        anchor_name = (TextView) view.findViewById(R.id.tv_anchor_nickname);
        anchor_fans_num = (TextView) view.findViewById(R.id.tv_fans_num);
        anchor_attention_num = (TextView) view.findViewById(R.id.tv_attention_num);
        is_attention_anchor = (TextView) view.findViewById(R.id.tv_is_attention);
        anchor_play_state = (TextView) view.findViewById(R.id.tv_play_state);
        viewPager = (ViewPager) view.findViewById(R.id.dyanmic_viewPager);
        // A limit of 3 keeps all three pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        tab_video = (ImageView) view.findViewById(R.id.tab_video);
        tab_photo_album = (ImageView) view.findViewById(R.id.tab_photo_album);
        tab_dynamic_state = (ImageView) view.findViewById(R.id.tab_dynamic_state);
        tab_anthor_info = (ImageView) view.findViewById(R.id.tab_anthor_info);
        tab_photo_album_rl = (RelativeLayout) view.findViewById(R.id.tab_photo_album_rl);
        tab_video_rl = (RelativeLayout) view.findViewById(R.id.tab_video_rl);
        tab_dynamic_state_rl = (RelativeLayout) view.findViewById(R.id.tab_dynamic_state_rl);
        tab_anthor_info_rl = (RelativeLayout) view.findViewById(R.id.tab_anthor_info_rl);
        mUgcView = view.findViewById(R.id.home_ugc);
        bg_View = view.findViewById(R.id.bg_View);
        ugc = (RelativeLayout) mUgcView.findViewById(R.id.ugc);
        ugc_delete = (LinearLayout) mUgcView.findViewById(R.id.ugc_delete);
        ugc_photo = (LinearLayout) mUgcView.findViewById(R.id.ugc_photo);
        ugc_pic = (LinearLayout) mUgcView.findViewById(R.id.ugc_pic);
        ugc_add = (ImageView) mUgcView.findViewById(R.id.ugc_add);
        // The floating UGC menu is shown and wired only when the logged-in uid equals the page
        // uid.
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(uid) && NsApp.mUserBase.getUid() == (Long.parseLong(uid))) {
            mUgcView.setVisibility(View.VISIBLE);
            setUgcListener();
        } else {
            mUgcView.setVisibility(View.GONE);
        }

        // Swipes call setTabSelect, so the tab icons track the current page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTabSelect(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        anchorDynamicFragment = new AnchorDynamicFragment();
        // The dynamics page gets this fragment as well as the uid, which is the link for the later
        // commentInput and updateDadas calls.
        anchorDynamicFragment.setFragment(this, uid);
        fragements[0] = anchorDynamicFragment;
        photoAlbumFragment = new PhotoAlbumFragment();
        photoAlbumFragment.setFragment(uid);
        fragements[1] = photoAlbumFragment;
        anchorRecordFragment = new AnchorRecordFragment();
        anchorRecordFragment.setFragment(uid);
        fragements[2] = anchorRecordFragment;
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragements));
        operationManager = new MBOperationManager();
        setTabSelect(0);
        getAnthorInfo(uid);
    }


    /**
     * Wires the floating menu. Tapping ugc collapses the three actions when both photo and picture
     * are visible and expands them otherwise, and bg_View is shown as a backdrop while the menu is
     * open.
     */
    private void setUgcListener() {
        ugc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ugc_photo.getVisibility() == View.VISIBLE && ugc_pic.getVisibility() == View.VISIBLE) {
                    AnimatorUtils.rotationViewIn(ugc_add);
                    AnimatorUtils.showPhotoIconInAnim(ugc_delete, getResources().getDimension(R.dimen.pagehome_table_delete_in));
                    AnimatorUtils.showPhotoIconInAnim(ugc_photo, getResources().getDimension(R.dimen.pagehome_table_photo_in));
                    AnimatorUtils.showPhotoIconInAnim(ugc_pic, getResources().getDimension(R.dimen.pagehome_table_pic_in));
                    bg_View.setVisibility(View.GONE);

                } else {
                    AnimatorUtils.rotationViewOut(ugc_add);
                    AnimatorUtils.showPhotoIconOutAnim(ugc_delete, getResources().getDimension(R.dimen.pagehome_table_delete_out));
                    AnimatorUtils.showPhotoIconOutAnim(ugc_photo, getResources().getDimension(R.dimen.pagehome_table_photo_out));
                    AnimatorUtils.showPhotoIconOutAnim(ugc_pic, getResources().getDimension(R.dimen.pagehome_table_pic_out));
                    ugc_delete.setVisibility(View.VISIBLE);
                    ugc_photo.setVisibility(View.VISIBLE);
                    ugc_pic.setVisibility(View.VISIBLE);
                    bg_View.setVisibility(View.VISIBLE);
                }

            }
        });

        // Tapping the backdrop always collapses the menu.
        bg_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimatorUtils.rotationViewIn(ugc_add);
                AnimatorUtils.showPhotoIconInAnim(ugc_delete, getResources().getDimension(R.dimen.pagehome_table_delete_in));
                AnimatorUtils.showPhotoIconInAnim(ugc_photo, getResources().getDimension(R.dimen.pagehome_table_photo_in));
                AnimatorUtils.showPhotoIconInAnim(ugc_pic, getResources().getDimension(R.dimen.pagehome_table_pic_in));
                bg_View.setVisibility(View.GONE);
            }
        });

        ugc_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                setViewVisibility();
            }
        });

        ugc_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhtotoWingsActivity.class);
                Bundle b = new Bundle();
                intent.putExtras(b);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                setViewVisibility();
            }
        });

        ugc_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NsApp.mUserBase != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    // Passes the album fragment class and an empty bundle to the sub-page host;
                    // this only happens for a logged-in viewer.
                    intent.putExtra("CLASSFRAMENT", PhotoAlbumFragment.class);
                    Bundle b = new Bundle();
                    intent.putExtra("bundle", b);
                    getActivity().startActivity(intent);
                    setViewVisibility();
                }
            }
        });
    }


    /**
     * Collapses the menu at once, without the slide-in animations, after an action has been
     * chosen.
     */
    public void setViewVisibility() {
        ugc_delete.setVisibility(View.GONE);
        ugc_photo.setVisibility(View.GONE);
        ugc_pic.setVisibility(View.GONE);
        bg_View.setVisibility(View.GONE);
        AnimatorUtils.rotationViewIn(ugc_add);
    }


    /**
     * Serves the fixed fragment array to the pager. getItem returns stored instances, so pages are
     * never recreated by position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public Fragment[] mFragements;

        public MyPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.mFragements = fragments;
        }

        @Override
        public int getCount() {
            return fragements.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragements[position];
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reports false when no face manager exists, otherwise the manager's own visibility flag.
     */
    public boolean getIsShow() {
        if (faceManager != null) {
            return faceManager != null ? faceManager.getIsShow() : false;
        }
        return false;
    }

    /**
     * Restores the face icon first, then returns the manager's result from hiding the panel, or
     * false without a manager.
     */
    public boolean goneFace() {
        faceBtn.setImageResource(R.drawable.live_input_face_icon);
        return faceManager != null ? faceManager.goneFaceView() : false;
    }

    @Override
    public String getFragmentTag() {
        return "个人主页PersonalHomePageFragment";
    }

    @Override
    public void commentInput(Dynamic dynamic, DynamicCommentSimple dynamicCommentSimple) {
        NSLog.i("DynamicListAdapter", "接收到点击评论");
        this.selectDynamicData = dynamic;
        this.selectDynamicCommentSimple = dynamicCommentSimple;

        input_edittext.setVisibility(View.VISIBLE);
        input_comment.requestFocus();
        Utils.showAndHideKeyBoard(input_comment.getContext());
        clickBtn.setVisibility(View.VISIBLE);
        if (dynamicCommentSimple == null) {
            input_comment.setHint("回复动态");
        } else {
            input_comment.setHint("回复  " + dynamicCommentSimple.getNickname());
        }
        if (getIsShow()) {
            faceBtn.setImageResource(R.drawable.live_input_face_icon);
            faceManager.goneFaceView();
        }
        // Hides the owner's floating button while the bar is open; send and dismiss bring it back.
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(uid) && NsApp.mUserBase.getUid() == (Long.parseLong(uid))) {
            mUgcView.setVisibility(View.GONE);
        }

    }


    /**
     * Guests are sent to login. Otherwise the comment is posted with the token in the URL and
     * touid 0 for a reply to the dynamic or the comment's touid for a reply to a comment. Success
     * updates the list and clears both selection fields; an error code is shown as a toast.
     */
    public void replyComment(int type, long subid, final DynamicCommentSimple selected, final String content) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getString(R.string.anchor_dynamic_tips));
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        params.put("subid", subid);
        if (selected == null) {
            params.put("touid", 0);
        } else {
            params.put("touid", selected.getTouid());
        }
        params.put("content", content);
        client.post("https://api.liveshow.example/dynamic/comment/addComment?token=" + NsApp.mUserBase.getToken(), params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (response != null && response.getCode() == 200) {
                    input_comment.setText("");
                    // Adds one to the dynamic's reply count. For example, 4 becomes 5 on the same
                    // object the list shows.
                    selectDynamicData.setReplynum(selectDynamicData.getReplynum() + 1);
                    if (selectDynamicCommentSimple == null) {
                        input_comment.setHint("回复动态");
                        if (anchorDynamicFragment.getSquareAdapter() != null) {
                            anchorDynamicFragment.getSquareAdapter().notifyDataSetChanged();
                        }
                    } else {
                        // For a reply to a comment, a local entry is built from the viewer's
                        // profile and the answered comment's author, and appended through
                        // updateDadas without reloading.
                        DynamicCommentSimple item = new DynamicCommentSimple();
                        item.setUid(NsApp.mUserBase.getUid() + "");
                        if (NsApp.mUserBase.getIs_anchor() == 1) {
                            item.setIsowner(1);
                        }
                        item.setNickname(NsApp.mUserBase.getNickname());
                        if (selected != null) {
                            item.setTouid(selected.getUid());
                            item.setToisowner(selected.getToisowner());
                            item.setToguardgid(selected.getGuardgid());
                            item.setTonickname(selected.getNickname());
                            item.setContent(content);
                            input_comment.setText("");
                            input_comment.setHint("回复评论");
                        }
                        NSLog.i("DynamicSquareFragment", "拼接数据" + selected.getUid() + "类容" + selected.getNickname() + "::" + content);

                        anchorDynamicFragment.updateDadas(item);
                    }
                    // Clearing the selection means the next send needs a new commentInput call.
                    selectDynamicCommentSimple = null;
                    selectDynamicData = null;
                } else if (response != null) {
                    MyToast.MakeToast(getActivity(), "code = " + response.getCode() + " message = " + response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public CommentResult parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                Logger.i("AnchorDynamicDetailFragment", "rawJsonData+" + rawJsonData);
                CommentResult result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
                Logger.i("AnchorDynamicDetailFragment", "onStart+");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // mDialog is created once and shown again for each send, as long as the host
                    // is alive.
                    if (mDialog == null) {
                        mDialog = Utils.showProgressDialog(getActivity(), "发送中……", false);
                    }
                    mDialog.show();
                }
            }
        });
    }
}
