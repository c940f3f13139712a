/*
 * Covers the dish form of GoodsActivity for a shop of type "1", through the helpers of
 * EditJobsBase. Tests open the form empty to add a dish, or filled from a listed record to edit
 * it. They fill fields through their editors, pick pictures and leave through the sheet that keeps
 * or drops a draft. Records in `server` are changed beforehand to set what the form shows or to
 * make a save fail. Each test then checks the texts, checkboxes and picture widths shown, the
 * toasts, and the product record sent to `server`.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.widget.CheckBox;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;

/** The dish edit screen, reached from the goods list of a restaurant (shop type "1"). */
public class DishEditJobsTest extends EditJobsBase {

	/** Adds a cover, a name and a description: what a dish needs to be sent. */
	private static void fillNeeded(GoodsActivity goods, String name) throws Exception {
		// The cover comes from the album as an 800×600 original with a 600×600 cropped file. Name
		// and description are the three fields a dish needs before it can be sent.
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "dish.jpg"), 800, 600), picture(new File(dir, "dish_crop.jpg"), 600, 600));
		single(goods, R.id.ll_good_name, name);
		single(goods, R.id.ll_good_desc, name + "，现做现卖");
	}

	@Test
	public void opensEmptyToAddAndWithTheDishToEditUnderADraft() throws Exception {
		// The 水煮鱼 record is changed before the screen opens, so the edit form must show these
		// pictures, flags, price and sale types.
		JsonObject fish = server.find("products", "productName", "水煮鱼");
		fish.add("productPic", pictures("fish.jpg", "水煮鱼 正面"));
		fish.addProperty("oneCompensableTen", "1");
		fish.getAsJsonArray("item").get(0).getAsJsonObject().addProperty("price", 22.5);
		fish.add("subItemType", JsonParser.parseString("[{\"id\":21,\"typeName\":\"堂食\"},{\"id\":22,\"typeName\":\"外卖\"}]"));
		GoodsActivity goods = openGoods("1");
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		assertFalse(checked(goods, R.id.cb_start_sale));
		click(goods, R.id.back_btn);
		// Leaving brings up a sheet, and choosing 放弃 drops the form without keeping a draft.
		sheet("放弃");

		editListed(goods, "水煮鱼");
		assertEquals("水煮鱼", text(goods, R.id.tv_good_name_text));
		assertEquals("鲜嫩麻辣", text(goods, R.id.tv_good_desc_text));
		assertEquals("餐饮美食", text(goods, R.id.tv_business_category));
		assertEquals("堂食,外卖", text(goods, R.id.tv_sale_type_text));
		assertEquals("50", text(goods, R.id.tv_stock));
		// The price field shows the first item's price of 22.5 set above, not the value the record
		// held before.
		assertEquals("22.5", text(goods, R.id.tv_good_price_text));
		assertEquals("热菜", text(goods, R.id.tv_good_category_text));
		assertEquals("水煮鱼", text(goods, R.id.tv_search_keywords_text));
		assertTrue(checked(goods, R.id.cb_fake1_10) && checked(goods, R.id.cb_start_sale)
				&& checked(goods, R.id.cb_appointment_free) && checked(goods, R.id.cb_free_deliver));
		assertFalse(checked(goods, R.id.cb_return7) || checked(goods, R.id.cb_instore_rec)
				|| checked(goods, R.id.cb_stop_sale) || checked(goods, R.id.cb_live_consume));
		assertEquals("水煮鱼 正面", slotText(goods, 0).getText().toString());
		assertEquals(300, shownWidth(goods, 0));
		deliverBy(goods, R.id.cb_self_get);

		// A draft kept when leaving is laid over the dish the next time.
		single(goods, R.id.ll_good_name, "水煮鱼（微辣）");
		click(goods, R.id.back_btn);
		// Choosing 保存草稿 keeps the changed name as a draft, which reopening the same dish lays over
		// the record.
		sheet("保存草稿");
		editListed(goods, "水煮鱼");
		assertEquals("水煮鱼（微辣）", text(goods, R.id.tv_good_name_text));
		assertEquals("鲜嫩麻辣", text(goods, R.id.tv_good_desc_text));
		click(goods, R.id.btn_submit);
		// `fish` was taken before the screen opened, so this checks that the save updates that
		// same record in place: the name comes from the draft and the price stays 22.5.
		assertEquals("水煮鱼（微辣） 22.5 4", fish.get("productName").getAsString() + " "
				+ fish.getAsJsonArray("item").get(0).getAsJsonObject().get("price") + " " + fish.get("deliveryWay").getAsString());
	}

	@Test
	public void attributesComeFromTheirEditorsAndAreSent() throws Exception {
		GoodsActivity goods = openGoods("1");
		click(goods, R.id.head_good_add_btn);
		fillNeeded(goods, "酸菜鱼");
		assertEquals("酸菜鱼", text(goods, R.id.tv_good_name_text));
		assertEquals("酸菜鱼，现做现卖", text(goods, R.id.tv_good_desc_text));
		// `single` returns the value the editor showed before typing, so a new dish starts with
		// stock "0" and the second edit sees the "20" from the first.
		assertEquals("0", single(goods, R.id.ll_good_stock, "20"));
		assertEquals("20", single(goods, R.id.ll_good_stock, "25"));
		assertEquals("25", text(goods, R.id.tv_stock));
		prices(goods, "40", "35.5");
		assertEquals("35.5", text(goods, R.id.tv_good_price_text));
		single(goods, R.id.ll_score_pay, "100");
		assertEquals("100", text(goods, R.id.tv_score_pay_text));
		multi(goods, R.id.ll_search_keyword, "鱼", "酸菜");
		assertEquals("鱼,酸菜", text(goods, R.id.tv_search_keywords_text));
		multi(goods, R.id.ll_message, "需提前一小时预订");
		assertEquals("需提前一小时预订", text(goods, R.id.tv_message_text));
		pick(goods, R.id.ll_business_category, BusinessCategorySelectActivity.class, "餐饮美食");
		assertEquals("餐饮美食", text(goods, R.id.tv_business_category));
		pick(goods, R.id.ll_sale_type, SaleTypeSelectActivity.class, "团购", "外卖");
		assertEquals("团购,外卖", text(goods, R.id.tv_sale_type_text));
		pick(goods, R.id.ll_set_good_catagory, SetGoodCategoryActivity.class, "热菜");
		assertEquals("热菜", text(goods, R.id.tv_good_category_text));
		// Each of these boxes is toggled once from its default before the dish is sent.
		for (int box : new int[] { R.id.cb_return7, R.id.cb_instore_rec, R.id.cb_stop_sale,
				R.id.cb_appointment_needed, R.id.cb_self_get }) {
			((CheckBox) goods.findViewById(box)).performClick();
		}
		// An editor left with the back key changes nothing.
		backOutOf(goods, R.id.ll_good_desc);
		assertEquals("酸菜鱼，现做现卖", text(goods, R.id.tv_good_desc_text));
		click(goods, R.id.btn_submit);
		assertEquals("菜品添加成功！", toast());

		JsonObject row = lastProduct();
		JsonObject item = row.getAsJsonArray("item").get(0).getAsJsonObject();
		assertEquals(25, item.get("count").getAsInt());
		assertEquals(35.5, item.get("price").getAsDouble(), 0);
		assertEquals(40.0, item.get("oriPrice").getAsDouble(), 0);
		assertEquals("餐饮美食", row.getAsJsonArray("itemType").get(0).getAsJsonObject().get("typeName").getAsString());
		JsonArray sale = row.getAsJsonArray("subItemType");
		assertEquals("团购", sale.get(0).getAsJsonObject().get("typeName").getAsString());
		assertEquals("外卖", sale.get(1).getAsJsonObject().get("typeName").getAsString());
		assertEquals("热菜", row.getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("name").getAsString());
		// Keywords are shown joined by commas but sent joined by semicolons.
		assertEquals("鱼;酸菜", row.get("keyWord").getAsString());
		assertEquals("需提前一小时预订", row.get("useTsMsg").getAsString());
		assertEquals("100", row.get("jfDk").getAsString());
		// Five fields are joined into one string so that a single assertion checks the state sent
		// for the toggled boxes.
		assertEquals("1 1 0 1 4", row.get("sevenDayTh").getAsString() + " " + row.get("tjInShop").getAsString() + " "
				+ row.get("pubStatus").getAsString() + " " + row.get("isSubscribe").getAsString() + " "
				+ row.get("deliveryWay").getAsString());
	}

	@Test
	public void picturesAreWatermarkedUploadedShownAndCleared() throws Exception {
		GoodsActivity goods = openGoods("1");
		click(goods, R.id.head_good_add_btn);
		File dir = goods.getCacheDir();
		// The camera gives a 900-wide picture and the crop is 600×600, so the slot shows the
		// cropped width.
		coverFromCamera(goods, 900, picture(new File(dir, "cover.jpg"), 600, 600));
		assertEquals(600, shownWidth(goods, 0));
		slotFromAlbum(goods, 1, picture(new File(dir, "side.jpg"), 400, 300));
		assertEquals(400, shownWidth(goods, 1));
		slotText(goods, 1).setText("侧面 \"特写\"");
		slotFromAlbum(goods, 2, picture(new File(dir, "top.jpg"), 200, 100));
		// Slot 2 is filled and then cleared, so only two pictures are sent.
		clearSlot(goods, 2);
		assertEquals(32, shownWidth(goods, 2));
		single(goods, R.id.ll_good_name, "酸菜鱼");
		single(goods, R.id.ll_good_desc, "酸爽开胃");
		click(goods, R.id.btn_submit);

		JsonArray pics = lastProduct().getAsJsonArray("productPic");
		assertEquals(2, pics.size());
		assertEquals("侧面 \"特写\"", pics.get(1).getAsJsonObject().get("proDesc").getAsString());
		// The uploaded cover is fetched back and decoded, so the checks run on the stored image
		// and not on the local file.
		byte[] cover = fetch(pics.get(0).getAsJsonObject().get("proUrl").getAsString());
		android.graphics.Bitmap b = BitmapFactory.decodeByteArray(cover, 0, cover.length);
		assertEquals(600, b.getWidth());
		// The blue picture carries the light watermark in its lower right corner.
		assertTrue(android.graphics.Color.red(b.getPixel(5, 5)) < 60);
		assertTrue(android.graphics.Color.red(b.getPixel(595, 595)) > 200);
	}

	@Test
	public void submitAsksForWhatIsMissingThenAddsAndEditsTheDish() throws Exception {
		GoodsActivity goods = openGoods("1");
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		// The checks run in order: cover, then name, then description. Each is supplied only after
		// its toast appears.
		click(goods, R.id.btn_submit);
		assertEquals("请上传产品封面图片！", toast());
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "a.jpg"), 800, 600), picture(new File(dir, "b.jpg"), 600, 600));
		click(goods, R.id.btn_submit);
		assertEquals("请输入菜品名称！", toast());
		single(goods, R.id.ll_good_name, "酸菜鱼");
		click(goods, R.id.btn_submit);
		assertEquals("请输入菜品描述！", toast());
		single(goods, R.id.ll_good_desc, "酸爽开胃");
		click(goods, R.id.btn_submit);
		assertEquals("菜品添加成功！", toast());
		// The new dish comes first in the listed names, which are joined by semicolons.
		assertTrue(listedNames(goods).startsWith("酸菜鱼;"));
		JsonObject row = lastProduct();
		assertEquals(before + 1, server.table("products").size());
		assertEquals("2", row.get("productType").getAsString());
		assertEquals("酸爽开胃", row.get("productDesc").getAsString());

		// The form is cleared: the next dish starts empty.
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		click(goods, R.id.back_btn);
		sheet("放弃");

		editListed(goods, "酸菜鱼");
		single(goods, R.id.ll_good_name, "老坛酸菜鱼");
		click(goods, R.id.btn_submit);
		assertEquals("菜品添加成功！", toast());
		assertTrue(listedNames(goods).startsWith("老坛酸菜鱼;"));
		assertEquals(before + 1, server.table("products").size());
		// `row` was read before the edit. Its new name and unchanged count show that the edit
		// rewrote the existing record instead of adding one.
		assertEquals("老坛酸菜鱼", row.get("productName").getAsString());
		assertEquals("酸爽开胃", row.get("productDesc").getAsString());
	}

	@Test
	public void aDishGoneMeanwhileIsNotSavedAndTheFormStays() throws Exception {
		GoodsActivity goods = openGoods("1");
		editListed(goods, "红烧肉");
		single(goods, R.id.ll_good_desc, "肥而不腻，入口即化");
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "a.jpg"), 800, 600), picture(new File(dir, "b.jpg"), 600, 600));
		JsonObject pork = server.find("products", "productName", "红烧肉");
		// The record is removed after the form is filled, so the save's request finds no product.
		server.table("products").remove(pork);
		int before = server.table("products").size();
		click(goods, R.id.btn_submit);
		assertEquals("商品不存在", toast());
		// After the refusal the form keeps what was typed, and no record is added.
		assertEquals("肥而不腻，入口即化", text(goods, R.id.tv_good_desc_text));
		assertEquals(before, server.table("products").size());
	}

	@Test
	public void leavingKeepsTheFormAsADraftOrDropsIt() throws Exception {
		GoodsActivity goods = openGoods("1");
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		single(goods, R.id.ll_good_name, "酸菜鱼");
		multi(goods, R.id.ll_search_keyword, "鱼", "酸菜");
		((CheckBox) goods.findViewById(R.id.cb_return7)).performClick();
		// Leaving by way of the description screen still brings up the keep-or-drop sheet.
		backFromDescription(goods);
		sheet("保存草稿");
		// Keeping a draft sends nothing to the server.
		assertEquals(before, server.table("products").size());

		click(goods, R.id.head_good_add_btn);
		assertEquals("酸菜鱼", text(goods, R.id.tv_good_name_text));
		assertEquals("鱼,酸菜", text(goods, R.id.tv_search_keywords_text));
		assertTrue(checked(goods, R.id.cb_return7));
		backFromDescription(goods);
		sheet("放弃");

		// After 放弃 the form opens empty again and the return-7 box is back to unchecked.
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		assertFalse(checked(goods, R.id.cb_return7));
		assertEquals(before, server.table("products").size());

		// A draft restored is sent as the form shows it.
		fillNeeded(goods, "水煮肉片");
		// `fillShared` and `assertSharedSent` are used as a pair: what one enters, the other
		// expects in the record sent from the restored draft.
		fillShared(goods);
		submitDraft(goods);
		assertEquals("菜品添加成功！", toast());
		assertEquals("水煮肉片", lastProduct().get("productName").getAsString());
		assertSharedSent();
	}
}
