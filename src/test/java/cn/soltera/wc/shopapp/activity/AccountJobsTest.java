/*
 * Drives the account screens against the test server: the start-up version check, login,
 * auto-login, password recovery, registration and the shop front. Each test edits the server's
 * data (server.db, server.table) before starting a screen, then asserts on the toast it shows and
 * on the activity it starts next. Check codes are never guessed; they are read back with
 * server.lastCheckCode after the app asks for one.
 */
package cn.soltera.wc.shopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

	/**
	 * Starts a fresh LoginActivity, types both fields and presses login. It checks nothing itself
	 * and returns the screen, so the caller can assert on the toast or on what the screen started.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_username, user);
		type(a, R.id.et_password, password);
		click(a, R.id.login_btn);
		return a;
	}

	@Test
	public void startShowsVersionAndOpensLogin() {
		GuideActivity a = start(GuideActivity.class);
		// With the version record as seeded, the guide reports the app as up to date and then goes
		// on to login.
		assertEquals("当前为最新版本", toast());
		follow(a, LoginActivity.class);

		// without an answer to the version query the start still goes on to login
		AppConfig.host = "http://127.0.0.1:1/WeiCity/%s!%s";
		follow(start(GuideActivity.class), LoginActivity.class);
	}

	@Test
	public void newerVersionCancelGoesToLogin() {
		// Raising the stored version to 9.0.0 makes the guide show its update dialog instead of
		// moving straight on.
		server.db.getAsJsonObject("version").addProperty("version", "9.0.0");
		GuideActivity a = start(GuideActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button_pop_onebutton_right).performClick();
		// Runs the work queued by the click, so the toast and the next screen exist before the
		// asserts look for them.
		settle();
		assertEquals("您已取消了下载", toast());
		follow(a, LoginActivity.class);
	}

	@Test
	public void newerVersionDownloadIsRefusedBySignatureCheck() throws Exception {
		// The download path needs mounted external storage. registerStats gives that directory
		// 1000 total, free and available blocks, so a space check does not stop the download
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		server.db.getAsJsonObject("version").addProperty("version", "9.0.0");
		GuideActivity a = start(GuideActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_pop_onebutton_left).performClick();
		// The download finishes off the main thread, so the test polls: at most 200 rounds of a 20
		// ms sleep plus settle, about 4 seconds. The loop stops as soon as the signature toast
		// appears; if it never does, the assert below fails showing the last toast.
		for (int i = 0; i < 200 && !"安装包校验失败".equals(toast()); i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals("安装包校验失败", toast());
		follow(a, LoginActivity.class);
	}

	@Test
	public void loginOpensMainAndWrongPasswordShowsServerMessage() {
		LoginActivity bad = login("13800000001", "wrong1");
		assertEquals("用户名或密码错误", toast());
		// A refused login must not start any screen.
		assertNull(shadowOf(bad).getNextStartedActivity());
		follow(login("13800000001", "123456"), MainActivity.class);
	}

	@Test
	public void autoLoginIsKeptAcrossRestart() {
		LoginActivity a = start(LoginActivity.class);
		((CheckBox) a.findViewById(R.id.cb_auto_login)).setChecked(true);
		type(a, R.id.et_username, "13800000001");
		type(a, R.id.et_password, "123456");
		click(a, R.id.login_btn);
		follow(a, MainActivity.class);
		// The second login screen gets no typing at all: the box checked before the first login is
		// shown checked again, and the screen goes on to the main screen by itself.
		LoginActivity again = start(LoginActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_keep_secret)).isChecked());
		follow(again, MainActivity.class);
	}

	@Test
	public void forgotPasswordSetsNewPassword() {
		ForgetPasswordActivity a = follow(start(LoginActivity.class), ForgetPasswordActivity.class, R.id.forget_pwd_tv);
		type(a, R.id.mobile_et, "13800000001");
		click(a, R.id.captcha_btn);
		type(a, R.id.new_pwd_et, "abc123");
		type(a, R.id.queren_new_pwd_et, "abc123");
		// Types whichever of 000000 and 111111 differs from the code the server last sent, so this
		// first confirm is always refused. For example, if the server sent 000000, the test types
		// 111111.
		type(a, R.id.captcha_et, "000000".equals(server.lastCheckCode("13800000001")) ? "111111" : "000000");
		click(a, R.id.confirm_btn);
		assertEquals("验证码不正确！", toast());
		type(a, R.id.captcha_et, server.lastCheckCode("13800000001"));
		click(a, R.id.confirm_btn);
		assertEquals("找回密码成功，请用新密码登录", toast());
		// Once recovery succeeds, the old password is refused and only the new one opens the main
		// screen.
		login("13800000001", "123456");
		assertEquals("用户名或密码错误", toast());
		follow(login("13800000001", "abc123"), MainActivity.class);
	}

	@Test
	public void aCodeThatCannotBeSentIsReportedAsAFailure() {
		ForgetPasswordActivity forgot = follow(start(LoginActivity.class), ForgetPasswordActivity.class, R.id.forget_pwd_tv);
		// Both screens are open before the server stops, so only the two code requests meet the
		// stopped server.
		RegisterActivity register = start(RegisterActivity.class);
		server.stop();
		type(forgot, R.id.mobile_et, "13800000001");
		click(forgot, R.id.captcha_btn);
		assertEquals("验证码发送失败！", toast());
		type(register, R.id.mobile_et, "13900000003");
		click(register, R.id.captcha_btn);
		assertEquals("验证码发送失败！", toast());
	}

	/** Registers the mobile with the password on the register screen. */
	private void register(RegisterActivity a, String mobile, String password) {
		// Precondition: the server is running and the mobile is not yet registered. Each step
		// asserts the toast it expects, so a failing step stops the test at once.
		type(a, R.id.mobile_et, mobile);
		click(a, R.id.captcha_btn);
		assertEquals("验证码发送成功！", toast());
		type(a, R.id.captcha_et, server.lastCheckCode(mobile));
		type(a, R.id.password_et, password);
		((CheckBox) a.findViewById(R.id.agree_cb)).setChecked(true);
		click(a, R.id.confirm_btn);
		assertEquals("注册成功！", toast());
		// the password goes in the request's body, out of the address that servers and proxies log
		assertFalse(server.asked.toString().contains(Utils.md5(password)));
	}

	/** Logs in and opens the shop front (我的); returns the shop name it shows. */
	private String shopFront(String user, String password) {
		// Path taken: login, then the main screen, then the itm_mine tab, which opens
		// MyStoreActivity. tv_shop_name there is the name returned.
		MyStoreActivity store = follow(follow(login(user, password), MainActivity.class), MyStoreActivity.class, R.id.itm_mine);
		return text(store, R.id.tv_shop_name);
	}

	@Test
	public void registeredAccountsLogInToShopsOfTheirOwn() {
		RegisterActivity a = start(RegisterActivity.class);
		click(a, R.id.confirm_btn);
		// showedToast searches every toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("手机号不能为空！"));
		register(a, "13900000002", "pass99");
		// a deleted sub-account leaves fewer accounts than the largest id: the next account still gets an id of its own
		server.table("users").remove(server.find("users", "userId", "5001"));
		register(start(RegisterActivity.class), "13900000012", "pass88");
		// For each new account, opening the add-goods flow must reach the sale-type screen. Its
		// shop front must then carry the account's mobile as the shop name.
		for (String[] account : new String[][] { { "13900000002", "pass99" }, { "13900000012", "pass88" } }) {
			GoodsActivity goods = follow(follow(login(account[0], account[1]), MainActivity.class), GoodsActivity.class,
					R.id.itm_goods);
			click(goods, R.id.head_good_add_btn);
			follow(goods, SaleTypeSelectActivity.class, R.id.ll_sale_type);
			assertEquals(account[0], shopFront(account[0], account[1]));
		}
	}

	@Test
	public void subAccountWorksInItsParentsShop() {
		// The sub-account's login shows the seeded parent shop's name, not a shop of its own.
		assertEquals("城东小店", shopFront("13800000002", "654321"));
	}
}
