/*
 * Persists per-chapter idea counts for books in one SQLite table reached through DbManager. Each
 * row holds a book, a chapter, a group, a count and an isPercent flag. toContentValues and readRow
 * are the two halves of the row mapping, so they must agree on column order and on the inverted
 * storage of isPercent. Reads go through queryChapterMap, which folds sorted rows into a
 * chapter-to-group-to-count map, while the delete helpers remove rows by book, by chapter list or
 * by everything outside a chapter list. SQL is built by concatenating numeric ids, and most
 * database failures are caught and logged or turned into a sentinel return.
 */
package app.idea;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import database.DbWrapper;
import ideamodel.IdeaEntity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class IdeaTable extends BaseTable<IdeaEntity> {

    /**
     * Shared singleton that getInstance returns; the field is public and non-final, so callers can
     * also reach it directly.
     */
    public static IdeaTable INSTANCE = new IdeaTable();
    //表名
    public static final String TABLE_NAME = "serverGarneZo";
    /** 书籍ID **/
    public static final String BOOK_ID_COLUMN = "bookId";
    /** 书章ID **/
    public static final String CHAPTER_ID_COLUMN = "chapterId";
    /** group **/
    public static final String GROUP_ID_COLUMN = "groupid";
    /**
     * Stored inverted: 0 means the entity's isPercent is true and 1 means false, as written by
     * toContentValues and decoded by readRow and the query filters.
     */
    public static final String IS_PERCENT_COLUMN = "isPercent";
    /** idea 数量 **/
    public static final String NUM_COLUMN = "num";
    /** 备用字段1 **/
    public static final String EXT1_COLUMN = "ext1";
    /** 备用字段2 **/
    public static final String EXT2_COLUMN = "ext2";

    public static IdeaTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public DbWrapper getDatabase() {
        // Every query and write in this class goes through this wrapper, so the table lives in
        // whichever database DbManager returns.
        return DbManager.getInstance();
    }

    @Override
    public String getIndexSql() {
        // Covers the bookId plus isPercent filter used by the queries below; the index is named
        // serverGarneZo_bookId_isPercent.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() + "_" + BOOK_ID_COLUMN +"_"+
                IS_PERCENT_COLUMN + " ON " + getTableName()
                + "(" + BOOK_ID_COLUMN + "," + IS_PERCENT_COLUMN + ")";
    }

    @Override
    public ArrayList<DBAdapter.Column> getColumns() {
        // The column order here fixes the positions that readRow reads by index: _ID is 0, bookId
        // 1, chapterId 2, groupid 3, isPercent 4 and num 5.
        ArrayList<DBAdapter.Column> columns = new ArrayList<DBAdapter.Column>();
        columns.add(new DBAdapter.Column(BaseColumns._ID, "integer primary key autoincrement"));
        columns.add(new DBAdapter.Column(BOOK_ID_COLUMN, "integer"));
        columns.add(new DBAdapter.Column(CHAPTER_ID_COLUMN, "integer"));
        // Under SQLite type affinity rules, a declared type containing DOUB gets REAL affinity, so
        // group ids are kept as floating-point values and read back with getDouble.
        columns.add(new DBAdapter.Column(GROUP_ID_COLUMN, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.Column(IS_PERCENT_COLUMN, "integer"));
        columns.add(new DBAdapter.Column(NUM_COLUMN, "integer"));
        columns.add(new DBAdapter.Column(EXT1_COLUMN, "text"));
        columns.add(new DBAdapter.Column(EXT2_COLUMN, "text"));
        return columns;
    }

    @Override
    public IdeaEntity readRow(Cursor cursor) {
        // Reads by position rather than by name, so it depends on select * returning columns in
        // the order declared by getColumns; _ID, ext1 and ext2 are not read.
        IdeaEntity entity = new IdeaEntity();
        entity.bookId = cursor.getInt(1);
        entity.chapterId = cursor.getInt(2);
        entity.groupId = cursor.getDouble(3);
        // A stored 0 maps to true, matching the inverted write in toContentValues.
        entity.isPercent = cursor.getInt(4) == 0;
        entity.num = cursor.getInt(5);
        return entity;
    }

    @Override
    public ContentValues toContentValues(IdeaEntity data) {
        ContentValues cv = new ContentValues();
        cv.put(BOOK_ID_COLUMN, data.bookId);
        cv.put(CHAPTER_ID_COLUMN, data.chapterId);
        cv.put(GROUP_ID_COLUMN, data.groupId);
        cv.put(NUM_COLUMN, data.num);
        // Writes 0 for isPercent true and 1 for false; the ext columns stay unset, and _ID is
        // assigned by autoincrement.
        cv.put(IS_PERCENT_COLUMN, !data.isPercent ? 1 :0 );
        return cv;
    }

    @Override
    public long update(IdeaEntity data) {
        // Returns 0 without touching the database; rows change only through insert and the delete
        // helpers.
        return 0;
    }

    @Override
    public long insert(IdeaEntity idea) {
        // Starts at -1 so that a thrown exception leaves the caller with -1 instead of a row id.
        long id = -1;
        try {
            id = getDatabase().insert(getTableName(), null, toContentValues(idea));
        }catch (Exception e){
            // 插入失败时返回-1
        }
        return id;
    }

    @Override
    public long delete(IdeaEntity data) {
        // Also returns 0 without touching the database; deleteByBookId and the chapter helpers are
        // the ways to remove rows.
        return 0;
    }

    /**
     * Takes a comma-separated id string such as "4,9" and splices it verbatim into an IN clause,
     * giving where bookId in (4,9); null or empty input returns without a query, and SQL errors
     * are logged.
     */
    public void deleteByBookIds(String ids) {
        if (TextUtils.isEmpty(ids)){
            return;
        }
        String sql = "delete from " + getTableName() + " where " + BOOK_ID_COLUMN + " in (" + ids + ")";
        try {
            getDatabase().execSQL(sql);
        }catch (Exception e){
            LOG.e(e);
        }
    }

    /**
     * 根据书籍id获得书籍的想法数量,key为章节id，value为章节中各group的idea数量
     * @param bookId 书籍id
     * @return key = chapterId
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryChapterMap(int bookId, boolean isPercent,Integer... chapterIds){
        // Returns null for a null or empty chapter list without querying. Otherwise it builds the
        // IN list, so chapterIds 3 and 5 become (3,5) once the trailing comma is dropped, and it
        // filters on bookId plus the inverted isPercent value.
        if (chapterIds == null || chapterIds.length == 0){
            return null;
        }
        StringBuffer sb =new StringBuffer();
        sb.append("(");//左括号
        for(int i=0;i<chapterIds.length;i++){
            sb.append(chapterIds[i] + ",");
        }
        sb.deleteCharAt(sb.length() - 1);//去掉最后一个“,”
        sb.append(")");//右括号
        Cursor c = null;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> resultMap = null;
        try {
            // Ordering by chapterId and then groupid makes rows for the same chapter and group
            // arrive next to each other, which the change-detection loop below relies on.
            String sql = "select * from " + getTableName() + " where " + BOOK_ID_COLUMN + " = " + bookId + " and " +
                    IS_PERCENT_COLUMN + "=" + (isPercent ? 0 :1) + " and " +  CHAPTER_ID_COLUMN + " in " + sb.toString() + " order by " + CHAPTER_ID_COLUMN + "," + GROUP_ID_COLUMN;
            c = getDatabase().rawQuery(sql, null);
            resultMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
            int tempChapterId = -1;
            ConcurrentHashMap<Double, Integer> temp = null;
            double tempGroupId = -1;
            while (c.moveToNext()){
                IdeaEntity item = readRow(c);
                // Because rows are sorted, a new chapterId means the previous chapter is complete;
                // the group tracker resets to -1 so that the new chapter's first group is recorded
                // unless its id is -1.
                if (tempChapterId != item.chapterId){//说明换了一章 新建一个map
                    tempChapterId = item.chapterId;
                    tempGroupId = -1;
                    temp = new ConcurrentHashMap<Double, Integer>();
                    resultMap.put(item.chapterId, temp);
                }
                // Only the first row of each run of equal group ids is stored, so duplicate rows
                // keep the earliest num; for example, rows (chapter 3, group 1.5, num 2) then (3,
                // 1.5, 7) leave {3: {1.5: 2}}.
                if (tempGroupId != item.groupId){
                    tempGroupId = item.groupId;
                    temp.put(item.groupId, item.num);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(c);
        }
        // The map is created only after rawQuery succeeds, so a failure there returns null, while
        // a failure mid-loop returns the chapters read so far.
        return resultMap;
    }

    /**
     * 删除该书下的所有章节
     * @param bookId 书籍id
     */
    public void deleteByBookId(int bookId){
        // Removes rows with both isPercent values for the book; errors are logged rather than
        // thrown.
        String sql = "delete from " + getTableName() + " where " + BOOK_ID_COLUMN + "=" + bookId;
        try {
            getDatabase().execSQL(sql);
        }catch (Exception e){
            LOG.e(e);
        }
    }
    /**
     * 删除章节
     */
    public void deleteChapters(int bookId, boolean isPercent,Integer... chapterIds){
        // Builds the same IN list as queryChapterMap, so a null or empty list returns before any
        // SQL runs.
        if (chapterIds == null || chapterIds.length == 0){
            return;
        }
        StringBuffer sb =new StringBuffer();
        sb.append("(");//左括号
        for(int i=0;i<chapterIds.length;i++){
            sb.append(chapterIds[i] + ",");
        }
        sb.deleteCharAt(sb.length() - 1);//去掉最后一个“,”
        sb.append(")");//右括号

        try {
            // Removes only rows matching the book, the chapter list and the inverted isPercent
            // value; rows with the other isPercent value remain.
            String sql = "delete from " + getTableName() + " where " +
                    BOOK_ID_COLUMN + "=" + bookId + " and " + IS_PERCENT_COLUMN + "=" + (!isPercent ? 1 : 0) + " and " + CHAPTER_ID_COLUMN + " in " + sb.toString();
            getDatabase().execSQL(sql);
        }catch (Exception e){
            LOG.e(e);
        }
    }
    /**
     * 删除列表中除外的章节
     */
    public void deleteChaptersExcept(int bookId, ArrayList<Integer> chapterIds) {
        // Null or empty lists return early, so this path never clears every chapter of a book;
        // deleteByBookId does that.
        if (chapterIds == null || chapterIds.size() == 0){
            return;
        }
        StringBuffer sb =new StringBuffer();
        sb.append("(");//左括号
        for(int i=0;i<chapterIds.size();i++){
            Integer temp = chapterIds.get(i);
            // Null entries are skipped so that they never appear in the NOT IN list.
            if (temp != null) {
                sb.append(temp + ",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);//去掉最后一个“,”
        sb.append(")");//右括号
        try {
            String sql = "delete from " + getTableName() + " where " +
                    BOOK_ID_COLUMN + "=" + bookId + " and " + CHAPTER_ID_COLUMN + " not in " + sb.toString();
            getDatabase().execSQL(sql);
        }catch (Exception e){
            LOG.e(e);
        }

    }
}
