package cn.com.lorvenix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=StartApp` starts the stand-in server, the app from its launcher
 * activity, lets it move on to its main screen (a first-run guide is left by the button on its last page), prints the shown texts and saves target/screen.png.
 * Options: -Dtab=cinema (the tab view tab_cinema, or any view id, is clicked), -Dopen=ActivityName
 * with -Dextras="key=value;key2=value2" (opened next, as the app would open it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.start();
		String tab = System.getProperty("tab");
		if (tab != null) {
			int id = host.app().getResources().getIdentifier(tab.startsWith("tab_") ? tab : "tab_" + tab, "id", host.app().getPackageName());
			host.current.findViewById(id).performClick();
			host.settle(3000);
		}
		String open = System.getProperty("open");
		if (open != null) {
			Intent intent = new Intent().setClassName(host.app(), open.contains(".") ? open : "cn.com.lorvenix.android.ui." + open);
			for (String kv : System.getProperty("extras", "").split(";")) {
				if (kv.contains("=")) {
					intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
			}
			host.open(intent);
			host.settle(3000);
		}
		Activity shown = host.shown();
		System.out.println("== " + shown.getClass().getSimpleName() + (shown != host.current ? " in " + host.current.getClass().getSimpleName() : ""));
		for (String line : AppHost.texts(host.current)) {
			System.out.println(line);
		}
		AppHost.png(host.current, "target/screen.png");
		System.out.println("== saved target/screen.png");
	}
}
