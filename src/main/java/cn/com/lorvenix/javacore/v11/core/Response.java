/*
 * Carries the result of one Request: text content or a raw InputStream, content type and length,
 * the originating Request and a response code, set and read through plain accessors with no
 * checks.
 */
package cn.com.lorvenix.javacore.v11.core;

import java.io.InputStream;

public class Response
{
    /**
     * CODE_SUCCESS equals the HTTP OK status, while CODE_ERROR is negative and outside the HTTP
     * status range; SERVER_SUCCESS and PARAMETER_ERROR form a separate five-digit range.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ERROR = -999;
    
    public static final int SERVER_SUCCESS = 10000;
    public static final int PARAMETER_ERROR = 30000;

    private String mContent;
    private InputStream mInputStream;
    private String mContentType;
    private long mContentLength;
    private Request mRequest;
    private int mResponseCode;

    public String getmContent()
    {
        return mContent;
    }

    public long getmContentLength()
    {
        return mContentLength;
    }

    public String getmContentType()
    {
        return mContentType;
    }

    public InputStream getmInputStream()
    {
        return mInputStream;
    }

    public Request getmRequest()
    {
        return mRequest;
    }

    public int getmResponseCode()
    {
        return mResponseCode;
    }

    public void setmContent(String content)
    {
        mContent = content;
    }

    public void setmContentLength(long contentLength)
    {
        mContentLength = contentLength;
    }

    public void setmContentType(String contentType)
    {
        mContentType = contentType;
    }

    public void setmInputStream(InputStream inputStream)
    {
        mInputStream = inputStream;
    }

    public void setmRequest(Request request)
    {
        mRequest = request;
    }

    public void setmResponseCode(int responseCode)
    {
        mResponseCode = responseCode;
    }

}
