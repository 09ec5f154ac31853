package cn.com.lorvenix;

import org.junit.BeforeClass;

import stubserver.StubServer;

/** What the app's test classes and the start share: the stand-in is up before Robolectric makes the Application, whose start sends requests. */
public abstract class AppTest {
	@BeforeClass
	public static void serverFirst() {
		StubServer.start();
	}
}
