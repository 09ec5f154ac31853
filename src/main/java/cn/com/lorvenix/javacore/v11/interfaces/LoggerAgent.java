/*
 * Logging sink taking the caller's class plus a message or an exception.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

public interface LoggerAgent {
	public void log(Class<?> cls, String strMessage);
	public void log(Class<?> cls, Exception e);
}
