/*
 * Describes one file for a multipart upload: the file name, the form parameter name, the content
 * type, and an input stream opened on the file.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的表单文件。从 File 构造时打开输入流，上传时从流中读出数据，
 * 长度取 getFile().length()；没有流时才用 getData()（本构造方式下始终有流）。
 */
public class FormFile {
	private String filname;
	private File file;
	private InputStream inStream;
	/**
	 * No constructor here sets data, so getData returns null for instances built this way.
	 */
	private byte[] data;
	private String parameterName;
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType)
			throws FileNotFoundException {
		this.filname = filname;
		this.file = file;
		// The stream is opened at construction, so a missing file fails here with
		// FileNotFoundException. Whoever reads the stream has to close it.
		this.inStream = new FileInputStream(file);
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public byte[] getData() {
		return data;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
