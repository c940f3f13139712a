/*
 * Robolectric tests that log in, open the house tab of MyStoreActivity and check its header
 * counts, the switching of its four sub-tabs, the post list with its like, quick post, emoji and
 * voice actions, the album grid, the paged friends list and the 说说 list. What the screen shows is
 * compared with rows of the server's "notes" table, reached through note, lastNote and count. The
 * helpers read views only inside the one visible child of xiaowo_tab_content, and settle() runs
 * after each click before anything is read. Tests that change a note switch to the pictures
 * sub-tab and back to make the list load again, then check that the change shows. The asserted
 * child counts rely on the tall screen from the class annotation.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The house tab of my store: its header, the 微帖 list and its row actions, the album, the friends and the 说说.
 * The screen is tall enough for every loaded row to be laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class HouseJobsTest extends AppTestBase {
	/** Logs in, opens my store from the main screen and picks its house tab. */
	private MyStoreActivity openHouse() {
		MyStoreActivity store = follow(loginToMain(), MyStoreActivity.class, R.id.itm_mine);
		((ViewGroup) store.findViewById(R.id.my_store_radio_group)).getChildAt(1).performClick();
		// Lets the house tab's views and data be in place before callers look them up.
		settle();
		return store;
	}

	/** The house tab's own view (header, sub-tab buttons and their content). */
	private static View house(MyStoreActivity store) {
		// The parent of xiaowo_tab_content is used so that header ids are looked up inside the
		// house tab: R.id.title there gives the shop name, while the title bar's own R.id.title is
		// read through rl_title_bar.
		return (View) store.findViewById(R.id.xiaowo_tab_content).getParent();
	}

	/**
	 * Clicks one of the wei_tie, pictures, cy or speak buttons inside the house view; clicking
	 * pictures then wei_tie is how the tests reload the post list.
	 */
	private static void subTab(MyStoreActivity store, int buttonId) {
		house(store).findViewById(buttonId).performClick();
		settle();
	}

	/** The view of the sub-tab on show. */
	private static View shown(MyStoreActivity store) {
		// Exactly one child must be visible: a second visible child fails the assertEquals because
		// shown is already set, and none fails the assertNotNull.
		ViewGroup content = (ViewGroup) store.findViewById(R.id.xiaowo_tab_content);
		View shown = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals("one sub-tab on show", null, shown);
				shown = content.getChildAt(i);
			}
		}
		assertNotNull(shown);
		return shown;
	}

	/**
	 * Looks only inside the shown sub-tab because ids repeat across sub-tabs: wei_tie and speak
	 * both hold list_items, and pictures and cy both hold lv_listview.
	 */
	private static ListView list(MyStoreActivity store, int id) {
		return (ListView) shown(store).findViewById(id);
	}

	/** The user stops scrolling with the last row on screen. */
	private static void scrolledToEnd(ListView lv) {
		// Reads AbsListView's private mOnScrollListener by reflection and calls it with
		// SCROLL_STATE_IDLE directly, so no real scroll happens; the screen's listener decides
		// from this call whether to load the next page.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	private static void send(View tab, String text) {
		EditText box = (EditText) tab.findViewById(R.id.et_send_message);
		box.setText(text);
		// The tests drive sending only through IME_ACTION_DONE: non-empty text adds a note, and
		// empty text adds none.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
	}

	private JsonObject note(String id) {
		// Looks up the row of the "notes" table whose "id" equals the given id.
		return server.find("notes", "id", id);
	}

	/**
	 * Counts the entries in the note's "actions" array that match both opType and userId; a like
	 * stored twice would give 2, which the like test rules out.
	 */
	private static int count(JsonObject note, String opType, String userId) {
		int n = 0;
		for (JsonElement e : note.getAsJsonArray("actions")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("opType").getAsString().equals(opType) && a.get("userId").getAsString().equals(userId)) {
				n++;
			}
		}
		return n;
	}

	private JsonObject lastNote() {
		JsonArray notes = server.table("notes");
		// Relies on new notes being appended at the end of the table.
		return notes.get(notes.size() - 1).getAsJsonObject();
	}

	/**
	 * The label counts match the rows found by the other tests: the 7 album pictures fill 3 rows
	 * (3 + 3 + 1), the 13 friends come in two pages (12 + 1) and there is one 说说.
	 */
	@Test
	public void headerShowsTheHouseAndItsCountsAndTheSubTabsSwitch() {
		MyStoreActivity store = openHouse();
		View house = house(store);
		assertEquals("我的小窝", text(store.findViewById(R.id.rl_title_bar), R.id.title));
		assertEquals("城东小店", text(house, R.id.title));
		assertEquals("3", text(house, R.id.level));
		assertEquals("3", text(house, R.id.praise));
		assertEquals("3", text(house, R.id.browse_num));
		assertEquals("微帖(3)", text(house, R.id.wei_tie));
		assertEquals("相册(7)", text(house, R.id.pictures));
		assertEquals("橙友(13)", text(house, R.id.cy));
		assertEquals("说说(1)", text(house, R.id.speak));
		// wei_tie is the sub-tab shown on opening, and it holds the quick-post box.
		assertNotNull(shown(store).findViewById(R.id.et_send_message));

		subTab(store, R.id.pictures);
		assertNotNull(shown(store).findViewById(R.id.lv_listview));
		subTab(store, R.id.cy);
		assertEquals("茶香小铺", text(list(store, R.id.lv_listview).getChildAt(0), R.id.tv_name));
		subTab(store, R.id.speak);
		assertEquals(1, list(store, R.id.list_items).getChildCount());
		subTab(store, R.id.wei_tie);
		assertEquals(3, list(store, R.id.list_items).getChildCount());
	}

	@Test
	public void postsListShowsOwnPostsNewestFirstWithCountsPicturesAndVoice() {
		MyStoreActivity store = openHouse();
		ListView lv = list(store, R.id.list_items);
		assertEquals(3, lv.getChildCount());
		View first = lv.getChildAt(0);
		assertEquals("新品上架", text(first, R.id.item_title));
		assertEquals("2020-05-10 09:30:00", text(first, R.id.item_creatdata));
		// The text keeps the raw code string, and the check below finds exactly one ImageSpan over
		// it.
		assertEquals("本店新到一批春茶，欢迎品尝BQ0&01", text(first, R.id.item_description));
		Spanned content = (Spanned) ((TextView) first.findViewById(R.id.item_description)).getText();
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("3人浏览", text(first, R.id.item_browsers));
		assertEquals("1", text(first, R.id.item_forward));
		assertEquals("2", text(first, R.id.item_comments));
		assertEquals("2", text(first, R.id.item_praise));
		// Only four of the five pictures get views, and item_speak_num shows shown/total as "4/5";
		// the second post has 2 pictures and neither voice view.
		assertEquals("4 of 5 pictures", 4, ((ViewGroup) first.findViewById(R.id.ll_image_wrapper)).getChildCount());
		assertEquals("4/5", text(first, R.id.item_speak_num));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_speak_num).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_sound).getVisibility());

		View second = lv.getChildAt(1);
		assertEquals("周末活动", text(second, R.id.item_title));
		assertEquals(2, ((ViewGroup) second.findViewById(R.id.ll_image_wrapper)).getChildCount());
		assertEquals(View.GONE, second.findViewById(R.id.item_speak_num).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.iv_sound).getVisibility());

		View third = lv.getChildAt(2);
		assertEquals("今天天气真好", text(third, R.id.item_description));
		// The third post has no picture wrapper on show.
		assertEquals(View.GONE, third.findViewById(R.id.rl_message_wrapper).getVisibility());
	}

	/**
	 * A quick post is stored as a note of user "1001" with msgType "2", the box is cleared, and
	 * after a reload it is row 0 of 4, which shows the newest post comes first.
	 */
	@Test
	public void quickPostIsSentAndShownInTheList() {
		MyStoreActivity store = openHouse();
		View tab = shown(store);
		send(tab, "新到一批红茶");
		assertEquals("说说发布成功！", toast());
		assertEquals("", text(tab, R.id.et_send_message));
		JsonObject n = lastNote();
		assertEquals("1001", n.get("userId").getAsString());
		assertEquals("2", n.get("msgType").getAsString());
		assertEquals("新到一批红茶", n.get("content").getAsString());

		subTab(store, R.id.pictures);
		subTab(store, R.id.wei_tie);
		ListView lv = list(store, R.id.list_items);
		assertEquals(4, lv.getChildCount());
		assertEquals("新到一批红茶", text(lv.getChildAt(0), R.id.item_description));
	}

	@Test
	public void emptyQuickPostSendsNothing() {
		MyStoreActivity store = openHouse();
		// The table size is taken before sending so that any added note would show.
		int before = server.table("notes").size();
		send(shown(store), "");
		assertEquals(before, server.table("notes").size());
	}

	/**
	 * The first like adds one opType "2" action by user 1001 and the praise count goes from 2 to 3
	 * after a reload; the second like is refused with a toast and adds no action.
	 */
	@Test
	public void likeRaisesTheCountOncePerUser() {
		MyStoreActivity store = openHouse();
		list(store, R.id.list_items).getChildAt(0).findViewById(R.id.item_praise_btn).performClick();
		settle();
		assertEquals("赞+1", toast());
		assertEquals(1, count(note("1"), "2", "1001"));

		subTab(store, R.id.pictures);
		subTab(store, R.id.wei_tie);
		View first = list(store, R.id.list_items).getChildAt(0);
		assertEquals("3", text(first, R.id.item_praise));
		first.findViewById(R.id.item_praise_btn).performClick();
		settle();
		assertEquals("您已经赞过了", toast());
		assertEquals(1, count(note("1"), "2", "1001"));
	}

	/**
	 * The panel stays hidden until iv_btn_emotion is clicked; it has 4 rows, the last with 7
	 * buttons, and the button clicked puts a code string with one ImageSpan into the box, which is
	 * stored in the note unchanged.
	 */
	@Test
	public void emojiPanelInsertsAnEmojiThatIsSent() {
		MyStoreActivity store = openHouse();
		View tab = shown(store);
		View panel = tab.findViewById(R.id.ll_emotion_wrapper);
		assertEquals(View.GONE, panel.getVisibility());
		tab.findViewById(R.id.iv_btn_emotion).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		TableLayout emojis = (TableLayout) tab.findViewById(R.id.tl_emotion_wrapper);
		assertEquals(4, emojis.getChildCount());
		assertEquals(7, ((TableRow) emojis.getChildAt(3)).getChildCount());
		((TableRow) emojis.getChildAt(1)).getChildAt(2).performClick();

		EditText box = (EditText) tab.findViewById(R.id.et_send_message);
		assertEquals("BQ0&10", box.getText().toString());
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("BQ0&10", lastNote().get("content").getAsString());
	}

	@Test
	public void voiceOfAPostPlays() {
		// A one-element array lets the create listener hand out the MediaPlayer the app builds.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		String voice = note("1").get("yuyin").getAsString();
		// Registers the note's "yuyin" URL with the shadow as media of 3000 ms duration and no
		// preparation delay before the click, so the shadow knows the source once the app sets it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MyStoreActivity store = openHouse();
		list(store, R.id.list_items).getChildAt(0).findViewById(R.id.iv_sound).performClick();
		settle();
		ShadowMediaPlayer shadow = Shadow.extract(player[0]);
		assertEquals(DataSource.toDataSource(voice), shadow.getDataSource());
		assertTrue(player[0].isPlaying());
	}

	/**
	 * The album lays 7 pictures out three to a row: row 1 has its third image on show, and the
	 * last row shows only item_image1, with item_image2 and item_image3 left INVISIBLE.
	 */
	@Test
	public void albumShowsThePicturesOfThePostsThreeToARow() {
		MyStoreActivity store = openHouse();
		subTab(store, R.id.pictures);
		ListView lv = list(store, R.id.lv_listview);
		assertEquals(3, lv.getChildCount());
		View last = lv.getChildAt(2);
		// server.served is checked to show that the second picture of note "2" was fetched from
		// the server.
		assertTrue(server.served.contains(note("2").getAsJsonArray("pic").get(1).getAsJsonObject().get("proUrl").getAsString()));
		assertNotNull(((android.widget.ImageView) last.findViewById(R.id.item_image1)).getDrawable());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.item_image2).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.item_image3).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.item_image3).getVisibility());
	}

	/**
	 * The first page gives 12 rows, scrolling to the end adds the 13th, and a further scroll only
	 * shows the "已加载全部数据！" toast and leaves 13 rows.
	 */
	@Test
	public void friendsListLoadsThePagesToTheEnd() {
		MyStoreActivity store = openHouse();
		subTab(store, R.id.cy);
		ListView lv = list(store, R.id.lv_listview);
		assertEquals(12, lv.getChildCount());
		assertEquals("茶香小铺", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("好茶与你分享", text(lv.getChildAt(0), R.id.tv_description));

		scrolledToEnd(lv);
		lv = list(store, R.id.lv_listview);
		assertEquals(13, lv.getChildCount());
		assertEquals("童趣玩具", text(lv.getChildAt(12), R.id.tv_name));
		scrolledToEnd(lv);
		assertEquals("已加载全部数据！", toast());
		assertEquals(13, list(store, R.id.lv_listview).getChildCount());
	}

	/**
	 * Only one of the three posts is listed here; a new quick post and a like on the old row both
	 * show after a reload.
	 */
	@Test
	public void shuoShuoListsOnlyThe说说AndTakesPostsAndLikes() {
		MyStoreActivity store = openHouse();
		subTab(store, R.id.speak);
		ListView lv = list(store, R.id.list_items);
		assertEquals(1, lv.getChildCount());
		assertEquals("今天天气真好", text(lv.getChildAt(0), R.id.item_description));
		assertEquals("1", text(lv.getChildAt(0), R.id.item_praise));

		send(shown(store), "晚上八点打烊");
		assertEquals("说说发布成功！", toast());
		// lv still holds the list from before the send, so row 0 is the older post, whose praise
		// goes from 1 to 2.
		lv.getChildAt(0).findViewById(R.id.item_praise_btn).performClick();
		settle();
		assertEquals("赞+1", toast());

		subTab(store, R.id.wei_tie);
		subTab(store, R.id.speak);
		lv = list(store, R.id.list_items);
		assertEquals(2, lv.getChildCount());
		// After the reload the new post is row 0 and the liked post moves to row 1.
		assertEquals("晚上八点打烊", text(lv.getChildAt(0), R.id.item_description));
		assertEquals("2", text(lv.getChildAt(1), R.id.item_praise));
	}
}
