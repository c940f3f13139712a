package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.DefaultMutiAttrEditActivity;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodPriceActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodStockActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The good edit screen, reached from the goods list of a shop that is neither a restaurant nor a cinema. */
public class GoodEditJobsTest extends EditJobsBase {

	/**
	 * openGoods writes this into the logged-in user's shopType before the goods screen opens.
	 */
	private static final String SHOP = "3";

	/** Adds a cover, a name and a description: what a good needs to be sent. */
	private static void fillNeeded(GoodsActivity goods, String name) throws Exception {
		// The gallery picture is 700 × 500 and the crop screen returns 500 × 500, so the cover
		// slot shows a width of 500.
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "good.jpg"), 700, 500), picture(new File(dir, "good_crop.jpg"), 500, 500));
		single(goods, R.id.ll_good_name, name);
		// The description is the name followed by "，包邮", so for "T恤" it is "T恤，包邮".
		single(goods, R.id.ll_good_desc, name + "，包邮");
	}

	/** A good of the shop as the backend keeps it: a cup in two sizes, with a picture. */
	private void cup() throws Exception {
		// Starts from a deep copy of the 水煮鱼 row, so that row stays as it is and any field not
		// overwritten below is taken from it.
		JsonObject p = server.find("products", "productName", "水煮鱼").deepCopy();
		p.addProperty("productId", 100);
		p.addProperty("productType", "1");
		p.addProperty("productName", "保温杯");
		p.addProperty("productDesc", "保温12小时");
		p.add("productPic", pictures("cup.jpg", "保温杯 正面"));
		// Two variants of one colour: 350ml (10 in stock, 59 of 79) and 500ml (6 in stock, 69 of
		// 89); their ids begin with the productId 100.
		p.add("item", JsonParser.parseString("[{\"id\":\"100-1\",\"count\":10,\"itemStyleType\":\"350ml\","
				+ "\"itemColType\":\"白\",\"price\":59.0,\"oriPrice\":79.0},{\"id\":\"100-2\",\"count\":6,"
				+ "\"itemStyleType\":\"500ml\",\"itemColType\":\"白\",\"price\":69.0,\"oriPrice\":89.0}]"));
		p.add("itemType", JsonParser.parseString("[{\"id\":4,\"typeName\":\"生活服务\"}]"));
		p.add("subItemType", JsonParser.parseString("[{\"id\":10,\"typeName\":\"常规销售\"},{\"id\":11,\"typeName\":\"团购\"}]"));
		p.add("shopInnerType", new JsonArray());
		p.addProperty("keyWord", "保温杯;水杯");
		p.addProperty("jfDk", "50");
		p.addProperty("sevenDayTh", "1");
		p.addProperty("deliveryWay", "3");
		// Added before openGoods, so the goods list loads it.
		server.table("products").add(p);
	}

	/**
	 * Finds a variant by its itemStyleType; if no variant matches, the AssertionError fails the
	 * test.
	 */
	private static JsonObject item(JsonObject row, String size) {
		for (JsonElement e : row.getAsJsonArray("item")) {
			if (e.getAsJsonObject().get("itemStyleType").getAsString().equals(size)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no item " + size);
	}

	@Test
	public void opensEmptyToAddAndWithTheGoodToEditUnderADraft() throws Exception {
		// Seeding has to come before openGoods, or the list would not show 保温杯.
		cup();
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		assertFalse(checked(goods, R.id.cb_start_sale));
		// A new form left untouched still offers the sheet; 放弃 closes it without a draft.
		click(goods, R.id.back_btn);
		sheet("放弃");

		editListed(goods, "保温杯");
		assertEquals("保温杯", text(goods, R.id.tv_good_name_text));
		assertEquals("保温12小时", text(goods, R.id.tv_good_desc_text));
		// The two itemStyleType values of the seeded variants, joined with a comma in their stored
		// order.
		assertEquals("350ml,500ml", text(goods, R.id.tv_model_size_text));
		assertEquals("生活服务", text(goods, R.id.tv_business_category));
		assertEquals("常规销售,团购", text(goods, R.id.tv_sale_type_text));
		// The stored keyWord "保温杯;水杯" is shown with a comma in place of the semicolon.
		assertEquals("保温杯,水杯", text(goods, R.id.tv_search_keywords_text));
		assertEquals("50", text(goods, R.id.tv_score_pay_text));
		// cb_return7 follows sevenDayTh "1" and cb_charged_deliver follows deliveryWay "3".
		assertTrue(checked(goods, R.id.cb_return7) && checked(goods, R.id.cb_start_sale)
				&& checked(goods, R.id.cb_appointment_free) && checked(goods, R.id.cb_charged_deliver));
		assertFalse(checked(goods, R.id.cb_fake1_10) || checked(goods, R.id.cb_free_deliver));
		assertEquals("保温杯 正面", slotText(goods, 0).getText().toString());
		// 300 is the width of the 300 × 200 JPEG that pictures stored on the backend, so the slot
		// shows the served picture at its full width.
		assertEquals(300, shownWidth(goods, 0));
		// deliverBy asserts that cb_charged_deliver is unticked once cb_free_deliver is ticked.
		deliverBy(goods, R.id.cb_free_deliver);

		// A draft kept when leaving is laid over the good the next time.
		single(goods, R.id.ll_good_desc, "保温24小时");
		// After the description changes, back_btn shows the sheet, and 保存草稿 keeps the form as a
		// draft.
		click(goods, R.id.back_btn);
		sheet("保存草稿");
		editListed(goods, "保温杯");
		assertEquals("保温杯", text(goods, R.id.tv_good_name_text));
		// The name comes from the good and the description from the draft, so the draft overrides
		// only what it changed.
		assertEquals("保温24小时", text(goods, R.id.tv_good_desc_text));
	}

	@Test
	public void picturesAreUploadedShownAndACoverClearedIsAskedFor() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		fillNeeded(goods, "T恤");
		// 500 is the width of the cropped square, not of the 700-wide original.
		assertEquals(500, shownWidth(goods, 0));
		slotFromAlbum(goods, 3, picture(new File(goods.getCacheDir(), "detail.jpg"), 320, 240));
		assertEquals(320, shownWidth(goods, 3));
		// The Java literal holds one backslash; 617 checks that it survives the round trip through
		// the backend.
		slotText(goods, 3).setText("细节\\特写");
		clearSlot(goods, 0);
		click(goods, R.id.btn_submit);
		// With the cover cleared, the other filled slot does not satisfy the check.
		assertEquals("请上传产品封面图片！", toast());
		// the emptied slot offers no delete again: a long press and a tap ask for a picture
		ImageView cover = slot(goods, 0);
		cover.performLongClick();
		long t = SystemClock.uptimeMillis();
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		settle();
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choice.isShowing());
		choice.dismiss();

		// The camera writes an 800 × 800 picture to the path the form asked for, and the crop
		// screen answers with a 500 × 500 one.
		coverFromCamera(goods, 800, picture(new File(goods.getCacheDir(), "again.jpg"), 500, 500));
		click(goods, R.id.btn_submit);
		assertEquals("添加成功！", toast());
		JsonArray pics = lastProduct().getAsJsonArray("productPic");
		// Only slot 0 and slot 3 hold pictures; the test expects slot 3's description at index 1.
		assertEquals(2, pics.size());
		assertEquals("细节\\特写", pics.get(1).getAsJsonObject().get("proDesc").getAsString());
		for (JsonElement pic : pics) {
			byte[] jpeg = fetch(pic.getAsJsonObject().get("proUrl").getAsString());
			// 0xFF 0xD8 opens every JPEG file, so each URL serves an uploaded JPEG.
			assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		}
	}

	@Test
	public void attributesComeFromTheirEditorsAndAreSent() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		fillNeeded(goods, "T恤");
		// multi returns what the editor held when it opened: a new form's size editor holds one
		// field with "型号".
		assertEquals("[型号]", multi(goods, R.id.ll_good_model_size, "S", "M").toString());
		assertEquals("S,M", text(goods, R.id.tv_model_size_text));
		multi(goods, R.id.ll_good_color, "红");
		assertEquals("红", text(goods, R.id.tv_good_color_text));
		Map<String, String[]> stock = new HashMap<String, String[]>();
		stock.put("S/红", new String[] { "5" });
		stock.put("M/红", new String[] { "7" });
		grid(goods, R.id.ll_good_stock, EditGoodStockActivity.class, stock);
		Map<String, String[]> prices = new HashMap<String, String[]>();
		prices.put("S/红", new String[] { "99", "89" });
		prices.put("M/红", new String[] { "109", "99.5" });
		grid(goods, R.id.ll_good_price, EditGoodPriceActivity.class, prices);
		single(goods, R.id.ll_score_pay, "30");
		// The keyword editor takes 20 rows at most.
		click(goods, R.id.ll_search_keyword);
		// This editor's result is never handed back to the form; getNextStartedActivityForResult
		// consumes its intent, so the multi call at 651 reaches the next one.
		DefaultMutiAttrEditActivity keywords = start(DefaultMutiAttrEditActivity.class,
				shadowOf(goods).getNextStartedActivityForResult().intent);
		for (int i = 0; i < 20; i++) {
			click(keywords, R.id.btn_add_attr);
		}
		// The editor starts with rows already present, so 20 clicks go past the limit and the
		// count stays at 20.
		assertEquals(20, fields(keywords.findViewById(R.id.ll_model_size_wrapper)).size());
		assertEquals("最多仅允许添加20个搜索关键字！", toast());
		multi(goods, R.id.ll_search_keyword, "T恤", "纯棉");
		assertEquals("T恤,纯棉", text(goods, R.id.tv_search_keywords_text));
		multi(goods, R.id.ll_message, "不支持试穿");
		// A category ticked and unticked is no choice.
		pick(goods, R.id.ll_business_category, BusinessCategorySelectActivity.class, "数码家电", "数码家电");
		assertEquals("", text(goods, R.id.tv_business_category));
		pick(goods, R.id.ll_business_category, BusinessCategorySelectActivity.class, "服装鞋包");
		assertEquals("服装鞋包", text(goods, R.id.tv_business_category));
		pick(goods, R.id.ll_sale_type, SaleTypeSelectActivity.class, "常规销售", "团购");
		// Reopened, the list ticks both; left as it is, it keeps both.
		pick(goods, R.id.ll_sale_type, SaleTypeSelectActivity.class);
		assertEquals("常规销售,团购", text(goods, R.id.tv_sale_type_text));
		pick(goods, R.id.ll_set_good_catagory, SetGoodCategoryActivity.class, "主食");
		assertEquals("主食", text(goods, R.id.tv_good_category_text));
		for (int box : new int[] { R.id.cb_fake1_10, R.id.cb_start_sale, R.id.cb_appointment_free,
				R.id.cb_charged_deliver }) {
			((CheckBox) goods.findViewById(box)).performClick();
		}
		// An editor left with the back key changes nothing.
		backOutOf(goods, R.id.ll_good_color);
		assertEquals("红", text(goods, R.id.tv_good_color_text));
		click(goods, R.id.btn_submit);
		assertEquals("添加成功！", toast());

		JsonObject row = lastProduct();
		assertEquals("1", row.get("productType").getAsString());
		assertEquals(2, row.getAsJsonArray("item").size());
		assertEquals(5, item(row, "S").get("count").getAsInt());
		assertEquals(89.0, item(row, "S").get("price").getAsDouble(), 0);
		assertEquals(99.5, item(row, "M").get("price").getAsDouble(), 0);
		assertEquals(109.0, item(row, "M").get("oriPrice").getAsDouble(), 0);
		assertEquals("红", item(row, "M").get("itemColType").getAsString());
		assertEquals("服装鞋包", row.getAsJsonArray("itemType").get(0).getAsJsonObject().get("typeName").getAsString());
		assertEquals("常规销售", row.getAsJsonArray("subItemType").get(0).getAsJsonObject().get("typeName").getAsString());
		assertEquals("主食", row.getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("T恤;纯棉", row.get("keyWord").getAsString());
		assertEquals("不支持试穿", row.get("useTsMsg").getAsString());
		assertEquals("30", row.get("jfDk").getAsString());
		// In order: sevenDayTh, oneCompensableTen, pubStatus, isSubscribe and deliveryWay; ticking
		// cb_charged_deliver gives deliveryWay 3.
		assertEquals("0 1 1 0 3", row.get("sevenDayTh").getAsString() + " " + row.get("oneCompensableTen").getAsString()
				+ " " + row.get("pubStatus").getAsString() + " " + row.get("isSubscribe").getAsString() + " "
				+ row.get("deliveryWay").getAsString());
	}

	@Test
	public void submitAsksForWhatIsMissingThenAddsAndEditsTheGood() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		// Counts the rows already present, so the checks below don't depend on how many the
		// backend starts with.
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		// The form checks in a fixed order, cover, then name, then description, and each submit
		// shows only the first gap.
		click(goods, R.id.btn_submit);
		assertEquals("请上传产品封面图片！", toast());
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "a.jpg"), 700, 500), picture(new File(dir, "b.jpg"), 500, 500));
		click(goods, R.id.btn_submit);
		assertEquals("请输入商品名称！", toast());
		single(goods, R.id.ll_good_name, "帆布包");
		click(goods, R.id.btn_submit);
		assertEquals("请输入商品描述！", toast());
		// No delivery way is chosen: the good is sent without one.
		single(goods, R.id.ll_good_desc, "结实耐用");
		click(goods, R.id.btn_submit);
		assertEquals("添加成功！", toast());
		// The good just added heads the list.
		assertTrue(listedNames(goods).startsWith("帆布包;"));
		JsonObject row = lastProduct();
		assertEquals(before + 1, server.table("products").size());
		assertEquals("结实耐用", row.get("productDesc").getAsString());

		// After a successful add the next new form opens empty, so no draft is left behind.
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		click(goods, R.id.back_btn);
		sheet("放弃");

		editListed(goods, "帆布包");
		single(goods, R.id.ll_good_desc, "结实耐用，可机洗");
		((CheckBox) goods.findViewById(R.id.cb_free_deliver)).performClick();
		click(goods, R.id.btn_submit);
		assertEquals("添加成功！", toast());
		// The count stays at before + 1, so the edit updates the good instead of adding one; the
		// same toast text is shown.
		assertEquals(before + 1, server.table("products").size());
		// row was read before the edit; the test expects that same object to carry the new values.
		assertEquals("结实耐用，可机洗", row.get("productDesc").getAsString());
		// With only cb_free_deliver ticked, deliveryWay is sent as 2.
		assertEquals("2", row.get("deliveryWay").getAsString());
		assertTrue(listedNames(goods).startsWith("帆布包;"));
	}

	@Test
	public void leavingKeepsTheFormAsADraftOrDropsIt() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		single(goods, R.id.ll_good_desc, "纯棉");
		((CheckBox) goods.findViewById(R.id.cb_instore_rec)).performClick();
		// backFromDescription types into the cover's description field, presses back and asserts
		// that the sheet shows.
		backFromDescription(goods);
		sheet("保存草稿");

		click(goods, R.id.head_good_add_btn);
		// The draft brings back both the description and the ticked cb_instore_rec.
		assertEquals("纯棉", text(goods, R.id.tv_good_desc_text));
		assertTrue(checked(goods, R.id.cb_instore_rec));
		backFromDescription(goods);
		sheet("放弃");

		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_desc_text));
		assertFalse(checked(goods, R.id.cb_instore_rec));
		// Neither leaving sent anything to the backend.
		assertEquals(before, server.table("products").size());

		// A draft restored is sent as the form shows it.
		fillNeeded(goods, "T恤");
		fillShared(goods);
		// The draft is saved by the back key and restored into a new form, which is then
		// submitted, so what fillShared set must survive the draft.
		submitDraft(goods);
		assertEquals("添加成功！", toast());
		assertEquals("T恤", lastProduct().get("productName").getAsString());
		assertSharedSent();
	}
}
