/*
 * Defines the local SQLite schema for the storage classes. On first open it creates five tables:
 * user, movie, image, property and feedBack. Upgrading to a higher VERSION drops all of them and
 * recreates them empty, so stored data does not survive a schema change.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * every table.
     */
    private static final int VERSION = 5;
    private static final String DB_NAME = "lorvenix";
    /**
     * Most columns carry no declared type, so SQLite stores whatever value is bound to them.
     */
    private static final String TABLE_USER = "create table user(id PARPRENT KEY,userName,userPwd,UserPhone,Signature,Birthday,Region,Constellation,Sex,Mail,Score,Portrait,Commentcount,Likingcount,loginType,userAccount,mainAccount);";
    //Score 经验值   Likingcount 点赞数量
    private static final String TABLE_MOVIE = "create table movie (id PARPRENT KEY,title,starring,longTime,playDate,score,type,state,info,picurl,picpath,director,fans,playingCinemaNum,commentNum);";
    private static final String TABLE_IMAGE = "create table image (id PARPRENT KEY,picurl,picpath);";
    private static final String TABLE_PROPERTY = "create table property (key PARPRENT KEY,value,type);";
    /**
     * Only this table declares INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns each feedback
     * row the _id that the delete and update calls target.
     */
    private static final String TABLE_FEEDBACK = "create table feedBack (_id INTEGER PRIMARY KEY AUTOINCREMENT,content,date,flag,isSendSuccess)";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Called only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_USER);
        db.execSQL(TABLE_MOVIE);
        db.execSQL(TABLE_IMAGE);
        db.execSQL(TABLE_PROPERTY);
        db.execSQL(TABLE_FEEDBACK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade proceed even when a table is missing; onCreate then rebuilds
        // all five tables without their old rows.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS movie");
        db.execSQL("DROP TABLE IF EXISTS image");
        db.execSQL("DROP TABLE IF EXISTS property");
        db.execSQL("DROP TABLE IF EXISTS feedBack");
        onCreate(db);
    }
}
