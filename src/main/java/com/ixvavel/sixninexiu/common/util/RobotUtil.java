/*
 * Builds lists of placeholder room users from four string resources: a Base64-encoded nickname
 * list, and plain wealth-level, id and avatar lists. Each list is split on its separator, so index
 * i of every list describes one user. Every loading method appends its parsed users to the shared
 * roomUser list and then cuts a page of perDataNum entries from it, wrapping a start position that
 * lies past the end. getALRobots and getRobots(int) return the page directly, while getRobots(int,
 * Handler) does the same work on a new thread and delivers the page in a Message. toJson
 * serializes a page with Gson.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

public class RobotUtil {
    /**
     * Message.what value that getRobots(int, Handler) sets when it posts a page, so a handler can
     * match on it.
     */
    public static final int GET_ROBOT_SUCCESS=101010;
    /**
     * Page size, and also the minimum number of entries roomUser must hold before any page is
     * returned.
     */
    public int perDataNum=20;
    /**
     * Shared accumulation list: every loading call appends all parsed users to it and no method
     * here clears it, so a second call adds the same users again and page positions refer to the
     * grown list.
     */
    public ArrayList<UserBase> roomUser=new ArrayList<>();

    public ArrayList<UserBase> getALRobots(int startPosition) {
        String nname_base64 = NsApp.applicationContext.getString(R.string.name);
        try {
            // A decoding failure is logged and leaves the raw resource text in nname_base64, which
            // is then split as it stands.
            nname_base64=new String(Base64Utils.decode(nname_base64));
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("RobotUtil","getString() Base64解析出错");
        }
        String nickname = nname_base64;
        String wealth = NsApp.applicationContext.getString(R.string.wealth);
        String userid = NsApp.applicationContext.getString(R.string.num);
        String imageurl = NsApp.applicationContext.getString(R.string.url);
        // Empty nickname text after decoding ends the call with null before anything is added to
        // roomUser.
        if (TextUtils.isEmpty(nickname)){
            return null;
        }
        // The separators are normalized so each list splits on one token: nicknames on "---",
        // wealths and ids on a comma; the avatar resource is already comma-separated.
        nickname = nickname.replace("$$$","---");
        wealth = wealth.replace("$-",",");
        userid = userid.replace("$",",");
        String[] nicknames = nickname.split("---");
        String[] wealths = wealth.split(",");
        String[] userids = userid.split(",");
        String[] imageurls = imageurl.split(",");
        // The nickname count drives the loop, so the wealth, id and avatar lists need at least as
        // many entries, and each wealth and id entry must parse as a number, or the loop throws.
        for (int i = 0; i < nicknames.length; i++) {
            UserBase userBase = new UserBase();
            userBase.setNickname(nicknames[i]);
            userBase.setWealthlevel(Integer.valueOf(wealths[i]));
            userBase.setAccountid(userids[i]);
            userBase.setHeadimage120("https://img.liveshow.example/public/img/avatar/user_pho"+imageurls[i]+"_50x50.jpg");
            userBase.setUid(Long.valueOf(userids[i]));
            userBase.setRobot(true);
            List<TaskBadge> list=new ArrayList<>();
            // Every user gets the same 14 badges, whose URL numbers run from 20150817001 through
            // 20150817014.
            for (int j = 1; j <= 14; j++) {
                TaskBadge badge=new TaskBadge();
                badge.setUrl("https://img.liveshow.example/public/img/badge/"+(j+20150817000L)+"_0_B.png");
                list.add(badge);
            }
            userBase.setTaskBadge(list);
            roomUser.add(userBase);
        }
        // A page is produced only once roomUser holds at least perDataNum users; with fewer, the
        // method returns null.
        if (roomUser.size()<perDataNum){
            return null;
        }else {
            // A start past the end wraps around: with 50 users, start 70 becomes 20.
            if (startPosition>=roomUser.size()){
                startPosition=startPosition%roomUser.size();
            }
            ArrayList<UserBase> list=new ArrayList<>();
            // A start too close to the end would run past it, so the last full page is returned
            // instead: with 50 users and perDataNum 20, start 45 is above 30 and yields entries 30
            // through 49, while start 20 yields entries 20 through 39.
            if (startPosition>roomUser.size()-perDataNum){
                for (int i = roomUser.size()-perDataNum; i < roomUser.size(); i++) {
                    list.add(roomUser.get(i));
                }
            }else {
                for (int i = startPosition; i < startPosition+perDataNum; i++) {
                    list.add(roomUser.get(i));
                }
            }
            return list;
        }
    }

    public String getBase64(){
        String nickname="";
        nickname = nickname.replace("$$$","---");
        try {
            nickname =  Base64Utils.encode(nickname.getBytes());
        } catch (Exception e) {
            // encoding failure leaves the empty string
        }
        return nickname;
    }

    /**
     * Builds the same 14 badge URLs that the loaders attach to each user, returned as plain
     * strings.
     */
    public List<String> getDefaultTaskBadgeUrls(){
        List<String> urlList=new ArrayList<>();
        for (int j = 1; j <= 14; j++) {
            urlList.add("https://img.liveshow.example/public/img/badge/"+(j+20150817000L)+"_0_B.png");
        }
        return urlList;
    }

    /**
     * Parses the same way as getALRobots. The page is a copy of a range of roomUser, so later
     * changes to roomUser do not show through it.
     */
    public List<UserBase> getRobots(int startPosition) {
        String nname_base64 = NsApp.applicationContext.getString(R.string.name);
        try {
            nname_base64=new String(Base64Utils.decode(nname_base64));
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("RobotUtil","getString() Base64解析出错");
        }
        String nickname = nname_base64;
        String wealth = NsApp.applicationContext.getString(R.string.wealth);
        String userid = NsApp.applicationContext.getString(R.string.num);
        String imageurl = NsApp.applicationContext.getString(R.string.url);
        if (TextUtils.isEmpty(nickname)){
            return null;
        }
        nickname = nickname.replace("$$$","---");
        wealth = wealth.replace("$-",",");
        userid = userid.replace("$",",");
        String[] nicknames = nickname.split("---");
        String[] wealths = wealth.split(",");
        String[] userids = userid.split(",");
        String[] imageurls = imageurl.split(",");
        for (int i = 0; i < nicknames.length; i++) {
            UserBase userBase = new UserBase();
            userBase.setNickname(nicknames[i]);
            userBase.setWealthlevel(Integer.valueOf(wealths[i]));
            userBase.setAccountid(userids[i]);
            userBase.setHeadimage120("https://img.liveshow.example/public/img/avatar/user_pho"+imageurls[i]+"_50x50.jpg");
            userBase.setUid(Long.valueOf(userids[i]));
            userBase.setRobot(true);
            List<TaskBadge> list=new ArrayList<>();
            for (int j = 1; j <= 14; j++) {
                TaskBadge badge=new TaskBadge();
                badge.setUrl("https://img.liveshow.example/public/img/badge/"+(j+20150817000L)+"_0_B.png");
                list.add(badge);
            }
            userBase.setTaskBadge(list);
            roomUser.add(userBase);
        }
        if (roomUser.size()<perDataNum){
            return null;
        }else {
            if (startPosition>=roomUser.size()){
                startPosition=startPosition%roomUser.size();
            }
            // The clamping matches getALRobots: a start above size minus perDataNum returns the
            // final perDataNum entries.
            if (startPosition>roomUser.size()-perDataNum){
                return new ArrayList<>(roomUser.subList(roomUser.size()-perDataNum, roomUser.size()));
            }else {
                return new ArrayList<>(roomUser.subList(startPosition, startPosition + perDataNum));
            }
        }
    }


    /**
     * Gson writes out the fields of each UserBase; a null list gives the text "null".
     */
    public String toJson(List<UserBase> roomUsers){
        Gson gson = new Gson();
        String json = gson.toJson(roomUsers);
        return json;
    }

    /**
     * Runs the same parse and paging on a new thread, appending to roomUser from that thread, and
     * posts the page to handler as a GET_ROBOT_SUCCESS message. With empty nickname text or fewer
     * than perDataNum users, the thread ends without sending anything, so the handler receives no
     * failure signal.
     */
    public void getRobots(int startPosition, final Handler handler) {

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The parameter is captured by the inner class and cannot be reassigned there, so
                // the wrap-around works on this local copy.
                int position = startPosition;
                String nname_base64 = NsApp.applicationContext.getString(R.string.name);
                try {
                    nname_base64=new String(Base64Utils.decode(nname_base64));
                } catch (Exception e) {
                    e.printStackTrace();
                    NSLog.e("RobotUtil","getString() Base64解析出错");
                }
                String nickname = nname_base64;
                String wealth = NsApp.applicationContext.getString(R.string.wealth);
                String userid = NsApp.applicationContext.getString(R.string.num);
                String imageurl = NsApp.applicationContext.getString(R.string.url);
                if (TextUtils.isEmpty(nickname)){
                    return;
                }
                nickname = nickname.replace("$$$","---");
                wealth = wealth.replace("$-",",");
                userid = userid.replace("$",",");
                String[] nicknames = nickname.split("---");
                String[] wealths = wealth.split(",");
                String[] userids = userid.split(",");
                String[] imageurls = imageurl.split(",");
                for (int i = 0; i < nicknames.length; i++) {
                    UserBase userBase = new UserBase();
                    userBase.setNickname(nicknames[i]);
                    userBase.setWealthlevel(Integer.valueOf(wealths[i]));
                    userBase.setAccountid(userids[i]);
                    userBase.setHeadimage120("https://img.liveshow.example/public/img/avatar/user_pho"+imageurls[i]+"_50x50.jpg");
                    userBase.setUid(Long.valueOf(userids[i]));
                    // Unlike the other loaders, these users are tagged with os 999 and the robot
                    // flag is not set.
                    userBase.setOs(999);
                    List<TaskBadge> list=new ArrayList<>();
                    for (int j = 1; j <= 14; j++) {
                        TaskBadge badge=new TaskBadge();
                        badge.setUrl("https://img.liveshow.example/public/img/badge/"+(j+20150817000L)+"_0_B.png");
                        list.add(badge);
                    }
                    userBase.setTaskBadge(list);
                    roomUser.add(userBase);
                }
                if (roomUser.size()<perDataNum){
                    return;
                }else {
                    if (position>=roomUser.size()){
                        position=position%roomUser.size();
                    }
                    // Message.obtain reuses a pooled message when one is free instead of
                    // allocating a new one.
                    Message message = Message.obtain();
                    message.what=GET_ROBOT_SUCCESS;
                    if (position>roomUser.size()-perDataNum){
                         // message.obj is a copy of a range of roomUser, not a view.
                         message.obj= new ArrayList<>(roomUser.subList(roomUser.size()-perDataNum, roomUser.size()));
                    }else {
                        message.obj= new ArrayList<>(roomUser.subList(position, position + perDataNum));
                    }
                    // sendMessage queues the message for the handler's thread, so the page is read
                    // there and not on this worker thread.
                    handler.sendMessage(message);
                }
            }
        });
        thread.start();

    }
}
