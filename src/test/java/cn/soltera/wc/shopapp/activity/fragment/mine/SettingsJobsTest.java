/*
 * Drives the settings tab of the store screen from a fresh login: the version row and update
 * screen, notice switches, chat and message clearing, cache clearing, the share popup,
 * suggestions, the about screen and logout. Each test reaches the tab through settingsTab, acts on
 * it or on a screen it opens, then checks the views and, where an action reaches the server, the
 * server's tables too. The logged-in shop is user 1001 throughout. inWindow and messageRow read
 * popup windows and the main message list.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.LoginActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.MessageBoxFragment;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AboutCHActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ChatConfigurationActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CooperationAndSuggestionActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.TextRemindActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.VersionUpdateActivity;
import cn.soltera.wc.shopapp.util.AppContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** MyStoreActivity's settings tab and the screens it opens, from the app's start. */
public class SettingsJobsTest extends AppTestBase {
	/**
	 * Follows the mine item to the store screen, then clicks child 3 of its radio group, which is
	 * the settings tab (index 0 is the shop front, as the tab test in StoreFrontJobsTest shows),
	 * and calls settle before handing the screen back.
	 */
	private static MyStoreActivity settingsTab(MainActivity main) {
		MyStoreActivity store = follow(main, MyStoreActivity.class, R.id.itm_mine);
		((RadioGroup) store.findViewById(R.id.my_store_radio_group)).getChildAt(3).performClick();
		settle();
		return store;
	}

	@Test
	public void latestVersionShowsSoAndTheRowOpensNothing() {
		MyStoreActivity store = settingsTab(loginToMain());
		assertEquals("最新版本", text(store, R.id.tv_version_info));
		click(store, R.id.ll_btn_version_update);
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	@Test
	public void newerVersionOpensUpdateScreenWhoseDownloadIsCheckedBeforeInstall() throws Exception {
		// The update screen downloads to external storage, so the storage is marked mounted and
		// registered with 1000 total, free and available blocks to give it room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// Version 9.0.0 is above the app's own V1.0.0, which the about test reads, so the row
		// switches to reporting an update and becomes clickable.
		server.db.getAsJsonObject("version").addProperty("version", "9.0.0");
		MyStoreActivity store = settingsTab(loginToMain());
		assertEquals("有更新", text(store, R.id.tv_version_info));
		VersionUpdateActivity update = follow(store, VersionUpdateActivity.class, R.id.ll_btn_version_update);
		assertEquals("最新版本：V9.0.0", text(update, R.id.tv_version));
		assertEquals("修复了一些问题", text(update, R.id.tv_description));
		click(update, R.id.btn_update);
		// The download result arrives asynchronously, so this polls at most 200 times, 20 ms apart
		// (about 4 seconds in all), calling settle each time until the install-package check
		// fails; the assertion after the loop fails the test if that toast never appeared.
		for (int i = 0; i < 200 && !"安装包校验失败".equals(toast()); i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals("安装包校验失败", toast());
	}

	@Test
	public void noticeSettingsAreKeptAsAppProperties() {
		// Both checkboxes start checked. Unchecking sound and leaving by the back button must
		// store the string false under KEY_SOUND, and a new TextRemindActivity must read that back
		// while vibrate keeps its checked default.
		MyStoreActivity store = settingsTab(loginToMain());
		TextRemindActivity remind = follow(store, TextRemindActivity.class, R.id.ll_instant_msg_notification_btn);
		assertTrue(((CheckBox) remind.findViewById(R.id.cb_new_msg_notice)).isChecked());
		assertTrue(((CheckBox) remind.findViewById(R.id.cb_sound)).isChecked());
		click(remind, R.id.cb_sound);
		click(remind, R.id.back_btn);
		assertTrue(remind.isFinishing());
		assertEquals("false", AppContext.getInstance().getProperty(TextRemindActivity.KEY_SOUND));
		TextRemindActivity again = follow(store, TextRemindActivity.class, R.id.ll_instant_msg_notification_btn);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_vibrate)).isChecked());
	}

	private JsonObject row(String json) {
		// The rows in this class use unquoted keys and single quotes, which JsonParser.parseString
		// accepts because it parses leniently.
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/** Whether any window shows a view with the id. */
	private static boolean inWindow(int id) {
		// windowView reports a missing view by throwing AssertionError, so only that error is
		// turned into false; any other failure still ends the test.
		try {
			return windowView(id) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** The message row of the main screen showing that subject. */
	private static View messageRow(MainActivity main, String subject) {
		// Only the list's laid-out children are searched, so a row scrolled off screen counts as
		// missing and the AssertionError below is thrown.
		ListView lv = (ListView) main.findViewById(R.id.lv_msg);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.itm_subject)).getText().toString().equals(subject)) {
				return row;
			}
		}
		throw new AssertionError("no message row " + subject);
	}

	@Test
	public void chatSettingsClearTheChatDataThenTheMessageList() {
		// A message and a chat addressed to user 1999 rather than the logged-in 1001, so both
		// clear actions can be shown to leave another shop's rows on the server.
		server.table("messages").add(row("{msgId:'91', shopUserId:'1999', type:'1', name:'', nick:'系统消息', logo:'',"
				+ " content:'别家的消息', time:'2024-05-01 09:00:00', userId:'', bussId:''}"));
		server.table("chats").add(row("{f:'2003', t:'1999', type:'1', content:'别家的聊天', bussId:'', time:'2024-05-04 14:02:00'}"));
		MainActivity main = loginToMain();
		ChatConfigurationActivity chat = follow(settingsTab(main), ChatConfigurationActivity.class, R.id.ll_btn_chat_setting);

		// Cancelling closes the dialog and deletes nothing: the chats table still has 4 rows, the
		// 3 already on the server plus the one added above.
		click(chat, R.id.tv_btn_clear_chat_data);
		clickInWindow(R.id.tv_btn_cancel);
		assertFalse(inWindow(R.id.tv_btn_cancel));
		assertEquals(4, server.table("chats").size());
		click(chat, R.id.tv_btn_clear_chat_data);
		assertEquals("确定要清空所有聊天数据", ((TextView) windowView(R.id.tv_title)).getText().toString());
		clickInWindow(R.id.tv_btn_confirm);
		assertEquals("聊天数据清空成功！", toast());
		assertFalse(inWindow(R.id.tv_btn_confirm));
		// After the clear, opening a conversation from the main list shows an empty chat, and only
		// the other user's chat is left on the server.
		messageRow(main, "老王").findViewById(R.id.ll_message_wrapper).performClick();
		settle();
		MessageBoxFragment box = follow(main, MessageBoxFragment.class);
		assertEquals(0, ((ListView) box.findViewById(R.id.lv_chat)).getAdapter().getCount());
		assertEquals(1, server.table("chats").size());

		click(chat, R.id.tv_btn_clear_msg_list);
		assertEquals("确定要清空消息列表", ((TextView) windowView(R.id.tv_title)).getText().toString());
		clickInWindow(R.id.tv_btn_confirm);
		assertEquals("消息列表清空成功", toast());
		// A new login builds a new main screen, whose message list must be empty, while the other
		// shop's message stays on the server.
		assertEquals(0, ((ListView) loginToMain().findViewById(R.id.lv_msg)).getChildCount());
		assertEquals(1, server.table("messages").size());
	}

	@Test
	public void clearCacheAsksInItsOwnWords() {
		// Clearing the cache uses the same confirm dialog as the chat actions, with its own title
		// and confirm-button text.
		MyStoreActivity store = settingsTab(loginToMain());
		ChatConfigurationActivity chat = follow(store, ChatConfigurationActivity.class, R.id.ll_btn_chat_setting);
		click(chat, R.id.tv_clear_cache);
		assertEquals("确定要清空缓存数据", ((TextView) windowView(R.id.tv_title)).getText().toString());
		assertEquals("清空缓存数据", ((TextView) windowView(R.id.tv_btn_confirm)).getText().toString());
		clickInWindow(R.id.tv_btn_confirm);
		assertEquals("缓存数据清空成功！", toast());
	}

	@Test
	public void shareIconClosesTheSharePopup() {
		MyStoreActivity store = settingsTab(loginToMain());
		click(store, R.id.recommendation_share_btn);
		clickInWindow(R.id.share_qq);
		assertFalse(inWindow(R.id.share_qq));
	}

	@Test
	public void suggestionIsSentAndAnEmptyOneRefused() {
		// A suggestion of spaces only is refused like an empty one: a toast asks for input and the
		// suggestions table stays empty. A real suggestion opens a success dialog whose confirm
		// closes the screen, and the stored row carries the text and user id 1001.
		MyStoreActivity store = settingsTab(loginToMain());
		CooperationAndSuggestionActivity s = follow(store, CooperationAndSuggestionActivity.class,
				R.id.cooperation_and_advice_btn);
		type(s, R.id.et_suggestion, "  ");
		click(s, R.id.tv_btn_submit);
		assertEquals("请输入您的意见！", toast());
		assertEquals(0, server.table("suggestions").size());
		type(s, R.id.et_suggestion, "希望增加夜间模式");
		click(s, R.id.tv_btn_submit);
		assertEquals("提交成功！", ((TextView) windowView(R.id.tv_title)).getText().toString());
		clickInWindow(R.id.btn_confirm);
		assertTrue(s.isFinishing());
		JsonObject sent = server.table("suggestions").get(0).getAsJsonObject();
		assertEquals("希望增加夜间模式", sent.get("suggestion").getAsString());
		assertEquals("1001", sent.get("userId").getAsString());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		AboutCHActivity about = follow(settingsTab(loginToMain()), AboutCHActivity.class, R.id.about_orange_club_btn);
		assertEquals("城惠商家", text(about, R.id.tv_app_name));
		assertEquals("版本号：V1.0.0", text(about, R.id.tv_version));
	}

	@Test
	public void logoutReturnsToLoginWithoutAutoLogin() {
		// Logs in through the login screen with auto-login ticked, not through loginToMain, so
		// logout can be seen to untick it: the new login screen shows the box clear and does not
		// move on by itself.
		LoginActivity login = start(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.login_btn);
		MyStoreActivity store = settingsTab(follow(login, MainActivity.class));
		LoginActivity again = follow(store, LoginActivity.class, R.id.btn_logout);
		assertTrue(store.isFinishing());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
