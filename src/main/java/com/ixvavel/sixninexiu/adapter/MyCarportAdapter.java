/*
 * Lists the user's garage cars, each with icon, name, remaining validity and an on/off toggle, and
 * turns toggle changes into server calls. getView recycles rows through a CarItemHolder tag, picks
 * the validity text and whether the buy link shows from the day count, and gives the toggle a
 * listener for the row's item. enableCar and disableCar send the same setcar request with the
 * user's token, the car id and a type of 1 or 0, then update the items' active flags and call
 * notifyDataSetChanged so the toggles are redrawn from those flags.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GarageItem;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarportAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor, so the active flags set by enableCar and disableCar
     * change the caller's objects too.
     */
    public ArrayList<GarageItem> cars;
    public Context context;

    public MyCarportAdapter(Context context, ArrayList<GarageItem> cars){
        this.cars = cars;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarItemHolder holder;
        // Read before the view check so the click and toggle listeners below can capture this
        // row's item.
        final GarageItem item = cars.get(position);
        if(convertView == null){
            holder = new CarItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_mycar_item,null);
            holder.deadline = (TextView)convertView.findViewById(R.id.tv_validity);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_img);
            holder.carName = (TextView)convertView.findViewById(R.id.tv_carname);
            holder.carStatus = (MyToggleButton)convertView.findViewById(R.id.v_switch_layout);
            holder.tvGoBuycar = (TextView) convertView.findViewById(R.id.tv_buy_car);
            convertView.setTag(holder);
        }else{
            holder = (CarItemHolder)convertView.getTag();
        }
        // The toggle is set from the stored flag on every bind, so a recycled row takes this
        // item's state instead of keeping the previous one's.
        if(item.isActive()){
            holder.carStatus.setStatus(true);
        }else{
            holder.carStatus.setStatus(false);
        }
        // Three cases by day count: zero or less shows the expired message with the buy link, 1 to
        // 10 shows the days left with the buy link (10 gives a countdown of 10 days), and anything
        // larger, such as 11, shows plain validity with the link hidden.
        if (item.getDeadline() <= 0){
            holder.deadline.setText("已过期，请续费");
            holder.tvGoBuycar.setVisibility(View.VISIBLE);
        }else if (item.getDeadline() <= 10 && item.getDeadline() > 0){
            holder.deadline.setText("还有" + item.getDeadline() + "天过期");
            holder.tvGoBuycar.setVisibility(View.VISIBLE);
        }else {
            holder.deadline.setText("有效期:" + item.getDeadline() + "天");
            holder.tvGoBuycar.setVisibility(View.GONE);
        }
        NsApp.displayImage(holder.carImage,item.getCarIconUrl());
        holder.carName.setText(item.getCarName());

        // Opens SubPageActivity with ShopFragment's class under CLASSFRAMENT and a toPage of 2 in
        // the extras.
        holder.tvGoBuycar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("toPage", 2);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        // Set on each bind with the current item captured, so the toggle acts on the item now
        // shown and not on one bound earlier to the same view.
        holder.carStatus.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean switchOpen) {
                NSLog.i("MyCarportAdapter","MyToggleButton state ==" + position + ":" + switchOpen);

                // The item's flag is not changed here; only a server answer updates it.
                if(switchOpen){
                    enableCar(item);
                }else{
                    disableCar(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Sends type 1 for this car id; the item becomes active only once the server answers with code
     * 200.
     */
    private void enableCar(final GarageItem item) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NsApp.mUserBase.getToken());
        params.put("id","" + item.getCarId());
        params.put("type","1");
        client.get("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Every failure gives the same toast and rebinds the unchanged list, so the switch goes back.
                Utils.MakeToast("连接超时");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try{
                    JSONObject json = new JSONObject(s);
                    // Success is judged by the code field in the JSON body; the HTTP status passed
                    // as i is not checked.
                    if(json.optInt("code") == 200){
                        // Only one car can be active at a time
                        for(GarageItem temp : cars){
                            temp.setActive(false);
                        }
                        item.setActive(true);
                        notifyDataSetChanged();
                    }else{
                        // Any other code leaves every flag as it was, and the rebind sets the
                        // switch back to the stored state.
                        Utils.MakeToast("启用座驾失败");
                        notifyDataSetChanged();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Utils.MakeToast("启用座驾失败");
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same request as enableCar but with type 0; other cars' flags are left alone, since switching
     * one off activates none.
     */
    private void disableCar(final GarageItem item) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NsApp.mUserBase.getToken());
        params.put("id","" + item.getCarId());
        params.put("type","0");
        client.get("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.MakeToast("连接超时");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try{
                    // A null body or a parse error ends the call with no toast and no rebind.
                    if(s != null){
                        JSONObject json = new JSONObject(s);
                        if(json.optInt("code") == 200){
                            item.setActive(false);
                            notifyDataSetChanged();
                        }else{
                            Utils.MakeToast("停用座驾失败");
                            notifyDataSetChanged();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * View references cached in the row's tag so getView runs findViewById only when a row is
     * first inflated.
     */
    public class CarItemHolder{
        public ImageView carImage;
        public TextView carName;
        public TextView deadline;
        public MyToggleButton carStatus;
        public TextView tvGoBuycar;
    }
}
