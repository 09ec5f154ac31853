/*
 * Gives the rest of the app one entry point for local storage. Most methods forward unchanged to
 * the DatabaseUtil singleton, which handles the user, movie, property and feedback tables; the
 * rest work on files directly. Objects are Java-serialized into files named by key under the app
 * data directory's movielist folder. Cinema text is kept as files under the temp path's cinema
 * folder, and images are written through AndroidFileUtils. The class is a lazily created singleton
 * holding the DatabaseUtil obtained when it is built, so all callers share one database helper.
 * getObject and saveObject swallow I/O and serialization exceptions, so a failed read comes back
 * as null and a failed write is silent.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.FeedBackInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据操作控制类，将数据库、文件的操作封装在此，上层数据逻辑只需要调用此类的相关方法即可实现数据的操作
 */
public class DataControler {

    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static DataControler dataControler = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataControler getInstance() {
        if (dataControler == null) {
            dataControler = new DataControler();
        }

        return dataControler;
    }

    /**
     * This initializer runs as part of the private constructor, so the DatabaseUtil singleton and
     * its DatabaseHelper come into being together with the first DataControler.
     */
    private DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();

    private DataControler() {

    }

    /**
     * 删除movie 表
     */
    public void clearMovieTable() {
        // Removes every row of the movie table; the database file and the other tables are
        // untouched.
        mDatabaseUtil.deleteMovie();
    }

    /**
     * 删除一个key的缓存
     *
     * @param strings
     */
    public void delCache(String[] strings) {
        // Each path is handled on its own: a directory is emptied of its direct entries but kept,
        // and any other existing path is deleted.
        for (int i = 0; i < strings.length; i++) {
            File file = new File(strings[i]);
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                // Only direct children are removed; File.delete fails on a non-empty subdirectory,
                // so nested folders and their contents stay in place.
                for (int j = 0; j < fileList.length; j++) {
                    if (fileList[j].exists()) {
                        fileList[j].delete();
                    }
                }
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除全部电影院缓存
     */
    public void delCinema() {
        // Must match the folder used by saveCinema and readCinema so that all cached cinema files
        // are found.
        String path = AndroidFileUtils.getTempFilePath() + "/cinema/";
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                // Only the direct files are deleted, so the final folder delete succeeds only when
                // nothing nested is left inside.
                File[] f = file.listFiles();
                for (int i = 0; i < f.length; i++) {
                    f[i].delete();
                }
            }
        }
        // Also runs when the path does not exist, in which case delete just returns false.
        file.delete();
    }

    /**
     * 删除全部反馈信息
     */
    public void delFeedBackInfoAll() {
        mDatabaseUtil.delFeedBackInfoAll();
    }

    /**
     * 删除一个反馈信息
     *
     * @param feedId
     */
    public void delUser(int feedId) {
        // Despite the method name, this removes the feedback row whose _id equals feedId.
        mDatabaseUtil.delFeedBackInfo(feedId);
    }

    /**
     * 删除用户信息
     *
     * @param userId
     */
    public void delUserInfo(String userId) {
        mDatabaseUtil.delUser(userId);
    }

    /**
     * 删除MNAV缓存
     */
    public void deleteMNAV() {
        // Removes only property rows whose type is "1", which is the same set getMNAV reads back.
        mDatabaseUtil.deleteMNAV();
    }

    /**
     * 删除一个key的value
     *
     * @param key
     */
    public void deleteObject(String key) {
        // Builds the same path as getObject and saveObject so that a key maps to the same file;
        // the boolean returned by delete is ignored, so a missing file is a silent no-op.
        String path = AndroidFileUtils.getAppDataDir() + "/movielist";
        File file = new File(path, key);
        file.delete();
    }

    /**
     * 根据key 删除一个记录
     *
     * @param key
     */
    public void deleteProperty(String key) {
        mDatabaseUtil.deleteProperty(key);
    }

    /**
     * 获取所有的反馈信息
     *
     * @return
     */
    public ArrayList<FeedBackInfo> getFeedBackList() {
        return mDatabaseUtil.getFeedBackList();
    }

    /**
     * 从数据库读取缓存图片信息
     *
     * @param url
     * @return
     */
    public ImageInfo getImageInfo(String url) {
        // Returns null when no image row has exactly this picurl.
        return mDatabaseUtil.getImage(url);
    }

    /**
     * 获取MNAV版本信息
     *
     * @return
     */
    public HashMap<String, String> getMNAV() {
        // Returns a key-to-value map of property rows with type "1", or an empty map when there
        // are none.
        return mDatabaseUtil.getMNAV();
    }

    /**
     * 获取一个的key 的Object 缓存
     *
     * @param key
     * @return
     */
    public Object getObject(String key) {
        ObjectInputStream input = null;
        FileInputStream fis = null;
        try {
            String path = AndroidFileUtils.getAppDataDir() + "/movielist";
            File file = new File(path, key);
            // A missing file returns null right away; the finally block still runs before that
            // return.
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            input = new ObjectInputStream(bis);
            // Returns the object graph stored by saveObject under this key; the caller casts it
            // back to the type that was saved.
            return input.readObject();
        } catch (Exception e) {
        } finally {
            // Closing the ObjectInputStream also closes the buffered and file streams beneath it.
            // fis is closed separately to cover the case where the ObjectInputStream constructor
            // threw before input was set.
            try {
                input.close();
            } catch (Exception e) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached only when reading or deserializing threw, so corrupt or class-incompatible cache
        // files read as null.
        return null;
    }

    /**
     * 获取一个用户的信息
     *
     * @param userId
     * @return
     */
    public UserInfo getUserInfo(String userId) {
        return mDatabaseUtil.getUser(userId);
    }

    /**
     * 获取所有用户的信息
     *
     * @return
     */
    public ArrayList<UserInfo> getUsers() {
        return mDatabaseUtil.getUsers();
    }

    /**
     * 读取cinema 的缓存
     *
     * @param key
     * @return
     */
    public String readCinema(String key) {
        // Reads the file that saveCinema wrote for the same key; when readFile gives back null,
        // the method returns null.
        InputStream input = AndroidFileUtils
                .readFile(AndroidFileUtils.getTempFilePath() + "/cinema/"
                        + key);
        if (input != null) {
            return AndroidUtil.streamToString(input);
        }
        return null;
    }

    /**
     * 将cinema 的information 写入缓存
     *
     * @param key
     * @param content
     */
    public void saveCinema(String key, String content) {
        // Null or empty content is skipped, so no file is written and readCinema keeps returning
        // the earlier content, or null if there was none.
        if (content != null && !"".equals(content)) {
            // getBytes encodes the text with the platform default charset.
            AndroidFileUtils.writeFileFromBuffer(AndroidFileUtils
                    .getTempFilePath() + "/cinema/", key, content.getBytes());
        }
    }

    /**
     * 保存用户的反馈信息
     *
     * @param feedBackInfo
     */
    public void saveFeedBack(FeedBackInfo feedBackInfo) {
        mDatabaseUtil.saveFeedBack(feedBackInfo);
    }

    /**
     * 将图片写入文件缓存
     *
     * @param imageInfo
     */
    public void saveImage(ImageInfo imageInfo) {
        // Same as the two-argument form with a ".jpg" suffix.
        this.saveImage(imageInfo, ".jpg");
    }

    /**
     * 将图片以指定后缀写入文件缓存
     *
     * @param imageInfo
     * @param spuffix
     */
    public void saveImage(ImageInfo imageInfo, String spuffix) {
        // Both the bitmap and the URL come from imageInfo, so both must be set before the call;
        // the URL and suffix are passed to writeFileFromBitmap as they are.
        AndroidFileUtils.writeFileFromBitmap(
                imageInfo.getmImage(), imageInfo.getmUrl(), spuffix);
    }

    /**
     * 将电影信息存储至数据库
     *
     * @param info
     */
    public void saveMovie(FilmInfo info) {
        mDatabaseUtil.saveMovie(info);
    }

    /**
     * 将Object 写入缓存
     *
     * @param value
     * @param key
     */
    public void saveObject(Object value, String key) {
        ObjectOutputStream output = null;
        try {
            String path = AndroidFileUtils.getAppDataDir() + "/movielist";
            // Creates the movielist folder first so that the file below has a parent directory.
            AndroidFileUtils.createDir(path);
            File file = new File(path, key);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so saving under an existing key
            // replaces the previous object completely.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            output = new ObjectOutputStream(bos);
            output.writeObject(value);
            // flush pushes buffered serialized bytes down to the file; the close in finally then
            // also closes bos and fos underneath.
            output.flush();
        } catch (Exception e) {
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 将属性、版本号存入数据库
     *
     * @param key
     * @param value
     * @param type
     */
    public void saveProperty(String key, String value, String type) {
        mDatabaseUtil.saveProperty(key, value, type);
    }

    /**
     * 将属性、版本号存入数据库
     *
     * @param property
     * @param type
     */
    public void saveProperty(HashMap<String, String> property, String type) {
        // A null map is ignored, and an empty map writes nothing.
        if (property != null) {
            HashMap<String, String> temp = new HashMap<String, String>();

            // Copies under the map's own monitor, so code that locks the same map while changing
            // it cannot alter it mid-copy. The slower database writes below then run on the
            // snapshot without holding that lock.
            synchronized (property) {
                temp.putAll(property);
            }

            Iterator<Map.Entry<String, String>> iter = temp.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                FLog.i(entry.getKey() + "===>" + entry.getValue());
                // Each entry becomes a separate insert through the three-argument overload, all
                // with the same type; for example {a=1, b=2} with type "1" yields two property
                // rows of type "1".
                this.saveProperty(entry.getKey(), entry.getValue(), type);
            }
        }
    }

    /**
     * 保存个人信息
     *
     * @param userInfo
     */
    public void saveUserInfo(UserInfo userInfo) {
        // saveUser updates the row when a user with this id already exists, and inserts one
        // otherwise.
        mDatabaseUtil.saveUser(userInfo);
    }

    /**
     * 更新反馈信息
     *
     * @param id
     * @param isSendSuccess
     */
    public void updateFeedBackInfoById(String id, String isSendSuccess) {
        // id is the feedback _id and isSendSuccess is the new status string; both are passed
        // straight through.
        mDatabaseUtil.updateFeedBackInfoById(id, isSendSuccess);
    }

    /**
     * 更新用户信息
     *
     * @param userInfo
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Makes the same call as saveUserInfo, so a user who is not stored yet is inserted instead
        // of skipped.
        mDatabaseUtil.saveUser(userInfo);
    }
}
