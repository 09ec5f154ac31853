// The host's part: under Robolectric on SDK 35 LocalActivityManager.startActivity (MainGroupActivity is an
// ActivityGroup) throws inside SdkSandboxActivityAuthority; this shadow lets the embedded activity start.
package cn.com.lorvenix;
import android.content.Context; import android.content.Intent;
import org.robolectric.annotation.Implementation; import org.robolectric.annotation.Implements;
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
  @Implementation protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
}
