/*
 * Drives the 城惠 tab of MainActivity end to end: after logging in, tests read and tap the feed
 * list, a detail view, the comment and participant screens, and the ad purchase form. They check
 * the toasts and popups shown, and the records in `server` that the app's requests change. Several
 * tests change those records before tapping, to steer the app into a refusal. The private helpers
 * locate views that are actually shown, scroll a feed row into view by its title, and hand results
 * back to activities started for a result, because those screens are driven by hand here.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.AttendeeActivity;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.SendCommentActivity;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.UploadAdActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodMultiSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AttendeeWeiteiActivity;
import cn.soltera.wc.shopapp.bean.wapi.ChengHDetail;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CHJobsTest extends AppTestBase {

	/** Logs in and opens the 城惠 tab. */
	private MainActivity openTab() {
		// The tab is the fourth child of the bottom radio group, so index 3 is tapped, and
		// `settle` runs before returning so the feed has loaded.
		MainActivity main = loginToMain();
		((ViewGroup) main.findViewById(R.id.ll_radio_group)).getChildAt(3).performClick();
		settle();
		return main;
	}

	/** The first view with this id that the user can see (fragments below the top one are hidden). */
	private static <T extends View> T shown(Activity a, int id) {
		// The search starts at the window's decor view, so it covers every fragment attached to
		// the activity and keeps only one that is shown.
		T v = find(a.getWindow().getDecorView(), id);
		assertNotNull("no shown view " + id, v);
		return v;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, int id) {
		// The search is depth first in child order. A view with the right id that is hidden is not
		// returned, but its children are still searched, so the first shown match wins.
		if (v.getId() == id && v.isShown()) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), id);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The feed row whose title is the given one, scrolled into view. */
	private static View row(MainActivity main, String title) {
		ListView lv = shown(main, R.id.lv_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The match is on the adapter's data rather than on the row views, because a row off
			// screen may not have been laid out yet.
			if (title.equals(((ChengHDetail) lv.getAdapter().getItem(i)).getMsgTitle())) {
				// `setSelection` scrolls the row into the laid-out range before it is looked up.
				// For example, item 4 with first visible position 2 is child 2 of the list.
				lv.setSelection(i);
				settle();
				return lv.getChildAt(i - lv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Every text under a view, in order. */
	private static java.util.List<String> viewTexts(View v) {
		// Texts are gathered in pre-order, a view's own text before its children's, so the list
		// follows the layout order.
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(viewTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static PopupWindow latestPopup() {
		// Robolectric keeps the last popup window shown in the application, so after several
		// dialogs this returns the newest one.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p;
	}

	private JsonObject entry(String id) {
		// Each call looks up the `chengH` record by id, so an assertion sees changes the app made
		// after the test began.
		return server.find("chengH", "id", id);
	}

	@Test
	public void feedShowsEntriesAndOpensPicture() {
		MainActivity main = openTab();
		ListView lv = shown(main, R.id.lv_listview);
		assertEquals(3, lv.getAdapter().getCount());
		// The feed shows three entries in adapter order, with the entry whose title appears here
		// as the first row.
		assertEquals("湖滨夜跑团招募", text(lv.getChildAt(0), R.id.tv_title));
		View row = row(main, "周末亲子烘焙体验");
		assertEquals("本周六下午两点，带上孩子一起来做蛋糕，材料全包。", text(row, R.id.tv_content));
		assertEquals("(1)", text(row, R.id.tv_zan));
		assertEquals("(1)", text(row, R.id.tv_comment));
		TableRow images = row.findViewById(R.id.tr_images);
		JsonArray pics = entry("1").getAsJsonArray("pic");
		// Entry "1" has two pictures, and each picture gets its own image view in the row's table
		// row.
		assertEquals(2, images.getChildCount());
		assertTrue(server.served.contains(pics.get(0).getAsString()));
		assertNotNull(((android.widget.ImageView) images.getChildAt(0)).getDrawable());
		// two participants and the "more" icon
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.ll_users)).getChildCount());

		// The second picture is tapped, so the viewer's first item must be built from pic index 1.
		images.getChildAt(1).performClick();
		GoodImageDetailActivity viewer = follow(main, GoodImageDetailActivity.class);
		// The viewer receives each picture as the URL followed by "||" and a label, in a string
		// array extra named "ITEMS".
		assertEquals(pics.get(1).getAsString() + "||橙会", viewer.getIntent().getStringArrayExtra("ITEMS")[0]);
	}

	@Test
	public void likeAndJoinShowInReloadedFeed() {
		MainActivity main = openTab();
		// The row is looked up again after each action because the feed reloads and its old row
		// views may no longer be on screen.
		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_zan).performClick();
		settle();
		assertEquals("赞成功", toast());
		assertEquals("(1)", text(row(main, "湖滨夜跑团招募"), R.id.tv_zan));
		// The like is stored under the logged-in merchant's id, 1001, which is the user record the
		// ad tests use.
		assertEquals("1001", entry("2").getAsJsonArray("zan").get(0).getAsJsonObject().get("userId").getAsString());

		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_participate).performClick();
		settle();
		assertEquals("成功参与", toast());
		View row = row(main, "湖滨夜跑团招募");
		assertEquals("我已参与", text(row, R.id.tv_join));
		// the merchant now among the participants, then the "more" icon
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.ll_users)).getChildCount());
		assertEquals("1001", entry("2").getAsJsonArray("cr").get(0).getAsJsonObject().get("userId").getAsString());
		// The feed reloads with the same three entries, so joining neither adds nor removes one.
		assertEquals(3, ((ListView) shown(main, R.id.lv_listview)).getAdapter().getCount());
	}

	@Test
	public void commentIsPostedAndEmptyCommentIsRefused() {
		MainActivity main = openTab();
		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_comment).performClick();
		SendCommentActivity send = follow(main, SendCommentActivity.class);
		// A comment of spaces only counts as empty, so the refusal toast shows and the entry's
		// comment list stays empty.
		type(send, R.id.et_chenghui_msg, "   ");
		click(send, R.id.tv_btn_submit);
		assertEquals("请输入评论内容！", toast());
		assertEquals(0, entry("2").getAsJsonArray("comments").size());

		type(send, R.id.et_chenghui_msg, "算我一个");
		click(send, R.id.tv_btn_submit);
		PopupWindow alert = latestPopup();
		assertEquals("评论成功！", text(alert.getContentView(), R.id.tv_title));
		JsonObject c = entry("2").getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("算我一个", c.get("content").getAsString());
		assertEquals("1001", c.get("userId").getAsString());
		alert.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(send.isFinishing());
	}

	@Test
	public void detailShowsCommentsAndItsMoreIconListsLikers() {
		MainActivity main = openTab();
		// Tapping the title opens the detail in the same activity. `shown` then finds the detail's
		// `tv_title` and not the hidden feed's.
		row(main, "老街美食节开幕").findViewById(R.id.tv_title).performClick();
		settle();
		assertEquals("老街美食节开幕", text(shown(main, R.id.tv_title)));
		assertEquals("三十家老字号同街摆摊，凭券八折。", text(shown(main, R.id.tv_content)));
		assertEquals("2024-05-10 12:00:00", text(shown(main, R.id.tv_time)));
		// The counts read 评论(2) and 赞(2), while the feed rows show counts in plain brackets.
		assertEquals("评论(2)", text(shown(main, R.id.tv_comment)));
		assertEquals("赞(2)", text(shown(main, R.id.tv_zan)));
		LinearLayout comments = shown(main, R.id.ll_comment_wrapper);
		assertEquals(2, comments.getChildCount());
		// newest first: the comment text is the row's second child
		assertEquals("人太多了，建议早点去", text(((ViewGroup) comments.getChildAt(0)).getChildAt(1)));
		// A comment row holds more texts than the comment itself, and the commenter's name must be
		// among them.
		assertTrue(viewTexts(comments.getChildAt(0)).containsAll(java.util.List.of("王五", "6")));
		LinearLayout users = shown(main, R.id.ll_users_wrapper);
		assertEquals(2, users.getChildCount());

		// The last child of the liker strip is its "more" icon, and tapping it opens the full list
		// of likers.
		users.getChildAt(users.getChildCount() - 1).performClick();
		AttendeeWeiteiActivity likers = follow(main, AttendeeWeiteiActivity.class);
		ListView lv = likers.findViewById(R.id.list_view);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("李姐", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("小王", text(lv.getChildAt(1), R.id.tv_name));
	}

	@Test
	public void participantsOfAnEntryAreListed() {
		MainActivity main = openTab();
		LinearLayout users = row(main, "周末亲子烘焙体验").findViewById(R.id.ll_users);
		// As in the feed row, the last child of `ll_users` is the "more" icon, which opens the
		// participant list.
		users.getChildAt(users.getChildCount() - 1).performClick();
		AttendeeActivity a = follow(main, AttendeeActivity.class);
		ListView lv = a.findViewById(R.id.list_view);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("小王", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("李姐", text(lv.getChildAt(1), R.id.tv_name));
	}

	/** Opens the ad screen from the 城惠 tab. */
	private MainActivity openAds() {
		MainActivity main = openTab();
		// The ad screen replaces the feed in MainActivity, so later lookups use `shown` to reach
		// its views.
		click(main, R.id.ad_btn);
		return main;
	}

	/** The row of an ad type: checkbox, name, arrow. */
	private static ViewGroup adType(MainActivity main, String name) {
		LinearLayout types = shown(main, R.id.ll_ad_item_wrapper);
		for (int i = 0; i < types.getChildCount(); i++) {
			View v = types.getChildAt(i);
			// Separators are single views, so a row is recognised as an ad type only when it has
			// three children and its middle child's text matches.
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 3
					&& name.equals(text(((ViewGroup) v).getChildAt(1)))) {
				return (ViewGroup) v;
			}
		}
		throw new AssertionError("no ad type " + name);
	}

	/** Returns to the fragment what the activity it started for result would return. */
	private static Intent answer(MainActivity main, String expectedClass, int resultCode, Intent data) {
		// Robolectric records activities started for a result but does not launch them. The helper
		// checks which screen was asked for, then delivers the given result straight to `main`.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(expectedClass, started.getComponent().getClassName());
		shadowOf(main).receiveResult(started, resultCode, data);
		settle();
		return started;
	}

	/** In UploadAdActivity: taps a slot, takes a photo; the camera hands back its thumbnail in "data". */
	private static void takePhoto(UploadAdActivity upload, int slot) {
		click(upload, slot);
		latestPopup().getContentView().findViewById(R.id.tv_take_photo).performClick();
		// Tapping "take photo" in the popup must start the camera intent for a result on the
		// upload screen.
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		settle();
	}

	@Test
	public void adIsBoughtWithPicturesALinkedProductAndPoints() {
		MainActivity main = openAds();
		assertEquals("可用积分：500分", text(shown(main, R.id.tv_jf_balance)));
		// six ad types, a separator between rows
		assertEquals(11, ((LinearLayout) shown(main, R.id.ll_ad_item_wrapper)).getChildCount());
		ViewGroup type = adType(main, "首页顶部广告");
		// Child 0 of the type row is its checkbox. With the day count raised to two, the price is
		// 20 a day × 2 = 40.
		type.getChildAt(0).performClick();
		click(main, R.id.tv_btn_day_add);
		assertEquals("2天", text(shown(main, R.id.tv_days)));
		assertEquals("40", text(shown(main, R.id.tv_total_price)));

		click(main, R.id.cb_single_link);
		click(main, R.id.iv_single_link);
		answer(main, GoodSelectActivity.class.getName(), Activity.RESULT_OK, new Intent().putExtra("values", "88"));
		// the single link adds its price (5 a day in 杭州)
		assertEquals("50", text(shown(main, R.id.tv_total_price)));
		click(main, R.id.cb_use_jf);
		// a lone point is no points
		type(main, R.id.tv_jf_val, ".");
		// With only "." typed, no points are deducted and the pay price stays at the full 50.
		assertEquals("50元", text(shown(main, R.id.tv_pay_price)));
		type(main, R.id.tv_jf_val, "300");
		// Points convert at 100 to one yuan, so 300 points take off 3 and 50 − 3 = 47 is left to
		// pay.
		assertEquals("-3元", text(shown(main, R.id.tv_jfdk)));
		assertEquals("47元", text(shown(main, R.id.tv_pay_price)));

		// Child 2 is the arrow, which starts UploadAdActivity for a result. The test launches that
		// screen itself from a copy of the captured intent.
		type.getChildAt(2).performClick();
		Intent toUpload = shadowOf(main).getNextStartedActivityForResult().intent;
		UploadAdActivity upload = start(UploadAdActivity.class, new Intent(toUpload));
		takePhoto(upload, R.id.guide);
		takePhoto(upload, R.id.detail);
		click(upload, R.id.back_btn);
		assertTrue(upload.isFinishing());
		// The upload screen returns its picture URLs as a string array under "DATA", in slot
		// order: guide first, then detail.
		String[] pictures = shadowOf(upload).getResultIntent().getStringArrayExtra("DATA");
		for (String url : pictures) {
			assertTrue(url, url.startsWith(server.base() + "/WeiCity/files/") && url.endsWith("temp.jpg"));
		}
		// The upload screen's own result code and intent go back to the ad screen, as the system
		// would deliver them.
		shadowOf(main).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		settle();

		// the cash part is taken from the balance: refused when it is short, nothing recorded nor taken
		JsonObject user = server.find("users", "userId", "1001");
		// With a balance of 0, the 47 yuan cash part cannot be paid. No ad is stored and the 500
		// points are not taken.
		user.addProperty("balance", "0");
		click(main, R.id.btn_submit);
		assertEquals("余额不足，请先充值", toast());
		assertEquals(0, server.table("shopAds").size());
		assertEquals("500", user.get("jfBalance").getAsString());
		user.addProperty("balance", "50");
		click(main, R.id.btn_submit);
		PopupWindow alert = latestPopup();
		assertEquals("广告发布成功！", text(alert.getContentView(), R.id.tv_title));
		// The balance of 50 pays the 47 yuan cash part, leaving 3.0.
		assertEquals("3.0", user.get("balance").getAsString());
		JsonObject ad = server.db.getAsJsonArray("shopAds").get(0).getAsJsonObject();
		assertEquals("1", ad.get("adF").getAsString());
		// The stored amount is the cash part only, with the 300 points recorded separately in
		// `jfAmount`.
		assertEquals("47.0", ad.get("amount").getAsString());
		assertEquals("300", ad.get("jfAmount").getAsString());
		JsonObject slot = ad.getAsJsonArray("ads").get(0).getAsJsonObject();
		assertEquals("26", slot.get("subSalesMould").getAsString());
		assertEquals("2", slot.get("adType").getAsString());
		assertEquals("2", slot.get("tsDay").getAsString());
		assertEquals(pictures[0], slot.get("pic1").getAsString());
		assertEquals(pictures[1], slot.get("pic2").getAsString());
		// The single-link product id chosen in GoodSelectActivity is stored as the slot's
		// `bussId`.
		assertEquals("88", slot.get("bussId").getAsString());
		// Points are taken only on success: 500 − 300 = 200.
		assertEquals("200", server.find("users", "userId", "1001").get("jfBalance").getAsString());

		alert.getContentView().findViewById(R.id.btn_confirm).performClick();
		settle();
		// Confirming the success popup returns the tab to the feed list.
		assertNotNull(shown(main, R.id.lv_listview));
	}

	@Test
	public void adChecksShowTheirToastsAndPointsAreTakenOnlyWhenUsed() {
		MainActivity main = openAds();
		// The form's checks run in a fixed order, and each later tap here clears the check before
		// it so the next toast appears.
		click(main, R.id.btn_submit);
		assertEquals("请选择要推送的广告！", toast());
		// The day count starts at one, and lowering it below one is refused with a toast.
		click(main, R.id.tv_btn_day_subtract);
		assertEquals("至少支付一天广告费用！", toast());
		ViewGroup type = adType(main, "首页顶部广告");
		type.getChildAt(0).performClick();
		click(main, R.id.btn_submit);
		assertEquals("请上传广告图片！", toast());
		type.getChildAt(2).performClick();
		// Result code 1 with two picture URLs under "DATA" is enough to get the form past the
		// picture check.
		answer(main, UploadAdActivity.class.getName(), 1,
				new Intent().putExtra("DATA", new String[] { "http://a/1.jpg", "http://a/2.jpg" }));
		click(main, R.id.btn_submit);
		// With pictures present but neither link box checked, the next refusal asks for an ad
		// type.
		assertEquals("请选择广告类型！", toast());
		click(main, R.id.cb_single_link);
		click(main, R.id.btn_submit);
		assertEquals("请选择链接商品！", toast());
		click(main, R.id.cb_multi_link);
		click(main, R.id.iv_multi_link);
		answer(main, GoodMultiSelectActivity.class.getName(), Activity.RESULT_OK,
				new Intent().putExtra("values", new String[] { "88" }));
		click(main, R.id.btn_submit);
		// The multi link needs at least two products, so one product is refused and still no ad is
		// stored.
		assertEquals("请至少选择2件商品！", toast());
		assertEquals(0, server.table("shopAds").size());

		click(main, R.id.iv_multi_link);
		answer(main, GoodMultiSelectActivity.class.getName(), Activity.RESULT_OK,
				new Intent().putExtra("values", new String[] { "88", "89", "90" }));
		// 20 a day plus 2 a day for each linked product
		assertEquals("26", text(shown(main, R.id.tv_total_price)));
		click(main, R.id.cb_use_jf);
		type(main, R.id.tv_jf_val, "800");
		// 800 points would take off 8, leaving 18 to pay, but only 500 points are available, so
		// submitting is refused.
		assertEquals("18元", text(shown(main, R.id.tv_pay_price)));
		click(main, R.id.btn_submit);
		assertEquals("积分不足", toast());
		assertEquals(0, server.table("shopAds").size());

		// points typed but not used are not taken
		server.find("users", "userId", "1001").addProperty("balance", "26");
		click(main, R.id.cb_use_jf);
		// Unchecking the points box restores the full price even though 800 is still typed.
		assertEquals("26元", text(shown(main, R.id.tv_pay_price)));
		click(main, R.id.btn_submit);
		assertEquals("广告发布成功！", text(latestPopup().getContentView(), R.id.tv_title));
		JsonObject ad = server.table("shopAds").get(0).getAsJsonObject();
		assertEquals("26.0", ad.get("amount").getAsString());
		assertEquals("0", ad.get("jfAmount").getAsString());
		// The linked products are stored as one comma-joined `bussId`.
		assertEquals("88,89,90", ad.getAsJsonArray("ads").get(0).getAsJsonObject().get("bussId").getAsString());
		assertEquals("500", server.find("users", "userId", "1001").get("jfBalance").getAsString());
	}

	@Test
	public void networkErrorsOnTheFeedAndTheDetailShowAToast() {
		MainActivity main = openTab();
		// Both views are taken from the loaded feed before the host is changed.
		View like = row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_zan);
		View title = row(main, "湖滨夜跑团招募").findViewById(R.id.tv_title);
		// `AppConfig.host` is a format with two `%s` parts. Pointing it at port 1 on the loopback
		// address makes the requests fail to connect, which brings up the failure toast.
		AppConfig.host = "http://127.0.0.1:1/WeiCity/%s!%s";
		like.performClick();
		settle();
		assertEquals("服务器请求失败", toast());
		// The recorded toasts are cleared so the second check sees the detail's failure and not
		// the like's.
		ShadowToast.reset();
		title.performClick();
		settle();
		assertEquals("服务器请求失败", toast());
	}
}
