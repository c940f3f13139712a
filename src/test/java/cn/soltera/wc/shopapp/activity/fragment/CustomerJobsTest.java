/*
 * Tests the main screen's messages tab: ordering, type filters, search, notes and delete. It also
 * tests the screens a message opens (order details, text, comment reply, chat), chat history
 * paging, the chat's pickers, contacts and the scanner button. texts, subjects and row read only
 * the rows the ListView has laid out, whereas chat builds every adapter row, so the tests compare
 * adapter counts separately. Setup and checks go through the server's messages and chats tables,
 * and popups are found as the application's latest popup window.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptureActivity;
import cn.soltera.wc.shopapp.activity.CommentMessageActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.TextViewActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.OrderSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsg;
import cn.soltera.wc.shopapp.util.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerJobsTest extends AppTestBase {

	/** The texts of one view id in each row a list shows, top to bottom. */
	private static List<String> texts(Activity a, int listId, int textId) {
		// getChildCount counts the laid-out rows only, not the adapter's items. A list with more
		// items than fit on screen therefore returns fewer texts.
		ListView lv = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(((TextView) lv.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static List<String> subjects(Activity a) {
		return texts(a, R.id.lv_msg, R.id.itm_subject);
	}

	/** The message row showing that subject. */
	private static View row(Activity a, String subject) {
		ListView lv = (ListView) a.findViewById(R.id.lv_msg);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.itm_subject)).getText().toString().equals(subject)) {
				return row;
			}
		}
		// The error lists the subjects on screen, so a failure shows what was there instead.
		throw new AssertionError("no row " + subject + " in " + subjects(a));
	}

	private static void clickIn(View parent, int id) {
		parent.findViewById(id).performClick();
		settle();
	}

	private static PopupWindow popup() {
		// This is the latest popup the application has seen, which can be one already shown
		// earlier. The test at 897 relies on this to check that the confirm popup is still open.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		return p;
	}

	/** Picks a message type in the header's type menu (li0 = all). */
	private static void filter(MainActivity main, int menuButton) {
		click(main, R.id.iv_head_msg_btn);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		clickIn(menu.getContentView(), menuButton);
		assertFalse(menu.isShowing());
	}

	private JsonObject message(String msgId) {
		// A linear scan comparing msgId as a string. It returns null when the message is absent,
		// which the delete test asserts.
		for (JsonElement e : server.table("messages")) {
			if (e.getAsJsonObject().get("msgId").getAsString().equals(msgId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Intent opened(MainActivity main, String subject, Class<?> expected) {
		// Returns the started intent, so the caller can check its extras or start the screen with
		// it.
		clickIn(row(main, subject), R.id.ll_message_wrapper);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull("nothing started for " + subject, next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void messagesListNewestFirstAndFilterByType() {
		MainActivity main = loginToMain();
		// Newest first. Only four rows are laid out, although the adapter holds five.
		assertEquals(List.of("城惠", "老王", "李四", "张三"), subjects(main).subList(0, 4));
		assertEquals(5, ((ListView) main.findViewById(R.id.lv_msg)).getAdapter().getCount());
		assertEquals("老板，明天能送到吗？", ((TextView) row(main, "老王").findViewById(R.id.itm_description)).getText().toString());

		// Menu li3 leaves only 李四's message and li1 only the system message; li0 brings back all
		// five.
		filter(main, R.id.btn_menu_li3);
		assertEquals(List.of("李四"), subjects(main));
		filter(main, R.id.btn_menu_li1);
		assertEquals(List.of("系统消息"), subjects(main));
		filter(main, R.id.btn_menu_li0);
		assertEquals(5, ((ListView) main.findViewById(R.id.lv_msg)).getAdapter().getCount());
	}

	@Test
	public void searchMatchesNickOrRemarkName() {
		MainActivity main = loginToMain();
		// Typing either 老王 or 王五 finds the same row, so the search looks at both names the message
		// carries. Clearing the field restores all five.
		type(main, R.id.search_et, "老王");
		settle();
		assertEquals(List.of("老王"), subjects(main));
		type(main, R.id.search_et, "王五");
		settle();
		assertEquals(List.of("老王"), subjects(main));
		type(main, R.id.search_et, "张");
		settle();
		assertEquals(List.of("张三"), subjects(main));
		type(main, R.id.search_et, "");
		settle();
		assertEquals(5, ((ListView) main.findViewById(R.id.lv_msg)).getAdapter().getCount());
	}

	@Test
	public void noteIsStoredAndShownAsTheSubject() {
		MainActivity main = loginToMain();
		clickIn(row(main, "张三"), R.id.itm_note);
		PopupWindow note = popup();
		assertTrue(note.isShowing());
		((EditText) note.getContentView().findViewById(R.id.et_value)).setText("老客户张");
		// The confirm stores the note as the name of server message 2. Reloading through the
		// all-types filter then shows it as the subject in place of 张三.
		clickIn(note.getContentView(), R.id.btn_confirm);
		assertEquals("备注成功！", toast());
		assertFalse(note.isShowing());
		assertEquals("老客户张", message("2").get("name").getAsString());

		filter(main, R.id.btn_menu_li0);
		assertTrue(subjects(main).contains("老客户张"));
		assertFalse(subjects(main).contains("张三"));
	}

	@Test
	public void deleteReloadsWithoutTheMessage() {
		MainActivity main = loginToMain();
		clickIn(row(main, "李四"), R.id.itm_delete);
		PopupWindow confirm = popup();
		assertTrue(confirm.isShowing());
		clickIn(confirm.getContentView(), R.id.btn_confirm);
		assertEquals("消息清理成功！", toast());
		assertFalse(confirm.isShowing());
		assertNull(message("3"));
		assertEquals(4, ((ListView) main.findViewById(R.id.lv_msg)).getAdapter().getCount());
		assertFalse(subjects(main).contains("李四"));
	}

	@Test
	public void deletingAMessageGoneFromTheServerShowsItsAnswer() {
		MainActivity main = loginToMain();
		// With message 3 gone from the server, the delete gets the server's own answer back, and
		// the confirm popup stays open.
		server.table("messages").remove(message("3"));
		clickIn(row(main, "李四"), R.id.itm_delete);
		clickIn(popup().getContentView(), R.id.btn_confirm);
		assertEquals("消息不存在", toast());
		assertTrue(popup().isShowing());
	}

	@Test
	public void messagesOpenTheScreenOfTheirType() {
		MainActivity main = loginToMain();
		assertEquals("10001", opened(main, "张三", OrderDetailsActivity.class).getStringExtra("ORDER_NUMBER"));
		clickIn(row(main, "城惠"), R.id.ll_message_wrapper);
		// The 城惠 row opens nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The system message is the fifth adapter item, which is not laid out, so the search
		// brings it on screen before its row is clicked.
		type(main, R.id.search_et, "系统");
		settle();
		Intent text = opened(main, "系统消息", TextViewActivity.class);
		TextViewActivity shown = start(TextViewActivity.class, text);
		assertEquals("欢迎开店！店铺资料填写完整后即可上架商品。", ((TextView) shown.findViewById(R.id.content)).getText().toString());
		click(shown, R.id.back_btn);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void commentMessageShowsTheCommentAndSendsAReply() {
		MainActivity main = loginToMain();
		CommentMessageActivity c = start(CommentMessageActivity.class, opened(main, "李四", CommentMessageActivity.class));
		assertEquals("羊毛围巾", ((TextView) c.findViewById(R.id.tv_good_name)).getText().toString());
		assertEquals("李四", ((TextView) c.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("围巾很暖和，颜色也正。", ((TextView) c.findViewById(R.id.tv_comment)).getText().toString());
		assertEquals("2024-04-28 16:30:00", ((TextView) c.findViewById(R.id.tv_trade_time)).getText().toString());
		assertEquals("2024-05-03 11:20:00", ((TextView) c.findViewById(R.id.tv_comment_time)).getText().toString());

		click(c, R.id.btn_submit);
		assertEquals("请输入评论内容！", toast());
		// An empty reply is refused and nothing is stored on the server.
		assertEquals(0, message("3").getAsJsonObject("comment").getAsJsonArray("replies").size());

		type(c, R.id.et_answer, "谢谢惠顾！");
		click(c, R.id.btn_submit);
		// Sending clears the field, shows the alert, and stores the reply as the first entry in
		// the comment's replies. Confirming the alert finishes the screen.
		assertEquals("", ((TextView) c.findViewById(R.id.et_answer)).getText().toString());
		PopupWindow alert = popup();
		assertTrue(alert.isShowing());
		assertEquals("评论成功！", ((TextView) alert.getContentView().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("谢谢惠顾！", message("3").getAsJsonObject("comment").getAsJsonArray("replies").get(0)
				.getAsJsonObject().get("content").getAsString());
		clickIn(alert.getContentView(), R.id.btn_confirm);
		assertTrue(c.isFinishing());
	}

	/** Every row of the chat as the list draws it, oldest first. */
	private static List<String> chat(Activity box) {
		ListView lv = (ListView) box.findViewById(R.id.lv_chat);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built through getView with no recycled view, so rows off screen are read
			// too.
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());
		}
		return out;
	}

	/** The chat row at the bottom of the screen. */
	private static String lastShown(Activity box) {
		List<String> shown = texts(box, R.id.lv_chat, R.id.tv_chat_content);
		// This is the last laid-out row, the one at the bottom, so it checks that the list shows
		// its newest entry. An empty list throws here.
		return shown.get(shown.size() - 1);
	}

	private MessageBoxFragment openChat(MainActivity main) {
		Intent i = opened(main, "老王", MessageBoxFragment.class);
		assertEquals("2003", i.getStringExtra("USER_ID"));
		return start(MessageBoxFragment.class, i);
	}

	@Test
	public void chatShowsTheConversationAndSendsText() {
		MainActivity main = loginToMain();
		MessageBoxFragment box = openChat(main);
		assertEquals("王五", ((TextView) box.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(List.of("老板，这个还有货吗？", "有的，今天就能发。", "老板，明天能送到吗？"), chat(box));
		ListView lv = (ListView) box.findViewById(R.id.lv_chat);
		// Masking keeps only the horizontal gravity bits: the customer's first row sits left and
		// the shop's reply sits right.
		assertEquals(Gravity.LEFT, ((LinearLayout) lv.getChildAt(0).findViewById(R.id.ll_chat_content)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, ((LinearLayout) lv.getChildAt(1).findViewById(R.id.ll_chat_content)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		click(box, R.id.btn_send);
		assertEquals("请输入消息内容！", toast());
		type(box, R.id.et_msg, "明天上午送到。");
		click(box, R.id.btn_send);
		assertEquals("", ((TextView) box.findViewById(R.id.et_msg)).getText().toString());
		assertEquals("明天上午送到。", chat(box).get(3));
		assertEquals("明天上午送到。", lastShown(box));
		// Index 3 follows the three seeded chats. f is the shop user 1001 and t is the customer
		// 2003.
		JsonObject sent = server.table("chats").get(3).getAsJsonObject();
		assertEquals("1001", sent.get("f").getAsString());
		assertEquals("2003", sent.get("t").getAsString());

		// Opened again, the chat loads the sent message from the server.
		box = openChat(main);
		assertEquals(List.of("老板，这个还有货吗？", "有的，今天就能发。", "老板，明天能送到吗？", "明天上午送到。"), chat(box));
	}

	@Test
	public void chatHistoryPagesBackTwelveAtATime() {
		// Adds 13 older chats from the customer. Together with the 3 seeded ones that makes 16, of
		// which the first load shows the newest 12. The 4 skipped are 早先的话1 to 4, so the oldest
		// shown is 早先的话5. One more load adds those 4, giving 16, and a third finds none left.
		for (int i = 1; i <= 13; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("f", "2003");
			c.addProperty("t", "1001");
			c.addProperty("type", "1");
			c.addProperty("content", "早先的话" + i);
			c.addProperty("bussId", "");
			c.addProperty("time", String.format("2024-04-01 10:%02d:00", i));
			server.table("chats").add(c);
		}
		MainActivity main = loginToMain();
		MessageBoxFragment box = openChat(main);
		ListView lv = (ListView) box.findViewById(R.id.lv_chat);
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals("早先的话5", ((ChatMsg) lv.getAdapter().getItem(0)).getContent());

		click(box, R.id.tv_btn_more);
		assertEquals(16, lv.getAdapter().getCount());
		assertEquals("早先的话1", ((ChatMsg) lv.getAdapter().getItem(0)).getContent());

		click(box, R.id.tv_btn_more);
		assertEquals("没有更早的消息了！", toast());
		assertEquals(16, lv.getAdapter().getCount());
	}

	@Test
	public void chatPickersGetTheCustomerAndTheChatReloadsOnReturn() {
		MainActivity main = loginToMain();
		MessageBoxFragment box = openChat(main);
		click(box, R.id.tv_btn_good);
		IntentForResult good = shadowOf(box).getNextStartedActivityForResult();
		assertEquals(GoodSelectActivity.class.getName(), good.intent.getComponent().getClassName());
		assertEquals("2003", good.intent.getStringExtra("USER_ID"));
		// The goods picker is started for a result with the customer's id and ARG_FOR_RESULT
		// false.
		assertFalse(good.intent.getBooleanExtra(GoodSelectActivity.ARG_FOR_RESULT, false));

		click(box, R.id.tv_btn_order);
		IntentForResult order = shadowOf(box).getNextStartedActivityForResult();
		assertEquals(OrderSelectActivity.class.getName(), order.intent.getComponent().getClassName());
		assertEquals("2003", order.intent.getStringExtra("USER_ID"));

		// What the order picker posts when an order is chosen; back in the chat it shows.
		JsonObject c = new JsonObject();
		c.addProperty("f", "1001");
		c.addProperty("t", "2003");
		c.addProperty("type", "4");
		c.addProperty("content", "");
		c.addProperty("bussId", "10001");
		c.addProperty("time", Utils.SDF_DEFAULT_DATE_TIME.format(new Date()));
		server.table("chats").add(c);
		shadowOf(box).receiveResult(order.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("[订单] 10001", lastShown(box));
	}

	@Test
	public void contactsListTheShopsCustomersAndSearchByName() {
		MainActivity main = loginToMain();
		click(main, R.id.tv_tab_contacts);
		assertTrue(main.findViewById(R.id.lv_contacts).isShown());
		// All three customers are listed. A search for 李 narrows the list to one, and an empty
		// search restores all three.
		assertEquals(List.of("张三", "李四", "王五"), texts(main, R.id.lv_contacts, R.id.tv_name));

		type(main, R.id.et_search, "李");
		click(main, R.id.tv_btn_search);
		assertEquals(List.of("李四"), texts(main, R.id.lv_contacts, R.id.tv_name));
		type(main, R.id.et_search, "");
		click(main, R.id.tv_btn_search);
		assertEquals(3, texts(main, R.id.lv_contacts, R.id.tv_name).size());

		click(main, R.id.tv_tab_msg);
		assertTrue(main.findViewById(R.id.lv_msg).isShown());
	}

	@Test
	public void scanButtonOpensTheScanner() {
		MainActivity main = loginToMain();
		click(main, R.id.zxing_button);
		// The scanner is started for a result, not as a plain start.
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
