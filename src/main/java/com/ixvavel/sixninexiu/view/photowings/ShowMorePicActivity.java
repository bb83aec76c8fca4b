/*
 * Full-screen swipe preview of picked photos, in one of two modes chosen by the "selectType"
 * extra: mode 1 shows a single taken photo at takePhotoPath, and mode 2 pages through the list
 * held by PhtotoWingsActivity.instansce.mAdapter, letting the user toggle each path in the shared
 * mSelectedImage list, capped at 9. setContentView reads the extras, binds the views and attaches
 * the listeners; onResume then rebuilds the pager each time the screen comes back. The confirm
 * button opens PhotoShareActivity with the upload paths and sends a "PhotoShareActivity"
 * broadcast; this activity listens for that action, clears its carried selection and finishes.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ShowMorePicActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WingsPicActivity";

    public View left_btn;
    public TextView photo_select_ok, tv_photo_num;
    public ImageView iv_pic_select;
    public ViewPager photo_viewpager;
    /**
     * picIndex starts as the page from the extras and follows every page change, so a later
     * onResume reopens the pager on the last page viewed; selectType 1 means the single taken
     * photo and 2 means the gallery list.
     */
    public int picIndex, selectType;
    /**
     * Paths shown by the pager: in mode 2 the list returned by getListDate, in mode 1 a list
     * holding only takePhotoPath.
     */
    public List<String> listDate;
    public MyPagerAdapter mPagerAdapter;
    public Bitmap selectBmp, normalBmp;
    public String takePhotoPath;
    /**
     * Paths carried in through the "selectPhoto" extra, with duplicates dropped and at most 9
     * kept; it is sent as the upload list only in mode 1.
     */
    public ArrayList<String> selectList = new ArrayList<String>();

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter inefilter) {
        inefilter.addAction("PhotoShareActivity");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_photopreview);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        picIndex = bundle.getInt("picIndex");
        selectType = bundle.getInt("selectType");
        takePhotoPath = bundle.getString("takePhotoPath");
        if (intent != null) {
            ArrayList<String> picallselectLists = intent.getStringArrayListExtra("selectPhoto");
            if (picallselectLists != null && picallselectLists.size() > 0) {
                for (String picPath : picallselectLists) {
                    // The size check runs before the duplicate check, so with 12 distinct incoming
                    // paths only the first 9 are kept, and a repeated path never takes a slot.
                    if(selectList.size()<9 && !selectList.contains(picPath)){
                        selectList.add(picPath);
                    }
                }
            }
        }
        // findViewById must run before setListener, because the listeners are attached to the
        // fields it assigns.
        findViewById();
        setListener();
    }

    private void findViewById() {
        left_btn = findViewById(R.id.left_btn);
        tv_photo_num = findViewById(R.id.tv_photo_num);
        photo_select_ok = findViewById(R.id.photo_select_ok);
        iv_pic_select = findViewById(R.id.photo_select_tag);
        photo_viewpager = findViewById(R.id.photo_viewpager);
        // Both bitmaps are decoded once here and swapped into iv_pic_select to show whether the
        // current page is selected.
        normalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.picture_unselected);
        selectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.pictures_selected);
        // A taken photo cannot be toggled, so mode 1 hides the select mark.
        if (selectType == 1) {
            iv_pic_select.setVisibility(View.GONE);
        } else if (selectType == 2) {
            iv_pic_select.setVisibility(View.VISIBLE);
        }
    }

    private void initPhotoFillImage() {
        // Counter text is "count/9", and the span colors only its first character; for example,
        // three selected gives "3/9" with the "3" colored.
        SpannableStringBuilder sb = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
        ForegroundColorSpan bCkColor = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
        sb.setSpan(bCkColor, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (PhtotoWingsActivity.instansce.mSelectedImage.size() > 0) {
            tv_photo_num.setText(sb);
        } else {
            tv_photo_num.setText(sb);
        }
        listDate = PhtotoWingsActivity.instansce.mAdapter.getListDate();
        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
        // The current item is set after the adapter so that picIndex is checked against a page
        // count that already exists.
        photo_viewpager.setCurrentItem(picIndex);
        // The mark's first state reflects whether the opening page's path is already in the shared
        // selection.
        if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(picIndex))) {
            iv_pic_select.setImageBitmap(selectBmp);
        } else {
            iv_pic_select.setImageBitmap(normalBmp);
        }
        photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                picIndex = position;
                if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(position))) {
                    iv_pic_select.setImageBitmap(selectBmp);
                } else {
                    iv_pic_select.setImageBitmap(normalBmp);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initTakePhotoFillImage() {
        // Mode 1 always shows exactly one page, so the counter is fixed at "1/1".
        SpannableStringBuilder sb = new SpannableStringBuilder("1/1");
        ForegroundColorSpan bCkColor = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
        sb.setSpan(bCkColor, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_photo_num.setText(sb);
        // The list is cleared before the path is added, so repeated onResume calls leave one entry
        // instead of piling up copies.
        if (listDate == null) {
            listDate = new ArrayList<String>();
        }
        listDate.clear();
        listDate.add(takePhotoPath);
        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
    }


    private void setListener() {
        left_btn.setOnClickListener(this);
        photo_select_ok.setOnClickListener(this);
        iv_pic_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle acts only while the current page index lies inside listDate.
                if (photo_viewpager.getCurrentItem() < listDate.size()) {
                    String currentImagePath = listDate.get(photo_viewpager.getCurrentItem());
                    // A selected path is removed; an unselected one is added only while fewer than
                    // 9 are selected, and at 9 a toast appears and nothing changes. The counter is
                    // redrawn after every branch.
                    if (PhtotoWingsActivity.instansce.mSelectedImage.contains(currentImagePath)) {
                        PhtotoWingsActivity.instansce.mSelectedImage.remove(currentImagePath);
                        iv_pic_select.setImageBitmap(normalBmp);
                    } else {
                        if (PhtotoWingsActivity.instansce.mSelectedImage.size() < 9) {
                            PhtotoWingsActivity.instansce.mSelectedImage.add(currentImagePath);
                            iv_pic_select.setImageBitmap(selectBmp);
                        } else {
                            MyToast.MakeToast(ShowMorePicActivity.this, "最多选取9张图片");
                        }
                    }
                    SpannableStringBuilder sb = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
                    ForegroundColorSpan bCkColor = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
                    sb.setSpan(bCkColor, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_photo_num.setText(sb);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.photo_select_ok) {
            // Returns early whenever Utils.isNotClickable reports true, so no second share screen
            // or broadcast is started.
            if (Utils.isNotClickable()) {
                return;
            }
            Intent intent = new Intent(ShowMorePicActivity.this, PhotoShareActivity.class);
            // Mode 1 appends the taken photo to the carried-in paths unless it is already there;
            // for example, 2 carried paths plus the photo gives 3 upload paths.
            if (selectType == 1) {
                if (!selectList.contains(takePhotoPath)) {
                    selectList.add(takePhotoPath);
                }
                intent.putStringArrayListExtra("uploadPathList", selectList);
            } else {
                // Mode 2 passes the shared mSelectedImage list itself as the upload list.
                intent.putStringArrayListExtra("uploadPathList", PhtotoWingsActivity.instansce.mSelectedImage);
            }
            startActivity(intent);
            // This sends the action this activity subscribes to, so onReceive then clears
            // selectList and closes this screen.
            AppBroadcastHelper.getInstance()
                    .sendBroadcast("PhotoShareActivity", 1048581, null);
        }
    }

    @Override
    public void onResume() {
        // The pager is rebuilt on every resume, before super.onResume, so the marks and counter
        // match any selection changes made elsewhere.
        if (selectType == 1) {
            initTakePhotoFillImage();
        } else if (selectType == 2) {
            initPhotoFillImage();
        }
        super.onResume();
    }

    @Override
    public void onReceive(String actionType, int brodtype, Bundle bundle) {
        // Any broadcast with this action empties the carried selection and closes the preview.
        if ("PhotoShareActivity".equals(actionType)) {
            if (selectList != null) {
                selectList.clear();
            }
            finish();
        }
    }


    /**
     * viewPager适配器
     *
     */
    public class MyPagerAdapter extends PagerAdapter {

        public ImageLoaderConfiguration configuration;
        public ImageLoader mImageLoader;

        public MyPagerAdapter() {
            // Every adapter construction builds a configuration with one loader thread and a
            // weak-reference memory cache, and initialises the shared ImageLoader singleton with
            // it; an adapter is built on each resume.
            configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(1)
                    .memoryCache(new WeakMemoryCache()).build();
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(configuration);
        }

        @Override
        public int getCount() {
            // With no list yet, the pager has zero pages.
            return listDate == null ? 0 : listDate.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own view, the value that instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoPreview that is added to the pager and loads the path at
            // that position through the adapter's loader; destroyItem removes that same view.
            PhotoPreview mChatImageView = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(mChatImageView);
            String imageUrl = listDate.get(position);
            mChatImageView.loadImage(mImageLoader, imageUrl);
            return mChatImageView;
        }
    }
}
