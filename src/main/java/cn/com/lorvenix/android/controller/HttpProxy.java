/*
 * Wraps one HttpURLConnection at a time. Calls must run in order: setRequestMethod, then open,
 * then setRequestProperty and openDataOutputStream for a body, then getResponseCode, getLength or
 * openDataInputStream, and finally close. The method, URL and connection are fields shared across
 * these calls, and every method except setRequestMethod and close needs open to have run first.
 */
package cn.com.lorvenix.android.controller;

import cn.com.lorvenix.javacore.v11.common.FLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpProxy {
	/**
	 * Read timeout in milliseconds (30 seconds), applied in open.
	 */
	public static final int TIMEOUT = 30000;
	HttpURLConnection mConnection;
	URL mUrl;
	String mMethod;

	public void close() throws IOException {

		if (mConnection != null) {
			mConnection.disconnect();
		}

		// Cleared so that later calls fail instead of reusing a disconnected connection.
		mConnection = null;
	}

	public String getHeaderField(String strName) {
		return mConnection.getHeaderField(strName);
	}

	public long getLength() {
		long nLen = 0;
		try {
			// Calling getInputStream forces the request to be sent; the length is -1 when the
			// server sends no Content-Length, and stays 0 when the stream fails, for example on an
			// error status.
			mConnection.getInputStream();
			nLen = (long) mConnection.getContentLength();
		} catch (IOException e) {
			// length stays 0 when the stream can't be read
		}
		return nLen;
	}
	
	public int getResponseCode() throws IOException {
		int responseCode;
		try {
			responseCode = mConnection.getResponseCode();
		}
		catch (SocketTimeoutException e) {
			// Logs the URL and then rethrows, so the caller still sees the timeout.
			if (mUrl != null) FLog.e("HttpProxy Timeout: " + mUrl.toString());
			throw e; 
		}
		
		// -1 means no valid HTTP status line was received.
		if (responseCode == -1) {
			FLog.d("HttpProxy.getResponseCode() return -1!");
			if (mUrl != null) FLog.e("HttpProxy Response is -1: " + mUrl.toString());
			throw new IOException("Http Connection has no valid response code!");
		}
		return responseCode;
	}

	public void open(String strUrl) throws IOException, IllegalArgumentException {

		mUrl = new URL(strUrl);
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setReadTimeout(TIMEOUT);
		// mMethod must already be set, since a null method throws NullPointerException here; POST
		// needs setDoOutput so that openDataOutputStream works.
		if (mMethod.equals("POST")) {
			mConnection.setDoOutput(true);
		}
		mConnection.setDoInput(true);
		mConnection.setRequestMethod(mMethod);

	}

	public DataInputStream openDataInputStream() throws IOException {

		InputStream is = mConnection.getInputStream();
		return new DataInputStream(is);
	}

	public DataOutputStream openDataOutputStream() throws IOException {

		OutputStream os = mConnection.getOutputStream();
		return new DataOutputStream(os);

	}

	public void setRequestMethod(String strMethod) throws IOException {

		mMethod = strMethod;
	}

	public void setRequestProperty(String strHeader, String strValue)
			throws IOException {
		mConnection.setRequestProperty(strHeader, strValue);
	}

}
