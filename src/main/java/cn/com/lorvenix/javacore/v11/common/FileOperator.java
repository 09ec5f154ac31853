/*
 * Writes text and raw bytes to files on external storage and reports success as a boolean instead
 * of throwing. Text is appended to a file in a LorveNix folder that is created on demand. A shared
 * lock covers folder creation and each write, so concurrent callers don't interleave. Binary data
 * replaces a file placed directly under the storage root.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class FileOperator {
	static private Object syncObj = new Object();
	
	private FileOperator() {

	}
	
	public static boolean isSDCardReady(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static final boolean write(String filename, String text) {
		// Returns false when storage is not mounted, the folder path is taken by a non-directory,
		// the folder can't be created, or the write throws; every exception is caught.
		boolean bResult = false;
		if (!isSDCardReady()) {
			bResult = false;
		}
		else {
			File sdCard = Environment.getExternalStorageDirectory();
			File fileDir = new File(sdCard.getPath() + "/LorveNix");
			try {
				if( fileDir.exists() ){
					if( !fileDir.isDirectory() ){
						return false;							
					}
				}
				else {
					synchronized (syncObj) {
						boolean result = fileDir.mkdir();
						if( !result ){
							return false; //创建目录失败
						}						
					}
				}
				
				FileWriter fw = null;
				PrintWriter pw = null;
				try {
					synchronized (syncObj) {
						fw = new FileWriter(fileDir.getPath() + "/" + filename , true);
						pw = new PrintWriter(fw);
						pw.print(text);
						pw.flush();
						// Closing and then nulling lets the finally block skip writers that are
						// already closed; after an exception they are still open and get closed
						// there.
						pw.close(); fw.close(); pw = null; fw = null;
					}	
					
					bResult = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					try {
						if(pw != null){
							pw.close();
						}
					} catch (Exception e) {
					}
					try {
						if(fw != null){
							fw.close();
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
		return bResult;
	}
	

	

	public static final boolean writeBinFile(String filename, byte[] buffer) {
		// Opens the file without append, so any existing content is replaced; an exception while
		// writing returns false.
		boolean bResult = true;

		// 判断是否存在外部储存
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bResult = false;
		}

		if (bResult == true) {
			File sdCard = Environment.getExternalStorageDirectory();
			new StatFs(sdCard.getPath());

			String fp = sdCard.getPath() + "/" + filename;

			DataOutputStream dos = null;
			try {
				dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(fp)));
				dos.write(buffer);
				dos.close(); dos = null;
			} catch (Exception e) {
				return false;
			}
			finally{
				try {
					if(dos != null){
						dos.close();
					}
				} catch (Exception e) {
				}
			}

			bResult = true;
		}
		return bResult;
	}
}
