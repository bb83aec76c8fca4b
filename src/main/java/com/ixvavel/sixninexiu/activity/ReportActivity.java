/*
 * Collects a report against a live room or a user through a contact field, four mutually exclusive
 * reason boxes, a free-text reason with a live count shown against 200, and a required evidence
 * picture. Tapping the picture slot opens the system picker. The chosen file is downsampled and
 * re-encoded to a cache JPEG, and its path is kept in uploadImagePath. Submitting validates the
 * fields, shows a shared progress dialog and uploads that JPEG. The upload result arrives as a
 * Message on handler, which on success passes the returned thumbnail URL to report(), and report()
 * posts the form.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BitMapUtil;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.ImageUtils;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 主播举报界面
 *
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener{
    public TextView title;
    public View left_btn;

    public EditText et_contactway;
    public LinearLayout ll_selector_1;
    public LinearLayout ll_selector_2;
    public LinearLayout ll_selector_3;
    public LinearLayout ll_selector_4;
    public CheckBox report_select_1;
    public CheckBox report_select_2;
    public CheckBox report_select_3;
    public CheckBox report_select_4;
    public EditText et_report_content;
    public TextView tv_submit;
    public ImageView iv_add_icon;
    public TextView tv_content_size;

    /**
     * Request code passed to startActivityForResult for the picker and matched again in
     * onActivityResult.
     */
    public final int CHOOSE_PHOTO = 1;

    /**
     * Message what-value that startUploadPhoto sends as the literal 5 when the compressed file is
     * missing; handleMessage matches it here.
     */
    public final int COMMPRESS_PIC_FAILURE = 5;

    /**0直播间举报  1 个人中心举报*/
    public int reportTag = 0;
    /**
     * Only one of these two is sent: reportRid when reportTag is 0, reportUid when it is 1. Both
     * come from the launching Intent and may be null.
     */
    public String reportUid;
    public String reportRid;

    /**
     * Filled from the contact field on each submit and sent as userqq; submit refuses an empty
     * value.
     */
    public String reportQQ = "";
    /**举报类型 0~3 对应四个选项，-1 未选择*/
    public int reportType = -1;
    public String reportContent = "";

    /**
     * Thumbnail URL returned by the picture upload, which becomes the screenshot parameter of the
     * report.
     */
    public String uploadForResult = "";

    // 传递过来放入图片全路径
    public String uploadImagePath = "";

    /**
     * Progress dialog created on the first submit that passes the field checks, then reused. The
     * failure paths in report and handler dismiss it, and so does parseResponse.
     */
    public Dialog mDilaog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // Defaults to 0, a room report, when the extra is absent.
            reportTag = intent.getIntExtra("reportTag",0);
            reportUid = intent.getStringExtra("reportUid");
            reportRid = intent.getStringExtra("reportRid");
        }
        findViewById();
    }

    /**
     * Looks up every view in the inflated layout and routes clicks from the back button, the four
     * reason rows, the picture slot and submit to onClick. It must run after the layout is set, or
     * the lookups return null.
     */
    public void findViewById(){
        title = (TextView) this.findViewById(R.id.title);
        title.setText("举报");
        //返回键添加点击触发
        left_btn = this.findViewById(R.id.left_btn);
        et_contactway = (EditText) findViewById(R.id.et_contactway);
        ll_selector_1 = (LinearLayout) findViewById(R.id.ll_selector_1);
        ll_selector_2 = (LinearLayout) findViewById(R.id.ll_selector_2);
        ll_selector_3 = (LinearLayout) findViewById(R.id.ll_selector_3);
        ll_selector_4 = (LinearLayout) findViewById(R.id.ll_selector_4);

        report_select_1 = (CheckBox) findViewById(R.id.report_select_1);
        report_select_2 = (CheckBox) findViewById(R.id.report_select_2);
        report_select_3 = (CheckBox) findViewById(R.id.report_select_3);
        report_select_4 = (CheckBox) findViewById(R.id.report_select_4);
        et_report_content = (EditText) findViewById(R.id.et_report_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_add_icon = (ImageView) findViewById(R.id.iv_add_icon);
        tv_content_size = (TextView) findViewById(R.id.tv_content_size);

        left_btn.setOnClickListener(this);
        ll_selector_1.setOnClickListener(this);
        ll_selector_2.setOnClickListener(this);
        ll_selector_3.setOnClickListener(this);
        ll_selector_4.setOnClickListener(this);
        iv_add_icon.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Seeds the counter, because the watcher below only fires on edits.
        tv_content_size.setText("0/200");
        et_report_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable v) {
                // Counts the chars of the whole text, so typing 12 characters shows 12/200; the
                // counter only displays and does not limit input.
                if(v != null){
                    tv_content_size.setText(v.toString().length() + "/200");
                } else {
                    tv_content_size.setText("0/200");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is handled; a cancelled pick leaves any
        // earlier picture and path in place.
        if(requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK){
            Uri mImageCaptureUri = data.getData();
            // Resolves the content Uri to a file path. compressImage returns an empty string when
            // that path is empty or the file can't be read or decoded, and that triggers the
            // failure toast.
            String localpath = FileUtil.getPath(this, mImageCaptureUri);
            uploadImagePath = compressImage(localpath);
            if(TextUtils.isEmpty(uploadImagePath))
            {
                MyToast.MakeToast(NsApp.applicationContext,"压缩图片失败");
                return;
            }
            // The preview decodes the small compressed copy, not the original picture.
            Bitmap bm = BitmapFactory.decodeFile(uploadImagePath);
            iv_add_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_add_icon.setImageBitmap(bm);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.left_btn){
            Utils.exitActivityAnimation(this);
        } else if(id == R.id.ll_selector_1){
            // Each row acts like a radio button. Tapping an already checked row does nothing.
            // Otherwise its box is checked and the other three are set to its negation. For
            // example, tapping row 3 while row 1 is checked makes row 3 true and rows 1, 2 and 4
            // false.
            if(report_select_1.isChecked()){
                return;
            }
            report_select_1.setChecked(!report_select_1.isChecked());
            report_select_2.setChecked(!report_select_1.isChecked());
            report_select_3.setChecked(!report_select_1.isChecked());
            report_select_4.setChecked(!report_select_1.isChecked());
        } else if(id == R.id.ll_selector_2){
            if(report_select_2.isChecked()){
                return;
            }
            report_select_2.setChecked(!report_select_2.isChecked());
            report_select_1.setChecked(!report_select_2.isChecked());
            report_select_3.setChecked(!report_select_2.isChecked());
            report_select_4.setChecked(!report_select_2.isChecked());
        } else if(id == R.id.ll_selector_3){
            if(report_select_3.isChecked()){
                return;
            }
            report_select_3.setChecked(!report_select_3.isChecked());
            report_select_1.setChecked(!report_select_3.isChecked());
            report_select_2.setChecked(!report_select_3.isChecked());
            report_select_4.setChecked(!report_select_3.isChecked());
        } else if(id == R.id.ll_selector_4){
            if(report_select_4.isChecked()){
                return;
            }
            report_select_4.setChecked(!report_select_4.isChecked());
            report_select_1.setChecked(!report_select_4.isChecked());
            report_select_2.setChecked(!report_select_4.isChecked());
            report_select_3.setChecked(!report_select_4.isChecked());
        } else if(id == R.id.iv_add_icon){
            Intent imageIntent = new Intent();
            imageIntent.setType("image/*");
            // Below API 19 the GET_CONTENT picker is used, and from 19 on the document picker;
            // both are filtered to images.
            if (Build.VERSION.SDK_INT < 19) {
                imageIntent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                imageIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            startActivityForResult(imageIntent, CHOOSE_PHOTO);
        } else if(id == R.id.tv_submit){
            // Ignores rapid repeat taps so that one submit doesn't start two uploads.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            reportQQ = et_contactway.getText().toString();
            reportContent = et_report_content.getText().toString();
            // reportType takes the index of the first checked box. Because the rows are exclusive,
            // at most one is checked; if none is checked, the value stays at its initial -1.
            if(report_select_1.isChecked()){
                reportType = 0;
            } else if(report_select_2.isChecked()){
                reportType = 1;
            } else if(report_select_3.isChecked()){
                reportType = 2;
            } else if(report_select_4.isChecked()){
                reportType = 3;
            }
            // Checks run in the order contact, type, content and stop at the first failure with a
            // toast.
            if(TextUtils.isEmpty(reportQQ)){
                MyToast.MakeToast(NsApp.applicationContext,"联系QQ不能为空");
                return;
            }
            if(reportType == -1){
                MyToast.MakeToast(NsApp.applicationContext,"举报类型不能为空");
                return;
            }
            if(TextUtils.isEmpty(reportContent)){
                MyToast.MakeToast(NsApp.applicationContext,"举报内容不能为空");
                return;
            }
            // The dialog is built before the picture check but is only shown once a picture path
            // exists.
            if(mDilaog == null){
                mDilaog = Utils.showProgressDialog(ReportActivity.this,"举报中...",true);
            }
            if (TextUtils.isEmpty(uploadImagePath)) {
                MyToast.MakeToast(NsApp.applicationContext, "请提供图片作为证据！");
                return;
            }
            mDilaog.show();
            // The report is not posted here; handler posts it after the picture upload succeeds.
            startUploadPhoto(uploadImagePath);
        }
    }

    /**
     * Posts the report form. path is the uploaded thumbnail URL and is sent as screenshot only
     * when it is non-empty. Without a logged-in user the method toasts, closes the dialog and
     * sends nothing.
     */
    public void report(String path){
        if (NsApp.mUserBase == null) {
            MyToast.MakeToast(NsApp.applicationContext,"请先登录！");
            if (mDilaog != null) mDilaog.dismiss();
            return;
        }
        final NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type",reportType);
        params.put("userqq",reportQQ);
        params.put("reason",reportContent);
        params.put("tag",reportTag);
        if(!TextUtils.isEmpty(path)){
            params.put("screenshot",path);
        }
        // tag selects the target: 0 adds the room id, 1 adds the user id, and any other value adds
        // neither.
        if(reportTag == 0){
            params.put("rid",reportRid);
        }else if(reportTag == 1){
            params.put("report_uid",reportUid);
        }
        if(NsApp.mUserBase != null){
            params.put("token",NsApp.mUserBase.getToken());
        }
        params.put("os",1);
        instance.post("https://api.livestream.example/anchreport/addRoomReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, BaseResultInfo info) {
                if (mDilaog != null) mDilaog.dismiss();
                MyToast.MakeToast(NsApp.applicationContext, "举报失败");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, BaseResultInfo info) {
                // info is null when parseResponse caught a JSON syntax error. Code 200 means the
                // report was accepted and closes the screen; any other code shows the server's
                // message.
                if(info != null){
                    if(info.getCode() == 200){
                        MyToast.MakeToast(NsApp.applicationContext, "举报成功");
                        Utils.exitActivityAnimation(ReportActivity.this);
                        return;
                    }
                    MyToast.MakeToast(NsApp.applicationContext,"举报失败，" + info.getMessage());
                }else {
                    MyToast.MakeToast(NsApp.applicationContext,"服务器异常！");
                }
            }
            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCacheon) throws Throwable {
                // Closes the dialog when the body is parsed; a malformed body yields null instead
                // of throwing.
                if(mDilaog != null){
                    mDilaog.dismiss();
                }
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    /**
     * 压缩图片
     */
    public String compressImage(String path) {
        // An empty path returns the empty string, which callers treat as failure.
        if(TextUtils.isEmpty(path))
            return "";
        try {
            FileInputStream is = new FileInputStream(path);
            // The output is named from the current date and time, so each pick writes a new file
            // in the report cache directory.
            File compressFile = new File(Utils.getReportPicCachDirPath(),
                    "report_" + Utils.getTimeDateYMDHMS() + ".jpg");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4. A 4000x3000
            // photo therefore decodes at 1000x750 before getSmallBitamp is applied with 500.
            options.inSampleSize = 5;
            Bitmap bp = BitmapFactory.decodeStream(is, null, options);
            is.close();
            // A file that isn't a decodable image gives null and so the empty-string failure
            // value.
            if (bp == null) return "";
            Bitmap bitmap = BitMapUtil.getSmallBitamp(bp, 500);
            FileOutputStream os = new FileOutputStream(compressFile);
            // Quality 100 keeps the already reduced pixels with the least JPEG loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            // Both bitmaps are recycled once the file is written, because only the path is kept
            // and the preview is decoded again from the file.
            if((bp != null) && !bp.isRecycled()){
                bp.recycle();
                System.gc();
            }
            if((bitmap != null) && !bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }
            return compressFile.getPath();
        } catch (IOException e) {
            e.toString();
            return "";
        }
    }

    /**
     * 开始图片上传
     */
    public void startUploadPhoto(String path) {
        // Uploads only when the compressed file still exists; ImageUtils reports the outcome back
        // through handler.
        if (path == null) {
            return;
        }
        File sd = new File(path);
        if (sd.exists()) {
            String url = uploadImageMakePostURL();
            ImageUtils.uploadToServer(url, path, handler);
        } else {// 图片压缩失败(重新选择压缩的之前大图片)
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
            MyToast.MakeToast(ReportActivity.this, "压缩图片出错，请重新选择上传图片");
        }
    }

    /**
     * 拼接上传地址
     */
    public String uploadImageMakePostURL() {
        // Builds the upload query from os, device IMEI, request time, the token when logged in,
        // and ncode. ncode is an auth value over token+IMEI+"1"+reqtime, or IMEI+"1"+reqtime
        // without a token. The same reqtime must appear both in the query and inside ncode.
        String reqtime = Utils.getCurrentTime();
        StringBuffer sb = new StringBuffer("https://upload.livestream.example/uploadImage.php");
        sb.append("?os=1" + "&imei=" + NsApp.IMEIcode);
        sb.append("&reqtime=" + reqtime);
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
            sb.append("&token=" + NsApp.mUserBase.getToken());
            sb.append("&ncode=" + Utils.getAuthValue(NsApp.mUserBase.getToken() + NsApp.IMEIcode + "1" + reqtime));
        } else {
            sb.append("&ncode=" + Utils.getAuthValue(NsApp.IMEIcode + "1" + reqtime));
        }
        sb.append("&img_path=report");
        // 固定参数
        sb.append("&way=1");
        return sb.toString();
    }

    /**
     * 图片上传结果回调
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 carries the upload response body in obj. A 200 code with data forwards the
            // thumbnail URL to report(); any other outcome toasts and closes the dialog.
            switch (msg.what) {
                case 1000:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        UploadPhotoResult obj;
                        try {
                            obj = gson.fromJson(result, UploadPhotoResult.class);
                            if (obj.getCode() == 200 && obj.getData() != null) {
                                uploadForResult = obj.getData().getPhotothumburl();
                               report(uploadForResult);
                            } else {
                                Utils.MakeToast("图片上传失败" + "    " + "code = " + obj.getCode() + " message = " + obj.getMessage());
                                if (mDilaog != null) mDilaog.dismiss();
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            Utils.MakeToast("图片上传失败" + "   " + "解析异常");
                            if (mDilaog != null) mDilaog.dismiss();
                        }
                    } else {
                        Utils.MakeToast("网络连接异常 上传失败");
                        if (mDilaog != null) mDilaog.dismiss();
                    }
                    break;
                // 1001 and 1002 are handled alike, as network failures.
                case 1001:
                    Utils.MakeToast("网络连接异常 上传失败");
                    if (mDilaog != null) mDilaog.dismiss();
                    break;
                case 1002:
                    Utils.MakeToast("网络连接异常 上传失败");
                    if (mDilaog != null) mDilaog.dismiss();
                    break;
                case COMMPRESS_PIC_FAILURE:
                    // Re-attaches the picker click listener so that another picture can be chosen.
                    iv_add_icon.setOnClickListener(ReportActivity.this);
                    NSLog.i("PhotoShareActivity", "压缩图片失败");
                    break;
                default:
                    break;
            }
        }
    };
}
