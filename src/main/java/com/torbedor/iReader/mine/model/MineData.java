package com.torbedor.iReader.mine.model;

import org.json.JSONObject;

/**
 * The mine page's account data from the reading server (user/mine): the user's name, level and
 * counts, the account's balance and the pages its entries open.
 */
public class MineData {

    public static class AuthorRank {
        public String desc;
        public String url;
    }

    public static class UserInfo {
        public String nick;
        public String avatar;
        public boolean isVip;
        public boolean isAuthor;
        public boolean verification;
        public String rank;
        public AuthorRank authorRank;
        /** seconds read, as the server counts them */
        public long readTime;
        public int myBook;
        public int commentNum;
        public int topicNum;
        public int noteNum;
        public int bookList;
        public String homepageUrl;
    }

    public static class Account {
        public int balance;
    }

    /** An entry's page. */
    public static class Link {
        public String url;
    }

    /** The reading card: its page, the amount about to expire and when it last changed. */
    public static class Card extends Link {
        public String expiring;
        public long timestamp;
    }

    /** The medals: when the user last received one. */
    public static class Medal {
        public long lastReceivedTime;
    }

    public UserInfo userInfo;
    public Account account;
    public Link sign;
    public Link vip;
    public Card card;
    public Medal medal;
    public Link freeVip;
    public Link freeModel;

    /** The data of an answer's body. */
    public static MineData parse(JSONObject body) {
        MineData data = new MineData();
        JSONObject info = body.optJSONObject("userInfo");
        if (info != null) {
            UserInfo user = new UserInfo();
            user.nick = info.optString("nick");
            user.avatar = info.optString("avatar");
            user.isVip = info.optBoolean("isVip");
            user.isAuthor = info.optBoolean("isAuthor");
            user.verification = info.optBoolean("verification");
            user.rank = info.optString("rank");
            JSONObject rank = info.optJSONObject("authorRank");
            if (rank != null) {
                user.authorRank = new AuthorRank();
                user.authorRank.desc = rank.optString("desc");
                user.authorRank.url = rank.optString("url");
            }
            user.readTime = info.optLong("readTime");
            user.myBook = info.optInt("myBook");
            user.commentNum = info.optInt("commentNum");
            user.topicNum = info.optInt("topicNum");
            user.noteNum = info.optInt("noteNum");
            user.bookList = info.optInt("bookList");
            user.homepageUrl = info.optString("homepageUrl");
            data.userInfo = user;
        }
        JSONObject account = body.optJSONObject("account");
        if (account != null) {
            data.account = new Account();
            data.account.balance = account.optInt("balance");
        }
        data.sign = link(body, "sign");
        data.vip = link(body, "vip");
        JSONObject card = body.optJSONObject("card");
        if (card != null) {
            data.card = new Card();
            data.card.url = card.optString("url");
            data.card.expiring = card.optString("expiring");
            data.card.timestamp = card.optLong("timestamp");
        }
        JSONObject medal = body.optJSONObject("medal");
        if (medal != null) {
            data.medal = new Medal();
            data.medal.lastReceivedTime = medal.optLong("lastReceivedTime");
        }
        data.freeVip = link(body, "freeVip");
        data.freeModel = link(body, "freeModel");
        return data;
    }

    static Link link(JSONObject body, String name) {
        JSONObject json = body.optJSONObject(name);
        if (json == null) {
            return null;
        }
        Link link = new Link();
        link.url = json.optString("url");
        return link;
    }
}
