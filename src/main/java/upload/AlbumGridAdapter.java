package upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.Album;

import java.io.File;
import java.util.ArrayList;

import task.TaskRunner;

/**
 * The picture folders: each cell its cover photo, name and count; a tap reads the folder's photos
 * and shows them (message ActivityUploadIcon.MSG_SHOW_PHOTOS).
 */
public class AlbumGridAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Album> albums;

    public AlbumGridAdapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        int pad = UploadIconHelper.dipToPx(8);
        cell.setPadding(pad, pad, pad, pad);
        final Album album = getItem(position);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        cover.setImageBitmap(BitmapFactory.decodeFile(album.mCoverUrl, options));
        cell.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UploadIconHelper.dipToPx(140)));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setText(album.mAlbumName + "（" + album.mCount + "）");
        cell.addView(name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadIconHelper.selectedPosition = position;
                IconPageState.mode = 1;
                final String dir = new File(album.mCoverUrl).getParent();
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = ActivityUploadIcon.MSG_SHOW_PHOTOS;
                        msg.obj = UploadIconHelper.queryPhotos(dir);
                        if (context instanceof ActivityBase) {
                            ((ActivityBase) context).getHandler().sendMessage(msg);
                        }
                    }
                });
            }
        });
        return cell;
    }
}
