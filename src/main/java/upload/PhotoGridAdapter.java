package upload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

/**
 * The photos of a folder as square cells; a tap chooses the photo (message 8102 with it).
 */
public class PhotoGridAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Album> photos;
    public final GridView grid;

    public PhotoGridAdapter(Context context, ArrayList<Album> photos, GridView grid) {
        this.context = context;
        this.photos = photos;
        this.grid = grid;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Album getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int side = grid.getWidth() > 0 ? grid.getWidth() / 4 : UploadIconHelper.dipToPx(80);
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Album photo = getItem(position);
        if (!UploadIconHelper.isScrolling) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            cell.setImageBitmap(BitmapFactory.decodeFile(photo.mCoverUrl, options));
        } else {
            cell.setImageDrawable(null);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ActivityBase) {
                    Message msg = Message.obtain();
                    msg.what = 8102;
                    msg.obj = photo;
                    ((ActivityBase) context).getHandler().sendMessage(msg);
                }
            }
        });
        return cell;
    }
}
