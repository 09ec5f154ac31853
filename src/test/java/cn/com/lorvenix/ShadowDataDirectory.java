// The host's part: under Robolectric Environment.getDataDirectory() is this machine's /data, where the
// app keeps its caches (AndroidFileUtils.getAppDataDir); this shadow gives each test run its own.
package cn.com.lorvenix;
import android.os.Environment;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation; import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
@Implements(Environment.class)
public class ShadowDataDirectory extends ShadowEnvironment {
  @Implementation protected static File getDataDirectory() { return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile(); }
}
