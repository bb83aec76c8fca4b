/*
 * Shows a horizontal row of cars, each with its image and its owner's nickname, followed by one
 * extra entry that invites the user to pick a car. The constructors set the text colour for car
 * names. The five-argument constructor also sets the text colour and background of the extra
 * entry. getView picks its branch by comparing the position with the list size, and recycles views
 * through ViewHolder.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.LiveCar;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    public Context context;
    public List<LiveCar> carList;
    public int carNameColorId;
    /**
     * Defaults kept by the three-argument constructor; the five-argument constructor replaces
     * them.
     */
    public int byCarBgColorId = R.drawable.shape_bigcar_button_bg;
    public int byCarColorId = R.color.live_chat_username;


    public HorizontalListViewAdapter(Context context, List<LiveCar> carList, int carNameColorId) {
        super();
        this.context = context;
        this.carList = carList;
        this.carNameColorId = carNameColorId;

    }

    public HorizontalListViewAdapter(Context context, List<LiveCar> carList, int carNameColorId, int txcolor, int bgresid) {
        super();
        this.context = context;
        this.carList = carList;
        this.carNameColorId = carNameColorId;
        byCarColorId = txcolor;
        byCarBgColorId = bgresid;

    }

    @Override
    public int getCount() {
        // the extra last item is the "choose a car" entry
        return carList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ns_live_showcar_item, null);
            holder.owner_name = (TextView) convertView.findViewById(R.id.car_owner_name);
            holder.owner_car = (ImageView) convertView.findViewById(R.id.owner_car_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the list size is the extra last row, and every lower position maps
        // one to one to a car.
        if (position == carList.size()) {
            holder.owner_car.setImageResource(R.drawable.bug_car_icon);
            holder.owner_name.setText("我要选车");
            holder.owner_name.setTextColor(context.getResources().getColor(byCarColorId));
            holder.owner_name.setBackgroundResource(byCarBgColorId);
        } else {
            LiveCar tempLiveCar = carList.get(position);
            // The image address is built from the car id with a .png suffix.
            NsApp.displayImage(holder.owner_car, "http://img.liveapp.example/public/img/car/big/" + tempLiveCar.getCarId() + ".png");
            holder.owner_name.setText(tempLiveCar.getNickname());
            holder.owner_name.setTextColor(context.getResources().getColor(carNameColorId));
            // Resetting the background clears the extra entry's styling that a recycled view may
            // still carry, and any click listener on the name is removed.
            holder.owner_name.setBackgroundResource(R.drawable.transparent);
            holder.owner_name.setOnClickListener(null);
        }


        return convertView;
    }

    public class ViewHolder {

        public TextView owner_name;

        public ImageView owner_car;

        /**
         * Private, but the enclosing adapter can still call it, because Java gives an outer class
         * access to the private members of its nested classes.
         */
        private ViewHolder() {
        }
    }
}
