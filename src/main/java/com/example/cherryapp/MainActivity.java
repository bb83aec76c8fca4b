/*
 * Main native screen: a two-page pager holding a novel book store from IreaderApi and a live hall,
 * plus a tab bar whose third tab opens a Flutter user-center screen instead of a page. onCreate
 * creates shared preferences first, because the live SDK's login listener writes the returned
 * token and uid into them, then registers the SDK and reader listeners, builds the pager, logs
 * into the live SDK with the stored user and paints the tab highlight. Pay requests from the live
 * SDK open PayActivity at the "/moneyNotEnough" route.
 */
package com.example.cherryapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import shared.storage.prefs.helper.FlutterSharedPreferences;

import com.cherry.entertainment.R;
import com.example.cherryapp.util.Exchange;
import com.dalralia.ireadersdk.IreaderApi;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.sdk.TDPayListener;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public ViewPager mViewPager;
    public ArrayList<Fragment> fragments;
    public FlutterSharedPreferences flutterSharedPreferences;

    /**
     * Registers a reader listener; only the start of reading and book URL changes are logged, the
     * other events are ignored.
     */
    private void initZy(){
        IreaderApi.setReadChangeListener(new IreaderApi.ReadChangeListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {

            }

            @Override
            public void onReadStart(Bundle bundle) {
                Log.d(MainActivity.class.getName(), "addBookShelf");
                String bookName = bundle.getString("bookName");
                Log.d(MainActivity.class.getName(), String.valueOf(bookName));
                String mCoverPath = bundle.getString("mCoverPath");
                Log.d(MainActivity.class.getName(), String.valueOf(mCoverPath));
            }

            @Override
            public void onReadPause(Bundle bundle) {

            }

            @Override
            public void onReadResume(Bundle bundle) {

            }

            @Override
            public void onReadStop(Bundle bundle) {

            }

            @Override
            public void onReadExit(Bundle bundle) {

            }

            @Override
            public void onBookUrlChanged(String url) {
                Log.d(MainActivity.class.getName(), url);
            }

        });
    }

    /**
     * Reads userId and accessToken from the stored "userInfo" map and returns early when no userId
     * is stored, so the live SDK login is only attempted for a stored user. Needs mViewPager set,
     * so it runs after the layout is inflated.
     */
    private void loginNs() {
        Map<String, Object> userInfo = this.flutterSharedPreferences.getMap("userInfo");
        String userId = (String) userInfo.get("userId");
        if (userId == null) return;
        String accessToken = (String) userInfo.get("accessToken");
        Log.d(MainActivity.class.getName(), userId);
        NsLive.loginIxvaVel(userId, accessToken, mViewPager);
    }

    /**
     * Shows an Exchange dialog with fixed text whose yes and no buttons both just dismiss it.
     */
    private void showDialog() {
        @SuppressLint("WrongConstant") final Exchange dialog = new Exchange(this, R.style.MyDialog);
        dialog.setTitle("MyDialog");
        dialog.setMessage("hello world");
        dialog.setYesOnclickListener(new Exchange.YesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener(new Exchange.NoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Picks the highlighted tab from the pager's current index: the selected tab gets the accent
     * colour and its "_h" icon, the others the normal colour and plain icon. Example: index 1
     * highlights the video tab and resets home and profile. An index outside 0 to 2 changes
     * nothing.
     */
    private void updateSelectTab() {
        int currentItemIndex = mViewPager.getCurrentItem();
        TextView homeLabel = this.findViewById(R.id.tab_home_text);
        ImageView homeIcon = this.findViewById(R.id.tab_home_icon);
        TextView videoLabel = this.findViewById(R.id.tab_video_text);
        ImageView videoIcon = this.findViewById(R.id.tab_video_icon);
        TextView profileLabel = this.findViewById(R.id.tab_profile_text);
        ImageView profileIcon = this.findViewById(R.id.tab_profile_icon);
        @SuppressLint("ResourceAsColor") int heightColor = this.getResources().getColor(R.color.color_common_accent);
        @SuppressLint("ResourceAsColor") int normalColor = this.getResources().getColor(R.color.item_h2_text_color);
        
        switch (currentItemIndex) {
            case 0:
                homeLabel.setTextColor(heightColor);
                homeIcon.setImageResource(R.drawable.tab_home_h);
                videoLabel.setTextColor(normalColor);
                videoIcon.setImageResource(R.drawable.tab_short_video);
                profileLabel.setTextColor(normalColor);
                profileIcon.setImageResource(R.drawable.tab_profile);
                break;
            case 1:
                homeLabel.setTextColor(normalColor);
                homeIcon.setImageResource(R.drawable.tab_home);
                videoLabel.setTextColor(heightColor);
                videoIcon.setImageResource(R.drawable.tab_short_video_h);
                profileLabel.setTextColor(normalColor);
                profileIcon.setImageResource(R.drawable.tab_profile);
                break;
            case 2:
                homeLabel.setTextColor(normalColor);
                homeIcon.setImageResource(R.drawable.tab_home);
                videoLabel.setTextColor(normalColor);
                videoIcon.setImageResource(R.drawable.tab_short_video);
                profileLabel.setTextColor(heightColor);
                profileIcon.setImageResource(R.drawable.tab_profile_h);
                break;
        }
    }

    /**
     * Initialises the live SDK with the application and registers its login and pay listeners; the
     * login listener receives the result of the login started by loginNs.
     */
    public void initNsSdk() {
        NsLive.initSDK(this.getApplication());
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
                // Any state other than 200 is a failure whose message is shown as a toast; on 200
                // the token and uid are saved under "nsToken" and "nsUid", the uid as a decimal
                // string.
                if (state != 200) {
                    MyToast.MakeToast(MainActivity.this, message);
                } else
                {
                    //登录成功 获取Token和用户ID接口
                    String nsToken = NsApp.mUserBase.getToken();
                    flutterSharedPreferences.putString("nsToken", nsToken);
                    long tdUid = NsApp.mUserBase.getUid();
                    flutterSharedPreferences.putString("nsUid", String.valueOf(tdUid));
                }
            }

            @Override
            public void stratLogin() {
                Log.d("Ellen","stratLogin ");
            }
        });

        NsLive.addPayListener(new TDPayListener() {
            @Override
            public void nsPay() {
                Log.d(MainActivity.class.getName(), "*** add pay ****");
                // The intent is built by FlutterActivity's builder to carry the new-engine,
                // transparent-background and initial-route extras, then retargeted with setClass
                // so those extras launch PayActivity.
                Intent intent = FlutterActivity.withNewEngine()
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .initialRoute("/moneyNotEnough")
                    .build(MainActivity.this.getBaseContext());
                intent.setClass(MainActivity.this, PayActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so IreaderApi sees every result delivered to this activity.
        IreaderApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        // IreaderApi gets the first chance at back; the default back action runs only when it
        // returns false.
        if(!IreaderApi.onBackPress()){
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Home and video switch pages and then repaint the tabs; profile opens a new Flutter
        // screen at "/userCenter" and returns early, so the page and highlight stay unchanged.
        switch (viewId) {
            case R.id.tab_home:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_video:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_profile:
                Intent intent = BridgeActivity.withNewEngine().initialRoute("/userCenter").build(getBaseContext());
                startActivity(intent);
                return;
        }
        this.updateSelectTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.flutterSharedPreferences = new FlutterSharedPreferences(this);
        this.initNsSdk();
        this.initZy();
        setContentView(R.layout.activity_main);
        this.mViewPager = (ViewPager)this.findViewById(R.id.view_pager);
        this.findViewById(R.id.tab_home).setOnClickListener(this);
        this.findViewById(R.id.tab_video).setOnClickListener(this);
        this.findViewById(R.id.tab_profile).setOnClickListener(this);
        
        fragments = new ArrayList<>();
        fragments.add(IreaderApi.getNovelBookStoreFragment());
        fragments.add(new LiveHallFragment());
        // The adapter serves pages straight from the fixed list, so getCount is 2 here.
        this.mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            // Both destroyItem overrides are empty, so pages scrolled away are not removed or
            // state-saved by the adapter and keep their fragment instances.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        });
        // Login runs after mViewPager is assigned, since the pager is passed to the live SDK.
        this.loginNs();
        this.updateSelectTab();
    }

}
