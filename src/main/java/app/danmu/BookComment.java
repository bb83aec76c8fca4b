/*
 * Data object for one comment on a book, mapped field by field to JSON keys through fastjson's
 * JSONField names. The TYPE_ constants give numeric codes for normal users, the author, official
 * accounts and the current user.
 */
package app.danmu;

import com.alibaba.fastjson.annotation.JSONField;

public class BookComment {
    public static final int TYPE_NORMAL      = 0;//普通用户
    public static final int TYPE_AUTHOR      = 1;//作者
    public static final int TYPE_OFFICAL     = 2;//官方
    public static final int TYPE_MINE     = 3;//自己
    public static final String AUTHOR        = "「作者」";

    @JSONField(name = "type")
    public int                        type;          // 0 普通用户, 1 作者,
    @JSONField(name = "content")
    public String                     content;
    @JSONField(name = "avatar")
    public String                     avatar;        // 头像,
    @JSONField(name = "arc")
    public int                        arc;
    @JSONField(name = "chapterId")
    public String                     chapterId;
    @JSONField(name = "bookId")
    public String                     bookId;
    @JSONField(name = "bulletId")
    public String                     bulletId;
    @JSONField(name = "userNick")
    public String                     userNick;
    @JSONField(name = "bookPage")
    public String                     bookPage;         // 书中的页数
}
