/*
 * Robolectric tests of WriteWeiXinActivity, opened from the house tab's head_msg, and of
 * WeiTieActivity with its forward, comment, share and likers screens. Screens started for a result
 * do not run on their own: clickForResult takes the pending request from the activity's shadow,
 * and the test either starts the target with that intent or builds a result, then hands it back
 * through receiveResult. Publishing goes through a button popup, found as the application's latest
 * PopupWindow and clicked by label. Each outcome is checked in the server's "notes" table, often
 * through action, and by reloading the 微帖 list with firstPost. MediaStoreProvider answers album
 * picks with one picture path.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodMultiSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AttendeeWeiteiActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ChooseFriendActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CommentsActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.ForwardWeiTieActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.WeiTieActivity;
import cn.soltera.wc.shopapp.util.AppContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Writing a post from the house tab, and a post's detail with its forwards, comments and likes.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class PostJobsTest extends AppTestBase {
	/** The phone's media store, holding one picture file. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Set by the test before setupContentProvider; it is static so that the provider instance
		 * Robolectric creates can read it.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores the uri, projection, selection and sort order, and returns a one-row cursor
			// whose DATA column holds picture, so any image URI, such as the one ending in "7",
			// resolves to that file.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri gets the same type.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The shown tests only query the provider; insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in, opens my store from the main screen and picks its house tab. */
	private MyStoreActivity openHouse() {
		MyStoreActivity store = follow(loginToMain(), MyStoreActivity.class, R.id.itm_mine);
		((ViewGroup) store.findViewById(R.id.my_store_radio_group)).getChildAt(1).performClick();
		// Lets the house tab's views and data be in place before callers look them up.
		settle();
		return store;
	}

	/**
	 * Reaches the sub-tab button through the house view, the parent of xiaowo_tab_content.
	 */
	private static void subTab(MyStoreActivity store, int buttonId) {
		((View) store.findViewById(R.id.xiaowo_tab_content).getParent()).findViewById(buttonId).performClick();
		settle();
	}

	/** The list of the house sub-tab on show. */
	private static ListView shownList(MyStoreActivity store) {
		// Returns list_items from the first visible sub-tab; it is used only while wei_tie or
		// speak is on show, the sub-tabs that hold list_items.
		ViewGroup content = (ViewGroup) store.findViewById(R.id.xiaowo_tab_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) content.getChildAt(i).findViewById(R.id.list_items);
			}
		}
		throw new AssertionError("no sub-tab on show");
	}

	/** The first post of the 微帖 list, after the list was loaded again. */
	private static View firstPost(MyStoreActivity store) {
		// The pictures sub-tab is used as the other tab to switch to.
		subTab(store, R.id.pictures);
		subTab(store, R.id.wei_tie);
		return shownList(store).getChildAt(0);
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A popup that was already dismissed fails this check.
		assertTrue(p.isShowing());
		return p;
	}

	/** The labels of the buttons of the latest button popup. */
	private static String labels() {
		// Joins the labels with "/", for example two buttons give "发布到广场/发布到说说", since only the
		// first button gets an empty separator.
		ViewGroup buttons = (ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			b.append(i == 0 ? "" : "/").append(((TextView) buttons.getChildAt(i)).getText());
		}
		return b.toString();
	}

	/**
	 * Clicks the button whose text equals label exactly and settles; an AssertionError is thrown
	 * if no button matches.
	 */
	private static void popupClick(String label) {
		ViewGroup buttons = (ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) {
				buttons.getChildAt(i).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Clicks a view that starts a screen for its result and returns that request. */
	private static IntentForResult clickForResult(Activity a, View v) {
		v.performClick();
		settle();
		// Taking the request removes it from the shadow's queue, so the next call sees only
		// requests started after this one.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("no activity was started", r);
		return r;
	}

	private static IntentForResult clickForResult(Activity a, View v, Class<?> expected) {
		IntentForResult r = clickForResult(a, v);
		// Compares the target screen by class name.
		assertEquals(expected.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	private JsonObject note(String id) {
		return server.find("notes", "id", id);
	}

	private JsonObject lastNote() {
		JsonArray notes = server.table("notes");
		return notes.get(notes.size() - 1).getAsJsonObject();
	}

	/** The action a user did last on a note, of one opType, or null. */
	private static JsonObject action(JsonObject note, String opType, String userId) {
		JsonObject last = null;
		for (JsonElement e : note.getAsJsonArray("actions")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("opType").getAsString().equals(opType) && a.get("userId").getAsString().equals(userId)) {
				last = a;
			}
		}
		return last;
	}

	/**
	 * The title, content with quotes and keywords are typed, a voice is recorded by holding
	 * iv_btn_4, two friends and two goods are attached, and the post is published to 广场; the
	 * stored note and the reloaded list show each part.
	 */
	@Test
	public void writeAndPublishAPostWithVoiceFriendsAndGoods() throws Exception {
		MyStoreActivity store = openHouse();
		WriteWeiXinActivity w = follow(store, WriteWeiXinActivity.class, R.id.head_msg);
		type(w, R.id.et_weitie_title, "春茶预售");
		type(w, R.id.et_weitie_content, "明前龙井'开始预订'");
		type(w, R.id.et_keywords, "龙井");

		View record = w.findViewById(R.id.iv_btn_4);
		// The events carry zero times and coordinates; the real sleep makes more than a second of
		// wall time pass between down and up.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // recording starts
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // ends and is uploaded
		settle();

		IntentForResult pick = clickForResult(w, w.findViewById(R.id.iv_btn_6), ChooseFriendActivity.class);
		// The chooser is started with the request intent itself, so it gets the extras the writer
		// put there.
		ChooseFriendActivity chooser = start(ChooseFriendActivity.class, pick.intent);
		ListView friends = (ListView) chooser.findViewById(R.id.lv_listview);
		assertEquals("茶香小铺", text(friends.getChildAt(0), R.id.tv_name));
		assertEquals(12, friends.getChildCount());
		// Dragging the last visible row up by 300 px brings the list's end into view and loads the
		// second page.
		drag(chooser, friends.getChildAt(11), 0, -300); // the end of the list loads the next page
		assertEquals("童趣玩具", text(friends.getChildAt(12), R.id.tv_name));
		((CheckBox) friends.getChildAt(0).findViewById(R.id.cb_item_checked)).performClick();
		((CheckBox) friends.getChildAt(12).findViewById(R.id.cb_item_checked)).performClick();
		click(chooser, R.id.btn_submit);
		// Passes the chooser's result code and intent back to the writer as if the chooser had
		// returned.
		shadowOf(w).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		IntentForResult goods = clickForResult(w, w.findViewById(R.id.iv_btn_5), GoodMultiSelectActivity.class);
		assertEquals("关联商品", goods.intent.getStringExtra("title"));
		// The goods screen is not started; its result is built here with the ids "11" and "12",
		// which come back as the note's JSON array.
		shadowOf(w).receiveResult(goods.intent, Activity.RESULT_OK,
				new Intent().putExtra("values", new String[] { "11", "12" }));

		click(w, R.id.iv_btn_submit);
		assertEquals("发布到广场/发布到说说", labels());
		popupClick("发布到广场");
		assertEquals("微贴发布成功！", toast());
		assertTrue(w.isFinishing());

		JsonObject n = lastNote();
		assertEquals("1001", n.get("userId").getAsString());
		assertEquals("1", n.get("msgType").getAsString());
		assertEquals("1", n.get("isPublic").getAsString());
		assertEquals("春茶预售", n.get("msgTitle").getAsString());
		assertEquals("明前龙井'开始预订'", n.get("content").getAsString());
		assertEquals("龙井", n.get("keyWord").getAsString());
		// The friend ids are stored as one comma-separated string and are compared as sets, so
		// their order is not checked.
		assertEquals(new HashSet<>(Arrays.asList("2001", "2013")),
				new HashSet<>(Arrays.asList(n.get("atFriends").getAsString().split(","))));
		assertEquals("[\"11\",\"12\"]", n.get("goods").toString());
		assertEquals(0, n.getAsJsonArray("pic").size());
		String voice = n.get("yuyin").getAsString();
		// The voice URL must point under the server's files path and end with "voice.mp3".
		assertTrue(voice, voice.startsWith(server.base() + "/WeiCity/files/") && voice.endsWith("voice.mp3"));

		View first = firstPost(store);
		assertEquals("春茶预售", text(first, R.id.item_title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_sound).getVisibility());
	}

	@Test
	public void picturesFromAlbumAndCamerasKeepTheirDescriptionsAndPublishTo说说() throws Exception {
		// An 8 by 8 PNG is written to the cache dir and served through the provider under the
		// "media" authority.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaStoreProvider.picture = file.getAbsolutePath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

		MyStoreActivity store = openHouse();
		WriteWeiXinActivity w = follow(store, WriteWeiXinActivity.class, R.id.head_msg);
		type(w, R.id.et_weitie_title, "店面");
		type(w, R.id.et_weitie_content, "新装修好了");

		// The album pick (ACTION_PICK) brings a media URI, the camera (ACTION_IMAGE_CAPTURE) and
		// the quick camera bring the bitmap in the "data" extra, and the counter goes 1/8, 2/8,
		// 3/8.
		click(w, R.id.iv_btn_1);
		IntentForResult album = clickForResult(w, popup().getContentView().findViewById(R.id.tv_from_album));
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(w).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		settle();
		assertEquals("1/8", text(w, R.id.item_speak_num));

		click(w, R.id.iv_btn_1);
		IntentForResult camera = clickForResult(w, popup().getContentView().findViewById(R.id.tv_take_photo));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(w).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		settle();
		assertEquals("2/8", text(w, R.id.item_speak_num));
		// After the camera picture the writer asks for UploadFragment, where the description of
		// that picture is typed; the stored note keeps it only for that picture.
		IntentForResult describe = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(UploadFragment.class.getName(), describe.intent.getComponent().getClassName());
		UploadFragment upload = start(UploadFragment.class, describe.intent);
		type(upload, R.id.tv_ms, "门店'外景'");
		click(upload, R.id.iv_btn_submit);
		assertTrue(upload.isFinishing());
		shadowOf(w).receiveResult(describe.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

		IntentForResult quick = clickForResult(w, w.findViewById(R.id.iv_btn_2));
		// The quick camera sets no EXTRA_OUTPUT, which is why its result is a bitmap in "data".
		assertFalse(quick.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(w).receiveResult(quick.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		settle();
		assertEquals("3/8", text(w, R.id.item_speak_num));

		click(w, R.id.iv_btn_submit);
		popupClick("发布到说说");
		assertEquals("微贴发布成功！", toast());

		JsonObject n = lastNote();
		// Publishing to 说说 stores msgType "2" and isPublic "2", and the pictures keep their order,
		// with empty descriptions where none was typed.
		assertEquals("2", n.get("msgType").getAsString());
		assertEquals("2", n.get("isPublic").getAsString());
		JsonArray pics = n.getAsJsonArray("pic");
		assertEquals(3, pics.size());
		assertEquals("", pics.get(0).getAsJsonObject().get("proDesc").getAsString());
		assertEquals("门店'外景'", pics.get(1).getAsJsonObject().get("proDesc").getAsString());
		assertEquals("", pics.get(2).getAsJsonObject().get("proDesc").getAsString());
		// The album picture is stored under a URL ending in "temp.jpg".
		assertTrue(pics.get(0).getAsJsonObject().get("proUrl").getAsString().endsWith("temp.jpg"));

		subTab(store, R.id.speak);
		View first = shownList(store).getChildAt(0);
		assertEquals("新装修好了", text(first, R.id.item_description));
		assertEquals(3, ((ViewGroup) first.findViewById(R.id.ll_image_wrapper)).getChildCount());
	}

	@Test
	public void aNinthPictureIsRefusedWhenAllEightSlotsAreFull() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		WriteWeiXinActivity w = follow(openHouse(), WriteWeiXinActivity.class, R.id.head_msg);
		type(w, R.id.et_weitie_title, "菜单");
		type(w, R.id.et_weitie_content, "全部菜品");
		// Nine pictures are offered, but only eight slots exist, so the counter stops at "8/8" and
		// eight pictures are stored.
		for (int i = 0; i < 9; i++) {
			// Each loop takes the description request below, so this call reads the new camera
			// request and not an earlier one.
			IntentForResult quick = clickForResult(w, w.findViewById(R.id.iv_btn_2));
			shadowOf(w).receiveResult(quick.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
			settle();
			shadowOf(w).getNextStartedActivityForResult(); // the description screen, left unanswered
		}
		assertEquals("8/8", text(w, R.id.item_speak_num));
		click(w, R.id.iv_btn_submit);
		popupClick("发布到说说");
		assertEquals("微贴发布成功！", toast());
		assertEquals(8, lastNote().getAsJsonArray("pic").size());
	}

	@Test
	public void emptyTitleKeepsTheInputAndBackStillOffersTheDraft() {
		MyStoreActivity store = openHouse();
		int before = server.table("notes").size();
		WriteWeiXinActivity w = follow(store, WriteWeiXinActivity.class, R.id.head_msg);
		type(w, R.id.et_weitie_content, "只有正文");
		type(w, R.id.et_keywords, "正文");
		click(w, R.id.iv_btn_submit);
		popupClick("发布到广场");
		// A missing title is refused with a toast; the screen stays open, the typed content is
		// kept and no note is added.
		assertEquals("请输入标题！", toast());
		assertFalse(w.isFinishing());
		assertEquals("只有正文", text(w, R.id.et_weitie_content));
		assertEquals(before, server.table("notes").size());

		type(w, R.id.et_weitie_title, "标题");
		type(w, R.id.et_weitie_content, "");
		click(w, R.id.iv_btn_submit);
		popupClick("发布到说说");
		// With a title but empty content the refusal is "请输入正文！".
		assertEquals("请输入正文！", toast());
		assertFalse(w.isFinishing());

		click(w, R.id.back_btn);
		assertEquals("保存草稿/放弃", labels());
		// The content is changed while the back popup is open, so the draft holds the field values
		// at the time of saving.
		type(w, R.id.et_weitie_content, "草稿正文");
		popupClick("保存草稿");
		assertTrue(w.isFinishing());

		WriteWeiXinActivity again = follow(store, WriteWeiXinActivity.class, R.id.head_msg);
		assertEquals("标题", text(again, R.id.et_weitie_title));
		assertEquals("草稿正文", text(again, R.id.et_weitie_content));
		assertEquals("正文", text(again, R.id.et_keywords));
		click(again, R.id.back_btn);
		popupClick("放弃");
		assertTrue(again.isFinishing());
		// Discarding clears the "DRAFT" property, so the next writer opens with an empty title; no
		// note was added in the whole test.
		assertNull(AppContext.getInstance().getProperty("DRAFT"));
		assertEquals("", text(follow(store, WriteWeiXinActivity.class, R.id.head_msg), R.id.et_weitie_title));
		assertEquals(before, server.table("notes").size());
	}

	@Test
	public void detailShowsForwardsCommentsAndLikesAndRecordsTheView() {
		MyStoreActivity store = openHouse();
		// Clicking the first post's title opens its detail, showing 4 of 5 pictures and the counts
		// of its forwards, comments and likes.
		WeiTieActivity d = follow(store, WeiTieActivity.class, R.id.item_title);
		assertEquals("本店新到一批春茶，欢迎品尝BQ0&01", text(d, R.id.tv_content));
		assertEquals(4, ((ViewGroup) d.findViewById(R.id.ll_image_wrapper)).getChildCount());
		assertEquals("4/5", text(d, R.id.tv_img_count));
		assertEquals("转发(1)", text(d, R.id.tv_label_forward));
		assertEquals("评论(2)", text(d, R.id.tv_label_comment));
		assertEquals("赞(2)", text(d, R.id.tv_label_zan));
		// Opening the detail adds an opType "3" action by user 1001, and the browse count in the
		// list goes from 3 to 4.
		assertNotNull(action(note("1"), "3", "1001"));

		ListView forwards = (ListView) d.findViewById(R.id.lv_forward);
		assertEquals(1, forwards.getAdapter().getCount());
		View forward = forwards.getChildAt(0);
		assertEquals("西湖边的花店", text(forward, R.id.tv_title));
		assertEquals("杭州", text(forward, R.id.tv_address));
		assertEquals("推荐给大家", text(forward, R.id.tv_content));

		// Choosing the comments label hides the forward list and shows the comment list, whose
		// second comment has its own like count.
		click(d, R.id.tv_label_comment);
		assertEquals(View.GONE, forwards.getVisibility());
		ListView comments = (ListView) d.findViewById(R.id.lv_comment);
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals("什么时候有货？", text(comments.getChildAt(0), R.id.tv_content));
		assertEquals("看起来不错", text(comments.getChildAt(1), R.id.tv_content));
		assertEquals("(2)", text(comments.getChildAt(1), R.id.tv_zan));

		click(d, R.id.tv_label_zan);
		ListView likes = (ListView) d.findViewById(R.id.lv_zan);
		assertEquals(View.VISIBLE, likes.getVisibility());
		assertEquals(2, likes.getChildCount());
		assertEquals("老王水果", text(likes.getChildAt(0), R.id.tv_title));
		assertEquals("茶香小铺", text(likes.getChildAt(1), R.id.tv_title));

		assertEquals("4人浏览", text(firstPost(store), R.id.item_browsers));
	}

	@Test
	public void shareLeavesTheDetailAndItsListOnShow() {
		WeiTieActivity d = follow(openHouse(), WeiTieActivity.class, R.id.item_title);
		click(d, R.id.tv_label_comment);
		// Sharing does not change which list is on show.
		click(d, R.id.iv_btn_share);
		assertEquals(View.VISIBLE, d.findViewById(R.id.lv_comment).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.lv_forward).getVisibility());
	}

	@Test
	public void forwardFromTheDetailIsListedWithTheForwards() {
		MyStoreActivity store = openHouse();
		WeiTieActivity d = follow(store, WeiTieActivity.class, R.id.item_title);
		// The forward screen shows the post's subject and description; sending shows a "转发成功！"
		// popup whose confirm button closes the screen.
		ForwardWeiTieActivity f = follow(d, ForwardWeiTieActivity.class, R.id.ll_btn_forward);
		assertEquals("新品上架", text(f, R.id.itm_subject));
		assertEquals("本店新到一批春茶，欢迎品尝BQ0&01", text(f, R.id.itm_description));
		type(f, R.id.et_forward_msg, "好茶推荐");
		click(f, R.id.tv_send);
		assertEquals("转发成功！", text(popup().getContentView(), R.id.tv_title));
		popup().getContentView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(f.isFinishing());
		// The forward is stored as an opType "4" action holding the typed message.
		assertEquals("好茶推荐", action(note("1"), "4", "1001").get("content").getAsString());

		View first = firstPost(store);
		assertEquals("2", text(first, R.id.item_forward));
		first.findViewById(R.id.item_title).performClick();
		// The click above starts the detail; follow with no view id then takes that screen.
		WeiTieActivity again = follow(store, WeiTieActivity.class);
		// The new forward is listed first, under the user's own shop name, and the forward count
		// went from 1 to 2.
		View mine = ((ListView) again.findViewById(R.id.lv_forward)).getChildAt(0);
		assertEquals("城东小店", text(mine, R.id.tv_title));
		assertEquals("好茶推荐", text(mine, R.id.tv_content));
	}

	@Test
	public void commentFromAPostRowIsSentAndCounted() {
		MyStoreActivity store = openHouse();
		shownList(store).getChildAt(0).findViewById(R.id.item_comments_btn).performClick();
		CommentsActivity c = follow(store, CommentsActivity.class);
		// A comment of spaces only is refused with a toast, like an empty one.
		type(c, R.id.et_comment, "  ");
		click(c, R.id.tv_btn_submit);
		assertEquals("请输入评论内容！", toast());
		type(c, R.id.et_comment, "请问有试喝装吗");
		click(c, R.id.tv_btn_submit);
		assertEquals("评论成功！", text(popup().getContentView(), R.id.tv_title));
		popup().getContentView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(c.isFinishing());
		// The comment is stored as an opType "1" action, and the list's comment count goes from 2
		// to 3.
		assertEquals("请问有试喝装吗", action(note("1"), "1", "1001").get("content").getAsString());
		assertEquals("3", text(firstPost(store), R.id.item_comments));
	}

	@Test
	public void likeFromTheDetailShowsInTheLikersList() {
		MyStoreActivity store = openHouse();
		WeiTieActivity d = follow(store, WeiTieActivity.class, R.id.item_title);
		click(d, R.id.ll_btn_zan);
		assertEquals("赞+1", toast());
		// A like from the detail is stored as an opType "2" action by user 1001.
		assertNotNull(action(note("1"), "2", "1001"));

		firstPost(store).findViewById(R.id.item_praise_person_btn).performClick();
		AttendeeWeiteiActivity likers = follow(store, AttendeeWeiteiActivity.class);
		ListView lv = (ListView) likers.findViewById(R.id.list_view);
		// The likers list has 3 rows: the user's own shop first, then the two earlier likers in
		// the order the detail showed them.
		assertEquals(3, lv.getChildCount());
		assertEquals("城东小店", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("老王水果", text(lv.getChildAt(1), R.id.tv_name));
		assertEquals("茶香小铺", text(lv.getChildAt(2), R.id.tv_name));
	}
}
