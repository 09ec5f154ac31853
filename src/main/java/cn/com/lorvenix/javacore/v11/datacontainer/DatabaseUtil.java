/*
 * Performs the row-level reads and writes on the SQLite tables defined by DatabaseHelper, mapping
 * cursor rows to and from FeedBackInfo, ImageInfo, FilmInfo and UserInfo. It is a lazily created
 * singleton whose constructor builds one DatabaseHelper from the context returned by
 * LorveNixApplication at that moment. Each method obtains a database from the helper and runs one
 * query, insert, update or delete, plus a preceding lookup in the save methods. Every method that
 * opens a cursor closes it before returning. saveImage and saveUser look for an existing row first
 * and then update or insert. saveProperty, saveMovie and saveFeedBack always insert.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.FeedBackInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *         数据库存取的工具类
 */
public class DatabaseUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DatabaseUtil databaseUtil;
    /**
     * Must match the feedBack table name used in DatabaseHelper's create statement.
     */
    private static final String TABLE_FEEDBACK = "feedBack";

    public static DatabaseUtil getInstance() {
        if (databaseUtil == null) {
            databaseUtil = new DatabaseUtil();
        }

        return databaseUtil;
    }

    public static final String TABLE_IMAGE = "image";
    public static final String TABLE_MOVIE = "movie";

    public static final String TABLE_PROPERTY = "property";

    public static final String TABLE_USER = "user";
    /**
     * One helper for the whole process through the singleton; the helper opens the database once
     * and hands out the same connection on later get calls.
     */
    private DatabaseHelper databaseHelper;

    private DatabaseUtil() {
        databaseHelper = new DatabaseHelper(
                LorveNixApplication.getApplictionContext());
    }

    /**
     * 删除一条反馈信息
     *
     * @param flag
     */
    public void delFeedBackInfo(int flag) {
        // flag is an int, so concatenating it produces a numeric literal, for example "delete from
        // feedBack where _id=7"; an id that does not exist deletes nothing.
        databaseHelper.getWritableDatabase().execSQL(
                "delete from " + TABLE_FEEDBACK + " where _id=" + flag);
    }

    /**
     * 删除全部反馈信息
     */
    public void delFeedBackInfoAll() {
        // With AUTOINCREMENT, deleting all rows does not reset the sequence, so new feedback rows
        // do not reuse old _id values.
        databaseHelper.getWritableDatabase().execSQL(
                "delete from " + TABLE_FEEDBACK);
    }

    /**
     * 删除User表内全部用户信息
     *
     * @param userId
     */
    public void delUser(String userId) {
        databaseHelper.getWritableDatabase().delete(TABLE_USER, null,
                null);
    }

    /**
     * 删除Image表内全部数据
     */
    public void deleteImage() {
        databaseHelper.getWritableDatabase().delete(TABLE_IMAGE, null,
                null);
    }

    /**
     * 删除MNAV缓存
     */
    public void deleteMNAV() {
        // Matches the literal "1" in the type column, the same value getMNAV reads, so MNAV
        // entries are the property rows saved with type "1".
        databaseHelper.getWritableDatabase().delete(TABLE_PROPERTY,
                "type=?", new String[]{"1"});
    }

    /**
     * 删除Movie表内属性
     */
    public void deleteMovie() {
        databaseHelper.getWritableDatabase().delete(TABLE_MOVIE, null,
                null);
    }

    /**
     * 删除Property表内属性
     */
    public void deleteProperty() {
        databaseHelper.getWritableDatabase().delete(TABLE_PROPERTY, null,
                null);
    }

    /**
     * 通过key删除一个记录
     *
     * @param key
     */
    public void deleteProperty(String key) {
        // Every row whose key matches is removed, not just the first one.
        databaseHelper.getWritableDatabase().delete(TABLE_PROPERTY,
                "key=?", new String[]{key});
    }

    /**
     * 清空一个表内全部数据
     *
     * @param table
     */
    public void deleteTable(String table) {
        // Pass one of the TABLE_ constants; the null where clause removes every row of that table.
        databaseHelper.getWritableDatabase().delete(table, null, null);
    }

    /**
     * 删除User表内属性
     */
    public void deleteUser() {
        databaseHelper.getWritableDatabase().delete(TABLE_USER, null,
                null);
    }

    /**
     * 获取所有的反馈
     */
    public ArrayList<FeedBackInfo> getFeedBackList() {
        ArrayList<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // There is no ORDER BY, so the list order is whatever order SQLite returns.
        Cursor cursor = db
                .query(TABLE_FEEDBACK, new String[]{"_id", "content", "date", "flag",
                        "isSendSuccess"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            FeedBackInfo info = new FeedBackInfo();
            // The cursor indexes follow the projection array above, so the array and these getters
            // must change together.
            info.setmId(cursor.getInt(0));
            info.setmContent(cursor.getString(1));
            info.setmDate(cursor.getString(2));
            info.setmFlag(cursor.getString(3));
            info.setmIsSendSuccess(cursor.getString(4));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 读取Url的地址
     *
     * @param url
     * @return
     */
    public ImageInfo getImage(String url) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Matches picurl exactly; when several rows match, only the first one returned is used.
        Cursor cursor = db.query(TABLE_IMAGE, new String[]{"id",
                        "picurl", "picpath"}, "picurl=?", new String[]{url}, null,
                null, null);
        ImageInfo info = null;
        // No match leaves info null, which saveImage relies on to choose an insert over an update.
        if (cursor.moveToNext()) {
            info = new ImageInfo();
            info.setmId(cursor.getString(0));
            info.setmUrl(cursor.getString(1));
            info.setmPath(cursor.getString(2));
        }
        cursor.close();
        return info;
    }

    /**
     * 获取MNAV版本信息
     *
     * @return
     */
    public HashMap<String, String> getMNAV() {
        HashMap<String, String> map = new HashMap<String, String>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // A null projection returns every column in table order (key, value, type), so index 0 is
        // the key and index 1 is the value.
        Cursor cursor = db.query(TABLE_PROPERTY, null, "type=?",
                new String[]{"1"}, null, null, null);

        while (cursor.moveToNext()) {
            // A later row with the same key overwrites the earlier one in the map.
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * 读取Movie表内全部属性
     *
     * @return
     */
    public HashMap<String, Object> getMovieList() {
        HashMap<String, Object> map = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // This projection differs from the table's column order (type sits at 3 and state at 4),
        // and the getString indexes below follow the projection.
        Cursor cursor = db.query(TABLE_MOVIE, new String[]{"id", "title",
                        "starring", "type", "state", "score", "longTime", "playDate",
                        "picurl", "info", "director", "fans", "playingCinemaNum",
                        "commentNum"}, null, null, null, null,
                null);

        map = new HashMap<String, Object>();
        // Read from the property table; this is null if movieVersion was never saved.
        map.put("movieVersion", this.getProperty("movieVersion"));
        List<FilmInfo> movieList = new ArrayList<FilmInfo>();
        List<FilmInfo> nowPlayingList = new ArrayList<FilmInfo>();
        List<FilmInfo> soonPlayingList = new ArrayList<FilmInfo>();
        // The lists go into the map before they are filled. Every row is added to the playing
        // list, so hotplay and tobeplay stay empty.
        map.put("hotplay", movieList);
        map.put("playing", nowPlayingList);
        map.put("tobeplay", soonPlayingList);

        boolean isSuccess = false;
        while (cursor.moveToNext()) {
            FilmInfo info = new FilmInfo();

            info.setmId(cursor.getString(0));
            info.setmTitle(cursor.getString(1));
            info.setmStarring(cursor.getString(2));
            info.setmType(cursor.getString(3));
            info.setmStataType(cursor.getString(4));
            info.setmScore(cursor.getString(5));
            info.setmLongTime(cursor.getString(6));
            info.setmPlayTime(cursor.getString(7));
            info.setmFrontCover(cursor.getString(8));
            info.setmIntroduce(cursor.getString(9));
            info.setmDirector(cursor.getString(10));
            info.setmFans(cursor.getString(11));
            info.setmPlayingCinemaNum(cursor.getString(12));
            info.setmCommentNum(cursor.getString(13));

            // 所有电影都放入正在上映列表
            nowPlayingList.add(info);

            isSuccess = true;
        }
        cursor.close();

        // With no movie rows, the whole map, version included, is discarded and null is returned
        // instead of empty lists.
        if (isSuccess) {
            return map;
        }

        return null;
    }

    /**
     * 通过key值从Property表内读取属性
     *
     * @param key
     * @return
     */
    public String getProperty(String key) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PROPERTY, new String[]{"value"},
                "key=?", new String[]{key}, null, null, null);

        // Stays null when no row has this key.
        String result = null;
        // The loop stops after the first row, so it works like an if; with duplicate keys, SQLite
        // decides which row comes first.
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
            break;
        }

        cursor.close();
        return result;
    }

    /**
     * 获取单个用户信息
     *
     * @param userId
     * @return
     */
    public UserInfo getUser(String userId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{"id",
                        "userName", "userPwd", "UserPhone", "Signature", "Birthday",
                        "Region", "Constellation", "Sex", "Mail", "Score",
                        "Portrait", "Commentcount", "Likingcount", "loginType", "userAccount", "mainAccount"}, "id=?",
                new String[]{AndroidUtil.null2zero(userId)}, null, null,
                null);

        UserInfo info = null;
        // Only the first matching row is read, and the result stays null when the id is absent,
        // which saveUser uses to choose between insert and update.
        if (cursor.moveToNext()) {
            info = new UserInfo();
            // Indexes 0 to 16 follow the projection above, which lists the columns in the user
            // table's declared order.
            info.setmId(cursor.getString(0));
            info.setmUserName(cursor.getString(1));
            info.setmUserPass(cursor.getString(2));
            info.setmUserPhone(cursor.getString(3));
            info.setSignature(cursor.getString(4));
            info.setBirthday(cursor.getString(5));
            info.setRegion(cursor.getString(6));
            info.setConstellation(cursor.getString(7));
            info.setSex(cursor.getString(8));
            info.setMail(cursor.getString(9));
            info.setScore(cursor.getString(10));
            info.setPortrait(cursor.getString(11));
            info.setCommentcount(cursor.getString(12));
            info.setLikingcount(cursor.getString(13));
            info.setLoginType(cursor.getString(14));
            info.setUserAccount(cursor.getString(15));
            info.setMainAccount(cursor.getString(16));
        }

        cursor.close();
        return info;
    }

    /**
     * 获取所有用户的信息
     *
     * @return
     */
    public ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{"id", "userName",
                        "userPwd", "UserPhone", "Signature", "Birthday", "Region",
                        "Constellation", "Sex", "Mail", "Score", "Portrait", "Commentcount", "Likingcount", "loginType", "userAccount",
                        "mainAccount"}, null, null, null, null,
                null);

        // Uses the same column mapping as getUser, so a new user column must be added here, in
        // getUser, in saveUser and in updateUser.
        while (cursor.moveToNext()) {
            UserInfo info = new UserInfo();
            info.setmId(cursor.getString(0));
            info.setmUserName(cursor.getString(1));
            info.setmUserPass(cursor.getString(2));
            info.setmUserPhone(cursor.getString(3));
            info.setSignature(cursor.getString(4));
            info.setBirthday(cursor.getString(5));
            info.setRegion(cursor.getString(6));
            info.setConstellation(cursor.getString(7));
            info.setSex(cursor.getString(8));
            info.setMail(cursor.getString(9));
            info.setScore(cursor.getString(10));
            info.setPortrait(cursor.getString(11));
            info.setCommentcount(cursor.getString(12));
            info.setLikingcount(cursor.getString(13));
            info.setLoginType(cursor.getString(14));
            info.setUserAccount(cursor.getString(15));
            info.setMainAccount(cursor.getString(16));
            list.add(info);
        }

        cursor.close();
        return list;
    }

    /**
     * 存储反馈信息
     *
     * @param info
     */
    public void saveFeedBack(FeedBackInfo info) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", info.getmContent());
        values.put("date", info.getmDate());
        values.put("flag", info.getmFlag());
        values.put("isSendSuccess", info.getmIsSendSuccess());
        // _id is left out so SQLite assigns the next AUTOINCREMENT value; insert returns -1 on
        // failure, and that result is not checked.
        db.insert(TABLE_FEEDBACK, null, values);
    }

    /**
     * 存储图片的URL地址
     *
     * @param info
     */
    public void saveImage(ImageInfo info) {
        // Looks the URL up first, so an existing row is updated by its id and a new URL gets a new
        // row.
        ImageInfo test = this.getImage(info.getmUrl());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("picurl", info.getmUrl());
        values.put("picpath", info.getmPath());

        if (test == null) {
            db.insert(TABLE_IMAGE, null, values);
        } else {
            db.update(TABLE_IMAGE, values, "id=?",
                    new String[]{test.getmId()});
        }
    }

    /**
     * 存储电影列表
     *
     * @param filmInfo
     */
    public void saveMovie(FilmInfo filmInfo) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", AndroidUtil.null2empty(filmInfo.getmId()));
        values.put("title", AndroidUtil.null2empty(filmInfo.getmTitle()));
        values.put("starring",
                AndroidUtil.null2empty(filmInfo.getmStarring()));
        values.put("type", AndroidUtil.null2empty(filmInfo.getmType()));
        values.put("state", filmInfo.getmStataType());
        values.put("score", AndroidUtil.null2empty(filmInfo.getmScore()));
        values.put("longTime",
                AndroidUtil.null2empty(filmInfo.getmLongTime()));
        values.put("playDate",
                AndroidUtil.null2empty(filmInfo.getmPlayTime()));
        values.put("picurl",
                AndroidUtil.null2empty(filmInfo.getmFrontCover()));
        values.put("info",
                AndroidUtil.null2empty(filmInfo.getmIntroduce()));
        values.put("director",
                AndroidUtil.null2empty(filmInfo.getmDirector()));
        values.put("fans", AndroidUtil.null2empty(filmInfo.getmFans()));
        values.put("playingCinemaNum",
                AndroidUtil.null2empty(filmInfo.getmPlayingCinemaNum()));
        values.put("commentNum",
                AndroidUtil.null2empty(filmInfo.getmCommentNum()));
        // Always inserts, so saving the same film twice adds two rows; deleteMovie is what empties
        // the table.
        db.insert(TABLE_MOVIE, null, values);
    }

    /**
     * 存储属性表
     *
     * @param key
     * @param value
     * @param type
     */
    public void saveProperty(String key, String value, String type) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("type", type);
        // A plain insert with no replace: saving an existing key adds another row, and getProperty
        // then returns whichever matching row SQLite yields first.
        db.insert(TABLE_PROPERTY, null, values);
    }

    /**
     * 存储User表
     *
     * @param info
     */
    public void saveUser(UserInfo info) {
        // The lookup by id decides between update and insert, which keeps one row per id as long
        // as all writes go through this method.
        UserInfo user = this.getUser(info.getmId());
        if (user != null) {
            this.updateUser(info);
        } else {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", info.getmId());
            values.put("userName", info.getmUserName());
            values.put("userPwd", info.getmUserPass());
            values.put("UserPhone", info.getmUserPhone());
            values.put("Signature", info.getSignature());
            values.put("Birthday", info.getBirthday());
            values.put("Region", info.getRegion());
            values.put("Constellation", info.getConstellation());
            values.put("Sex", info.getSex());
            values.put("Mail", info.getMail());
            values.put("Score", info.getScore());
            values.put("Portrait", info.getPortrait());
            values.put("Commentcount", info.getCommentcount());
            values.put("Likingcount", info.getLikingcount());
            values.put("loginType", info.getLoginType());
            values.put("userAccount", info.getUserAccount());
            values.put("mainAccount", info.getMainAccount());
            db.insert(TABLE_USER, null, values);
        }
    }

    /**
     * 更新反馈的发送状态
     *
     * @param betweenDays 反馈的_id
     * @param date 发送状态
     */
    public void updateFeedBackInfoById(String betweenDays, String date) {
        ArrayList<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("isSendSuccess", date);
        // The string id is compared with the INTEGER-affinity _id column, so SQLite converts it to
        // a number first; "7" matches row 7.
        db.update(TABLE_FEEDBACK, values, "_id=?",
                new String[]{betweenDays});
    }

    /**
     * 根据传入UserId更新表内消息
     *
     * @param info
     */
    public void updateUser(UserInfo info) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", info.getmId());
        values.put("userName", info.getmUserName());
        values.put("userPwd", info.getmUserPass());
        values.put("UserPhone", info.getmUserPhone());
        values.put("Signature", info.getSignature());
        values.put("Birthday", info.getBirthday());
        values.put("Region", info.getRegion());
        values.put("Constellation", info.getConstellation());
        values.put("Sex", info.getSex());
        values.put("Mail", info.getMail());
        values.put("Score", info.getScore());
        values.put("Portrait", info.getPortrait());
        values.put("Commentcount", info.getCommentcount());
        values.put("Likingcount", info.getLikingcount());
        values.put("loginType", info.getLoginType());
        values.put("userAccount", info.getUserAccount());
        values.put("mainAccount", info.getMainAccount());
        // Matches by id and writes the same id back; when no row has that id nothing changes, and
        // no insert follows.
        db.update(TABLE_USER, values, "id=?",
                new String[]{info.getmId()});
    }
}
