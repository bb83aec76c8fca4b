/*
 * Shows a support contact list. On create it looks up views, sets the item click handler, then
 * posts a request for the QQ contact list. Both the success and the failure callback message
 * handler, which sets a ServiceAdapter over serviceQQArray, so the list appears in either case.
 * The adapter adds one extra last row for the phone line. Tapping a QQ row opens QQ if the user's
 * wealth level meets that row's limit, and tapping the last row dials PHONE_NUMBER.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.QInfo;
import com.ixvavel.sixninexiu.bean.ServiceqqResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */
public class ServiceCenterActivity extends BaseActivity {
    public TextView title;
    public TextView help;
    /**
     * Filled once by the fetch and shared by reference with the adapter and the click handler, so
     * both index the same rows.
     */
    public List<QInfo> serviceQQArray = new ArrayList<>();

    public ListView serviceLv;
    public static final String URL_RECRUIT_QQ = "http://api.livestream.example/common/getRecruitQQ";
    /**
     * Number dialed from the extra last row.
     */
    public static final String PHONE_NUMBER = "01055501234";

    @Override
    public String getActStatisticsTag() {
        return ServiceCenterActivity.class.getSimpleName();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.service_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        setListener();
        initData();
    }

    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("客服中心");
        // The right-hand help text is styled and given a click listener, then hidden below.
        help = (TextView) findViewById(R.id.right_tv);
        help.setText("帮助");
        help.setTextColor(getResources().getColor(R.color.service_help_color));
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyToast.MakeSysToast(NsApp.applicationContext, "加载中...");

            }
        });
        help.setVisibility(View.GONE);

        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        serviceLv = (ListView) findViewById(R.id.lv_service);
    }

    public void setListener() {
        serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 to size-1 are QQ entries and position size is the phone row. For
                // example, with 2 entries, position 2 dials.
                if (position < serviceQQArray.size()) {
                    // Blocks the row and toasts its limit_level when the user's wealth level is
                    // lower than that limit.
                    if (NsApp.mUserBase.getWealthlevel() < serviceQQArray.get(position).getLimit_level()) {
                        Utils.MakeToast(getString(R.string.service_qq_notice,"" + serviceQQArray.get(position).getLimit_level()));
                        return;
                    }
                    Utils.openQQ(ServiceCenterActivity.this, serviceQQArray.get(position).getQq());
                } else {
                    Utils.dial(PHONE_NUMBER, ServiceCenterActivity.this);
                }
            }
        });
    }

    public void initData() {
        getRecruitQQ();

    }

    public void getRecruitQQ() {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.post(URL_RECRUIT_QQ, new BaseJsonHttpResponseHandler<ServiceqqResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody, ServiceqqResult info) {
                // Entries are added only for code 200 with data; otherwise the list stays empty
                // and only the phone row shows.
                if ((info != null) && (info.getCode() == 200)
                        && (info.getData() != null)) {
                    serviceQQArray.addAll(info.getData());
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String responseBody, ServiceqqResult info) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public ServiceqqResult parseResponse(String rawJsonData,
                                                 boolean isFromCacheon) throws Throwable {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                ServiceqqResult result = null;
                try {
                    // A malformed body yields null, which onSuccess treats like an empty result.
                    result = gson.fromJson(rawJsonData, ServiceqqResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    public Handler handler = new Handler() {
        // Every message rebuilds the adapter; msg.what is never read.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            serviceLv.setAdapter(new ServiceAdapter(ServiceCenterActivity.this,
                    serviceQQArray, "010-55501234"));
            serviceLv.setVisibility(View.VISIBLE);
        }
    };

    public class ServiceAdapter extends BaseAdapter {
        public Context context;
        public List<QInfo> serviceQQArray;
        public String phone;

        public ServiceAdapter(Context context, List<QInfo> serviceQQArray,
                              String phone) {
            this.context = context;
            this.serviceQQArray = serviceQQArray;
            this.phone = phone;
        }

        @Override
        public int getCount() {
            // One extra row after the entries for the phone line.
            return serviceQQArray.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null; clicks read entries by position from serviceQQArray instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the Holder stored on a recycled row to avoid repeated view lookups.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.service_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_qq = (TextView) convertView.findViewById(R.id.tv_qq);
                holder.tv_comment = (TextView) convertView
                        .findViewById(R.id.tv_comment);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (position < serviceQQArray.size()) {
                holder.iv_icon.setImageResource(R.drawable.qq_online);
                holder.tv_qq.setText(serviceQQArray.get(position).getTitle());
                holder.tv_comment.setText(serviceQQArray.get(position).getComment());
            } else {
                holder.iv_icon.setImageResource(R.drawable.service_phone);
                holder.tv_qq.setText(phone);
                // Clears the comment, because a reused view may still hold a QQ entry's text.
                holder.tv_comment.setText("");
            }
            return convertView;
        }

        public class Holder {
            public ImageView iv_icon;
            public TextView tv_qq;
            public TextView tv_comment;
        }
    }
}
