/*
 * Shows one page of the gift picker grid: the constructor copies eight gifts for the given page
 * from the full list, pads a short page with blank GiftInfo objects and sizes cells from the
 * screen width. getView picks one of two layouts per cell, a countdown flower cell or a normal
 * gift cell with tag, price and optional stock count. The notifyFlower methods change the first
 * list entry and redraw the grid. Selection state for the stock tab lives in static fields that
 * every instance shares: updateItem records the picked cell, setStockSeclection splits the stored
 * key, and getView restores the pressed background when a cell is rebound.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.CircleGressBar;

import java.util.ArrayList;
import java.util.List;

public class MBLiveGiftAdapter extends BaseAdapter {
    public Context mContext;
    public List<GiftInfo> mGiftList;
    public DisplayImageOptions mOptions;
    public ImageLoader mImageLoader;
    public GridView giftGv;
    public int giftClazz;
    /**
     * Holds the giftid string last passed to updateItem, shared by every adapter instance; getView
     * reads it through stockselectGiftDate as "clazz,page,position", so a key such as "3,1,5"
     * marks position 5 on page 1 of tab 3.
     */
    public static String lastSelectIndex = "";
    /**
     * Background view of the currently pressed stock cell, kept so the next selection or a reset
     * can switch it back to the normal shape.
     */
    public static LinearLayout lastSelect_item_ll;
    /**
     * Filled only by setStockSeclection; until then it stays null and getView skips the selection
     * check.
     */
    public static String[] stockselectGiftDate;
    public int page;
    public final static int FLOWER_ITEM = 2;
    public final static int NORMAL_ITEM = 1;
    public final static int NULL_ITEM = 4;
    /**
     * Cell height in pixels, a quarter of the screen width less two dips. For a 1080 px screen
     * where dip2px returns 6, (1080 - 6) / 4 = 268 after integer division.
     */
    public int itemhight;

    /**
     * True only for the tab whose giftClazz equals Global.KuCunIndex; it turns on stock price
     * labels, counts and the restored selection.
     */
    public boolean isStock = false;

    /**
     * @param context
     * @param giftClazz gridview所在的vp位置
     * @param page      该vp第i页
     * @param list      gridview所需要显示的数据
     */
    public MBLiveGiftAdapter(Context context, GridView gv, int giftClazz, int page, List<GiftInfo> list) {
        this.mContext = context;
        this.giftGv = gv;
        this.giftClazz = giftClazz;
        this.page = page;
        mImageLoader = ImageLoader.getInstance();
        // RGB_565 plus memory and disc caching keeps the many small gift thumbnails cheap; the
        // default gift drawable shows while a thumbnail loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        mGiftList = new ArrayList<GiftInfo>();
        itemhight = (NsApp.getScreenWidth(mContext) - Utils.dip2px(mContext, 2)) / 4;
        // Takes indices page*8 up to page*8+7, so page 1 of an 11-gift list copies gifts 8, 9 and
        // 10 and adds five blank GiftInfo objects, which keeps every page at exactly eight cells.
        for (int i = page * 8; i < (page + 1) * 8; i++) {
            if (i < list.size()) {
                mGiftList.add(list.get(i));
            } else {//如果达不到一个页面的数量，将从总数量加到8的整数倍 的空对象  Gid=0表明空对象
                mGiftList.add(new GiftInfo());
            }
        }
        if (giftClazz == Global.KuCunIndex) {//如果该vp用来展示库存，将参数置true，表明展示库存
            isStock = true;
        }
    }

    @Override
    public int getCount() {
        return mGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // getFlowerItem already returns one of the three constants, so the comparisons with 2 and
        // 1 map each value to itself.
        int type = getFlowerItem(position);
        if (type == 2) {
            return FLOWER_ITEM;
        } else if (type == 1) {
            return NORMAL_ITEM;
        }
        return NULL_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftInfo giftInfo = mGiftList.get(position);
        // The type decides which layout is inflated, and the grid recycles convertView only among
        // cells of the same type, so a flower holder is never rebound as a normal cell.
        int itemViewType = getItemViewType(position);
        GiftViewHold hold = null;
        if (convertView == null) {
            hold = new GiftViewHold();
            if (itemViewType == FLOWER_ITEM) {
                convertView = View.inflate(mContext, R.layout.item_gift_flower, null);
                hold.gift_ll = (LinearLayout) convertView.findViewById(R.id.gift_ll);
                hold.fl_gift_item = convertView.findViewById(R.id.fl_gift_item);
                hold.giftThumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
                hold.gift_tag = (ImageView) convertView.findViewById(R.id.gift_tag);
                hold.tvGiftName = (TextView) convertView.findViewById(R.id.gift_name);
                hold.tvGiftPrice = (TextView) convertView.findViewById(R.id.gift_price);
                hold.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
                hold.circleGressBar = (CircleGressBar) convertView.findViewById(R.id.circle_bar);
                // Flower cells take a fixed width of a quarter screen minus one pixel, while
                // normal cells below fill the parent width.
                RelativeLayout.LayoutParams gift_ll_p = (RelativeLayout.LayoutParams) hold.gift_ll.getLayoutParams();
                gift_ll_p.height = itemhight;
                gift_ll_p.width = NsApp.getScreenWidth(mContext) / 4 - 1;
                hold.gift_ll.setLayoutParams(gift_ll_p);


                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) hold.fl_gift_item.getLayoutParams();
                // The thumbnail frame is square at 43/89 of the cell height: with itemhight 268 it
                // is 11524 / 89 = 129 px on each side.
                p.height = itemhight * 43 / 89;
                p.width = itemhight * 43 / 89;
                hold.fl_gift_item.setLayoutParams(p);


                FrameLayout.LayoutParams t = (FrameLayout.LayoutParams) hold.gift_tag.getLayoutParams();
                // The integer part 268 * 11 / 20 gives 147, and dividing by 3.8 gives 38.68, cast
                // down to a 38 px tag height.
                t.height = (int) (itemhight * 11 / 20 / 3.8);
                t.width = itemhight * 43 / 89;
                hold.gift_tag.setLayoutParams(t);
                convertView.setTag(hold);
            } else if (itemViewType == NORMAL_ITEM) {
                convertView = View.inflate(mContext, R.layout.ns_mblive_gift_item, null);
                hold.gift_ll = (LinearLayout) convertView.findViewById(R.id.gift_ll);
                hold.fl_gift_item = (FrameLayout) convertView.findViewById(R.id.fl_gift_item);
                hold.giftThumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
                hold.gift_tag = (ImageView) convertView.findViewById(R.id.gift_tag);
                hold.tvGiftName = (TextView) convertView.findViewById(R.id.gift_name);
                hold.tvGiftPrice = (TextView) convertView.findViewById(R.id.gift_price);
                hold.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
                RelativeLayout.LayoutParams gift_ll_p = (RelativeLayout.LayoutParams) hold.gift_ll.getLayoutParams();
                gift_ll_p.height = itemhight;
                gift_ll_p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                hold.gift_ll.setLayoutParams(gift_ll_p);


                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) hold.fl_gift_item.getLayoutParams();
                p.height = itemhight * 43 / 89;
                p.width = itemhight * 43 / 89;
                hold.fl_gift_item.setLayoutParams(p);

                convertView.setTag(hold);
            }

        } else {
            hold = (GiftViewHold) convertView.getTag();
        }

        // Flower cells hide the tag and count first, then at most one of three states below
        // re-shows the count or the progress ring.
        if (itemViewType == FLOWER_ITEM) {
            hold.gift_num.setVisibility(View.GONE);
            hold.gift_tag.setVisibility(View.GONE);
            hold.tvGiftName.setText(giftInfo.getName());
            hold.tvGiftName.setTextColor(mContext.getResources().getColor(R.color.zodiac_history_black));
            hold.tvGiftName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            hold.tvGiftPrice.setText("免费");
            hold.tvGiftPrice.setTextColor(mContext.getResources().getColor(R.color.mb_live_sounds_red));

            // The ring's maximum is the full wait time, so setProgress with the remaining time
            // shows how much of the wait is left.
            hold.circleGressBar.setMaxProgress(giftInfo.getLengthtime());

            // Owning at least one flower wins over any countdown; if none of the three cases
            // match, the ring, count and thumbnail keep what the recycled view last showed.
            if (giftInfo.getHave() > 0) {//自己拥有该鲜花
                hold.gift_num.setText(String.valueOf(giftInfo.getHave()));
                hold.gift_num.setVisibility(View.VISIBLE);
                hold.circleGressBar.setVisibility(View.GONE);
                hold.giftThumb.setImageResource(R.drawable.pic_gift_flower);
            } else if (giftInfo.getRemaintime() > 0) {
                hold.circleGressBar.setTime(giftInfo.getRemaintime());
                hold.circleGressBar.setProgress(giftInfo.getRemaintime());
                hold.circleGressBar.setVisibility(View.VISIBLE);
                hold.gift_num.setVisibility(View.GONE);
                hold.giftThumb.setImageResource(R.drawable.pic_gift_flower_shadow);
            } else if (giftInfo.getRemain() == 0) {
                hold.circleGressBar.setOverRemain();
                hold.circleGressBar.setProgress(0);
                hold.circleGressBar.setVisibility(View.VISIBLE);
                hold.gift_num.setVisibility(View.GONE);
                hold.giftThumb.setImageResource(R.drawable.pic_gift_flower_shadow);
            }
            return convertView;
        } else if (itemViewType == NORMAL_ITEM) {//nsgift item

            if (isStock) {
                // Each of the three parts is parsed on every bind, so a stored key that is not
                // three comma-separated integers makes parseInt throw NumberFormatException or the
                // array index fail.
                if (stockselectGiftDate != null && Integer.parseInt(stockselectGiftDate[0]) == giftClazz && Integer.parseInt(stockselectGiftDate[1]) == page && Integer.parseInt(stockselectGiftDate[2]) == position) {
                    hold.gift_ll.setBackgroundResource(R.drawable.shape_mbgift_item_press);
                    // Rebinding the selected cell refreshes lastSelect_item_ll, because the grid
                    // may have handed that position a different view object.
                    lastSelect_item_ll = hold.gift_ll;
                } else {
                    hold.gift_ll.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                }
            }


            // Resets count, tag and name decoration first so a recycled view never keeps another
            // gift's tag or stock count.
            hold.gift_num.setVisibility(View.GONE);
            hold.gift_tag.setVisibility(View.GONE);
            hold.tvGiftName.setText(giftInfo.getName());
            hold.tvGiftName.setTextColor(mContext.getResources().getColor(R.color.zodiac_history_black));
            hold.tvGiftName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // For type 1 the luck tag is set, then tab 4 replaces its background with the week
            // star tag.
            if (giftInfo.getType() == 1) {
                hold.gift_tag.setVisibility(View.VISIBLE);
                hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_luck);
                if (giftInfo.getTab() == 4) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_weekstar);
                }
            } else if (giftInfo.getType() == 0) {
                if (giftInfo.getTab() == 3) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_vip);
                } else if (giftInfo.getTab() == 4) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_weekstar);
                } else if (giftInfo.getTab() == 7) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_guard);
                } else if (giftInfo.getTab() == 8) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_level8);
                } else if (giftInfo.getTab() == 14) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_true_love);
                }

            } else {
                // Any type other than 0 or 1 shows a tag only for tab 16.
                if (giftInfo.getTab() == 16) {
                    hold.gift_tag.setVisibility(View.VISIBLE);
                    hold.gift_tag.setBackgroundResource(R.drawable.gift_tag_ar);
                }
            }
            //如果传进来的vp是显示的库存，显示价格状态，并显示该礼物的个数
            if (isStock) {
                // In the stock tab a zero profit labels the gift free in red; otherwise the price
                // is wrapped in brackets with the currency unit.
                if (giftInfo.getProfit() == 0) {
                    hold.tvGiftPrice.setText("(免费)");
                    hold.tvGiftPrice.setTextColor(mContext.getResources().getColor(R.color.mb_live_sounds_red));
                } else {
                    hold.tvGiftPrice.setText("(" + giftInfo.getPrice() + "九币)");
                    hold.tvGiftPrice.setTextColor(mContext.getResources().getColor(R.color.chat_input_hint));
                }
                hold.gift_num.setText("" + giftInfo.getNum());
                hold.gift_num.setVisibility(View.VISIBLE);
            } else {
                hold.tvGiftPrice.setText(giftInfo.getPrice() + "九币");
            }
            // A zero gid hides the thumbnail and price and drops the stock count set just above,
            // so padding cells render as empty slots.
            if (giftInfo.getGid() == 0) {//如果gid=0，说明是填充的空对象
                hold.giftThumb.setVisibility(View.INVISIBLE);
                hold.tvGiftPrice.setVisibility(View.INVISIBLE);
                hold.gift_num.setVisibility(View.GONE);
            } else {
                hold.giftThumb.setVisibility(View.VISIBLE);
                hold.tvGiftPrice.setVisibility(View.VISIBLE);
            }
            // A non-empty version other than "-1" is appended as a query parameter, which changes
            // the URL and so keeps the loader from reusing a thumbnail cached under the old URL.
            if (TextUtils.isEmpty(NsApp.GiftVertionCode) || NsApp.GiftVertionCode.equals("-1")) {
                displayImage(hold.giftThumb, "https://img.media.example/resource/mobile/image/gift/mgift" + giftInfo.getGid() + ".png");
            } else {
                displayImage(hold.giftThumb, "https://img.media.example/resource/mobile/image/gift/mgift" + giftInfo.getGid() + ".png" + "?v=" + NsApp.GiftVertionCode);

            }

            // Stock cells keep the price color chosen above; other normal cells use the hint color.
            if (!isStock) {
                hold.tvGiftPrice.setTextColor(mContext.getResources().getColor(R.color.chat_input_hint));
            }

            return convertView;
        } else {
            return convertView;
        }

    }

    /**
     * Caches the child views of one cell in its tag so rebinding skips findViewById; flower cells
     * also fill circleGressBar, normal cells leave it null.
     */
    public final class GiftViewHold {
        public ImageView giftThumb;
        public TextView tvGiftName;
        public CircleGressBar circleGressBar;
        public TextView tvGiftPrice;
        public LinearLayout gift_ll;
        public View fl_gift_item;
        public TextView gift_num;
        public ImageView gift_tag;

        private GiftViewHold() {
        }
    }

    private void displayImage(ImageView imageView, String imageUrl) {
        // Passes no listener, so loading failures fall back only to what mOptions configures.
        mImageLoader.displayImage(imageUrl, imageView, mOptions, null);
    }

    private int getFlowerItem(int position) {

        if (mGiftList != null && mGiftList.size() > position) {
            // Only this gid gets the flower layout; every other gid, blanks included, is a normal
            // cell, and positions past the list end become NULL_ITEM.
            if (mGiftList.get(position).getGid() == 2000424) {
                return FLOWER_ITEM;
            }
            return NORMAL_ITEM;


        }
        return NULL_ITEM;
    }

    public void notifyFlower(List<GiftInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        } else {//重新添加鲜花
            // Replaces the first entry with the whole new list, so a one-item list swaps the
            // flower in place while a longer list shifts later gifts and grows the page past eight
            // cells.
            mGiftList.remove(0);
            mGiftList.addAll(0, list);
            notifyDataSetChanged();

        }
    }

    /**
     * Writes the three counters into the first entry only, assuming it is the flower, then redraws
     * so getView picks the matching flower state.
     */
    public void notifyFlowerCount(int have, int time, int remain) {
        if (mGiftList != null && mGiftList.size() != 0) {
            mGiftList.get(0).setHave(have);
            mGiftList.get(0).setRemaintime(time);
            mGiftList.get(0).setRemain(remain);
            notifyDataSetChanged();
        }
    }

    public boolean notifyFlowerTime() {
        int lengTime = 0;
        if (mGiftList == null || mGiftList.size() == 0) {
            return false;
        } else {
            // Counts the wait down by one per call: remaintime 3 becomes 2 and returns true; at
            // remaintime 1 the new value 0 is not stored, have is set to 1 and the call returns
            // false so the caller can stop ticking.
            lengTime = mGiftList.get(0).getRemaintime() - 1;
            if (lengTime > 0) {
                mGiftList.get(0).setRemaintime(lengTime);
                notifyDataSetChanged();
                return true;
            } else {
                mGiftList.get(0).setHave(1);
                notifyDataSetChanged();
            }
        }
        return false;

    }

    public int getCurrentFlowerCount() {
        if (mGiftList == null || mGiftList.size() == 0) {
            return 0;
        } else {
            // Reads the owned count of the first entry, which is the flower cell when notifyFlower
            // has put it there.
            return mGiftList.get(0).getHave();
        }
    }

    public boolean getClickStatus() {
        if (mGiftList == null || mGiftList.size() == 0) {
            return false;
        } else {
            // The flower can be clicked only while at least one is owned; an empty list also
            // reports false.
            if (mGiftList.get(0).getHave() == 0) {
                return false;
            }
        }
        return true;
    }

    //将上次点击的gift的下标拆分保存，用于恢复选中状态
    public void setStockSeclection() {
        // An empty key leaves the previous split array in place, so an earlier selection can still
        // be restored.
        if (!TextUtils.isEmpty(lastSelectIndex)) {
            stockselectGiftDate = lastSelectIndex.split(",");
        }
    }

    /**
     * updateItem
     *
     * @param giftid
     * @param stockindex
     * @desc 禮物對象被選中之後，將上一次被選中的禮物對象的狀態還原成未選中狀態，再將最新被選中的禮物狀態變成被選中轉態。
     * 參數二為-1代表歸位操做。
     */
    public void updateItem(String giftid, int stockindex) {
        // Passing -1 only clears the pressed background of the remembered cell and keeps
        // lastSelectIndex, so the same key is restored on the next bind.
        if (stockindex == -1 && lastSelect_item_ll != null) {//將列表歸位的時候使用
            lastSelect_item_ll.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
            return;
        }
        // getChildAt counts the grid's attached child views, so stockindex must be a position
        // among the cells currently on screen; a missing child makes the call do nothing.
        View childView = giftGv.getChildAt(stockindex);
        if (childView != null) {
            LinearLayout gift_item_ll = (LinearLayout) childView.findViewById(R.id.gift_ll);
            if (gift_item_ll != null) {
                gift_item_ll.setBackgroundResource(R.drawable.shape_mbgift_item_press);
            }
            //页面第一次显示的时候，或者当前gift与之前的不一样的时候，将之前点击的gift修改成没点击选中状态
            if (TextUtils.isEmpty(lastSelectIndex)) {
                lastSelectIndex = giftid;
                lastSelect_item_ll = gift_item_ll;
            } else {
                // A repeat pick of the same giftid just re-applies the pressed shape; a different
                // one resets the old cell first, and the new key is stored only while an old view
                // is remembered.
                if (!lastSelectIndex.equals(giftid)) {
                    if (lastSelect_item_ll != null) {
                        lastSelect_item_ll.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                        lastSelectIndex = giftid;
                        lastSelect_item_ll = gift_item_ll;
                    }
                }

            }
        }


    }
}
