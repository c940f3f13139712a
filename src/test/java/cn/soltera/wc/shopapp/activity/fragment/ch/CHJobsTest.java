package cn.soltera.wc.shopapp.activity.fragment.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AttendeeWeiteiActivity;
import cn.soltera.wc.shopapp.bean.wapi.ChengHDetail;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CHJobsTest extends AppTestBase {

	/** Logs in and opens the 城惠 tab. */
	private MainActivity openTab() {
		MainActivity main = loginToMain();
		((ViewGroup) main.findViewById(R.id.ll_radio_group)).getChildAt(3).performClick();
		settle();
		return main;
	}

	/** The first view with this id that the user can see (fragments below the top one are hidden). */
	private static <T extends View> T shown(Activity a, int id) {
		T v = find(a.getWindow().getDecorView(), id);
		assertNotNull("no shown view " + id, v);
		return v;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, int id) {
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
			if (title.equals(((ChengHDetail) lv.getAdapter().getItem(i)).getMsgTitle())) {
				lv.setSelection(i);
				settle();
				return lv.getChildAt(i - lv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Every text under a view, in order. */
	private static java.util.List<String> viewTexts(View v) {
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
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p;
	}

	private JsonObject entry(String id) {
		return server.find("chengH", "id", id);
	}

	@Test
	public void feedShowsEntriesAndOpensPicture() {
		MainActivity main = openTab();
		ListView lv = shown(main, R.id.lv_listview);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("湖滨夜跑团招募", text(lv.getChildAt(0), R.id.tv_title));
		View row = row(main, "周末亲子烘焙体验");
		assertEquals("本周六下午两点，带上孩子一起来做蛋糕，材料全包。", text(row, R.id.tv_content));
		assertEquals("(1)", text(row, R.id.tv_zan));
		assertEquals("(1)", text(row, R.id.tv_comment));
		TableRow images = row.findViewById(R.id.tr_images);
		JsonArray pics = entry("1").getAsJsonArray("pic");
		assertEquals(2, images.getChildCount());
		assertEquals(pics.get(0).getAsString(), images.getChildAt(0).getTag());
		// two participants and the "more" icon
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.ll_users)).getChildCount());

		images.getChildAt(1).performClick();
		GoodImageDetailActivity viewer = follow(main, GoodImageDetailActivity.class);
		assertEquals(pics.get(1).getAsString() + "||橙会", viewer.getIntent().getStringArrayExtra("ITEMS")[0]);
	}

	@Test
	public void likeAndJoinShowInReloadedFeed() {
		MainActivity main = openTab();
		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_zan).performClick();
		settle();
		assertEquals("赞成功", toast());
		assertEquals("(1)", text(row(main, "湖滨夜跑团招募"), R.id.tv_zan));
		assertEquals("1001", entry("2").getAsJsonArray("zan").get(0).getAsJsonObject().get("userId").getAsString());

		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_participate).performClick();
		settle();
		assertEquals("成功参与", toast());
		View row = row(main, "湖滨夜跑团招募");
		assertEquals("我已参与", text(row, R.id.tv_join));
		// the merchant now among the participants, then the "more" icon
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.ll_users)).getChildCount());
		assertEquals("1001", entry("2").getAsJsonArray("cr").get(0).getAsJsonObject().get("userId").getAsString());
		assertEquals(3, ((ListView) shown(main, R.id.lv_listview)).getAdapter().getCount());
	}

	@Test
	public void commentIsPostedAndEmptyCommentIsRefused() {
		MainActivity main = openTab();
		row(main, "湖滨夜跑团招募").findViewById(R.id.ll_btn_comment).performClick();
		SendCommentActivity send = follow(main, SendCommentActivity.class);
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
		row(main, "老街美食节开幕").findViewById(R.id.tv_title).performClick();
		settle();
		assertEquals("老街美食节开幕", text(shown(main, R.id.tv_title)));
		assertEquals("三十家老字号同街摆摊，凭券八折。", text(shown(main, R.id.tv_content)));
		assertEquals("2024-05-10 12:00:00", text(shown(main, R.id.tv_time)));
		assertEquals("评论(2)", text(shown(main, R.id.tv_comment)));
		assertEquals("赞(2)", text(shown(main, R.id.tv_zan)));
		LinearLayout comments = shown(main, R.id.ll_comment_wrapper);
		assertEquals(2, comments.getChildCount());
		// newest first: the comment text is the row's second child
		assertEquals("人太多了，建议早点去", text(((ViewGroup) comments.getChildAt(0)).getChildAt(1)));
		assertTrue(viewTexts(comments.getChildAt(0)).contains("阿杰"));
		LinearLayout users = shown(main, R.id.ll_users_wrapper);
		assertEquals(2, users.getChildCount());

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
		users.getChildAt(users.getChildCount() - 1).performClick();
		AttendeeActivity a = follow(main, AttendeeActivity.class);
		ListView lv = a.findViewById(R.id.list_view);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("小王", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("李姐", text(lv.getChildAt(1), R.id.tv_name));
	}
}
