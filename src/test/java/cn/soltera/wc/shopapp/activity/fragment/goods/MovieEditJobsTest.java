/*
 * Drives the goods screen's film form through its add and edit paths with the helpers of
 * EditJobsBase, and checks both what the form shows and the rows the fake backend `server` keeps.
 * fillNamed, relate and addPlayTimes each fill one part of the form, and a test chains them before
 * it submits. showing() puts a film product in the products table. The first test calls it before
 * openGoods so that the goods list can offer that film for editing. Drafts link the runs: a form
 * left with "保存草稿" comes back on the next add or edit, and one left with "放弃" does not.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.AddMoviePlayTimeActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.MovieInfoListActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The film edit screen, reached from the goods list of a cinema (shop type "2"). */
public class MovieEditJobsTest extends EditJobsBase {

	/**
	 * Passed to every openGoods call in this class.
	 */
	private static final String SHOP = "2";

	/** Adds a cover, a name and a description. */
	private static void fillNamed(GoodsActivity goods, String name) throws Exception {
		File dir = goods.getCacheDir();
		// The album gives a 600x800 picture and the crop gives a 400x600 one, so a cover width of
		// 400 later shows that the cropped picture was kept.
		coverFromAlbum(goods, picture(new File(dir, "film.jpg"), 600, 800), picture(new File(dir, "film_crop.jpg"), 400, 600));
		single(goods, R.id.ll_good_name, name);
		// The description is the name plus "，国语", so fillNamed(goods, "捉妖记") gives "捉妖记，国语".
		single(goods, R.id.ll_good_desc, name + "，国语");
	}

	/** Picks the related film in the film list; returns the films it listed, a ticked one marked "√". */
	private static List<String> relate(GoodsActivity goods, String film) {
		// The lambda cannot return a value, so it fills this list, which is created out here.
		List<String> listed = new ArrayList<String>();
		// The film list is opened from its row, acted on by the lambda, and left with the toolbar
		// back button.
		edit(goods, R.id.ll_relative_movie_info, MovieInfoListActivity.class, R.id.tb_iv_back_btn, a -> {
			ListView lv = (ListView) a.findViewById(R.id.lv_listview);
			View row = null;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// One row view serves every film, as the list recycles its rows.
				row = lv.getAdapter().getView(i, row, lv);
				CheckBox tick = (CheckBox) row.findViewById(R.id.cb_item_checked);
				String name = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
				// The tick is read before any click, so the result shows the state the list opened
				// with, for example "[大圣归来√, 捉妖记]" when editing the seeded film.
				listed.add(tick.isChecked() ? name + "√" : name);
				// name.equals(null) is false, so relate(goods, null) only reads the list and ticks
				// nothing.
				if (name.equals(film)) {
					tick.performClick();
				}
			}
		});
		return listed;
	}

	/** Adds play times in their editor; returns the times it opened with. */
	private static List<String> addPlayTimes(GoodsActivity goods, String... times) {
		List<String> opened = new ArrayList<String>();
		edit(goods, R.id.ll_play_time, AddMoviePlayTimeActivity.class, R.id.tb_iv_back_btn, a -> {
			// The fields are read before anything is added: [] on a new form, and [19:30, 21:40]
			// on the next visit after those two times were added.
			opened.addAll(texts(fields(a.findViewById(R.id.ll_model_size_wrapper))));
			for (String t : times) {
				click(a, R.id.btn_add_attr);
				List<EditText> rows = fields(a.findViewById(R.id.ll_model_size_wrapper));
				// Each click on add is taken to append its row last, so the newest field gets the
				// time.
				rows.get(rows.size() - 1).setText(t);
			}
		});
		return opened;
	}

	/** A film of the cinema as the backend keeps it, with a poster. */
	private void showing() throws Exception {
		// The copy keeps the "水煮鱼" row in the table unchanged while its other fields serve as a
		// template.
		JsonObject p = server.find("products", "productName", "水煮鱼").deepCopy();
		p.addProperty("productId", 100);
		// Type "3" matches what a submitted film carries, as
		// attributesComeFromTheirEditorsAndAreSent asserts.
		p.addProperty("productType", "3");
		p.addProperty("productName", "大圣归来 2D");
		p.addProperty("productDesc", "国语 2D");
		p.add("productPic", pictures("poster.jpg", "海报"));
		// A count of 80 and a price of 35.5 are the stock and price the edit test expects the form
		// to show.
		p.add("item", JsonParser.parseString("[{\"id\":\"100-1\",\"count\":80,\"itemStyleType\":\"电影\","
				+ "\"itemColType\":\"电影\",\"price\":35.5,\"oriPrice\":45.0}]"));
		p.add("itemType", JsonParser.parseString("[{\"id\":3,\"typeName\":\"休闲娱乐\"}]"));
		p.add("subItemType", JsonParser.parseString("[{\"id\":11,\"typeName\":\"团购\"},{\"id\":12,\"typeName\":\"限时秒杀\"}]"));
		p.add("shopInnerType", JsonParser.parseString("[{\"styId\":\"3\",\"name\":\"主食\"}]"));
		// The play times are stored separated by ";" and shown separated by ",", so "19:30;21:40"
		// shows as "19:30,21:40".
		p.add("film", JsonParser.parseString("{\"id\":301,\"filmName\":\"大圣归来\",\"onTimeDesc\":\"19:30;21:40\"}"));
		p.addProperty("keyWord", "大圣");
		p.addProperty("isSubscribe", "1");
		server.table("products").add(p);
	}

	@Test
	public void opensEmptyToAddAndWithTheFilmToEditUnderADraft() throws Exception {
		// The product must be in the table before the goods screen opens.
		showing();
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		assertEquals("", text(goods, R.id.tv_relative_movie_info));
		click(goods, R.id.back_btn);
		// "放弃" drops the empty form, so no draft is laid over the film opened next.
		sheet("放弃");

		editListed(goods, "大圣归来 2D");
		assertEquals("大圣归来 2D", text(goods, R.id.tv_good_name_text));
		assertEquals("国语 2D", text(goods, R.id.tv_good_desc_text));
		assertEquals("大圣归来", text(goods, R.id.tv_relative_movie_info));
		assertEquals("80", text(goods, R.id.tv_stock));
		assertEquals("35.5", text(goods, R.id.tv_good_price_text));
		assertEquals("19:30,21:40", text(goods, R.id.tv_play_time_text));
		assertEquals("休闲娱乐", text(goods, R.id.tv_business_category));
		assertEquals("团购,限时秒杀", text(goods, R.id.tv_sale_type_text));
		assertEquals("大圣", text(goods, R.id.tv_search_keywords_text));
		assertTrue(checked(goods, R.id.cb_start_sale) && checked(goods, R.id.cb_appointment_needed)
				&& checked(goods, R.id.cb_free_deliver));
		assertFalse(checked(goods, R.id.cb_appointment_free));
		assertEquals("海报", slotText(goods, 0).getText().toString());
		assertEquals(300, shownWidth(goods, 0));
		deliverBy(goods, R.id.cb_live_consume);
		// The film list opens with the film ticked; left with none ticked, the film stays.
		assertEquals("[大圣归来√, 捉妖记]", relate(goods, null).toString());
		assertEquals("大圣归来", text(goods, R.id.tv_relative_movie_info));

		// A draft kept when leaving is laid over the film the next time.
		single(goods, R.id.ll_good_name, "大圣归来 3D");
		click(goods, R.id.back_btn);
		// The draft holds only the changed name, so reopening shows "大圣归来 3D" and keeps the stored
		// description "国语 2D".
		sheet("保存草稿");
		editListed(goods, "大圣归来 2D");
		assertEquals("大圣归来 3D", text(goods, R.id.tv_good_name_text));
		assertEquals("国语 2D", text(goods, R.id.tv_good_desc_text));
		click(goods, R.id.btn_submit);
		JsonObject row = lastProduct();
		// The four values go into one string, so a failing run shows all of them together; the
		// price prints as 35.5 through JsonElement.toString.
		assertEquals("大圣归来 3D 35.5 主食 1", row.get("productName").getAsString() + " "
				+ row.getAsJsonArray("item").get(0).getAsJsonObject().get("price") + " "
				+ row.getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("name").getAsString() + " "
				+ row.get("deliveryWay").getAsString());
	}

	@Test
	public void picturesAreUploadedShownAndCleared() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		fillNamed(goods, "捉妖记");
		// 400 is the width of the crop, not of the 600-wide original.
		assertEquals(400, shownWidth(goods, 0));
		slotFromAlbum(goods, 1, picture(new File(goods.getCacheDir(), "still.jpg"), 640, 360));
		assertEquals(640, shownWidth(goods, 1));
		// Once the second slot is cleared, only the cover goes out, so productPic holds one entry.
		clearSlot(goods, 1);
		relate(goods, "捉妖记");
		click(goods, R.id.btn_submit);
		assertEquals("电影添加成功！", toast());
		JsonArray pics = lastProduct().getAsJsonArray("productPic");
		assertEquals(1, pics.size());
		// The upload is fetched back and decoded, which proves that the stored bytes are the
		// 400-wide crop.
		byte[] cover = fetch(pics.get(0).getAsJsonObject().get("proUrl").getAsString());
		assertEquals(400, android.graphics.BitmapFactory.decodeByteArray(cover, 0, cover.length).getWidth());
	}

	@Test
	public void attributesComeFromTheirEditorsAndAreSent() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		click(goods, R.id.head_good_add_btn);
		fillNamed(goods, "捉妖记");
		// The cinema's city: the film of another city and the one no longer shown are not offered.
		assertEquals("[大圣归来, 捉妖记]", relate(goods, "捉妖记").toString());
		assertEquals("捉妖记", text(goods, R.id.tv_relative_movie_info));
		// The first visit opens with no times. The second opens with the two just added, and each
		// visit adds to the list.
		assertEquals("[]", addPlayTimes(goods, "19:30", "21:40").toString());
		assertEquals("19:30,21:40", text(goods, R.id.tv_play_time_text));
		assertEquals("[19:30, 21:40]", addPlayTimes(goods, "23:50").toString());
		assertEquals("19:30,21:40,23:50", text(goods, R.id.tv_play_time_text));
		// single gives back the value shown before typing: "0" on a new form, then "120".
		assertEquals("0", single(goods, R.id.ll_good_stock, "120"));
		assertEquals("120", single(goods, R.id.ll_good_stock, "150"));
		assertEquals("150", text(goods, R.id.tv_stock));
		// The two values end up as oriPrice 45.0 and price 32.5, as the item asserts below show.
		prices(goods, "45", "32.5");
		assertEquals("32.5", text(goods, R.id.tv_good_price_text));
		single(goods, R.id.ll_score_pay, "20");
		multi(goods, R.id.ll_search_keyword, "捉妖记");
		multi(goods, R.id.ll_message, "请提前15分钟取票");
		pick(goods, R.id.ll_business_category, BusinessCategorySelectActivity.class, "休闲娱乐");
		assertEquals("休闲娱乐", text(goods, R.id.tv_business_category));
		pick(goods, R.id.ll_sale_type, SaleTypeSelectActivity.class, "团购");
		assertEquals("团购", text(goods, R.id.tv_sale_type_text));
		pick(goods, R.id.ll_set_good_catagory, SetGoodCategoryActivity.class, "饮品");
		assertEquals("饮品", text(goods, R.id.tv_good_category_text));
		// Each box is toggled from its default on a new form, and the sent row then reads "1 1 1"
		// for pubStatus, isSubscribe and deliveryWay.
		for (int box : new int[] { R.id.cb_start_sale, R.id.cb_appointment_needed, R.id.cb_live_consume }) {
			((CheckBox) goods.findViewById(box)).performClick();
		}
		// An editor left with the back key changes nothing.
		backOutOf(goods, R.id.ll_play_time);
		assertEquals("19:30,21:40,23:50", text(goods, R.id.tv_play_time_text));
		click(goods, R.id.btn_submit);
		assertEquals("电影添加成功！", toast());

		JsonObject row = lastProduct();
		assertEquals("3", row.get("productType").getAsString());
		JsonObject film = row.getAsJsonObject("film");
		// 302 is the id the backend gives 捉妖记; the seeded 大圣归来 in showing() is 301.
		assertEquals(302, film.get("id").getAsInt());
		assertEquals("捉妖记", film.get("filmName").getAsString());
		// The times shown as "19:30,21:40,23:50" are sent joined by ";".
		assertEquals("19:30;21:40;23:50", film.get("onTimeDesc").getAsString());
		JsonObject item = row.getAsJsonArray("item").get(0).getAsJsonObject();
		assertEquals(150, item.get("count").getAsInt());
		assertEquals(32.5, item.get("price").getAsDouble(), 0);
		assertEquals(45.0, item.get("oriPrice").getAsDouble(), 0);
		assertEquals("休闲娱乐", row.getAsJsonArray("itemType").get(0).getAsJsonObject().get("typeName").getAsString());
		assertEquals("团购", row.getAsJsonArray("subItemType").get(0).getAsJsonObject().get("typeName").getAsString());
		assertEquals("饮品", row.getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("捉妖记", row.get("keyWord").getAsString());
		assertEquals("请提前15分钟取票", row.get("useTsMsg").getAsString());
		assertEquals("20", row.get("jfDk").getAsString());
		assertEquals("1 1 1", row.get("pubStatus").getAsString() + " " + row.get("isSubscribe").getAsString() + " "
				+ row.get("deliveryWay").getAsString());
	}

	@Test
	public void submitAsksForWhatIsMissingThenAddsAndEditsTheFilm() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		// Each submit stops at the first missing field, in the order cover, name, description,
		// related film.
		click(goods, R.id.btn_submit);
		assertEquals("请上传产品封面图片！", toast());
		File dir = goods.getCacheDir();
		coverFromAlbum(goods, picture(new File(dir, "a.jpg"), 600, 800), picture(new File(dir, "b.jpg"), 400, 600));
		click(goods, R.id.btn_submit);
		assertEquals("请输入电影名称！", toast());
		single(goods, R.id.ll_good_name, "大圣归来 3D");
		click(goods, R.id.btn_submit);
		assertEquals("请输入电影描述！", toast());
		single(goods, R.id.ll_good_desc, "国语 3D");
		click(goods, R.id.btn_submit);
		assertEquals("请选择关联影讯！", toast());
		relate(goods, "大圣归来");
		click(goods, R.id.btn_submit);
		assertEquals("电影添加成功！", toast());
		assertTrue(listedNames(goods).startsWith("大圣归来 3D;"));
		JsonObject row = lastProduct();
		// Exactly one product was added by the successful submit.
		assertEquals(before + 1, server.table("products").size());
		assertEquals("大圣归来", row.getAsJsonObject("film").get("filmName").getAsString());

		click(goods, R.id.head_good_add_btn);
		// After a successful add, a new add form opens empty, with no leftover draft.
		assertEquals("", text(goods, R.id.tv_good_name_text));
		click(goods, R.id.back_btn);
		sheet("放弃");

		// Editing the film changes it and adds none.
		editListed(goods, "大圣归来 3D");
		single(goods, R.id.ll_good_name, "大圣归来 IMAX");
		click(goods, R.id.btn_submit);
		assertEquals("电影添加成功！", toast());
		assertEquals(before + 1, server.table("products").size());
		// row was read before the edit, so this holds only if the backend changes the stored
		// object in place rather than adding a new one.
		assertEquals("大圣归来 IMAX", row.get("productName").getAsString());
		assertEquals("大圣归来", row.getAsJsonObject("film").get("filmName").getAsString());
		assertTrue(listedNames(goods).startsWith("大圣归来 IMAX;"));
	}

	@Test
	public void leavingKeepsTheFormAsADraftOrDropsIt() throws Exception {
		GoodsActivity goods = openGoods(SHOP);
		int before = server.table("products").size();
		click(goods, R.id.head_good_add_btn);
		single(goods, R.id.ll_good_name, "捉妖记");
		((CheckBox) goods.findViewById(R.id.cb_fake1_10)).performClick();
		backFromDescription(goods);
		sheet("保存草稿");

		click(goods, R.id.head_good_add_btn);
		assertEquals("捉妖记", text(goods, R.id.tv_good_name_text));
		assertTrue(checked(goods, R.id.cb_fake1_10));
		backFromDescription(goods);
		sheet("放弃");

		// After "放弃" the next add opens empty and the box is cleared, and nothing was sent to the
		// backend.
		click(goods, R.id.head_good_add_btn);
		assertEquals("", text(goods, R.id.tv_good_name_text));
		assertFalse(checked(goods, R.id.cb_fake1_10));
		assertEquals(before, server.table("products").size());

		// A draft restored is sent as the form shows it, with its film and play times.
		fillNamed(goods, "捉妖记");
		relate(goods, "捉妖记");
		addPlayTimes(goods, "19:30");
		fillShared(goods);
		submitDraft(goods);
		assertEquals("电影添加成功！", toast());
		// The film is serialised with its id 302 and a single time, which has no separator.
		assertEquals("捉妖记 {\"id\":302,\"filmName\":\"捉妖记\",\"onTimeDesc\":\"19:30\"}",
				lastProduct().get("productName").getAsString() + " " + lastProduct().get("film"));
		assertSharedSent();
	}
}
