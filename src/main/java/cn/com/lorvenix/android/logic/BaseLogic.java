/*
 * Base for logic classes: an observable that sends requests through the shared NetWorkModule,
 * receives results as a RequestListener, and can run its own HandlerThread for background
 * messages. start and end guard init and destroy with a started flag so that each runs once per
 * cycle. The sendMessage family posts to that thread and works only when the object was built with
 * BaseLogic(true); with the other constructor handler stays null. Messages arrive in
 * handleLogicThreadMessage, which subclasses override.
 */
package cn.com.lorvenix.android.logic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.common.observer.SimpleObservable;
import cn.com.lorvenix.javacore.v11.core.NetWorkModule;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public abstract class BaseLogic extends SimpleObservable implements
		RequestListener {
	private boolean started = false;
	/**
	 * Named after the runtime subclass, e.g. "ActorLogic's Data Thread".
	 */
	private final HandlerThread thread = new HandlerThread(getClass()
			.getSimpleName() + "'s Data Thread");
	protected Handler handler;
	private NetWorkModule netWorkModule = NetWorkModule.getInstance();

	protected DataControler mDataControler = DataControler.getInstance();

	public BaseLogic() {
	}

	public BaseLogic(boolean startDataThread) {
		if (startDataThread) {
			// The thread must be started before getLooper, which waits until the thread's looper
			// exists.
			thread.start();
			handler = new Handler(thread.getLooper()) {
				public void handleMessage(android.os.Message message) {
					BaseLogic.this.handleLogicThreadMessage(message);
				}
			};
		}
	}

	@Override
	public void addListener(Observer ob, int... type) {
		super.addListener(ob, type);
	}

	public boolean cancelImageRequest(int requestId) {
		return this.netWorkModule.cancelImageRequest(requestId);
	}

	public boolean cancelNormalRequest(int requestId) {
		return this.netWorkModule.cancelNormalRequest(requestId);
	}

	public void clearRequest() {
		this.netWorkModule.clearRequset();
	}

	protected abstract void destroy();

	/**
	 * destroy runs only after a successful start; a second end does nothing.
	 */
	public void end() {
		if (this.started) {
			destroy();
			this.started = false;
		}
	}

	public LorveNixApplication getApplication() {
		return LorveNixApplication.getApplictionContext();
	}

	public UserInfo getUser() {
		UserInfo info = getApplication().getUser_2();
		// Substitutes an empty UserInfo when none is stored and passes whichever instance it
		// returns to setUser, so the result is never null.
		if (info == null) {
			info = new UserInfo();
		}
		getApplication().setUser(info);
		return info;
	}

	protected void handleLogicThreadMessage(Message message) {
	}

	protected abstract void init();

	public boolean isEnd() {
		return !this.started;
	}

	public boolean isStarted() {
		return this.started;
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		// assert runs only when assertions are enabled, so otherwise a null handler surfaces as a
		// NullPointerException on the next line.
		assert (this.handler != null);
		this.handler.sendMessage(this.handler.obtainMessage(what, arg1, arg2,
				obj));
	}

	protected void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	protected void sendMessageAtFrontOfQueue(int what, int arg1,
			int arg2, Object obj) {
		assert (this.handler != null);
		Message message = this.handler
				.obtainMessage(what, arg1, arg2, obj);
		this.handler.sendMessageAtFrontOfQueue(message);
	}

	protected void sendMessageAtFrontOfQueue(int what,
			Object obj) {
		sendMessageAtFrontOfQueue(what, 0, 0, obj);
	}

	private Runnable mFrontOfQueueRunnable;

	protected void sendMessageAtFrontOfQueueDelay(final int what,
			final int arg1, final int arg2, final Object obj,
			long delayMillis) {
		assert (this.handler != null);
		// Keeps at most one delayed runnable pending: a new call cancels the previous one before
		// it fires, so only the latest what and obj are delivered, placed at the front of the
		// queue once the delay ends.
		if (mFrontOfQueueRunnable != null) {
			handler.removeCallbacks(mFrontOfQueueRunnable);
		}
		mFrontOfQueueRunnable = new Runnable() {

			public void run() {
				sendMessageAtFrontOfQueue(what, arg1, arg2, obj);
			}
		};
		handler.postDelayed(mFrontOfQueueRunnable, delayMillis);

	}

	protected void sendMessageAtFrontOfQueueDelay(int what,
			Object obj, long delayMillis) {
		sendMessageAtFrontOfQueueDelay(what, 0, 0, obj,
				delayMillis);
	}

	protected void sendMessageDeley(int what, int arg1,
			int arg2, Object obj, long delayMillis) {
		assert (this.handler != null);
		// Removes any queued message with the same what first, so repeated calls collapse into the
		// last one: three calls 100 ms apart with a 500 ms delay deliver one message 500 ms after
		// the third.
		this.handler.removeMessages(what);
		Message message = this.handler
				.obtainMessage(what, arg1, arg2, obj);
		this.handler.sendMessageDelayed(message, delayMillis);
	}

	protected void sendMessageDeley(int what, Object obj,
			long delayMillis) {
		sendMessageDeley(what, 0, 0, obj, delayMillis);
	}

	public int sendRequest(Request request) {
		return this.netWorkModule.sendRequest(request);
	}

	public void setUser(UserInfo user) {
		getApplication().setUser(user);
	}

	public void start() {
		try {
			boolean alreadyStarted = this.started;
			if (!alreadyStarted) {
				// started is set before init so that a nested start does nothing; if init throws,
				// started returns to false and the error is logged, so a later start can try
				// again.
				this.started = true;
				init();
			}
		} catch (Exception e) {
			this.started = false;
			FLog.e(e.getMessage(), e);
		}
	}
}
