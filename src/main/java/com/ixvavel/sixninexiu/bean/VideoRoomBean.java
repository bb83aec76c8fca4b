/*
 * A serializable response envelope around one VideoInfo, where both the envelope and VideoInfo
 * implement the adapter library's MultiItemEntity. That lets a multi-type list adapter pick a row
 * layout from getItemType. VideoInfo carries a video's media, owner, counter and share fields,
 * mostly starting at -1 so that unset values stand out. It can be built from JSON through
 * objectFromData and printed through toString.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.google.gson.Gson;

import java.io.Serializable;

public class VideoRoomBean implements Serializable,MultiItemEntity {

    public static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public VideoInfo data;
    /**
     * Starts at 0 and has no setter, so a caller that needs another view type must assign the
     * field directly before the bean reaches the adapter.
     */
    public int itemType;
    /**
     * Returns the envelope's own itemType, which is independent of the itemType inside data.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getCode() {
        return code;
    }

    public VideoInfo getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(VideoInfo data) {
        this.data = data;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Static nested, so it can be parsed or created on its own. Its itemType is a separate field
     * from the outer bean's.
     */
    public static class VideoInfo implements Serializable, MultiItemEntity {


        public static final long serialVersionUID = 1L;


        /**
         * Because the class has an implicit no-argument constructor, Gson runs these initializers
         * before filling fields. For example, parsing {"videoid":5} gives videoid 5, uid -1 and
         * nickname null.
         */
        public int videoid=-1;//视频id
        public String videourl;//视频路径
        public int uid=-1;//用户uid
        public String nickname;//用户昵称
        public String headimage;//头像
        public String headframe;//头像框
        public String desc;//TAG
        public int rid=-1;//房间id
        /**
         * Every int field here that starts at -1 reads -1 when the JSON omits it, so code testing
         * a flag should treat -1 as absent rather than as a state.
         */
        public int anchor=-1;//用户上行状态
        public int live=-1;//直播状态 0不是 1是
        public int topicid=-1;//话题id
        public String actitle;//	活动标题
        public String shareurl;//分享页面
        public int viewnum=-1;//播放次数
        public int likenum=-1;//	点赞数量
        public int replynum=-1;//	回复数量
        /**
         * Code that computes an aspect ratio should check for -1 first: with both sizes unset, w
         * divided by h gives 1, which looks like a valid square frame.
         */
        public int w=-1;//视频宽度
        public int h=-1;//视频高度
        public int islike=-1;//我是否赞过
        public int isfollow=-1;//我是否关注过
        public int sharenum=-1;//分享数量
        public String sharetitle;//分享标题
        public String imageurl;//视频封面地址
        public int isAct=-1;//活动从哪里进入：1直接进，男10点，女12点 2 排名进入
        public int source=-1;//1可分享，其他不可分享
        public String musicname;//音乐名字
        public String type;//类型
        public String video_title;//视频名字
        public int upnum=-1;//分集数量
        /**
         * Kept as a raw string; no date parsing or format check happens in this class.
         */
        public String addtime;//上传时间
        @Override
        public int getItemType() {
            return itemType;
        }
        @Override
        public String toString() {
            return "VideoInfo{" +
                    "itemType=" + itemType +
                    ", videoid=" + videoid +
                    ", videourl='" + videourl + '\'' +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", headimage='" + headimage + '\'' +
                    ", desc='" + desc + '\'' +
                    ", rid=" + rid +
                    ", anchor=" + anchor +
                    ", live=" + live +
                    ", topicid=" + topicid +
                    ", actitle='" + actitle + '\'' +
                    ", shareurl='" + shareurl + '\'' +
                    ", viewnum=" + viewnum +
                    ", likenum=" + likenum +
                    ", replynum=" + replynum +
                    ", w=" + w +
                    ", h=" + h +
                    ", islike=" + islike +
                    ", isfollow=" + isfollow +
                    ", sharenum=" + sharenum +
                    ", sharetitle='" + sharetitle + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", isAct=" + isAct +
                    ", source=" + source +
                    ", musicname='" + musicname + '\'' +
                    ", type='" + type + '\'' +
                    ", video_title='" + video_title + '\'' +
                    ", upnum=" + upnum +
                    ", addtime='" + addtime + '\'' +
                    '}';
        }



        /**
         * Declared after the methods that read it, which Java allows; it starts at 0 and has no
         * setter.
         */
        public int itemType;

        public String getHeadframe() {
            return headframe;
        }

        public void setHeadframe(String headframe) {
            this.headframe = headframe;
        }

        /**
         * Creates a new Gson instance on every call and maps the JSON onto a VideoInfo, keeping
         * the -1 defaults for absent fields. It returns null for a null input and throws
         * JsonSyntaxException on malformed JSON.
         */
        public static VideoInfo objectFromData(String str) {

            return new Gson().fromJson(str, VideoInfo.class);
        }

        public String getActitle() {
            return actitle;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getAnchor() {
            return anchor;
        }

        public String getDesc() {
            return desc;
        }

        public int getH() {
            return h;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getIsAct() {
            return isAct;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public int getIslike() {
            return islike;
        }

        public int getLikenum() {
            return likenum;
        }

        public int getLive() {
            return live;
        }

        public String getMusicname() {
            return musicname;
        }

        public String getNickname() {
            return nickname;
        }

        public int getReplynum() {
            return replynum;
        }

        public int getRid() {
            return rid;
        }

        public int getSharenum() {
            return sharenum;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getShareurl() {
            return shareurl;
        }

        public int getSource() {
            return source;
        }

        public int getTopicid() {
            return topicid;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public int getUpnum() {
            return upnum;
        }

        public String getVideo_title() {
            return video_title;
        }

        public int getVideoid() {
            return videoid;
        }

        public String getVideourl() {
            return videourl;
        }

        public int getViewnum() {
            return viewnum;
        }

        public int getW() {
            return w;
        }

        public void setActitle(String actitle) {
            this.actitle = actitle;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAnchor(int anchor) {
            this.anchor = anchor;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setIsAct(int isAct) {
            this.isAct = isAct;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public void setLikenum(int likenum) {
            this.likenum = likenum;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public void setMusicname(String musicname) {
            this.musicname = musicname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReplynum(int replynum) {
            this.replynum = replynum;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setSharenum(int sharenum) {
            this.sharenum = sharenum;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUpnum(int upnum) {
            this.upnum = upnum;
        }

        public void setVideo_title(String video_title) {
            this.video_title = video_title;
        }

        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public void setViewnum(int viewnum) {
            this.viewnum = viewnum;
        }

        public void setW(int w) {
            this.w = w;
        }
    }
}
