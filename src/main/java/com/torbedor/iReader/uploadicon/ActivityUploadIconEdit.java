/*
 * Lets the user crop or confirm a chosen photo and uploads it as the account's avatar. onCreate
 * decodes the image from the "Album" extra, a Uri or an Album, through decodeAlbum, which reads
 * EXIF orientation and size, refuses images over the memory limit and rotates the result. Menu
 * item 1 cuts the border rectangle from the shown bitmap, scales it to 300x300, saves it twice as
 * JPEG and starts the upload through showLoading; without clipping the source file is uploaded
 * directly. Upload success (8100) copies the temp file to the user's head-picture path, caches the
 * bitmap and returns RESULT_OK, while failure (8101) deletes the cache file. Bitmaps are recycled
 * on finish, back and destroy.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import callback.MenuItemCallback;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import task.TaskRunner;

import downloadmanager.MultipartUploadTask;

import util.BitmapUtil;

import upload.IconPageState;
import upload.UploadIconHelper;

public class ActivityUploadIconEdit extends ActivityBase {
    public static final int AVATAR_SIZE = 300;
    /**
     * Side length in pixels of the square each crop is scaled to.
     */
    public static final int AVATAR_SIZE_DEFAULT = 300;
    /**
     * saveBitmap re-encodes at lower quality while the written file is larger than this many
     * bytes.
     */
    public static final int MAX_FILE_BYTES = 100000;
    public static final String EXTRA_UPLOAD_STATE = "upload_state";
    
    public static final int RESULT_EDITED = 157;
    public static final int RESULT_CANCELED = 156;
    
    public UploadIconImageView imageView;
    public AlbumBorderView borderView;
    public AliquotLinearLayout_EX enterLayout;
    public AliquotLinearLayout_EX exitLayout;
    public Rect cropRect;
    public float centerX;
    public float centerY;
    public Bitmap avatarBitmap;
    public Bitmap originalBitmap;
    public MultipartUploadTask progressDialog;
    
    /**
     * cachePath is the file uploaded and deleted on failure; tempPath is copied to the
     * head-picture path after success and then deleted.
     */
    public String cachePath = PATH.getCacheDir() + "icon_cache.jpg";
    public String tempPath = PATH.getCacheDir() + "icon_cache2.jpg";
    public String sourcePath;
    
    /**
     * Returned by the back key and by item 0 in mode 1; it is 0 (Activity.RESULT_CANCELED) until
     * item 1 sets RESULT_EDITED.
     */
    public int resultCode = 0;
    /**
     * Rewritten by isWithinMemoryLimit before each decode and read by decodeAlbum.
     */
    public int sampleSize = 1;
    
    public MenuItemCallback menuClickListener = new MenuItemCallback() {
        @Override
        public void onItemClick(View view, MenuItem item) {
            switch(item.mId) {
                case 0:
                    // In mode 1 item 0 closes with the current resultCode; otherwise it reopens
                    // the picker with code 186, handled in onActivityResult.
                    if (IconPageState.mode == 1) {
                        setResult(resultCode);
                        finish();
                    } else {
                        TaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                startActivityForResult(
                                    UploadIconHelper.buildPickIntent(), 
                                    186);
                            }
                        });
                    }
                    break;
                case 1:
                    Bitmap crop = imageView.getCurrentBitmap();
                    if (crop == null) {
                        APP.showToast(APP.getString(
                            R.string.upload_icon_edit_error));
                        return;
                    }
                    if (UploadIconHelper.clipEnabled) {
                        // This local shadows the field. Each bound is checked and a negative top,
                        // left, width or height ends with a toast; a border of (40, 100, 340, 400)
                        // gives left 40, top 100, width 300 and height 300.
                        Rect cropRect = borderView.getBorderRect();
                        int top = cropRect.top;
                        if (top < 0) {
                            APP.showToast(APP.getString(
                                R.string.upload_icon_edit_error));
                            return;
                        }
                        int left = cropRect.left;
                        if (left < 0) {
                            APP.showToast(APP.getString(
                                R.string.upload_icon_edit_error));
                            return;
                        }
                        int width = cropRect.right - left;
                        if (width < 0) {
                            APP.showToast(APP.getString(
                                R.string.upload_icon_edit_error));
                            return;
                        }
                        int height = cropRect.bottom - top;
                        if (height < 0) {
                            APP.showToast(APP.getString(
                                R.string.upload_icon_edit_error));
                            return;
                        }

                        try {
                            // createBitmap throws IllegalArgumentException when the rectangle
                            // reaches past the bitmap, which the catch turns into a toast, a
                            // different one in multi-window mode.
                            Bitmap cropped = Bitmap.createBitmap(crop, left, top, width, height, null, true);
                            avatarBitmap = Bitmap.createScaledBitmap(
                                cropped, AVATAR_SIZE_DEFAULT, AVATAR_SIZE_DEFAULT, true);
                        } catch (IllegalArgumentException e) {
                            LOG.E("log", e.getMessage());
                            if (APP.isInMultiWindowMode) {
                                APP.showToast(APP.getString(R.string.
                                    tip_mulitwindow_mode_limit_m));
                            } else {
                                APP.showToast(APP.getString(
                                    R.string.upload_icon_edit_error));
                            }
                            return;
                        }

                        // The same bitmap goes to both paths at quality 100; saveBitmap lowers
                        // quality itself if a file is too large.
                        saveBitmap(avatarBitmap, cachePath, 100);
                        saveBitmap(avatarBitmap, tempPath, 100);
                        // The clipped cache file is uploaded, and the upload task is kept for
                        // cancelling.
                        showLoading(cachePath, true);
                    } else {
                        // Without clipping the original file is uploaded, and nothing is uploaded
                        // when sourcePath is empty.
                        if (!TextUtils.isEmpty(sourcePath)) {
                            showLoading(sourcePath, false);
                        }
                    }
                    // Set after either branch, so a later back press or item 0 reports
                    // RESULT_EDITED.
                    resultCode = RESULT_EDITED;
                    break;
            }
        }
    };

    @Override // com.torbedor.iReader.app.ui.ActivityBase
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * Needs a drawable; computeCropScale sets centerX and centerY as a side effect, so setCenter
     * must come after it.
     */
    private void resetCropRegion() {
        if (imageView.getDrawable() != null) {
            cropRect = borderView.getBorderRect();
            imageView.setBaseScale(computeCropScale());
            imageView.setBorderRect(borderView.getBorderRect());
            imageView.setCenter(centerX, centerY);
        }
    }

    @Override
    public void finish() {
        // Recycles before the base finish; the isRecycled checks make later calls from onDestroy
        // no-ops.
        recycleBitmaps();
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch(msg.what) {
            case 8101:
                APP.hideProgressDialog();
                APP.showToast(APP.getString(
                    R.string.upload_icon_msg_error));
                // Only the clipped cache file is removed on failure; tempPath is left in place.
                FILE.delete(cachePath);
                result = true;
                break;
            case 8100:
                String upload_state = (String)msg.obj;
                APP.hideProgressDialog();
                
                // The success toast is shown only when no uploadTip is set.
                if (TextUtils.isEmpty(UploadIconHelper.uploadTip)) {
                    APP.showToast(APP.getString(
                        R.string.upload_icon_msg_succ));
                }
                
                // Runs before finish because finish recycles bitmaps, and uploadAvatar nulls
                // avatarBitmap once the cache holds it.
                uploadAvatar();
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(upload_state)) {
                    intent.putExtra(EXTRA_UPLOAD_STATE, upload_state);
                }
                setResult(-1, intent);
                finish();
                result = true;
                break;
        }

        // Handled ids return true; others fall back to ActivityBase.
        return result || super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 186:
                // Runs for any resultCode; the path comes from UploadIconHelper.getSelectedAlbum,
                // not from data.
                String imagePath = UploadIconHelper.getSelectedAlbum().toString();
                
                Album album = new Album(imagePath, FILE.getExt(imagePath), FILE.getNameNoPostfix(imagePath));
                originalBitmap = decodeAlbum(album);
                imageView.setImageBitmap(originalBitmap);
                resetCropRegion();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, keeping the keyboard closed.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.upload_icon_lcd);
        imageView = (UploadIconImageView)findViewById(R.id.iv_photo);
        
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extra may be a Uri or an Album; anything else leaves the image view empty.
            Parcelable parcel = intent.getParcelableExtra("Album");
            if (parcel instanceof Uri) {
                sourcePath = parcel.toString();
                originalBitmap = decodeAlbum(
                    new Album(sourcePath, FILE.getExt(sourcePath), FILE.getNameNoPostfix(sourcePath)));
                imageView.setImageBitmap(originalBitmap);
            } else if (parcel instanceof Album) {
                Album album = (Album)parcel;
                sourcePath = album.mCoverUrl;
                // An Album whose getCover() is null is not decoded, so resetCropRegion later finds
                // no drawable and does nothing.
                if (album.getCover() != null) {
                    originalBitmap = decodeAlbum((Album)parcel);
                    imageView.setImageBitmap(originalBitmap);
                }
            }
        }
        
        borderView = (AlbumBorderView)findViewById(R.id.viewfinder_view);
        // Without clipping the border is hidden and the frame gets the mask background instead.
        if (!UploadIconHelper.clipEnabled) {
            borderView.setVisibility(View.GONE);
            findViewById(R.id.fl_upload_edit_layout)
                .setBackgroundResource(R.drawable.barcode_viewfinder_mask_color);
        }
        
        enterLayout = (AliquotLinearLayout_EX)findViewById(
                R.id.upload_icon_aliquot_enter);
        enterLayout.setMenuItems(IMenu.initIconEditEnter(), 0, false);
        enterLayout.setItemClickListener(menuClickListener);
        
        exitLayout = (AliquotLinearLayout_EX)findViewById(
                R.id.upload_icon_aliquot_exit);
        exitLayout.setMenuItems(IMenu.initIconEditReelect(), 0, false);
        exitLayout.setItemClickListener(menuClickListener);
        
        // Called after borderView is bound, since it reads the border rectangle.
        resetCropRegion();
        super.onCreate(savedInstanceState);
        
        if (IconPageState.progressDialog != null) {
            IconPageState.progressDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK; recycleBitmaps runs here and again in finish, which the isRecycled
        // checks allow.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        recycleBitmaps();
        setResult(resultCode);
        finish();
        return true;
    }
    
    /**
     * Returns null when the image is over the memory limit; otherwise decodes with the sample size
     * from that check and rotates it.
     */
    private Bitmap decodeAlbum(Album album) {
        File file = new File(album.mCoverUrl);
        // Fills mOrientation, mPhotoWidth and mPhotoHeight, which the memory check and rotation
        // below read.
        album = readExifOrientation(album);
        
        Bitmap bitmap = null;
        if (!isWithinMemoryLimit(this, album)) {
            APP.showToast(APP.getString(R.string.upload_icon_edit_error));
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // BitmapFactory treats an inSampleSize below 1 as 1, so small images decode at full size.
        options.inSampleSize = sampleSize;

        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        int angle = album.mOrientation;
        if (angle != 0) {
            bitmap = rotateBitmap(bitmap, angle);
        }

        return bitmap;
    }
    
    /**
     * Picks the scale that fits the drawable's shorter side to the crop: a 600x600 crop on a
     * 1200x800 image gives 600 / 800 = 0.75, and on an 800x1200 image 600 / 800 = 0.75 too.
     */
    private float computeCropScale() {
        centerX = cropRect.exactCenterX();
        centerY = cropRect.exactCenterY();

        float cropHeight = (float) cropRect.height();
        float cropWidth = (float) cropRect.width();
        float displayWidth = (float) imageView.getDrawable().getIntrinsicWidth();
        float displayHeight = (float) imageView.getDrawable().getIntrinsicHeight();

        if (displayWidth >= displayHeight) {
            return cropHeight / displayHeight;
        }
        return cropWidth / displayWidth;
    }
    
    private void recycleBitmaps() {
        // Each bitmap is recycled only if present and not yet recycled, so repeated calls are
        // harmless.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
    }
    
    public void uploadAvatar() {
        String picPath = PATH.getUsrHeadPicPath(Account.getInstance().getUserName());

        // The old head picture is removed before the temp file is copied to that same path.
        FILE.delete(PATH.getUsrHeadPicPath(Account.getInstance().getUserName()));
        FILE.copy(tempPath, picPath);
        // Delete the temp file immediately
        FILE.delete(tempPath);
        
        // Only a valid bitmap is cached; otherwise avatarBitmap stays set and is recycled later.
        if (!BitmapUtil.isInvalidBitmap(avatarBitmap)) {
        	VolleyLoader.getInstance().addCache(picPath, avatarBitmap);
        	// The cache now owns the bitmap, so recycleBitmaps must not recycle it.
        	avatarBitmap = null;
        }
    }
    
    public void showLoading(String iconPath, boolean clipped) {
        // The returned upload task is kept so the dialog's cancel listener can cancel it.
        progressDialog = UploadIconHelper.upload(this, iconPath, clipped);
        getProgressDialogHelper().setDialogListener(new APP.DialogCancelListener(){
            @Override
            public void onCancel(Object dialog) {
            	progressDialog.cancel();
            }
        }, null);
    }
    
    public void saveBitmap(Bitmap bitmap, String path, int quality) {
        File tempFile = new File(path);
        
        try {
            // Any old file is deleted and recreated, so each pass writes a fresh file.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Errors are only logged; the size check below still runs on whatever was written.
            LOG.E("log", e.getMessage());
        }
        
        // Each pass lowers quality by 20 while the file exceeds MAX_FILE_BYTES, e.g. 100, then 80,
        // then 60.
        if(tempFile.length() > MAX_FILE_BYTES) {
        	saveBitmap(bitmap, path, quality - 20);
        }
    }

    private Album readExifOrientation(Album album) {
        int photoWidth = 0;
        int photoHeight = 0;
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(album.mCoverUrl);
            // -1 marks a missing tag; it and any orientation value other than 3, 6 or 8 leave
            // degree at 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (ori) {
                case -1:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270 /* 8 */:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180 /* 3 */:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90 /* 6 */:
                    degree = 90;
                    break;
            }
            // Dimensions default to 0 when absent; an IOException leaves width, height and degree
            // all 0.
            photoWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            photoHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        } catch (IOException e) {
            LOG.E("log", e.getMessage());
        }

        album.mOrientation = degree;
        album.mPhotoWidth = photoWidth;
        album.mPhotoHeight = photoHeight;
        return album;
    }

    private Bitmap rotateBitmap(Bitmap src, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            // Rotates the full bitmap without filtering; an Error here is logged and the unrotated
            // source is returned.
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        } catch (Error e) {
            LOG.E("log", e.getMessage());
        }

        return src;
    }

    public boolean isWithinMemoryLimit(Context context, Album album) {
        int memoryLimitMb = UploadIconHelper.getMemoryLimitMb(context);
        int photoWidth = album.mPhotoWidth;
        int photoHeight = album.mPhotoHeight;
        String mimeType = album.mMimeType;

        // Estimated ARGB_8888 size in megabytes
        int sampleScreenSize = (((photoWidth * photoHeight) * 4) / 1024) / 1024;
        // Integer division happens before rounding: 45 / 6 gives 7, and a 1000x1000 photo (3 MB)
        // gives 0.
        sampleSize = Math.round(sampleScreenSize / 6);

        // Compares the estimate in whole megabytes with the limit from
        // UploadIconHelper.getMemoryLimitMb.
        return sampleScreenSize <= memoryLimitMb;
    }
}
