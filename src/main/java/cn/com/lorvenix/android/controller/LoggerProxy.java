/*
 * Implements LoggerAgent with two log methods that do nothing, so every message and exception
 * passed to them is discarded.
 */
package cn.com.lorvenix.android.controller;

import cn.com.lorvenix.javacore.v11.interfaces.LoggerAgent;

public class LoggerProxy implements LoggerAgent {

	public void log (Class source, String msg) {
		/** Disable Log */
	}

	public void log (Class source, Exception e) {
		/** Disable Log */
	}
	
}
