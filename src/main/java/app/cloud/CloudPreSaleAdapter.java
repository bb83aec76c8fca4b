/*
 * Binds rows of pre-sale (pre-order) books in the cloud book list and deletes the selected ones.
 * When longPressDisabled is true the rows show checkboxes and a tap toggles selection; otherwise
 * they show a pre-order button and open the book's detail page, sending a click statistics event.
 * onDeleteConfirmed collects every selected item into comma-joined id strings, runs a
 * BookDeleteTask behind a cancelable progress dialog and, on success, reports each selected item
 * to the CloudPresenter set through setFragment, then reports whether the list is now empty.
 */
package app.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

import com.cherry.entertainment.R;

import clouddata.CloudBookData;

import java.util.List;

import util.BitmapUtil;

import cloudtask.BookDeleteTask;

import router.ActivityRouter;

import app.reading.fee.CloudPresenter;

public class CloudPreSaleAdapter extends CloudBaseAdapter<CloudBookData.PreSaleItem> {

    /**
     * Held so the progress dialog's cancel callback can stop the running delete.
     */
    public BookDeleteTask deleteTask;
    /**
     * Receives deleted items and supplies the view used to start activities; its getView result is
     * cast to CloudFragment for statistics.
     */
    public CloudPresenter fragment;

    public CloudPreSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onDeleteConfirmed() {

        // A net type of -1 is taken as offline: a toast is shown and nothing is sent.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        List<CloudBookData.PreSaleItem> list;
        // Three parallel lists for the selected rows: book ids, resource ids and their indexes in
        // items. Example: selected rows 0 and 2 with book ids 11 and 33 give "11,33", and the
        // indexes give "0,2".
        StringBuilder stringBuffer = new StringBuilder();
        StringBuilder stringBuffer2 = new StringBuilder();
        StringBuilder stringBuffer3 = new StringBuilder();
        list = this.items;
        if (list != null && list.size() > 0) {
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                CloudBookData.PreSaleItem item = list.get(i);
                if (item.mSelect) {
                    stringBuffer.append(String.valueOf(item.bookId));
                    stringBuffer.append(",");
                    stringBuffer2.append(String.valueOf(item.resourceId));
                    stringBuffer2.append(",");
                    stringBuffer3.append(String.valueOf(i));
                    stringBuffer3.append(",");
                }
            }
            // All three builders grow together, so checking one is enough before trimming the
            // trailing comma from each.
            if (stringBuffer.length() > 0) {
                //去掉末尾的","
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                stringBuffer3 = stringBuffer3.deleteCharAt(stringBuffer3.length() - 1);
                stringBuffer2 = stringBuffer2.deleteCharAt(stringBuffer2.length() - 1);
            }
        }


        //判断删除
        if (stringBuffer.length() > 0) {
            //正在删除的弹窗
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.DialogCancelListener() {
                @Override
                public void onCancel(Object obj) {
                    if (deleteTask != null) {
                        deleteTask.cancel();
                    }
                }
            }, null);

            // The task gets the three strings in the order book ids, resource ids, indexes.
            deleteTask = new BookDeleteTask(stringBuffer.toString(), stringBuffer2.toString(), stringBuffer3.toString());
            deleteTask.setCallback(new BookDeleteTask.DeleteCallback() {
                @Override
                public void onResult(int responseCode, String msg, String posStrArr) {
                    // The dialog is hidden on every response code; only 0 and 5 get a message.
                    APP.hideProgressDialog();
                    switch (responseCode) {
                        case 0:
                            APP.showToast(R.string.tip_net_error);
                            break;
                        // Code 5 means success; the list update is posted to the application
                        // handler so it runs on that handler's thread.
                        case 5:
                            APP.showToast(R.string.cloud_book_delete_success);
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment != null) {
                                        for (int i = 0; i < items.size(); i++) {
                                            CloudBookData.PreSaleItem item = items.get(i);
                                            // Every item still marked mSelect is passed to the
                                            // presenter, which removes it.
                                            if (item.mSelect) {
                                                fragment.onItemDeleted(item);
                                            }
                                        }
                                    }
                                    if (selectionListener != null) {
                                        // Reports whether the list became empty, so the owner can
                                        // switch to its empty view.
                                        selectionListener.onEmptyChanged(items.size() == 0 ? true : false);
                                    }
                                }
                            });


                            break;
                        default:
                            break;
                    }
                }
            });
            deleteTask.start(null);

        }
    }

    public void setFragment(CloudPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindView(final CloudBaseAdapter<CloudBookData.PreSaleItem>.ViewHolder holder,
                         final CloudBookData.PreSaleItem item) {

        //删除按钮
        holder.deleteButton.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
        // The delete button is styled here but hidden further down in this method.
        holder.deleteButton.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        holder.setTitle(item.title, CloudPresenter.DEFAULT_STYLE);
        holder.setAuthor(item.bookName, CloudPresenter.DEFAULT_STYLE);
        //封面
        holder.coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(item.coverUrl);
        Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable coverDrawable = holder.coverView.getDrawable();
        // The cover is only updated when the image view already holds a DrawableCover.
        if (coverDrawable != null && coverDrawable instanceof DrawableCover) {
            //有图片,设置
            final DrawableCover cover = (DrawableCover) coverDrawable;
            //判断缓存图片是否有效
            if (BitmapUtil.isInvalidBitmap(cacheBitmap)) {
                //无效的图片,先设置默认图片
                cover.resetAnim(holder.coverView);
                // Cache miss: the placeholder animation is reset and the image is loaded by
                // VolleyLoader; load errors leave the placeholder.
                VolleyLoader.getInstance().get(item.coverUrl, holder.coverKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean immediate) {

                        // The key check drops a bitmap that arrives after the holder was rebound
                        // to another book.
                        if (!BitmapUtil.isInvalidBitmap(response.mBitmap) && response.mCacheKey.equals(holder.coverKey)) {
                            //图片加载成功
                            cover.setCoverAnim(response.mBitmap, holder.coverView);
                            cover.invalidateSelf();
                        }
                    }
                });
            } else {
                //使用现在的图片,设置
                cover.setCover(cacheBitmap);
                cover.invalidateSelf();
            }
        }


        holder.deleteButton.setVisibility(View.GONE);


        // The pre-order button appears only outside selection mode and only for items with
        // isPreSale set.
        if (!longPressDisabled && item.isPreSale) {
            //预购
            holder.saleButton.setVisibility(View.VISIBLE);
            // Both saleText and saleUrl are needed for an active button; otherwise the row shows a
            // plain "已上架" label that ignores taps.
            if (!TextUtils.isEmpty(item.saleText) && !TextUtils.isEmpty(item.saleUrl)) {
                holder.saleButton.setBackgroundResource(R.drawable.shape_cloud_button_orange_selector);
                holder.saleButton.setTextColor(0xFFFCFCFC);
                holder.saleButton.setText(item.saleText);
                holder.saleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (fragment != null && fragment.getView() != null) {
                            ActivityRouter.open(fragment.getView().getActivity(), item.saleUrl, null);

                            //统计
                            ((CloudFragment) fragment.getView()).preSaleItem = item;
                            ArrayMap<String, String> mapData = new ArrayMap<>();
                            mapData.put("page_type", "my_book");
                            //页面名称
                            mapData.put("page_name", "我的书籍");
                            mapData.put("page_key", "");
                            //资源type
                            mapData.put("cli_res_type", "buy");
                            //资源name
                            mapData.put("cli_res_name", item.bookName);
                            //资源id
                            mapData.put("cli_res_id", item.bookId);
                            // The row position is read from the tag stored under
                            // cloud_item_position; it becomes "null" when no tag is set.
                            mapData.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));

                            mapData.put("block_type", "tab");

                            mapData.put("block_name", "预定");
                            mapData.put("block_id", "");
                            mapData.put("block_pos", "3");
                            BEvent.clickEvent(mapData, true, null);
                        }
                    }
                });

            } else {
                // Background 0 is transparent, so the fallback label looks like text and not a
                // button.
                holder.saleButton.setBackgroundColor(0);
                holder.saleButton.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                holder.saleButton.setText("已上架");
                holder.saleButton.setOnClickListener(null);
            }
        } else {
            holder.saleButton.setOnClickListener(null);
            holder.saleButton.setVisibility(View.GONE);
        }


        // In selection mode the raw order time and a checkbox are shown, and the order label is
        // hidden with its space kept.
        if (longPressDisabled) {
            holder.dateText.setText(item.orderTime);
            holder.checkBox.setChecked(item.mSelect);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleItem flips the item's selection; the checkbox already shows its own
                    // new state.
                    toggleItem(item);
                }
            });
            holder.orderLabel.setVisibility(View.INVISIBLE);
        } else {
            String str = String.format("预订时间：" + item.orderTime);
            // Below 720 pixels of screen width the "预订时间：" prefix is dropped so the time fits.
            if (metrics.widthPixels < 720) {
                str = item.orderTime;
            }
            holder.dateText.setText(str);
            holder.orderLabel.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The checkbox is reset so a recycled row from selection mode shows no stale check.
            holder.checkBox.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // In selection mode a row tap toggles the item and syncs the checkbox, since the
                // tap did not hit the checkbox.
                if (longPressDisabled) {
                    toggleItem(item);
                    holder.checkBox.setChecked(item.mSelect);
                } else {
                    // Otherwise the selection listener hears of the tap before the detail page is
                    // opened.
                    if (selectionListener != null) {
                        selectionListener.onViewClicked(v);
                    }
                    //点击进入详情页面
                    if (fragment != null && fragment.getView() != null) {
                        ActivityRouter.open(fragment.getView().getActivity(), item.detailUrl, null);
                        //统计
                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "my_book";
                        mapData.page_name = "我的书籍";
                        mapData.page_key = "";
                        mapData.cli_res_type = "bk";
                        mapData.cli_res_name = item.bookName;
                        mapData.cli_res_id = item.bookId;
                        mapData.cli_res_pos = String.valueOf(v.getTag(R.id.cloud_item_position));
                        mapData.block_type = "tab";
                        mapData.block_name = "预定";
                        mapData.block_id = "";
                        mapData.block_pos = "3";
                        SimpleArrayMap map = new ArrayMap<>();
                        // bk_type tells pre-sale ("1") items apart from others ("0") in the
                        // statistics.
                        map.put("bk_type", item.isPreSale ? "1" : "0");
                        mapData.ext = map;
                        Util.clickEvent(mapData);
                    }
                }
            }
        });
    }
}
