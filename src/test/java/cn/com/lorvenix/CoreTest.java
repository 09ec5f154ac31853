/*
 * Checks three core pieces without opening screens: the Application and the server address map it
 * loads at start, the encoding of request bodies, and how a listener is told about the types it
 * chose.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.controller.BaseEncrypt;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.common.observer.SimpleObservable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core layer: the Application's start and its server map, the request encoding, the observer rule. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTest {
	@Test
	public void applicationStartsWithTheLoopbackServerMap() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LorveNixApplication);
		LorveNixApplication app = LorveNixApplication.getApplictionContext();
		// Addresses point at the stub server on the local port 18480.
		assertEquals("http://127.0.0.1:18480/loginsimple", app.getValue("loginsimple"));
		// A key not in the map gives an empty string, not null.
		assertEquals("", app.getValue("no-such-key"));
	}

	@Test
	public void requestBodyDecodesBackToItsJson() throws Exception {
		// Appending 120 characters makes the body far longer than a short field.
		String json = new JSONObject().put("ssid", "s1").put("name", "光影 " + "x".repeat(120)).toString();
		String body = BaseEncrypt.encrypt(json);
		// The encoded body must differ from the JSON and decode back to it exactly.
		assertNotEquals(json, body);
		assertEquals(json, BaseEncrypt.decryp(body));
	}

	@Test
	public void listenerHearsOnlyItsTypesUntilRemoved() {
		SimpleObservable logic = new SimpleObservable();
		final List<Integer> heard = new ArrayList<Integer>();
		Observer listener = new Observer() {
			@Override
			public void onNotify(Object sender, int type, Object... args) {
				heard.add(type);
			}
		};
		// The listener is registered for types 17 and 18 only, so the type 19 notice is not heard.
		logic.addListener(listener, 17, 18);
		logic.notify(17);
		logic.notify(19, "other");
		logic.notify(18, "failed");
		logic.removeListener(listener);
		// After removal the listener hears nothing, so only 17 and 18 are recorded, in the order
		// they were sent.
		logic.notify(17);
		assertEquals(List.of(17, 18), heard);
	}
}
