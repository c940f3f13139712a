/*
 * Drives the account settings area from a real login onward, and checks both what each screen
 * shows and the users and payOrders tables of the fake backend `server`. accountSettings logs in
 * and walks through MainActivity and MyStoreActivity's settings tab to account settings, and each
 * test starts there. Child screens such as the nickname editor, the code check, the sub-account
 * forms and the pay plugin report back through returnTo, which replays the child's result into its
 * parent under Robolectric. logsIn starts a fresh login to prove which credentials work after a
 * change. pickButton and the window helpers act on popups that appear over the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptchaValidateActivity;
import cn.soltera.wc.shopapp.activity.DefaultSingleAttrEditActivity;
import cn.soltera.wc.shopapp.activity.LoginActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.PasswordResetActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AddSubAccountActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.EditSubAccountActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ManageSubAccountActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.MyWalletActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ShopPaymentActivity;

import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

/** The account settings screen of the settings tab and the screens it opens, from the app's start. */
public class AccountSettingsJobsTest extends AppTestBase {
	/** Logs in, opens MyStoreActivity's settings tab and in it 我的账户设置. */
	private static MyStoreActivity accountSettings(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.login_btn);
		// Logging in leads to MainActivity, and its itm_mine entry leads to MyStoreActivity, so
		// the two follow calls trace that path.
		MyStoreActivity store = follow(follow(login, MainActivity.class), MyStoreActivity.class, R.id.itm_mine);
		((RadioGroup) store.findViewById(R.id.my_store_radio_group)).getChildAt(3).performClick();
		// Work posted by the tab switch must run before the account settings entry can be clicked.
		settle();
		click(store, R.id.my_account_configuration);
		return store;
	}

	private static MyStoreActivity accountSettings() {
		// The default account is the user with id 1001 in the tests below, and its number is the
		// one the code check is sent to.
		return accountSettings("13800000001", "123456");
	}

	/** Clicks the n-th button of the PopupButtonView on show. */
	private static void pickButton(int n) {
		((ViewGroup) windowView(R.id.ll_btn_wrapper)).getChildAt(n).performClick();
		settle();
	}

	/** Hands the result a screen finished with back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// Only a finished child has a result to hand back, so an unfinished one fails the test
		// here.
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed so that the parent's result handler can match
		// the request, and the code and data are the ones the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settle();
	}

	private JsonObject user(String id) {
		// Tests expect null here once the row is gone, as subAccountIsDeletedAndCanNoLongerLogIn
		// does for "5001".
		return server.find("users", "userId", id);
	}

	private JsonObject userNamed(String username) {
		return server.find("users", "username", username);
	}

	private static boolean logsIn(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		// Each call takes one started intent off the shadow's queue, so the loop empties it. The
		// intent read after the click is then the one this login started.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// Screens started before this login are not its answer.
		}
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.login_btn);
		Intent next = shadowOf(login).getNextStartedActivity();
		// A login counts as successful only if it goes on to MainActivity; starting nothing or any
		// other screen counts as failure.
		return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
	}

	/** Picks a picture in the album and crops it, as the gallery and crop screens would answer. */
	private static void pickAvatarFromAlbum(Activity a, int button) {
		click(a, button);
		clickInWindow(R.id.tv_from_album);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery's answer is a media-store image URI in the result's data.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		settle();
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The crop screen answers with an 8x8 bitmap under the "data" extra.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle();
	}

	/** Whether the URL serves the bytes of an upload. */
	private static boolean servesUpload(String url) throws Exception {
		// The stream is closed by try-with-resources, and any non-empty body counts as a served
		// upload.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes().length > 0;
		}
	}

	@Test
	public void avatarNicknameAndGenderAreSavedAndShownAfterRestart() throws Exception {
		MyStoreActivity store = accountSettings();
		assertEquals("城东小店", text(store, R.id.tv_nickname));
		assertEquals("男", text(store, R.id.tv_sex_btn));
		assertEquals("13800000001", text(store, R.id.tv_mobile));

		// The avatar is only staged here. The uploaded image URL is checked on the backend after
		// the title save button is pressed.
		pickAvatarFromAlbum(store, R.id.tv_btn_image_upd);

		DefaultSingleAttrEditActivity nick = follow(store, DefaultSingleAttrEditActivity.class, R.id.ll_nick_edit_btn);
		assertEquals("城东小店", text(nick, R.id.et_value));
		type(nick, R.id.et_value, "城西小店");
		// The title back button keeps the typed nickname, while the system back key in
		// nicknameEditLeftWithTheBackKeyChangesNothing drops it.
		click(nick, R.id.back_btn);
		returnTo(store, nick);
		assertEquals("城西小店", text(store, R.id.tv_nickname));

		click(store, R.id.tv_sex_btn);
		pickButton(1);
		assertEquals("女", text(store, R.id.tv_sex_btn));

		assertEquals(View.VISIBLE, store.findViewById(R.id.title_btn_function).getVisibility());
		// The title button saves all staged changes at once and returns to the screen titled "设置".
		click(store, R.id.title_btn_function);
		assertEquals("设置", text(store, R.id.title));
		JsonObject me = user("1001");
		assertEquals("城西小店", me.get("nick").getAsString());
		assertEquals("0", me.get("gender").getAsString());
		assertTrue(servesUpload(me.get("image").getAsString()));

		// A new login shows that the values come back from the backend, not from the old screen.
		MyStoreActivity again = accountSettings();
		assertEquals("城西小店", text(again, R.id.tv_nickname));
		assertEquals("女", text(again, R.id.tv_sex_btn));
	}

	@Test
	public void titleBackLeavesAccountSettingsAndHidesItsSaveButton() {
		MyStoreActivity store = accountSettings();
		// The logout button belongs to the settings tab, so it stays hidden while account settings
		// are open.
		assertFalse(store.findViewById(R.id.btn_logout).isShown());
		click(store, R.id.back_btn);
		assertTrue(store.findViewById(R.id.btn_logout).isShown());
		assertEquals(View.GONE, store.findViewById(R.id.title_btn_function).getVisibility());
	}

	@Test
	public void nicknameEditLeftWithTheBackKeyChangesNothing() {
		MyStoreActivity store = accountSettings();
		DefaultSingleAttrEditActivity nick = follow(store, DefaultSingleAttrEditActivity.class, R.id.ll_nick_edit_btn);
		type(nick, R.id.et_value, "不要了");
		// Leaving with the system back key returns no new value, so both the screen and the
		// backend keep "城东小店".
		nick.onBackPressed();
		returnTo(store, nick);
		assertEquals("城东小店", text(store, R.id.tv_nickname));
		click(store, R.id.title_btn_function);
		assertEquals("城东小店", user("1001").get("nick").getAsString());
	}

	/** Asks to change the mobile, passes the code check (a wrong code first if asked), enters the number. */
	private MyStoreActivity changeMobileTo(String number, boolean wrongCodeFirst) {
		MyStoreActivity store = accountSettings();
		click(store, R.id.tv_mobile);
		// Confirming in the popup starts the code check for the current number.
		clickInWindow(R.id.btn_confirm);
		CaptchaValidateActivity captcha = follow(store, CaptchaValidateActivity.class);
		// The test reads the code the backend last sent to the old number instead of typing a
		// fixed one.
		String code = server.lastCheckCode("13800000001");
		if (wrongCodeFirst) {
			// The wrong code is chosen to differ from the real one: "000000", or "111111" if the
			// real code happens to be "000000".
			type(captcha, R.id.et_value, "000000".equals(code) ? "111111" : "000000");
			click(captcha, R.id.btn_confirm);
			assertEquals("验证码不正确！", toast());
			// A wrong code keeps the check screen open for another try.
			assertFalse(captcha.isFinishing());
		}
		type(captcha, R.id.et_value, code);
		click(captcha, R.id.btn_confirm);
		returnTo(store, captcha);
		// Only once the code check has returned does the bind-number editor open.
		DefaultSingleAttrEditActivity bind = follow(store, DefaultSingleAttrEditActivity.class);
		assertEquals("绑定手机号", text(bind, R.id.tv_title));
		type(bind, R.id.et_value, number);
		click(bind, R.id.back_btn);
		returnTo(store, bind);
		return store;
	}

	@Test
	public void mobileIsChangedAfterTheCodeCheck() {
		MyStoreActivity store = changeMobileTo("13900000009", true);
		assertEquals("手机号绑定成功！", toast());
		assertEquals("13900000009", text(store, R.id.tv_mobile));
		assertEquals("13900000009", user("1001").get("mobile").getAsString());
		assertEquals("13900000009", text(accountSettings(), R.id.tv_mobile));
	}

	@Test
	public void aNumberAnotherAccountHoldsIsRefused() {
		// 13800000002 already belongs to the existing sub-account, so the backend refuses it.
		MyStoreActivity store = changeMobileTo("13800000002", false);
		assertEquals("该手机号已被其他账号绑定", toast());
		assertEquals("13800000001", text(store, R.id.tv_mobile));
		// After the refusal, saving still leaves account settings, and the stored number is
		// unchanged.
		click(store, R.id.title_btn_function);
		assertTrue(store.findViewById(R.id.btn_logout).isShown());
		assertEquals("13800000001", user("1001").get("mobile").getAsString());
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordThenOnlyTheNewOneLogsIn() {
		MyStoreActivity store = accountSettings();
		PasswordResetActivity reset = follow(store, PasswordResetActivity.class, R.id.ll_password_reset);
		// A wrong old password is refused before the right one is accepted with the same new
		// passwords.
		type(reset, R.id.et_old_password, "000000");
		type(reset, R.id.et_password, "newpw1");
		type(reset, R.id.et_password_repeat, "newpw1");
		click(reset, R.id.btn_confirm);
		assertEquals("原密码不正确", toast());
		type(reset, R.id.et_old_password, "123456");
		click(reset, R.id.btn_confirm);
		assertEquals("密码更新成功！", toast());
		// The old password no longer logs in, so the change replaced it.
		assertFalse(logsIn("13800000001", "123456"));
		assertTrue(logsIn("13800000001", "newpw1"));
	}

	private static ManageSubAccountActivity subAccounts(MyStoreActivity store) {
		return follow(store, ManageSubAccountActivity.class, R.id.ll_manage_subaccount);
	}

	/** The sub-account list as the screen draws it: a row view for each account. */
	private static View[] rows(ManageSubAccountActivity m) {
		ListView lv = (ListView) m.findViewById(R.id.sub_account_listView);
		View[] rows = new View[lv.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Each row is built with no view to reuse, so every element of the array is its own
			// view and earlier rows stay readable.
			rows[i] = lv.getAdapter().getView(i, null, lv);
		}
		return rows;
	}

	private static String account(View row) {
		return ((TextView) row.findViewById(R.id.tv_account)).getText().toString();
	}

	@Test
	public void subAccountIsAddedListedAndCanLogIn() {
		ManageSubAccountActivity m = subAccounts(accountSettings());
		// The seeded data has one sub-account, 13800000002, under user 1001.
		assertEquals(1, rows(m).length);
		assertEquals("13800000002", account(rows(m)[0]));
		AddSubAccountActivity add = follow(m, AddSubAccountActivity.class, R.id.btn_add_account);
		type(add, R.id.et_user_name, "13800000003");
		type(add, R.id.et_nickname, "店员小李");
		click(add, R.id.tv_btn_sex);
		pickButton(1);
		type(add, R.id.et_password, "pw3333");
		click(add, R.id.btn_submit);
		assertEquals("子账户添加成功！", toast());
		returnTo(m, add);
		assertEquals(2, rows(m).length);
		// The new account is appended after the existing one, at index 1.
		assertEquals("13800000003", account(rows(m)[1]));
		JsonObject sub = userNamed("13800000003");
		assertEquals("1001", sub.get("parentUserId").getAsString());
		assertEquals("店员小李", sub.get("nick").getAsString());
		assertEquals("0", sub.get("gender").getAsString());
		// The sub-account logs in with its own password, which shows the login accepts
		// sub-accounts.
		assertTrue(logsIn("13800000003", "pw3333"));
	}

	@Test
	public void addingANumberAlreadyRegisteredShowsTheServerMessage() {
		ManageSubAccountActivity m = subAccounts(accountSettings());
		AddSubAccountActivity add = follow(m, AddSubAccountActivity.class, R.id.btn_add_account);
		type(add, R.id.et_user_name, "13800000001");
		type(add, R.id.et_password, "pw3333");
		click(add, R.id.btn_submit);
		// The backend's message is shown as it is, and the form stays open.
		assertEquals("该手机号已注册", toast());
		assertFalse(add.isFinishing());
		// The table still holds only the main account and its one sub-account.
		assertEquals(2, server.table("users").size());
	}

	@Test
	public void subAccountIsEditedAndSavedOnBack() throws Exception {
		ManageSubAccountActivity m = subAccounts(accountSettings());
		// The edit button of the first row is clicked directly on the row view that rows() built.
		rows(m)[0].findViewById(R.id.tv_edit).performClick();
		settle();
		EditSubAccountActivity edit = follow(m, EditSubAccountActivity.class);
		assertEquals("收银员小王", text(edit, R.id.tv_nickname));
		assertEquals("女", text(edit, R.id.tv_btn_sex));
		pickAvatarFromAlbum(edit, R.id.tv_btn_image_upd);
		click(edit, R.id.tv_nickname);
		((TextView) windowView(R.id.et_value)).setText("收银员老王");
		clickInWindow(R.id.btn_confirm);
		click(edit, R.id.tv_btn_sex);
		pickButton(0);
		click(edit, R.id.tv_btn_passwd);
		((TextView) windowView(R.id.et_password_edit)).setText("pw2222");
		clickInWindow(R.id.btn_confirm);
		assertEquals("收银员老王", text(edit, R.id.tv_nickname));
		assertEquals("男", text(edit, R.id.tv_btn_sex));
		// The title back button saves the edited sub-account and returns to the list.
		click(edit, R.id.back_btn);
		returnTo(m, edit);
		assertEquals(1, rows(m).length);
		JsonObject sub = user("5001");
		assertEquals("收银员老王", sub.get("nick").getAsString());
		assertEquals("1", sub.get("gender").getAsString());
		assertTrue(servesUpload(sub.get("image").getAsString()));
		// The seeded password 654321 stops working after the edit, and the new one works.
		assertFalse(logsIn("13800000002", "654321"));
		assertTrue(logsIn("13800000002", "pw2222"));
	}

	@Test
	public void subAccountIsDeletedAndCanNoLongerLogIn() {
		// A login before the delete shows that the account worked, so the failure afterwards comes
		// from the delete.
		assertTrue(logsIn("13800000002", "654321"));
		ManageSubAccountActivity m = subAccounts(accountSettings());
		rows(m)[0].findViewById(R.id.tv_delete).performClick();
		settle();
		assertEquals(0, rows(m).length);
		assertNull(user("5001"));
		assertFalse(logsIn("13800000002", "654321"));
	}

	/** Opens the wallet and asks to recharge the amount through the pay way given by its check box. */
	private static MyWalletActivity recharge(int payWay, String amount) {
		MyWalletActivity wallet = follow(accountSettings(), MyWalletActivity.class, R.id.ll_btn_my_wallet);
		// Every test starts with a zero balance.
		assertEquals("0", text(wallet, R.id.tv_balance));
		click(wallet, R.id.btn_charge);
		// payWay is the id of the pay-way check box in the recharge popup, either cb_upmp or
		// cb_alipay.
		clickInWindow(payWay);
		((TextView) windowView(R.id.et_amount)).setText(amount);
		clickInWindow(R.id.btn_confirm);
		return wallet;
	}

	private JsonObject onlyOrder() {
		// Exactly one order must exist, and the method fails otherwise.
		assertEquals(1, server.table("payOrders").size());
		return server.table("payOrders").get(0).getAsJsonObject();
	}

	@Test
	public void unionPayRechargeCreatesTheOrderAndStaysUnpaid() {
		MyWalletActivity wallet = recharge(R.id.cb_upmp, "50");
		JsonObject order = onlyOrder();
		// A UnionPay recharge is stored with transType "2", and an Alipay one with "1".
		assertEquals("2", order.get("transType").getAsString());
		assertEquals("50", order.get("amount").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		PayActivity plugin = follow(wallet, PayActivity.class);
		// The plugin screen sets no result, so the wallet shows the cancel message and the balance
		// stays at 0.
		returnTo(wallet, plugin);
		assertEquals("用户取消了支付", toast());
		assertEquals("0", text(wallet, R.id.tv_balance));
		assertEquals("0", user("1001").get("balance").getAsString());
	}

	@Test
	public void alipayRechargeCreatesTheOrderAndStaysUnpaid() {
		MyWalletActivity wallet = recharge(R.id.cb_alipay, "20");
		// The Alipay path reports failure straight away, with no plugin screen to return from, yet
		// the order is already stored.
		assertEquals("支付失败", toast());
		JsonObject order = onlyOrder();
		assertEquals("1", order.get("transType").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		assertEquals("0", text(wallet, R.id.tv_balance));
		assertEquals("0", user("1001").get("balance").getAsString());
	}

	@Test
	public void rechargeNeedsPayWayAndAmountAndRedrawsThePaidBalance() {
		MyWalletActivity wallet = follow(accountSettings(), MyWalletActivity.class, R.id.ll_btn_my_wallet);
		click(wallet, R.id.btn_charge);
		clickInWindow(R.id.cb_upmp);
		clickInWindow(R.id.btn_confirm);
		// With no amount typed, the amount is checked first.
		assertEquals("请输入充值金额！", toast());
		// The second click clears the pay-way box, so the next confirm fails on the pay way.
		clickInWindow(R.id.cb_upmp);
		clickInWindow(R.id.btn_confirm);
		assertEquals("请选择支付方式！", toast());
		clickInWindow(R.id.cb_upmp);
		// The refused confirms created no order.
		assertEquals(0, server.table("payOrders").size());
		((TextView) windowView(R.id.et_amount)).setText("50");
		clickInWindow(R.id.btn_confirm);
		Intent plugin = shadowOf(wallet).getNextStartedActivity();
		// The plugin's answer carries "pay_result" set to "success", and the wallet then redraws
		// the balance as "50.0".
		shadowOf(wallet).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		settle();
		assertEquals("支付成功！", toast());
		assertEquals("50.0", text(wallet, R.id.tv_balance));
	}

	@Test
	public void shopFeeIsMonthsTimesTheFeeAndIsTakenFromTheBalance() {
		ShopPaymentActivity pay = follow(accountSettings(), ShopPaymentActivity.class, R.id.shop_pay_fee_btn);
		assertEquals("一个月费用2元，一年优惠价20元", text(pay, R.id.tv_notification));
		assertEquals("2.00", text(pay, R.id.tv_total_price));
		// Minus at one month stays at 1, so two clicks on add give 3 months at 2 each, 6.00 in
		// total.
		click(pay, R.id.btn_minus);
		assertEquals("1", text(pay, R.id.tv_month_val));
		click(pay, R.id.btn_add);
		click(pay, R.id.btn_add);
		assertEquals("3", text(pay, R.id.tv_month_val));
		assertEquals("6.00", text(pay, R.id.tv_total_price));
		user("1001").addProperty("balance", "5.5");
		// A balance of 5.5 is below the 6.00 due, so payment is refused and no order is made.
		click(pay, R.id.btn_pay);
		assertEquals("余额不足，请先充值", toast());
		assertEquals(0, server.table("payOrders").size());
		assertFalse(pay.isFinishing());
		user("1001").addProperty("balance", "100.0");
		click(pay, R.id.btn_pay);
		JsonObject order = onlyOrder();
		assertEquals("shopFee", order.get("kind").getAsString());
		assertEquals("3", order.get("month").getAsString());
		assertEquals("6.0", order.get("amount").getAsString());
		assertEquals("paid", order.get("status").getAsString());
		// 100.0 minus the 6.0 fee leaves 94.0, and the order is stored as paid for 3 months.
		assertEquals("94.0", user("1001").get("balance").getAsString());
		assertEquals("缴费成功！", ((TextView) windowView(R.id.tv_title)).getText().toString());
		// Confirming the success dialog closes the payment screen.
		clickInWindow(R.id.btn_confirm);
		assertTrue(pay.isFinishing());
	}
}
