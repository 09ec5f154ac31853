/*
 * Drives the account, profile, social feed, feedback and share screens under Robolectric. The
 * tests type into views, click them and let the app run through host.settle, then check what the
 * screens show and what StubServer's store recorded. Fresh accounts come from newUser or
 * newPhoneUser, whose nanoTime-based emails and phones keep runs from colliding in the shared
 * store. Logins pass md5 of the password, and the store is expected to keep md5 applied twice to
 * the typed password.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.AccountSettingActivity;
import cn.com.lorvenix.android.ui.BindEmailActivity;
import cn.com.lorvenix.android.ui.BlogAuthorityActivity;
import cn.com.lorvenix.android.ui.CheckPhoneStepOneActivity;
import cn.com.lorvenix.android.ui.CheckPhoneStepTwoActivity;
import cn.com.lorvenix.android.ui.FindPwdActivity;
import cn.com.lorvenix.android.ui.LoginActivity;
import cn.com.lorvenix.android.ui.MyAccountActivity;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.android.ui.NewUserActivity;
import cn.com.lorvenix.android.ui.PhoneSettingPWDActivity;
import cn.com.lorvenix.android.ui.SendSinaWeiboActivity;
import cn.com.lorvenix.android.ui.SettingActivity;
import cn.com.lorvenix.android.ui.ShareActivity;
import cn.com.lorvenix.android.ui.TaoYingTeamActivity;
import cn.com.lorvenix.android.ui.TaoYingTeamDetailsActivity;
import cn.com.lorvenix.android.ui.TrackActivity;
import cn.com.lorvenix.android.ui.TrendsActivity;
import cn.com.lorvenix.android.ui.TrendsReplyActivity;
import cn.com.lorvenix.android.ui.UserFansActivity;
import cn.com.lorvenix.android.ui.UserTrendsActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.javacore.v11.models.TrendsInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Account and social screens, driven as the app joins them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own AppHost.
	 */
	AppHost host = new AppHost();

	/**
	 * The cast is unchecked, so the id must name an EditText in that activity's layout.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// performClick runs the listener right away; any request it starts still needs host.settle
		// before its result is visible.
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void clickItem(ListView list, int position) {
		// Builds a fresh row through the adapter, so the row does not have to be on screen. When
		// the list has headers, the adapter counts them, so position includes header rows, and
		// position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Clicks the first button of the dialog in front (LorvenixDialog's OK). */
	static void okDialog() {
		// Only the most recent dialog is searched, so the confirmation must be the last dialog
		// opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.lorvenix_dialog_button1).performClick();
	}

	static JSONObject stored(String user) {
		// Returns the server's JSON for that account, or null when none exists, which
		// passwordRulesRefuseBeforeAnyRequest checks.
		return StubServer.get().store().user(user);
	}

	/** Lets the app run until the condition holds (at most 3 s). */
	void await(java.util.function.BooleanSupplier done) throws Exception {
		// 30 rounds of 100 ms give the 3 s cap. A timeout ends the loop quietly, so every caller
		// asserts afterwards.
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			host.settle(100);
		}
	}

	/** Logs in through the logic class the login screens call, with the md5 the screens send. */
	void login(String account, String password) throws Exception {
		LogicMgr.getLoginLogic().loginIn("", account, AndroidUtil.md5(password));
		// Waits until the logged-in user's id equals the stored user_id; optString avoids an
		// exception while the field is still absent.
		await(() -> stored(account).optString("user_id").equals(LogicMgr.getLoginLogic().getUser().getmId()));
		assertEquals(stored(account).getString("user_id"), LogicMgr.getLoginLogic().getUser().getmId());
	}

	/** A new user registered by email as EmaiRegisterFragment does, and logged in; returns the email. */
	String newUser(String password) throws Exception {
		String email = "u" + (System.nanoTime() % 1000000000L) + "@mail.cn";
		LogicMgr.getLoginLogic().register(email, AndroidUtil.md5(password));
		// newUser leaves the app logged in as the new account, which later tests rely on.
		await(() -> email.equals(LogicMgr.getLoginLogic().getUser().getUserAccount()));
		assertEquals(email, LogicMgr.getLoginLogic().getUser().getUserAccount());
		return email;
	}

	/** A new user registered by phone through LoginLogic as the phone screens do; returns the phone. */
	String newPhoneUser(String prefix, String password) throws Exception {
		// %08d pads the remainder to eight digits, so prefix 137 with remainder 42 gives
		// 13700000042.
		String phone = prefix + String.format("%08d", System.nanoTime() % 100000000L);
		LogicMgr.getLoginLogic().phoneRegister(phone);
		host.settle(500);
		// The verification code is read back from the store, so the register request must have
		// reached the server during the previous settle.
		LogicMgr.getLoginLogic().phoneCheck(phone, StubServer.get().store().codeFor(phone));
		host.settle(500);
		// Each step gets a fixed 500 ms rather than a polled condition, so nothing here confirms
		// the password step succeeded.
		LogicMgr.getLoginLogic().phoneSetPWD(null, phone, password);
		host.settle(500);
		return phone;
	}

	/** What the microblog's sign-in page leads to, fetched as the WebView would. */
	static String signIn(String page, String type, String account, String password) throws Exception {
		// The app's "ssic" value is sent as sid together with the mode, account and password.
		String sid = cn.com.lorvenix.android.LorveNixApplication.getApplictionContext().getValue("ssic");
		URL url = new URL("http://127.0.0.1:" + StubServer.PORT + "/" + page + "?sid=" + sid + "&type=" + type + "&account="
				+ account + "&password=" + password);
		try (InputStream in = url.openStream()) {
			// Takes everything after url= up to the next double quote in the returned page and
			// makes it absolute against the same host and port.
			Matcher m = Pattern.compile("url=([^\"]+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return "http://127.0.0.1:" + StubServer.PORT + m.group(1);
		}
	}

	/** Hands BlogAuthorityActivity's WebViewClient the page a finished sign-in reaches. */
	static void finishSignIn(Activity blog, String url) {
		WebView web = (WebView) blog.findViewById(R.id.webview);
		// Calls the client's onPageStarted directly with the final URL instead of loading anything
		// in the WebView.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	@Test
	public void logInWithAccountAndPassword() throws Exception {
		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		type(login, R.id.new_user_account, "zhangsan");
		type(login, R.id.new_password_value, "123456");
		click(login, R.id.login_btn);
		host.settle(1000);
		// On success the login screen finishes itself within the one second of app time allowed.
		assertTrue(login.isFinishing());
		assertEquals("10001", LogicMgr.getLoginLogic().getUser().getmId());
		assertTrue(LogicMgr.getLoginLogic().hasLogined());
	}

	@Test
	public void wrongPasswordIsRefusedAndStaysOnTheLoginScreen() throws Exception {
		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		type(login, R.id.new_user_account, "zhangsan");
		type(login, R.id.new_password_value, "");
		// An empty password is refused without settling, so that toast comes from the screen's own
		// check.
		click(login, R.id.login_btn);
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.new_password_value, "wrong1");
		click(login, R.id.login_btn);
		// Only the wrong password needs the round trip; the screen stays open and no login is
		// recorded.
		host.settle(1000);
		assertEquals("帐号或密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(LogicMgr.getLoginLogic().hasLogined());
	}

	@Test
	public void logInThroughSina() throws Exception {
		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		click(login, R.id.relativelayout_sina_login);
		// The Sina row opens BlogAuthorityActivity, which settle returns as the screen now in
		// front.
		Activity blog = host.settle(300);
		assertTrue(blog instanceof BlogAuthorityActivity);
		// Signs in on the weibobind page in login mode and hands its redirect to the WebView
		// client, which must close the sign-in screen.
		finishSignIn(blog, signIn("weibobind", "login", "zhangsan@weibo", "weibo123"));
		assertTrue(blog.isFinishing());
		// After going back, the login screen must finish with user 10001 logged in and marked as
		// Sina.
		host.back();
		host.settle(1000);
		assertTrue(login.isFinishing());
		assertEquals("10001", LogicMgr.getLoginLogic().getUser().getmId());
		assertTrue(LogicMgr.getLoginLogic().getUser().isSina());
	}

	@Test
	public void newPhoneUserRegistersLogsOutAndLogsIn() throws Exception {
		// 139 plus eight digits from nanoTime gives an unregistered eleven-digit number.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		login.findViewById(R.id.right_title_button).performClick();
		Activity register = host.settle(300);
		type(register, R.id.register_phone_num, phone);
		click(register, R.id.next_step);
		Activity check = host.settle(1000);
		// Types a code sure to be wrong: 111111 when the real code is 000000, otherwise 000000.
		type(check, R.id.check_phone_num, "000000".equals(StubServer.get().store().codeFor(phone)) ? "111111" : "000000");
		// On this screen resend_message submits the typed code. A wrong code gives the error
		// toast, and the right one moves on to PhoneSettingPWDActivity.
		click(check, R.id.resend_message);
		host.settle(1000);
		assertEquals("验证输入错误！", ShadowToast.getTextOfLatestToast());
		type(check, R.id.check_phone_num, StubServer.get().store().codeFor(phone));
		click(check, R.id.resend_message);
		Activity password = host.settle(1000);
		assertTrue(password instanceof PhoneSettingPWDActivity);
		type(password, R.id.phone_password, "secret1");
		type(password, R.id.new_phone_password, "secret1");
		click(password, R.id.register_ok);
		Activity profile = host.settle(1000);
		// A new phone account lands on SettingActivity, titled as a page for completing the
		// profile.
		assertTrue(profile instanceof SettingActivity);
		assertEquals("完善我的资料", text(profile, R.id.title_content));
		assertEquals(stored(phone).getString("user_id"), LogicMgr.getLoginLogic().getUser().getmId());

		Activity me = host.open(new Intent(host.app(), NewUserActivity.class));
		click(me, R.id.btn_exit_login);
		// Logging out needs the confirmation dialog's OK, and then the same screen shows the
		// not-logged-in label.
		okDialog();
		host.settle(1000);
		assertEquals("您还没有登录", text(me, R.id.user_name));
		assertFalse(LogicMgr.getLoginLogic().hasLogined());

		// Logging back in with the phone and the password chosen at registration must bring back
		// the same user id.
		click(me, R.id.login);
		login = host.settle(300);
		type(login, R.id.new_user_account, phone);
		type(login, R.id.new_password_value, "secret1");
		click(login, R.id.login_btn);
		host.settle(1000);
		assertEquals(stored(phone).getString("user_id"), LogicMgr.getLoginLogic().getUser().getmId());
		assertTrue(LogicMgr.getLoginLogic().hasLogined());
	}

	@Test
	public void passwordRulesRefuseBeforeAnyRequest() throws Exception {
		Activity password = host.open(new Intent(host.app(), PhoneSettingPWDActivity.class).putExtra("phonenum", "13900000001"));
		// register_ok starts disabled and is enabled once both fields hold text, even text too
		// short to be accepted.
		assertFalse(password.findViewById(R.id.register_ok).isEnabled());
		type(password, R.id.phone_password, "abc");
		type(password, R.id.new_phone_password, "abc");
		assertTrue(password.findViewById(R.id.register_ok).isEnabled());
		click(password, R.id.register_ok);
		// Three characters fail the length rule, and then two six-character passwords that differ
		// fail the match rule.
		assertEquals("输入密码不合法，请重试。", ShadowToast.getTextOfLatestToast());
		type(password, R.id.phone_password, "abcdef");
		type(password, R.id.new_phone_password, "abcdeg");
		click(password, R.id.register_ok);
		assertEquals("两次输入密码不一致。", ShadowToast.getTextOfLatestToast());
		host.settle(500);
		// Both refusals happen on the device: after settling, the server still has no account for
		// that phone.
		assertNull(stored("13900000001"));
	}

	@Test
	public void registerByEmailFromTheOlderLoginScreen() throws Exception {
		String email = "e" + (System.nanoTime() % 1000000000L) + "@mail.cn";
		// Starts from LoginActivity rather than NewLoginActivity. Its right title button opens a
		// pager that holds the email form.
		Activity login = host.open(new Intent(host.app(), LoginActivity.class));
		login.findViewById(R.id.right_title_button).performClick();
		Activity pager = host.settle(300);
		click(pager, R.id.emai_register);
		host.settle(300);
		type(pager, R.id.register_email, email);
		type(pager, R.id.register_email_password, "mailpw1");
		click(pager, R.id.register_email_ok);
		host.settle(1000);
		// A successful registration finishes the pager, and after going back the login screen is
		// finishing as well.
		assertTrue(pager.isFinishing());
		host.back();
		assertTrue(login.isFinishing());
		assertEquals(stored(email).getString("user_id"), LogicMgr.getLoginLogic().getUser().getmId());
		// The store keeps md5 applied twice to the typed password.
		assertEquals(AndroidUtil.md5(AndroidUtil.md5("mailpw1")), stored(email).getString("password"));
	}

	@Test
	public void forgottenPasswordIsResetByPhoneThenLoggedIn() throws Exception {
		String phone = newPhoneUser("137", "oldpw1");

		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		click(login, R.id.getpassword);
		Activity step1 = host.settle(300);
		type(step1, R.id.register_phone_num, phone);
		click(step1, R.id.next_step);
		Activity step2 = host.settle(1000);
		// Step two takes the code read back from the store together with the new password entered
		// twice.
		type(step2, R.id.phone_check, StubServer.get().store().codeFor(phone));
		type(step2, R.id.phone_password, "newpw1");
		type(step2, R.id.new_phone_password, "newpw1");
		click(step2, R.id.register_ok);
		host.settle(1500);
		// After success, each host.back() must find the screen below already finishing, down to
		// the login screen.
		assertTrue(step2.isFinishing());
		host.back();
		assertTrue(step1.isFinishing());
		host.back();
		assertTrue(login.isFinishing());
		assertEquals(stored(phone).getString("user_id"), LogicMgr.getLoginLogic().getUser().getmId());
		// The reset replaced the stored hash with md5 applied twice to the new password.
		assertEquals(AndroidUtil.md5(AndroidUtil.md5("newpw1")), stored(phone).getString("password"));
	}

	@Test
	public void findPasswordFromTheLoginMenu() throws Exception {
		Activity login = host.open(new Intent(host.app(), NewLoginActivity.class));
		// Builds the options menu by hand and selects the item with id 2, which must open
		// FindPwdActivity.
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		login.onOptionsItemSelected(menu.findItem(2));
		Activity find = host.settle(300);
		assertTrue(find instanceof FindPwdActivity);
		type(find, R.id.edit_value, "13800000001");
		click(find, R.id.right_title_button);
		host.settle(1000);
		Dialog shown = ShadowDialog.getLatestDialog();
		// A phone number entered in the search makes the dialog show the search-by-phone text.
		assertEquals(host.app().getString(R.string.search_pwd_by_phone),
				((TextView) shown.findViewById(R.id.dialog_search_pwd_info)).getText().toString());
	}

	@Test
	public void changePasswordFromMyAccount() throws Exception {
		// A fresh email user whose password first1 gives the old-password check a known value.
		String email = newUser("first1");
		Activity me = host.open(new Intent(host.app(), NewUserActivity.class));
		click(me, R.id.layout_zh);
		Activity account = host.settle(300);
		assertTrue(account instanceof MyAccountActivity);
		assertEquals("修改密码", text(account, R.id.settting_password_value));
		click(account, R.id.relativelayout_account_password);
		Activity password = host.settle(300);
		type(password, R.id.old_password, "wrong1");
		click(password, R.id.right_title_button);
		// The wrong old password is refused without settling.
		assertEquals("原密码错误,请重新填写", ShadowToast.getTextOfLatestToast());
		type(password, R.id.old_password, "first1");
		type(password, R.id.new_password, "second2");
		type(password, R.id.ok_new_password, "second2");
		click(password, R.id.right_title_button);
		host.settle(1000);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(password.isFinishing());
		// The change is checked on the server, not only by the toast.
		assertEquals(AndroidUtil.md5(AndroidUtil.md5("second2")), stored(email).getString("password"));
	}

	@Test
	public void setTheLoginEmail() throws Exception {
		// A phone user has no email yet, so BindEmailActivity is the way to set one.
		String phone = newPhoneUser("136", "phone1");
		Activity bind = host.open(new Intent(host.app(), BindEmailActivity.class));
		type(bind, R.id.bind_email, "taken@mail");
		click(bind, R.id.right_title_button);
		// The screen's format check rejects this address before any request is sent.
		assertEquals("输入邮箱地址格式有误！", ShadowToast.getTextOfLatestToast());
		// The address embeds the phone number, so it is unique for each run.
		type(bind, R.id.bind_email, "phone" + phone + "@mail.cn");
		click(bind, R.id.right_title_button);
		host.settle(1000);
		assertTrue(bind.isFinishing());
		// The screen finishes with result code 1, and the email becomes both the app's account
		// name and the stored user_name.
		assertEquals(1, shadowOf(bind).getResultCode());
		assertEquals("phone" + phone + "@mail.cn", LogicMgr.getLoginLogic().getUser().getUserAccount());
		assertEquals("phone" + phone + "@mail.cn", stored(phone).getString("user_name"));
	}

	@Test
	public void phoneUserReachesTheEmailFromMyAccount() throws Exception {
		newPhoneUser("134", "phone2");
		Activity account = host.open(new Intent(host.app(), MyAccountActivity.class));
		// For a phone user the email row shows a prompt, and tapping the row opens
		// BindEmailActivity.
		assertEquals("输入邮箱地址", text(account, R.id.settting_email_value));
		click(account, R.id.relativelayout_email);
		assertTrue(host.settle(300) instanceof BindEmailActivity);
	}

	@Test
	public void bindAndUnbindAPhone() throws Exception {
		String email = newUser("bind11");
		// 135 plus eight digits from nanoTime gives a number not yet bound to any account.
		String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
		Activity account = host.open(new Intent(host.app(), MyAccountActivity.class));
		assertEquals("未绑定", text(account, R.id.bind_phone));
		click(account, R.id.relativelayout_bind_phone);
		Activity step1 = host.settle(300);
		assertTrue(step1 instanceof CheckPhoneStepOneActivity);
		type(step1, R.id.check_phone_phonenum, phone);
		click(step1, R.id.check_phone_next);
		Activity step2 = host.settle(1000);
		assertTrue(step2 instanceof CheckPhoneStepTwoActivity);
		type(step2, R.id.check_code, "x");
		click(step2, R.id.check_phone_ok);
		host.settle(1000);
		// The code x is answered with an error toast after settling, and step two stays open.
		assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.check_code, StubServer.get().store().codeFor(phone));
		click(step2, R.id.check_phone_ok);
		host.settle(1000);
		assertTrue(step2.isFinishing());
		// A successful bind writes mobile_no into the email account's stored record.
		assertEquals(phone, stored(email).getString("mobile_no"));

		// A freshly opened MyAccountActivity shows the bound number. Tapping the row and
		// confirming unbinds it, which removes the mobile_no field entirely.
		account = host.open(new Intent(host.app(), MyAccountActivity.class));
		assertEquals(phone, text(account, R.id.bind_phone));
		click(account, R.id.relativelayout_bind_phone);
		okDialog();
		host.settle(1000);
		assertEquals("未绑定", text(account, R.id.bind_phone));
		assertFalse(stored(email).has("mobile_no"));
	}

	@Test
	public void bindAndUnbindSina() throws Exception {
		String email = newUser("sina11");
		// The Sina account name gets nanoTime modulo 100000 so it is unique for each run.
		String weibo = "wb" + System.nanoTime() % 100000;
		Activity account = host.open(new Intent(host.app(), MyAccountActivity.class));
		click(account, R.id.relativelayout_account_Sinamicrobo);
		Activity blog = host.settle(300);
		// Bind mode links the Sina account to the logged-in user, and after going back
		// MyAccountActivity must show the bound label.
		finishSignIn(blog, signIn("weibobind", "bind", weibo, "pw"));
		host.back();
		assertEquals("已绑定", text(account, R.id.bind_weibo_sina));
		click(account, R.id.relativelayout_account_Sinamicrobo);
		okDialog();
		host.settle(1000);
		assertEquals("未绑定", text(account, R.id.bind_weibo_sina));
		assertFalse(LogicMgr.getLoginLogic().getUser().isSina());
		// Logging in again shows the unbind was kept on the server, not only in the cached user.
		LogicMgr.getLoginLogic().loginIn("", email, AndroidUtil.md5("sina11"));
		host.settle(1000);
		assertFalse(LogicMgr.getLoginLogic().getUser().isSina());
	}

	@Test
	public void nicknameChangeShowsAfterSelfinfoGet() throws Exception {
		newUser("nick11");
		Activity me = host.open(new Intent(host.app(), NewUserActivity.class));
		click(me, R.id.portrait);
		Activity profile = host.settle(300);
		assertTrue(profile instanceof SettingActivity);
		click(profile, R.id.setting_nikeanme);
		Activity name = host.settle(300);
		type(name, R.id.edit_name, "新昵称");
		click(name, R.id.right_title_button);
		host.settle(1000);
		assertTrue(name.isFinishing());
		host.back();
		// Clearing the cached nickname before getUserInfo means the name shown can only come from
		// the fetched user info.
		LogicMgr.getLoginLogic().getUser().setmUserName("");
		LogicMgr.getSettingUserInfo().getUserInfo();
		host.settle(1000);
		assertEquals("新昵称", text(profile, R.id.setting_nikeanme_value));
	}

	@Test
	public void signatureBirthdayAndRegionAreStored() throws Exception {
		String email = newUser("prof11");
		Activity profile = host.open(new Intent(host.app(), SettingActivity.class));
		click(profile, R.id.setting_autograph);
		Activity signature = host.settle(300);
		type(signature, R.id.edit_name, "周末看电影");
		click(signature, R.id.right_title_button);
		host.settle(1000);
		host.back();
		click(profile, R.id.setting_date);
		((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.settle(1000);
		click(profile, R.id.setting_region);
		Activity region = host.settle(300);
		ExpandableListView cities = (ExpandableListView) region.findViewById(R.id.current_location_select_city);
		// Expands the first group and builds its first child, whose tag carries the city name.
		// Flat position 1 is that child, right after its group row.
		cities.expandGroup(0);
		android.view.View child = cities.getExpandableListAdapter().getChildView(0, 0, false, null, cities);
		String city = (String) child.getTag();
		cities.performItemClick(child, 1, 0);
		// Going back from the region screen sends the choice, and both the store and the profile
		// row must show that city.
		host.back();
		host.settle(1000);
		JSONObject user = stored(email);
		assertEquals("周末看电影", user.getString("signature"));
		assertEquals("1980-01-01 00:00:00", user.getString("birthday"));
		assertEquals(city, user.getString("nation_now"));
		assertEquals(city, text(profile, R.id.settting_region_value));
	}

	@Test
	public void newAvatarIsUploadedThenSet() throws Exception {
		String email = newUser("face11");
		Activity profile = host.open(new Intent(host.app(), SettingActivity.class));
		click(profile, R.id.user_updatephoto);
		ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_choice);
		// The first mode in the photo dialog must start an ACTION_GET_CONTENT pick for a result.
		clickItem(modes, 0);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// Returns a 120x120 bitmap in the data extra as the pick result. The app uploads it, and
		// then the portrait is set to the uploaded path.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		host.settle(2000);
		String path = stored(email).getString("portrait_url");
		// The stored portrait path lies under upload/, and the store holds a file for it.
		assertTrue(path.startsWith("upload/"));
		assertNotNull(StubServer.get().store().upload(path));
	}

	@Test
	public void followShowsInTheOtherUsersFans() throws Exception {
		String email = newUser("fans11");
		// Opens user 10001's page with the id and nickname extras the screen reads.
		Activity page = host.open(new Intent(host.app(), UserTrendsActivity.class).putExtra("friendid", "10001").putExtra("nickName", "张三"));
		host.settle(1000);
		assertEquals("张三", text(page, R.id.friend_nike_name));
		click(page, R.id.friend_foucs_btn);
		host.settle(1000);
		assertEquals("关注好友成功...", ShadowToast.getTextOfLatestToast());
		click(page, R.id.relativelayout_fans);
		Activity fans = host.settle(1000);
		assertTrue(fans instanceof UserFansActivity);
		// After following, this user's id must appear among the texts of the fans screen.
		assertTrue(AppHost.texts(fans).contains(stored(email).getString("user_id")));
		ListView list = (ListView) fans.findViewById(R.id.user_fans_listview);
		// getChildAt counts from the first visible row, so only rows already laid out are reached.
		// The row showing the other seeded nickname gets its follow button tapped.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if ("李四".equals(((TextView) row.findViewById(R.id.user_fans_nickname)).getText().toString())) {
				row.findViewById(R.id.user_fans_btnAttention).performClick();
			}
		}
		host.settle(1000);
		assertTrue(ShadowToast.showedToast("关注好友成功..."));
		// The second follow must succeed without a data-loading failure toast.
		assertFalse(ShadowToast.showedToast("获取数据失败"));
		// Clicking the first data row opens that fan's page, passing their id as friendid.
		clickItem(list, list.getHeaderViewsCount());
		Activity other = host.settle(1000);
		assertTrue(other instanceof UserTrendsActivity);
		assertEquals(stored(email).getString("user_id"), other.getIntent().getStringExtra("friendid"));
	}

	@Test
	public void myTrendsOpenTheTrendTapped() throws Exception {
		// login polls for the server's user id rather than waiting a fixed time.
		login("zhangsan", "123456");
		Activity me = host.open(new Intent(host.app(), NewUserActivity.class));
		click(me, R.id.layout_dt);
		Activity mine = host.settle(1000);
		assertEquals("我的评论", text(mine, R.id.title_content));
		ListView list = (ListView) mine.findViewById(R.id.trends_listview);
		// One header sits above the trends, so row 1 is the first trend, and it must open trend
		// 5001.
		assertEquals(1, list.getHeaderViewsCount());
		clickItem(list, 1);
		Activity trend = host.settle(1000);
		assertTrue(trend instanceof TrendsReplyActivity);
		assertEquals("5001", trend.getIntent().getStringExtra("trendId"));
	}

	@Test
	public void replyShowsUnderItsTrendAndALikeCounts() throws Exception {
		newUser("reply1");
		String words = "回复" + System.nanoTime();
		Activity page = host.open(new Intent(host.app(), UserTrendsActivity.class).putExtra("friendid", "10002").putExtra("nickName", "李四"));
		host.settle(1000);
		ListView list = (ListView) page.findViewById(R.id.trends_listview);
		clickItem(list, list.getHeaderViewsCount());
		Activity trend = host.settle(1000);
		assertEquals("5002", trend.getIntent().getStringExtra("trendId"));
		// Counts the ups rows before tapping up_trends, so the like shows as exactly one more row.
		int likes = StubServer.get().store().rows("ups").size();
		click(trend, R.id.up_trends);
		type(trend, R.id.reply_editText, words);
		click(trend, R.id.reply_send);
		host.settle(1000);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, StubServer.get().store().rows("ups").size());
		// Reopening the trend with the same intent reloads its replies, and the first data row
		// must hold the new reply.
		Activity again = host.open(new Intent(trend.getIntent()));
		host.settle(1000);
		ListView replies = (ListView) again.findViewById(R.id.reply_listview);
		TextView first = (TextView) replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies).findViewById(R.id.comment_content);
		assertEquals(words, first.getText().toString());
	}

	@Test
	public void postedTrendIsInTheFeed() throws Exception {
		newUser("post11");
		String words = "动态" + System.nanoTime();
		Activity feed = host.open(new Intent(host.app(), TrendsActivity.class));
		host.settle(1000);
		click(feed, R.id.right_title_button);
		Activity send = host.settle(300);
		type(send, R.id.trends_content_edit, "");
		click(send, R.id.right_title_button);
		// Empty content is refused on the device before any request is sent.
		assertEquals("发送内容不能为空。", ShadowToast.getTextOfLatestToast());
		type(send, R.id.trends_content_edit, words);
		click(send, R.id.right_title_button);
		host.settle(1000);
		assertTrue(send.isFinishing());
		// After the send screen finishes, going back to the feed must show the new trend in the
		// first data row.
		host.back();
		host.settle(1000);
		ListView list = (ListView) feed.findViewById(R.id.trends_listview);
		TextView first = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_content);
		assertEquals(words, first.getText().toString());
	}

	@Test
	public void aNewPostCountRefreshesTheFeedAndSaysHowMany() throws Exception {
		newUser("count11");
		Activity feed = host.open(new Intent(host.app(), TrendsActivity.class));
		host.settle(1000);
		ListView list = (ListView) feed.findViewById(R.id.trends_listview);
		// Records the top trend before posting, so the new-count request counts exactly one newer
		// trend.
		TrendsInfo top = (TrendsInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
		String words = "新动态" + System.nanoTime();
		LogicMgr.getTrendsLogic().sendTrendsInfo(words);
		host.settle(500);
		LogicMgr.getTrendsLogic().getNewTrendsNum(top.getId());
		host.settle(1000);
		// The count toast and the refreshed first row both follow the getNewTrendsNum request.
		assertEquals("有1条新动态", ShadowToast.getTextOfLatestToast());
		TextView first = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_content);
		assertEquals(words, first.getText().toString());
	}

	@Test
	public void visitsAndRepliesReachTheOtherUsersMessages() throws Exception {
		String owner = newUser("own111");
		String ownerId = stored(owner).getString("user_id");
		LogicMgr.getTrendsLogic().sendTrendsInfo("我的新动态");
		host.settle(500);
		// A second newUser logs the visitor in, and the visitor then opens the owner's page and
		// replies to the first trend there.
		String visitor = newUser("vis111");
		Activity page = host.open(new Intent(host.app(), UserTrendsActivity.class).putExtra("friendid", ownerId));
		host.settle(1000);
		ListView list = (ListView) page.findViewById(R.id.trends_listview);
		clickItem(list, list.getHeaderViewsCount());
		Activity trend = host.settle(1000);
		type(trend, R.id.reply_editText, "来看看");
		click(trend, R.id.reply_send);
		host.settle(1000);

		// Logs back in as the owner to read the messages.
		login(owner, "own111");
		host.open(new Intent(host.app(), TrackActivity.class));
		host.settle(1000);
		// The second TrackActivity is the one inspected; the first is opened and settled before
		// it.
		Activity track = host.open(new Intent(host.app(), TrackActivity.class));
		host.settle(500);
		String visitorId = stored(visitor).getString("user_id");
		ListView messages = (ListView) track.findViewById(R.id.user_fans_listview);
		int reply = -1;
		boolean visited = false;
		// Scans data rows between headers and footers for the visitor's messages. It keeps the
		// last reply row and notes whether any track row exists.
		for (int i = messages.getHeaderViewsCount(); i < messages.getCount() - messages.getFooterViewsCount(); i++) {
			Message message = (Message) messages.getItemAtPosition(i);
			if (visitorId.equals(message.getmUserId())) {
				reply = "reply".equals(message.getType()) ? i : reply;
				visited |= "track".equals(message.getType());
			}
		}
		assertTrue(visited);
		assertTrue(reply > 0);
		clickItem(messages, reply);
		Activity thread = host.settle(1000);
		assertTrue(thread instanceof TrendsReplyActivity);
		// The reply row opens the thread of the owner's trend, showing both its text and the
		// visitor's id.
		assertTrue(AppHost.texts(thread).contains("我的新动态"));
		assertTrue(AppHost.texts(thread).contains(visitorId));
	}

	@Test
	public void privateNoticesShowOnTheFirstOpen() throws Exception {
		String owner = newUser("firs11");
		String visitorId = stored(newUser("visi11")).getString("user_id");
		// The visitor only opens the owner's page, and that visit alone must show up for the
		// owner.
		host.open(new Intent(host.app(), UserTrendsActivity.class).putExtra("friendid", stored(owner).getString("user_id")));
		host.settle(1000);
		login(owner, "firs11");
		Activity track = host.open(new Intent(host.app(), TrackActivity.class));
		ListView messages = (ListView) track.findViewById(R.id.user_fans_listview);
		java.util.function.BooleanSupplier shown = () -> {
			// Checks every adapter position, headers included, and compares only the items that
			// are Message.
			for (int i = 0; i < messages.getAdapter().getCount(); i++) {
				if (messages.getItemAtPosition(i) instanceof Message && visitorId.equals(((Message) messages.getItemAtPosition(i)).getmUserId())) {
					return true;
				}
			}
			return false;
		};
		await(shown);
		assertTrue(shown.getAsBoolean());
	}

	@Test
	public void aUsersPageHeaderLetsItsWordsRead() throws Exception {
		Activity page = host.open(new Intent(host.app(), UserTrendsActivity.class).putExtra("friendid", "10002").putExtra("nickName", "李四"));
		host.settle(1000);
		TextView name = (TextView) page.findViewById(R.id.friend_nike_name);
		android.view.View behind = name;
		// Climbs parents from the nickname view to the first one with a background, which must be
		// a plain colour that differs from the text colour.
		while (behind.getBackground() == null) {
			behind = (android.view.View) behind.getParent();
		}
		assertTrue(behind.getBackground() instanceof android.graphics.drawable.ColorDrawable);
		assertTrue(name.getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor());
	}

	@Test
	public void teamConversationSendsFeedback() throws Exception {
		newUser("team11");
		// Counts the stored suggestions before sending, so exactly one new row is expected.
		int before = StubServer.get().store().rows("suggestions").size();
		Activity team = host.open(new Intent(host.app(), TaoYingTeamActivity.class));
		host.settle(300);
		type(team, R.id.reply_editText, "希望多些夜场");
		click(team, R.id.reply_send);
		host.settle(1000);
		assertTrue(AppHost.texts(team).contains("希望多些夜场"));
		// Both the words sent and the team's canned reply string appear on the screen.
		assertTrue(AppHost.texts(team).contains(host.app().getString(R.string.feed_back_team1)));
		assertEquals(before + 1, StubServer.get().store().rows("suggestions").size());
		ListView list = (ListView) team.findViewById(R.id.taoying_team_list);
		// Tapping the image in the last row must open the team details screen.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.tao_ying_team_img).performClick();
		assertTrue(host.settle(300) instanceof TaoYingTeamDetailsActivity);
	}

	@Test
	public void feedbackFromTheSettings() throws Exception {
		Activity settings = host.open(new Intent(host.app(), AccountSettingActivity.class));
		click(settings, R.id.layout_fk);
		Activity feedback = host.settle(300);
		type(feedback, R.id.edittext_feedback_content, "太短");
		click(feedback, R.id.right_title_button);
		// A text that is too short is refused with the resource message before any request is
		// sent.
		assertEquals(host.app().getString(R.string.feedback_content_is_too_short), ShadowToast.getTextOfLatestToast());
		String words = "选座页面很好用" + System.nanoTime();
		type(feedback, R.id.edittext_feedback_content, words);
		type(feedback, R.id.feedback_contact, "me@mail.cn");
		click(feedback, R.id.right_title_button);
		host.settle(1000);
		assertEquals(host.app().getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
		// The newest suggestion row must carry the words as content and the contact as email.
		JSONObject last = StubServer.get().store().rows("suggestions").get(StubServer.get().store().rows("suggestions").size() - 1);
		assertEquals(words, last.getString("content"));
		assertEquals("me@mail.cn", last.getString("email"));
	}

	@Test
	public void shareTheAppBySmsOrSina() throws Exception {
		login("zhangsan", "123456");
		Activity settings = host.open(new Intent(host.app(), AccountSettingActivity.class));
		click(settings, R.id.layout_share);
		ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// The share dialog lists four targets. The fourth starts an SMS intent whose body ends
		// with the download path.
		assertEquals(4, targets.getCount());
		clickItem(targets, 3);
		Intent sms = shadowOf(host.app()).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("/download"));
		click(settings, R.id.layout_share);
		// The first target opens ShareActivity, whose share button adds one row to shares.
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), 0);
		Activity share = host.settle(300);
		assertTrue(share instanceof ShareActivity);
		int before = StubServer.get().store().rows("shares").size();
		click(share, R.id.btn_share);
		host.settle(1000);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, StubServer.get().store().rows("shares").size());
	}

	@Test
	public void sinaShareScreenSendsOnlyForABoundAccount() throws Exception {
		newUser("wb1111");
		// The same intent is used twice: first for a fresh user without Sina, then for the account
		// whose Sina login logInThroughSina shows.
		Intent intent = new Intent(host.app(), SendSinaWeiboActivity.class).putExtra("body", "推荐电影#星河远航#").putExtra("flag", "");
		Activity send = host.open(intent);
		click(send, R.id.right_title_button);
		host.settle(1000);
		// Without a bound account, sending fails and the screen stays open.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		login("zhangsan", "123456");
		send = host.open(intent);
		click(send, R.id.right_title_button);
		host.settle(1000);
		assertTrue(send.isFinishing());
		// The newest share keeps the body text and has syn2weibo set to sina.
		JSONObject last = StubServer.get().store().rows("shares").get(StubServer.get().store().rows("shares").size() - 1);
		assertEquals("推荐电影#星河远航#", last.getString("text"));
		assertEquals("sina", last.getString("syn2weibo"));
	}
}
