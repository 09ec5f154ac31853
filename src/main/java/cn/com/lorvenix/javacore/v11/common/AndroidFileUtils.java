/*
 * Static helpers for Android file storage: they add up and format the size of cache paths, create
 * folders with a .nomedia marker, pick app paths on external storage or the internal data
 * directory, read files and bitmaps, and write bitmaps, byte arrays, streams and text logs. The
 * write methods share one sequence: createDir makes the folder, createSDFile creates the empty
 * file, then a stream writes and flushes. Most of them print exceptions and return null or the
 * created File rather than throwing. Two static fields are shared: startTime fixes the log file
 * name for a class load, and obj serializes bitmap decoding.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.BaseLogic;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 文件存取辅助类
 * 
 */
public class AndroidFileUtils {
	
	//文件写入流大小
	private static int FILESIZE = 4096;
	/**
	 * Set once at class initialization, so every writeHttpLog call in the same process appends to
	 * the same log_<startTime>.log file.
	 */
	public static long startTime = System.currentTimeMillis();
	
	/**
	 * Lock used by readBitmapFromFile so only one decode runs at a time.
	 */
	public static Object obj = new Object();
	
	/**
	 * 换算文件存储路径下的当前文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static String FormetFileSize(String[] filePath) {
		// The thresholds are powers of 1024. For example, 1536 bytes fails the first test and
		// gives 1536/1024 = 1.5, which formats as "1.50K".
		Long fileSize = cacheSize(filePath);
		String FileSizeString;
		DecimalFormat df = new DecimalFormat("#.00");

		if (fileSize < 1024) {
			FileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			FileSizeString = df.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 1073741824) {
			FileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			FileSizeString = df.format((double) fileSize / 1073741824) + "G";
		}
		// The "#.00" pattern formats zero as ".00", so an empty total is shown as "0KB" instead.
		return FileSizeString.equals(".00B") ? "0KB" : FileSizeString;
	}

	/**
	 * 计算当前文件存储路径下的文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long cacheSize(String[] filePath) {
		long cacheSize = 0;
		// A directory adds only the lengths of its direct children. A plain file adds its own
		// length, and a missing one adds 0 because File.length returns 0. Any exception ends the
		// loop and returns the sum so far.
		for (int i = 0; i < filePath.length; i++) {
			try {
				File d = new File(filePath[i]);
				if (d.isDirectory()) {
					File[] fileList = d.listFiles();
					// listFiles returns null for an unreadable directory, so the null test makes
					// it add nothing.
					for (int s = 0; fileList != null && s < fileList.length; s++) {
						cacheSize += fileList[s].length();
					}
				} else {
					cacheSize += d.length();
				}
			} catch (Exception e) {
				break;
			}
		}
		return cacheSize;
	}

	/**
	 * 
	 * 清除图片文件的方法
	 */
	public static void clearImage(File[] f) {
		// A null array does nothing, and each delete result is ignored.
		if (f != null) {
			for (int i = 0; i < f.length; i++) {
				f[i].delete();
			}
		}
	}

	/**
	 * Creates any missing parents, then places an empty .nomedia file so Android's media scanner
	 * skips the folder. Failure to create the marker is ignored, and the File is returned either
	 * way.
	 */
	public static File createDir(String string) {
		File dir = new File(string);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		//生成缓存屏蔽文件
		File mediaFile = new File(dir.getAbsolutePath() + "/.nomedia");
		if (!mediaFile.exists()) {
			try {
				mediaFile.createNewFile();
			} catch (IOException e) {
			}
		}
		return dir;
	}

	/**
	 * createNewFile leaves an existing file in place and returns it. A missing parent folder makes
	 * it throw IOException.
	 */
	public static File createSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * app的数据文件夹
	 * @return
	 */
	public static String getAppDataDir(){
		// Built from the internal data directory, giving /data/data/<package name>.
		return Environment.getDataDirectory() + "/data/" + AndroidUtil.getContext().getPackageName();  
	}
	
	/**
	 * 得到图片保存路径
	 * 
	 * @return
	 */
	public static String getRoot(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ context.getPackageName();
	}

	/**
	 * 取文件路径地址
	 * 
	 * @return
	 */
	public static String getTempFilePath() {
		return getTempFilePath(AndroidUtil.getContext());
	}

	/**
	 * Uses the external root when storage is mounted and falls back to the internal app folder
	 * otherwise. getRoot, by contrast, always uses the external path.
	 */
	public static String getTempFilePath(Context context) {
		boolean isExistSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isExistSDCard) {
			return Environment.getExternalStorageDirectory() + "/"
					+ context.getPackageName();
		} else {
			return Environment.getDataDirectory() + "/data/"
					+ context.getPackageName();
		}
	}

	/**
	 * 图片临时文件路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getTempImagePath(Context context) {
		// The camera folder also gets a .nomedia marker through createDir.
		File f = createDir(getRoot(context) + "/camera");
		return f.getAbsolutePath();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isFileExist(String path) {
		File file = new File(path);
		return file.exists();
	}
	/**
	 * 从文件中读取图片内容
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap readBitmapFromFile(String path) {
		synchronized (obj) {

			Bitmap b = null;
			try {
				// decodeFile returns null for a missing or undecodable file, and running out of
				// memory is also turned into null, so callers must check for null.
				b = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e) {
				b = null;
			}
			return b;
		}
	}
	/**
	 * 从文件中读取数据
	 * 
	 * @param path
	 * @return
	 */
	public static InputStream readFile(String path){
		InputStream is = null;
		FileInputStream input = null;
		try {
			// A missing path gives null. The caller owns the returned stream and must close it.
			input = isFileExist(path) ? new FileInputStream(new File(path)):null;
			is = input;
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return is;
	}
	
	
	/**
	 * 保存图片到相册
	 * 
	 * @param bitmap
	 * @param name
	 */
	public static int saveTrendsImage(Bitmap bitmap, String name) {

		// 0 means writing failed, 1 means saved, and 2 means external storage is not mounted.
		int status = 0;
		boolean isExistSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isExistSDCard) {
			FileOutputStream out;

			try {
				String file = createDir("mnt/sdcard/DCIM/Camera/").getPath()
						+ "/" + name + ".jpg";
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				status = 1;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			status = 2;
		}

		return status;
	}

	/**
	 * 将bitmap保存到图片文件
	 * 
	 * @param imageinfo
	 * @return
	 */
	public static File writeFileFromBitmap(ImageInfo imageinfo) {
		OutputStream os = null;
		File file = null;
		try {
			String filePath = getTempFilePath(LorveNixApplication.getApplictionContext()) + "/image/";
			AndroidFileUtils.createDir(filePath);

			// A fresh UUID names each file, so repeated saves never overwrite each other. The file
			// has no extension, and its path is stored back into imageinfo.
			String filename = UUID.randomUUID().toString();
			filePath += filename;
			file = AndroidFileUtils.createSDFile(filePath);

			os = new FileOutputStream(file);
			imageinfo.getmImage().compress(Bitmap.CompressFormat.JPEG, 100, os);
			imageinfo.setmPath(filePath);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public static String writeFileFromBitmap(Bitmap image, String name) {
		return writeFileFromBitmap(image, name,".jpg");
	}

	public static String writeFileFromBitmap(Bitmap image, String name, String suffix) {
		OutputStream os = null;
		try {
			String filePath = getTempFilePath(LorveNixApplication.getApplictionContext()) + "/image/";
			AndroidFileUtils.createDir(filePath);

			// Hashing the name means the same name always maps to the same file. createNewFile
			// keeps that file and FileOutputStream truncates it, so a later save replaces the
			// earlier content. Returns the full path with suffix, or null on failure.
			String filename = AndroidUtil.md5(name.getBytes());
			filePath += filename;
			File file = AndroidFileUtils.createSDFile(filePath + suffix);

			os = new FileOutputStream(file);
			// Only an exact ".jpg" gives JPEG. Any other suffix, ".JPG" included, is written as
			// PNG while the suffix is kept.
			if(".jpg".equals(suffix)) {
				image.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}else {
				image.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			os.flush();
			return filePath + suffix;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 数组写入文件方法
	 * @param path
	 * @param name
	 * @param buffer
	 * @return
	 */
	public static File writeFileFromBuffer(String path, String name,
			byte buffer[]) {
		OutputStream os = null;
		File file = null;
		try {
			AndroidFileUtils.createDir(path);

			String filename = name;
			// path is joined directly to name, so it must end with a separator, e.g.
			// "/sdcard/app/" + "a.bin".
			filename = path + filename;
			file = AndroidFileUtils.createSDFile(filename);
			os = new FileOutputStream(file);
			os.write(buffer);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File writeFileFromHttpStream(String path,String name, InputStream input,long length){
		OutputStream output = null;
		File file =null;
		try {
			AndroidFileUtils.createDir(path);
			file = createSDFile(path+name);
			// Opened in append mode, so bytes go after any existing content. It copies in FILESIZE
			// (4096) byte chunks until read returns -1 and does not close input.
			output = new FileOutputStream(file, true);
			byte buffer[] = new byte[FILESIZE];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * 将流写入到文件。
	 * @param path
	 * @param name
	 * @param input
	 * @param length
	 * @param baseLogic
	 * @return
	 */
	public static File writeFileFromInput(String path, String name,
			InputStream input, long length, BaseLogic baseLogic) {
		OutputStream os = null;
		File file = null;
		try {
			AndroidFileUtils.createDir(path);
			file = AndroidFileUtils.createSDFile(path + name);
			// openFileOutput writes into the app's private files folder under name, which is a
			// different location from the path+name file created above, and that created file is
			// the one returned.
			os = LorveNixApplication.getApplictionContext().openFileOutput(name, Context.MODE_PRIVATE);
			byte buffer[] = new byte[FILESIZE];
			int len = 0;
			long current = 0;
			while ((len = input.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				current = current + len;

				// Sends code 2 with {total length, bytes so far}. For example, with length 10000
				// and full buffers, current reports 4096, 8192, then 10000 after a 1808-byte read.
				if (baseLogic != null) {
					// 通知下载进度：总大小、当前已写入大小
					baseLogic.notify(2,
							new Object[] { length, current });
				}
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result is null. The finally block closes input as well as os.
			file = null;
		} finally {
			try {
				input.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				if (os != null) os.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * 写入http日志
	 * @param string
	 */
	public static void writeHttpDataLog(String string){
		// Data logs and plain logs go to separate folders under the same root.
		writeHttpLog(string,"http_data_log");
	}
	public static void writeHttpLog(String string) {
		writeHttpLog(string,"http_log");	
	}
	public static void writeHttpLog(String string,String logDir) {
		FileWriter FWout = null;
		try {
			// When external storage is not mounted this stays empty, so the folder becomes "/" +
			// logDir at the filesystem root.
			String filePath = "";
			boolean isExistSDCard = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (isExistSDCard) {
				filePath = AndroidFileUtils.getRoot(AndroidUtil.getContext());
			}
			File file = new File(filePath + "/"+logDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Create the file
			File outFile = new File(file, "log_" + startTime + ".log");

			if (!outFile.exists()) {
				outFile.createNewFile();
			}

			// write data
			FWout = new FileWriter(outFile, true);
			// Each call opens the file, appends one line and closes it, so earlier entries are
			// already on disk before the next call.
			FWout.write(string + "\n");
			FWout.close();
		} catch (Exception e) {
			if(FWout!=null){
				try {
					FWout.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	public static void writeLog(InputStream input){
		// The file is named from the current milliseconds, so each call gets its own file in the
		// temp path.
		writeFileFromHttpStream(getTempFilePath(), new Date().getTime()+"xxx.log", input, 0);
	}
	
}
