/*
 * Callback that SimpleObservable invokes for each event type registered.
 */
package cn.com.lorvenix.javacore.v11.common.observer;

/**
 * 事件监听者。onNotify 可能在任意线程（逻辑层的工作线程）中被调用。
 */
public interface Observer {
	public void onNotify(Object sender, int type, Object... args);
}
