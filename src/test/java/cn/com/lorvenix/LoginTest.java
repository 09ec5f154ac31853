package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.LoginLogic;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/** The account and start-up calls, through the logic classes LogicMgr makes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** Hears the given types of a logic class; next() waits for the next one heard. */
	static class Events implements Observer {
		final LinkedBlockingQueue<Object[]> heard = new LinkedBlockingQueue<Object[]>();

		@Override
		public void onNotify(Object sender, int type, Object... args) {
			heard.add(new Object[] { type, args });
		}

		int next() throws InterruptedException {
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Object[] e = heard.poll(50, TimeUnit.MILLISECONDS);
				if (e != null) {
					return (Integer) e[0];
				}
			}
			throw new AssertionError("no event");
		}
	}

	LoginLogic login;
	Events events = new Events();

	@Before
	public void setUp() {
		StubServer.start();
		login = LogicMgr.getLoginLogic();
		login.addListener(events, 17, 18, 24, 25, 26, 27, 28, 29, 30);
	}

	@Test
	public void loginWithRightPasswordStoresTheSession() throws Exception {
		login.loginIn("", "zhangsan", AndroidUtil.md5("123456"));
		assertEquals(17, events.next());
		LorveNixApplication app = LorveNixApplication.getApplictionContext();
		assertEquals("10001", app.getValue("userid"));
		assertEquals("10001", LocalConfig.getString("userid", null));
		assertFalse(app.getValue("ssic").isEmpty());
		assertTrue(login.hasLogined());
	}

	@Test
	public void loginWithWrongPasswordFails() throws Exception {
		login.loginIn("", "zhangsan", AndroidUtil.md5("wrong"));
		assertEquals(18, events.next());
		assertNotEquals("10001", LorveNixApplication.getApplictionContext().getValue("userid"));
	}

	@Test
	public void registerByPhoneThenLogIn() throws Exception {
		String phone = "13900000009";
		login.phoneRegister(phone);
		assertEquals(24, events.next());
		String code = StubServer.get().store().codeFor(phone);
		login.phoneCheck(phone, code.equals("000000") ? "111111" : "000000");
		assertEquals(27, events.next());
		login.phoneCheck(phone, code);
		assertEquals(26, events.next());
		login.phoneSetPWD(LorveNixApplication.getApplictionContext().getUser_2().getmId(), phone, "secret1");
		assertEquals(28, events.next());
		login.phoneRegister(phone);
		assertEquals(30, events.next());
		login.loginIn("", phone, AndroidUtil.md5("secret1"));
		assertEquals(17, events.next());
	}

	@Test
	public void nowPlayingListIsTheCitysFilms() throws Exception {
		MovieListLogic movies = LogicMgr.getMovieListLogic();
		final List<Object[]> answer = new ArrayList<Object[]>();
		Events heard = new Events() {
			@Override
			public void onNotify(Object sender, int type, Object... args) {
				answer.add(args);
				super.onNotify(sender, type, args);
			}
		};
		movies.addListener(heard, 0, 1);
		movies.getMovieList("上海");
		assertEquals(1, heard.next());
		@SuppressWarnings("unchecked")
		List<FilmInfo> films = (List<FilmInfo>) answer.get(0)[0];
		assertFalse(films.isEmpty());
		assertEquals("上海", answer.get(0)[1]);
	}
}
