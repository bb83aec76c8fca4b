/*
 * Shows and cancels one status bar notification, id 1, that reopens the live room the user is
 * watching. showNotification packs the anchor's room id, play state, nickname and the anchor
 * object into a bundle on an intent aimed at the held activity's own class. cancelNotification
 * removes the same id through the application context.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;

/**
 * 通知工具类
 *
 */
@SuppressWarnings("deprecation")
public class NotificationExtend {

    /**
     * Used to build the intent, the pending intent and the notification, so it must be a live
     * activity.
     */
    public Activity context;

    public NotificationExtend(Activity context) {
        super();
        this.context = context;
    }

    public void cancelNotification(){
        NotificationManager notificationManager =(NotificationManager)NsApp.applicationContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Id 1 must match the id passed to notify in showNotification.
        notificationManager.cancel(1);
    }

    public void showNotification(AnchorInfo anchorInfo){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        //定义通知栏展现的内容信息
        CharSequence tickerText = "您正在观看"+anchorInfo.getNickname()+"的直播";
        CharSequence contentText = "点击返回直播间";
        //用上面的属性初始化 Intent 对象
        Intent notificationIntent = new Intent(context,context.getClass());
        //点击跳转到直播间
        notificationIntent.putExtra("CLASSFRAMENT", MBLiveFragment.class);
        Bundle bundle=new Bundle();
        bundle.putString("roomId", anchorInfo.getRid());
        // The play flag is stored as text, e.g. 1 becomes "1".
        bundle.putString("isPlay", anchorInfo.getIsplay()+"");
        bundle.putString("nickname", anchorInfo.getNickname());
        bundle.putBoolean("ishome", true);
        bundle.putSerializable("mb_anchor", anchorInfo);
        notificationIntent.putExtra("bundle",bundle);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //创建可以被激活 Intent 的 PendingIntent。
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        //创建一个 Notification（通知） 对象，并初始化该对象的属性包括通知图标、标题和时间。
        Notification notification =new Notification.Builder(context).setAutoCancel(true)
                .setContentTitle(tickerText)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis()).getNotification();
        // The ongoing flag keeps the notification from being swiped away, while auto cancel
        // removes it when tapped.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        //不使用默认灯光，采用下方自定义的灯光设置
        notification.defaults &= ~Notification.DEFAULT_LIGHTS;
        //设置灯为蓝色，亮的时间为5秒
        notification.ledARGB = Color.BLUE;
        // LED on time of 5000 ms.
        notification.ledOnMS =5000;
        //调用 NotificationManager 的 notify() 方法发送通知。
        notificationManager.notify(1, notification);
    }
}
