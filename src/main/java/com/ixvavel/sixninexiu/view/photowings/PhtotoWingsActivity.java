package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to 9 pictures of the device's gallery for a dynamic. A tap on a picture previews it
 * (ShowMorePicActivity, which edits mSelectedImage through instansce); a tap on its mark selects it;
 * "完成" hands the selection to PhotoShareActivity. The "selectPhoto" extra carries pictures already chosen.
 */
public class PhtotoWingsActivity extends BaseActivity {

    /** The "potoType" of the voice room's background picture. */
    public static final int PLAY_POTOTYPE_CARSUL = 1;
    public static final int MAX = 9;

    public static PhtotoWingsActivity instansce;

    public ArrayList<String> mSelectedImage = new ArrayList<String>();
    public PictureAdapter mAdapter;
    public TextView photo_select_ok;

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("PhotoShareActivity");
    }

    @Override
    public void setContentView() {
        instansce = this;
        setContentView(R.layout.activity_photo_wings);
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("selectPhoto");
        if (chosen != null) {
            for (String path : chosen) {
                if (mSelectedImage.size() < MAX && !mSelectedImage.contains(path)) {
                    mSelectedImage.add(path);
                }
            }
        }
        mAdapter = new PictureAdapter(queryImages());
        GridView gridView = (GridView) findViewById(R.id.id_gridView);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhtotoWingsActivity.this, ShowMorePicActivity.class);
                intent.putExtra("picIndex", position);
                intent.putExtra("selectType", 2);
                startActivity(intent);
            }
        });
        photo_select_ok = (TextView) findViewById(R.id.photo_select_ok);
        photo_select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.isEmpty()) {
                    MyToast.MakeToast(PhtotoWingsActivity.this, "请选择图片");
                    return;
                }
                Intent intent = new Intent(PhtotoWingsActivity.this, PhotoShareActivity.class);
                intent.putStringArrayListExtra("uploadPathList", mSelectedImage);
                startActivity(intent);
                finish();
            }
        });
    }

    /** The gallery's pictures, newest first. */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview may have changed the selection.
        mAdapter.notifyDataSetChanged();
    }

    private void showCount() {
        photo_select_ok.setText("完成(" + mSelectedImage.size() + "/" + MAX + ")");
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        if ("PhotoShareActivity".equals(action)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instansce == this) {
            instansce = null;
        }
    }

    public class PictureAdapter extends BaseAdapter {

        public List<String> listDate;

        public PictureAdapter(List<String> listDate) {
            this.listDate = listDate;
        }

        public List<String> getListDate() {
            return listDate;
        }

        @Override
        public int getCount() {
            return listDate.size();
        }

        @Override
        public Object getItem(int position) {
            return listDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            showCount();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(PhtotoWingsActivity.this, convertView, parent, R.layout.show_picture_grid_item, position);
            final String path = listDate.get(position);
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), (ImageView) holder.getView(R.id.id_item_image));
            final ImageView mark = holder.getView(R.id.id_item_select);
            mark.setImageResource(mSelectedImage.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.contains(path)) {
                        mSelectedImage.remove(path);
                    } else if (mSelectedImage.size() < MAX) {
                        mSelectedImage.add(path);
                    } else {
                        MyToast.MakeToast(PhtotoWingsActivity.this, "最多选取9张图片");
                    }
                    notifyDataSetChanged();
                }
            });
            return holder.getConvertView();
        }
    }
}
