package com.ixvavel.sixninexiu.view.photowings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: the pictures on the device, newest first; up to nine are picked (tap), a long tap opens
 * the big preview (ShowMorePicActivity), and the confirm button hands the picks to the share page.
 * "selectPhoto" gives picks made before; "potoType" PLAY_POTOTYPE_CARSUL picks one room background.
 */
public class PhtotoWingsActivity extends Activity {

    public static final int PLAY_POTOTYPE_CARSUL = 2;
    /** The open picker, which the preview page reads and changes the picks of. */
    public static PhtotoWingsActivity instansce;

    public ArrayList<String> mSelectedImage = new ArrayList<>();
    public PhotoAdapter mAdapter;
    public TextView mTvConfirm;
    public int potoType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instansce = this;
        setContentView(R.layout.activity_photo_wings);
        potoType = getIntent().getIntExtra("potoType", 0);
        ArrayList<String> before = getIntent().getStringArrayListExtra("selectPhoto");
        if (before != null) {
            mSelectedImage.addAll(before);
        }
        mAdapter = new PhotoAdapter(loadImages());
        GridView grid = (GridView) findViewById(R.id.gv_photo_wings);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mAdapter.getListDate().get(position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ShowMorePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("picIndex", position);
            bundle.putInt("selectType", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        });
        mTvConfirm = (TextView) findViewById(R.id.tv_photo_wings_confirm);
        mTvConfirm.setOnClickListener(v -> {
            if (mSelectedImage.isEmpty()) {
                return;
            }
            Intent intent = new Intent(this, PhotoShareActivity.class);
            intent.putStringArrayListExtra("uploadPathList", mSelectedImage);
            startActivity(intent);
            finish();
        });
        updateCount();
    }

    private void toggle(String path) {
        int limit = potoType == PLAY_POTOTYPE_CARSUL ? 1 : 9;
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
        } else if (mSelectedImage.size() < limit) {
            mSelectedImage.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        mTvConfirm.setText("完成(" + mSelectedImage.size() + "/" + (potoType == PLAY_POTOTYPE_CARSUL ? 1 : 9) + ")");
    }

    private List<String> loadImages() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no readable gallery: an empty grid
        }
        return paths;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instansce == this) {
            instansce = null;
        }
    }

    public class PhotoAdapter extends BaseAdapter {

        private final List<String> paths;

        PhotoAdapter(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getListDate() {
            return paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoPreview image = convertView instanceof PhotoPreview ? (PhotoPreview) convertView : new PhotoPreview(PhtotoWingsActivity.this);
            image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            image.setAlpha(mSelectedImage.contains(paths.get(position)) ? 0.5f : 1f);
            image.loadImage(ImageLoader.getInstance(), paths.get(position));
            return image;
        }
    }
}
