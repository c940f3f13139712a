/*
 * Drives the goods screens end to end through their views and checks both what they show and what
 * the backend's tables hold afterwards. Most tests log in through openGoods, which stores the
 * GoodsActivity in the goods field. They switch tabs with tab and press views with tap, which
 * settles started work before any assertion. Rows, pages, popups and fields are located by walking
 * only the views currently shown. Server records are read back through product, combo and
 * serverCategories, so each on-screen change is paired with a check on the stored data. The picker
 * tests reach their screens from the main screen's ad flow instead of the goods hub.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodCategoryCreateActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodMultiSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToDiscoverActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToIndexPageActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.DishEditBean;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodEditBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The goods hub (MainActivity's goods button → GoodsActivity) and its five tabs against the stand-in backend.
 */
@Config(qualifiers = "h2400dp")
public class GoodsJobsTest extends AppTestBase {
	/**
	 * Set by openGoods and read by tab, shownFragment, page and find, so any test using those
	 * helpers must call openGoods first. A second openGoods call replaces it with a fresh
	 * activity.
	 */
	private GoodsActivity goods;

	// ---- tab 0: all goods ----

	@Test
	public void goodsArePagedNewestFirstAndDeleted() {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		// The first page holds ten rows. Products 12 down to 3 appear in descending id order, so
		// adding products to the data changes this list.
		assertEquals(Arrays.asList("水煮鱼", "小笼包", "红烧肉", "柠檬茶", "酸梅汤", "牛肉面", "扬州炒饭", "口水鸡", "拍黄瓜",
				"麻婆豆腐"), texts(list, R.id.tv_item_subject));
		assertEquals("￥58", text(row(list, "水煮鱼"), R.id.tv_item_discount_price));
		assertEquals("原价：68", text(row(list, "水煮鱼"), R.id.tv_item_oriPrice));
		assertEquals("18人买", text(row(list, "水煮鱼"), R.id.tv_item_brought_count));
		// Scrolling to the last row and going idle loads the next page, which appends the
		// remaining two goods at positions 10 and 11.
		scrollToEnd(list);
		assertEquals(Arrays.asList("鱼香肉丝", "宫保鸡丁"), texts(list, R.id.tv_item_subject).subList(10, 12));
		// A second scroll finds nothing more: the list stays at 12 rows and a toast reports that
		// all data is loaded.
		scrollToEnd(list);
		assertEquals("已加载全部数据！", toast());
		assertEquals(12, texts(list, R.id.tv_item_subject).size());

		View delete = row(list, "红烧肉").findViewById(R.id.tv_delete);
		// The delete button sits out of view behind the row until a 200 pixel leftward swipe
		// exposes it; getGlobalVisibleRect returns false while no part of it is on screen.
		assertFalse(delete.getGlobalVisibleRect(new Rect()));
		drag(goods, row(list, "红烧肉"), -200, 0);
		assertTrue(delete.getGlobalVisibleRect(new Rect()));
		delete.performClick();
		// Deleting goes through a confirmation popup, and only its confirm button removes both the
		// row and the server record of product 10.
		PopupWindow confirm = popup();
		assertEquals("确认删除该商品？", text(confirm.getContentView(), R.id.tv_title));
		tap(confirm.getContentView().findViewById(R.id.btn_confirm));
		assertEquals("删除成功！", toast());
		assertFalse(texts(list, R.id.tv_item_subject).contains("红烧肉"));
		assertNull(server.find("products", "productId", "10"));
	}

	/**
	 * The 640dp height shows only a few rows, so a vertical drag that starts on a row has to
	 * scroll the list rather than act as a swipe on that row.
	 */
	@Test
	@Config(qualifiers = "h640dp")
	public void verticalDragOnARowScrollsToTheNextPage() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger on the screen puts it
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		// Dragging up 300 pixels from 小笼包 leaves four rows visible, starting at 扬州炒饭. texts
		// collects only shown views, so rows scrolled off the top are not counted.
		drag(goods, row(list, "小笼包"), 0, -300);
		assertEquals(Arrays.asList("扬州炒饭", "口水鸡", "拍黄瓜", "麻婆豆腐"), texts(list, R.id.tv_item_subject));
		// The second drag reaches the end of the first page, and the list gains the second page's
		// 鱼香肉丝 and 宫保鸡丁.
		drag(goods, row(list, "口水鸡"), 0, -300);
		assertEquals(Arrays.asList("拍黄瓜", "麻婆豆腐", "鱼香肉丝", "宫保鸡丁"), texts(list, R.id.tv_item_subject));
	}

	@Test
	public void addOpensTheEditScreenOfTheShopType() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		Fragment shown = shownFragment();
		// With user 1001's default shop type the add button shows DishEditFragment. No arguments
		// means the editor opens empty, not for an existing good.
		assertEquals(DishEditFragment.class, shown.getClass());
		assertNull(shown.getArguments());
	}

	@Test
	public void addOpensGoodOrFilmScreenForOtherShopTypes() {
		// The shop type is changed on user 1001's server record before each openGoods, so each
		// fresh login sees the new value. Type 2 gives MovieEditFragment and type 3 gives
		// GoodEditFragment.
		server.find("users", "userId", "1001").addProperty("shopType", "2");
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		assertEquals(MovieEditFragment.class, shownFragment().getClass());

		server.find("users", "userId", "1001").addProperty("shopType", "3");
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		assertEquals(GoodEditFragment.class, shownFragment().getClass());
	}

	@Test
	public void editOpensTheEditScreenWithTheDetail() throws Exception {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		// The first action button of a row opens the editor for that good, with the good's detail
		// passed as a JSON string under the DATA argument.
		tap(row(list, "水煮鱼").findViewById(R.id.itm_attr_1));
		Fragment shown = shownFragment();
		assertEquals(DishEditFragment.class, shown.getClass());
		JSONObject data = new JSONObject(shown.getArguments().getString("DATA"));
		// The same JSON is parsed by both DishEditBean and GoodEditBean, so it must satisfy both
		// parsers. Here that means id 12, good category 1 named 热菜, and two items whose first
		// price is 58.
		DishEditBean dish = DishEditBean.parse(data);
		assertEquals("12", dish.getId());
		assertEquals("热菜", dish.getGoodCategoryName());
		assertEquals("餐饮美食", dish.getCategoryName());
		assertEquals(2, dish.getItemsArray().length());
		GoodEditBean good = GoodEditBean.parse(data);
		assertEquals("1", good.getGoodCategoryId());
		assertEquals(58.0, good.getItemsArray().getJSONObject(0).getDouble("price"), 0);
		// The editor also fills its name field from that data.
		assertEquals("水煮鱼", text(shown.getView(), R.id.tv_good_name_text));
	}

	@Test
	public void promotionEntriesOpenTheirScreensWithTheGood() {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		tap(row(list, "水煮鱼").findViewById(R.id.itm_attr_2));
		// Buttons two, three and four of a row each start one promotion screen, and each intent
		// carries the good's productId under ID: 12, 11 and 10 for these three rows.
		Intent discover = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToDiscoverActivity.class.getName(), discover.getComponent().getClassName());
		assertEquals("12", discover.getStringExtra("ID"));

		tap(row(list, "小笼包").findViewById(R.id.itm_attr_3));
		Intent category = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToGoodCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("11", category.getStringExtra("ID"));

		tap(row(list, "红烧肉").findViewById(R.id.itm_attr_4));
		Intent index = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToIndexPageActivity.class.getName(), index.getComponent().getClassName());
		assertEquals("10", index.getStringExtra("ID"));
		// The index-page screen also gets a type extra of 1 and a JFDK extra.
		assertEquals("1", index.getStringExtra("type"));
		assertEquals("", index.getStringExtra("JFDK"));
	}

	// ---- tab 4: categories ----

	@Test
	public void categoriesAreListedWithCountsAndCreated() {
		openGoods();
		tab(4);
		View list = goods.findViewById(R.id.dslv_category);
		// Categories appear in server order, with 未分类 last. Each count is the number of goods in
		// that category, and the 未分类 row hides its edit and delete buttons.
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals(Arrays.asList("5", "2", "2", "2", "1"), texts(list, R.id.tv_cat_count));
		assertFalse(row(list, "未分类").findViewById(R.id.ll_edit_attrs).isShown());

		tap(goods.findViewById(R.id.btn_new_category));
		PopupWindow edit = popup();
		// Confirming with an empty name is refused with a toast, and the popup stays open for
		// another try.
		tap(edit.getContentView().findViewById(R.id.btn_sure));
		assertEquals("请输入分类名称！", toast());
		((TextView) edit.getContentView().findViewById(R.id.et_category)).setText("汤品");
		tap(edit.getContentView().findViewById(R.id.btn_sure));
		assertEquals("创建成功！", toast());
		assertFalse(edit.isShowing());
		// The new category is placed before 未分类 with a count of 0 and is stored on the server.
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品", "汤品", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals("0", text(row(list, "汤品"), R.id.tv_cat_count));
		assertNotNull(server.find("categories", "name", "汤品"));
	}

	@Test
	public void categoryIsRenamed() {
		openGoods();
		tab(4);
		View list = goods.findViewById(R.id.dslv_category);
		// The first button of a category row opens the same popup, this time to rename. The record
		// keeps styId 4 and the row keeps its count of 2.
		row(list, "饮品").findViewById(R.id.itm_attr_1).performClick();
		PopupWindow edit = popup();
		((TextView) edit.getContentView().findViewById(R.id.et_category)).setText("酒水饮料");
		tap(edit.getContentView().findViewById(R.id.btn_sure));
		assertEquals("更新成功！", toast());
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "酒水饮料", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals("2", text(row(list, "酒水饮料"), R.id.tv_cat_count));
		assertEquals("酒水饮料", server.find("categories", "styId", "4").get("name").getAsString());
	}

	@Test
	public void deletedCategoryLeavesItsGoodsUncategorised() {
		openGoods();
		tab(4);
		View list = goods.findViewById(R.id.dslv_category);
		// Deleting needs no confirmation. The two goods of 饮品 move to 未分类, raising its count from
		// 1 to 3, and product 8 loses its category link entirely.
		tap(row(list, "饮品").findViewById(R.id.itm_attr_2));
		assertEquals("删除成功！", toast());
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals("3", text(row(list, "未分类"), R.id.tv_cat_count));
		assertNull(server.find("categories", "styId", "4"));
		assertEquals(0, product(8).getAsJsonArray("shopInnerType").size());
	}

	@Test
	public void dragReordersCategoriesOnScreenAndOnServer() {
		openGoods();
		tab(4);
		DragSortListView list = (DragSortListView) goods.findViewById(R.id.dslv_category);
		// moveItem drives the drag-sort list directly. Moving index 0 to 2 puts 热菜 after 凉菜 and
		// 主食, and the new order is written to the server's categories table.
		list.moveItem(0, 2);
		settle();
		assertEquals(Arrays.asList("凉菜", "主食", "热菜", "饮品", "未分类"), texts(list, R.id.tv_cat_name));
		// 未分类 has no row in the categories table, so serverCategories returns one fewer name than
		// the screen shows.
		assertEquals(Arrays.asList("凉菜", "主食", "热菜", "饮品"), serverCategories());
		list.moveItem(3, 0);
		settle();
		assertEquals(Arrays.asList("饮品", "凉菜", "主食", "热菜", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals(Arrays.asList("饮品", "凉菜", "主食", "热菜"), serverCategories());
		list.moveItem(1, 2);
		settle();
		// The third move is checked only after leaving the tab and coming back, so the new order
		// must survive the category list being shown again.
		tab(0);
		tab(4);
		assertEquals(Arrays.asList("饮品", "主食", "凉菜", "热菜", "未分类"), texts(list, R.id.tv_cat_name));
	}

	@Test
	public void categoryGoodsAreMovedAndRemoved() {
		openGoods();
		tab(4);
		// Tapping the body of a category row opens GoodsListFragment, titled with the category
		// name and listing that category's goods.
		tap(row(goods.findViewById(R.id.dslv_category), "凉菜").findViewById(R.id.ll_list_item));
		assertEquals(GoodsListFragment.class, shownFragment().getClass());
		View list = shownFragment().getView();
		assertEquals("凉菜", text(list, R.id.tb_tv_text_view));
		assertEquals(Arrays.asList("口水鸡", "拍黄瓜"), texts(list, R.id.tv_item_subject));

		row(list, "拍黄瓜").findViewById(R.id.btn_move_to).performClick();
		PopupWindow move = popup();
		// The move popup offers the other named categories as buttons, without 凉菜 itself or 未分类.
		assertEquals(Arrays.asList("热菜", "主食", "饮品"), buttons(move.getContentView()));
		// shown returns the popup's views, and only the one reading 主食 is tapped.
		for (View b : shown(move.getContentView())) {
			if (b instanceof TextView && ((TextView) b).getText().toString().equals("主食")) {
				tap(b);
			}
		}
		assertEquals("编辑成功！", toast());
		assertEquals(Arrays.asList("口水鸡"), texts(list, R.id.tv_item_subject));
		// Moving changes only the category of product 4, now styId 3; its name and both items are
		// kept intact on the server.
		assertEquals("3", product(4).getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("styId").getAsString());
		assertEquals("拍黄瓜", product(4).get("productName").getAsString());
		assertEquals(2, product(4).getAsJsonArray("item").size());

		// Removing 口水鸡 asks for confirmation. Two toasts follow: the edit result, and then a
		// no-more-data message as the list reloads empty. ShadowToast.showedToast checks the
		// earlier one.
		row(list, "口水鸡").findViewById(R.id.btn_del).performClick();
		PopupWindow confirm = popup();
		assertEquals("确认从该分类中移除？", text(confirm.getContentView(), R.id.tv_title));
		tap(confirm.getContentView().findViewById(R.id.btn_confirm));
		assertTrue(ShadowToast.showedToast("编辑成功！"));
		assertEquals("没有更多数据！", toast());
		assertTrue(texts(list, R.id.tv_item_subject).isEmpty());
		assertEquals(0, product(5).getAsJsonArray("shopInnerType").size());

		// Going back reshows the category list with 凉菜 at 0, 主食 at 3 and 未分类 at 2, since the
		// removed good joins it.
		tap(goods.findViewById(R.id.tb_iv_back_btn));
		View categories = goods.findViewById(R.id.dslv_category);
		assertEquals(Arrays.asList("5", "0", "3", "2", "2"), texts(categories, R.id.tv_cat_count));
	}

	@Test
	public void shopCategoryIsPickedForAGood() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		// The category row of the add screen starts SetGoodCategoryActivity for a result. The
		// captured intent is reused below to start a second instance.
		shownFragment().getView().findViewById(R.id.ll_set_good_catagory).performClick();
		Intent pick = shadowOf(goods).getNextStartedActivityForResult().intent;
		SetGoodCategoryActivity a = start(SetGoodCategoryActivity.class, pick);
		View rows = a.findViewById(R.id.ll_list_items_wrapper);
		assertEquals("将商品加入指定分类", text(a.getWindow().getDecorView(), R.id.tv_title_text));
		List<String> names = new ArrayList<>();
		for (View v : shown(rows)) {
			if (v instanceof TextView && !(v instanceof CheckBox)) {
				names.add(((TextView) v).getText().toString());
			}
		}
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品"), names);
		// The boxes act as a single choice: ticking 主食 unticks 凉菜.
		CheckBox cold = checkBoxBeside(rows, "凉菜"), staple = checkBoxBeside(rows, "主食");
		cold.performClick();
		staple.performClick();
		assertFalse(cold.isChecked());
		tap(a.findViewById(R.id.back_btn));
		// Back returns the chosen category as id 3 and name 主食.
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("id"));
		assertEquals("主食", shadowOf(a).getResultIntent().getStringExtra("name"));

		a = start(SetGoodCategoryActivity.class, pick);
		rows = a.findViewById(R.id.ll_list_items_wrapper);
		// Ticking and then unticking the same box leaves nothing chosen, so the result carries no
		// id.
		checkBoxBeside(rows, "凉菜").performClick();
		checkBoxBeside(rows, "凉菜").performClick();
		tap(a.findViewById(R.id.back_btn));
		assertNull(shadowOf(a).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void categoryEditorSavesAddedRenamedAndRemovedRows() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		// ll_good_catagory, unlike ll_set_good_catagory in the previous test, opens the editor for
		// the category list itself.
		shownFragment().getView().findViewById(R.id.ll_good_catagory).performClick();
		GoodCategoryCreateActivity a = start(GoodCategoryCreateActivity.class,
				shadowOf(goods).getNextStartedActivityForResult().intent);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_model_size_wrapper);
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品"), editTexts(rows));
		editTextOf(rows, "饮品").setText("酒水");
		((ViewGroup) editTextOf(rows, "凉菜").getParent()).getChildAt(2).performClick();
		tap(a.findViewById(R.id.btn_add_attr));
		// The added row starts with no text, which is how editTextOf finds it.
		editTextOf(rows, "").setText("汤品");
		tap(a.findViewById(R.id.btn_add_attr)); // a second new row, left blank
		// Back saves and closes. On the server 饮品 is renamed in place, 凉菜 is gone, 汤品 is appended,
		// and the blank row is not stored.
		tap(a.findViewById(R.id.back_btn));
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("热菜", "主食", "酒水", "汤品"), serverCategories());
	}

	// ---- tab 1: recommendations ----

	@Test
	public void recommendedGoodsAreUnrecommended() {
		openGoods();
		tab(1);
		// page(0) is the recommended list, while page(1) is the page that ll_cb_unrec switches to.
		View rec = page(0);
		assertEquals(Arrays.asList("牛肉面", "鱼香肉丝", "宫保鸡丁"), texts(rec, R.id.tv_item_subject));
		// The footer counts the listed goods and the ticked ones, and updates on each tick.
		assertEquals("共3个商品，已选中0个商品", footer(rec));
		tap(rec.findViewById(R.id.btn_rec_unrec));
		// Pressing the action with nothing ticked only warns and changes nothing.
		assertEquals("请选择需要取消推荐的商品！", toast());

		tap(row(rec, "鱼香肉丝").findViewById(R.id.cb_item_checked));
		assertEquals("共3个商品，已选中1个商品", footer(rec));
		tap(rec.findViewById(R.id.btn_rec_unrec));
		assertEquals(Arrays.asList("牛肉面", "宫保鸡丁"), texts(rec, R.id.tv_item_subject));
		// Product 2 is 鱼香肉丝. tjInShop holds its recommended flag as the string 0 or 1.
		assertEquals("0", product(2).get("tjInShop").getAsString());
	}

	@Test
	public void notRecommendedGoodsAreRecommended() {
		openGoods();
		tab(1);
		tap(find(R.id.ll_cb_unrec));
		View unrec = page(1);
		// On the second page the shared action button reads 推荐 instead of the unrecommend label.
		assertEquals("推荐", text(unrec, R.id.btn_rec_unrec));
		assertEquals(Arrays.asList("水煮鱼", "小笼包", "红烧肉", "柠檬茶", "酸梅汤", "扬州炒饭", "口水鸡", "拍黄瓜", "麻婆豆腐"),
				texts(unrec, R.id.tv_item_subject));
		tap(unrec.findViewById(R.id.btn_rec_unrec));
		assertEquals("请选择需要推荐的商品！", toast());

		tap(row(unrec, "水煮鱼").findViewById(R.id.cb_item_checked));
		tap(row(unrec, "柠檬茶").findViewById(R.id.cb_item_checked));
		tap(unrec.findViewById(R.id.btn_rec_unrec));
		assertEquals(Arrays.asList("小笼包", "红烧肉", "酸梅汤", "扬州炒饭", "口水鸡", "拍黄瓜", "麻婆豆腐"),
				texts(unrec, R.id.tv_item_subject));
		// Products 12 and 9 are 水煮鱼 and 柠檬茶, the two goods that were ticked.
		assertEquals("1", product(12).get("tjInShop").getAsString());
		assertEquals("1", product(9).get("tjInShop").getAsString());
		tap(find(R.id.ll_cb_rec));
		// The recommended page keeps the descending id order, so the two new goods come before
		// 牛肉面.
		assertEquals(Arrays.asList("水煮鱼", "柠檬茶", "牛肉面", "鱼香肉丝", "宫保鸡丁"), texts(page(0), R.id.tv_item_subject));
	}

	// ---- tab 2: shelf ----

	@Test
	public void goodsOnTheShelfAreTakenOff() {
		openGoods();
		tab(2);
		View on = page(0);
		// Every good except 柠檬茶 and 口水鸡 is on the shelf; those two appear on the off-shelf page.
		assertEquals(Arrays.asList("水煮鱼", "小笼包", "红烧肉", "酸梅汤", "牛肉面", "扬州炒饭", "拍黄瓜", "麻婆豆腐", "鱼香肉丝",
				"宫保鸡丁"), texts(on, R.id.tv_item_subject));
		tap(on.findViewById(R.id.btn_rec_unrec));
		assertEquals("请选择需要下架的商品！", toast());

		tap(row(on, "红烧肉").findViewById(R.id.cb_item_checked));
		assertEquals("共10个商品，已选中1个商品", footer(on));
		tap(on.findViewById(R.id.btn_rec_unrec));
		assertFalse(texts(on, R.id.tv_item_subject).contains("红烧肉"));
		assertEquals(9, texts(on, R.id.tv_item_subject).size());
		// pubStatus 0 marks product 10 as off the shelf.
		assertEquals("0", product(10).get("pubStatus").getAsString());
	}

	@Test
	public void goodsOffTheShelfArePutOn() {
		openGoods();
		tab(2);
		tap(find(R.id.ll_cb_unrec));
		View off = page(1);
		// On this page the shared button reads 上架, and the same button puts goods back on.
		assertEquals("上架", text(off, R.id.btn_rec_unrec));
		assertEquals(Arrays.asList("柠檬茶", "口水鸡"), texts(off, R.id.tv_item_subject));
		tap(off.findViewById(R.id.btn_rec_unrec));
		assertEquals("请选择需要上架的商品！", toast());

		tap(row(off, "口水鸡").findViewById(R.id.cb_item_checked));
		tap(off.findViewById(R.id.btn_rec_unrec));
		assertEquals(Arrays.asList("柠檬茶"), texts(off, R.id.tv_item_subject));
		// pubStatus 1 marks product 5, 口水鸡, as back on the shelf.
		assertEquals("1", product(5).get("pubStatus").getAsString());
		tap(find(R.id.ll_cb_rec));
		assertTrue(texts(page(0), R.id.tv_item_subject).contains("口水鸡"));
	}

	@Test
	public void shelfChangeOfAGoodGoneFromTheServerShowsItsReason() {
		openGoods();
		tab(2);
		View on = page(0);
		// Product 3 is 麻婆豆腐. Deleting its record after the list has loaded makes the shelf change
		// fail, and the toast shows the reason the server gives.
		server.table("products").remove(product(3));
		tap(row(on, "麻婆豆腐").findViewById(R.id.cb_item_checked));
		tap(on.findViewById(R.id.btn_rec_unrec));
		assertEquals("商品不存在", toast());
		// Other goods are untouched: product 6, 扬州炒饭, is still on the shelf.
		assertEquals("1", product(6).get("pubStatus").getAsString());
	}

	@Test
	public void shelfChangeWithoutTheServerSaysSo() {
		openGoods();
		tab(2);
		View on = page(0);
		tap(row(on, "麻婆豆腐").findViewById(R.id.cb_item_checked));
		// The server is stopped only after ticking, so loading works and just the action's request
		// fails.
		server.stop();
		tap(on.findViewById(R.id.btn_rec_unrec));
		assertEquals("服务器请求失败", toast());
	}

	@Test
	public void shelfAndComboTabsOpenTheGoodEditScreen() {
		openGoods();
		tab(2);
		// On tabs 2 and 3 the add button is found inside the tab area. With the default shop type
		// it opens GoodEditFragment, whereas tab 0 gives DishEditFragment.
		tap(find(R.id.head_good_add_btn));
		assertEquals(GoodEditFragment.class, shownFragment().getClass());
		tab(3);
		tap(find(R.id.head_good_add_btn));
		assertEquals(GoodEditFragment.class, shownFragment().getClass());
	}

	// ---- tab 3: combos ----

	@Test
	public void comboPriceIsChangedAndComboDeleted() {
		openGoods();
		tab(3);
		View combos = page(0);
		assertEquals(Arrays.asList("双人套餐", "下午茶"), texts(combos, R.id.tv_comb_name));
		View tea = row(combos, "下午茶");
		// The discount is shown as a factor such as 0.9. The tiles show each good's price with a +
		// between them.
		assertEquals("0.9", text(tea, R.id.et_price));
		assertEquals(Arrays.asList("￥6", "+", "￥8"), tileTexts(tea));

		((TextView) tea.findViewById(R.id.et_price)).setText("0.8");
		tap(tea.findViewById(R.id.btn_confirm));
		assertEquals("修改成功！", toast());
		assertEquals("0.8", text(row(combos, "下午茶"), R.id.et_price));
		assertEquals(0.8, combo(2).get("priceDiscount").getAsDouble(), 0);

		// Deleting a combo needs no confirmation and removes combo 1 from the server.
		tap(row(combos, "双人套餐").findViewById(R.id.btn_item_del));
		assertEquals("删除成功！", toast());
		assertEquals(Arrays.asList("下午茶"), texts(combos, R.id.tv_comb_name));
		assertNull(combo(1));
	}

	@Test
	public void comboIsMadeFromTickedGoods() {
		openGoods();
		tab(3);
		tap(find(R.id.ll_cb_unrec));
		View set = page(1);
		tap(row(set, "水煮鱼").findViewById(R.id.cb_item_checked));
		tap(row(set, "酸梅汤").findViewById(R.id.cb_item_checked));
		((TextView) set.findViewById(R.id.et_combo_name)).setText("鱼汤套餐");
		((TextView) set.findViewById(R.id.et_combo_discount)).setText("75");
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("设置成功！", toast());
		// After success the name field is cleared, ready for the next combo.
		assertEquals("", text(set, R.id.et_combo_name));
		JsonObject made = combo(3);
		assertEquals("鱼汤套餐", made.get("combName").getAsString());
		assertEquals(0.75, made.get("priceDiscount").getAsDouble(), 0);
		// The new combo gets id 3, after the two existing ones, and productIds holds the two
		// ticked goods.
		assertEquals(2, made.getAsJsonArray("productIds").size());

		tap(find(R.id.ll_cb_rec));
		assertEquals(Arrays.asList("双人套餐", "下午茶", "鱼汤套餐"), texts(page(0), R.id.tv_comb_name));
	}

	@Test
	public void comboNeedsTwoOrThreeGoodsANameAndADiscount() {
		openGoods();
		tab(3);
		tap(find(R.id.ll_cb_unrec));
		View set = page(1);
		tap(row(set, "水煮鱼").findViewById(R.id.cb_item_checked));
		// The checks run in a fixed order: two to three goods first, then a name, then a discount.
		// Each failure stops at its toast.
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("请至少添加2项产品", toast());
		for (String name : new String[] { "小笼包", "红烧肉", "柠檬茶" }) {
			tap(row(set, name).findViewById(R.id.cb_item_checked));
		}
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("至多添加3项产品", toast());
		tap(row(set, "柠檬茶").findViewById(R.id.cb_item_checked));
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("请设置套餐名称！", toast());
		((TextView) set.findViewById(R.id.et_combo_name)).setText("三拼");
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("请设置套餐折扣！", toast());
		((TextView) set.findViewById(R.id.et_combo_discount)).setText("8.5");
		tap(set.findViewById(R.id.btn_set_combo));
		assertEquals("折扣格式不正确", toast());
		// None of the refused attempts created a combo.
		assertEquals(2, server.table("combos").size());
	}

	// ---- product detail and its pictures ----

	@Test
	public void detailShowsTheGoodItsCombosAndPictures() {
		openGoods();
		tab(1);
		// The ll_params area of a recommended row opens the detail screen for that good.
		tap(row(page(0), "宫保鸡丁").findViewById(R.id.ll_params));
		GoodDetailActivity d = follow(goods, GoodDetailActivity.class);
		// The title joins the delivery tags, the name and the description.
		assertEquals("[堂食][外卖]宫保鸡丁鸡丁滑嫩，花生香脆", text(d.getWindow().getDecorView(), R.id.tv_title));
		View v = d.getWindow().getDecorView();
		assertEquals("￥28", text(v, R.id.tv_price));
		assertEquals("原价：32", text(v, R.id.tv_ori_price));
		assertEquals("现场消费", text(v, R.id.tv_deliver_way));
		assertEquals("成交56单", text(v, R.id.tv_deal_num));
		assertEquals("免预约", text(v, R.id.tv_appoint));
		assertTrue(((CheckBox) v.findViewById(R.id.cb_fake1_10)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.cb_return7)).isChecked());
		assertEquals("产品评价(1)", text(v, R.id.tv_comment_count));
		assertEquals("味道很正宗，分量足。", text(v, R.id.tv_comment));
		assertEquals("城东小店", text(v, R.id.tv_shop_name));
		assertEquals("成立于2014-05-20", text(v, R.id.tv_open_time));
		assertEquals("高", text(v, R.id.tv_dp_d));
		assertEquals("低", text(v, R.id.tv_fw_d));
		assertTrue(v.findViewById(R.id.ll_combo_vp_wrapper).isShown());
		// The combo pager shows the combo that contains this good, with its price beside the
		// partner's. The vp_kk pager holds tiles whose prices include 58, 12 and 38.
		assertEquals(Arrays.asList("￥28", "+", "￥15"), tileTexts(currentPage((ViewPager) v.findViewById(R.id.vp_combo))));
		assertTrue(v.findViewById(R.id.ll_kk_vp_wrapper).isShown());
		assertTrue(tileTexts(currentPage((ViewPager) v.findViewById(R.id.vp_kk)))
				.containsAll(Arrays.asList("￥58", "￥12", "￥38")));
		// Opening the detail records a view: seeCount of product 1 becomes 1.
		assertEquals("1", product(1).get("seeCount").getAsString());

		ViewPager slides = null;
		// The slider's ViewPager is found by its type among the shown views of slider_view.
		for (View c : shown(v.findViewById(R.id.slider_view))) {
			if (c instanceof ViewPager) {
				slides = (ViewPager) c;
			}
		}
		assertEquals(2, slides.getAdapter().getCount());
		// Moving to the second slide without animation and then settling makes it the pager's
		// current child, which is what currentPage looks for.
		slides.setCurrentItem(1, false);
		settle();
		tap(currentPage(slides));
		// The image screen opens at the tapped index, 1, over the same two pictures.
		GoodImageDetailActivity images = follow(d, GoodImageDetailActivity.class);
		ViewPager pager = (ViewPager) images.findViewById(R.id.vp_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("宫保鸡丁 图2", text(currentPage(pager), R.id.tv_bottom_text));
	}

	// ---- pickers ----

	@Test
	public void oneGoodIsPicked() {
		GoodSelectActivity a = start(GoodSelectActivity.class, pickerFromAdScreen(R.id.iv_single_link));
		View list = a.findViewById(R.id.lv_listview);
		// The single picker first shows one page of ten goods.
		assertEquals(10, texts(list, R.id.tv_item_subject).size());
		tap(row(list, "小笼包").findViewById(R.id.cb_item_checked));
		// Ticking 酸梅汤 unticks 小笼包, so only one good can be chosen at a time.
		tap(row(list, "酸梅汤").findViewById(R.id.cb_item_checked));
		assertFalse(((CheckBox) row(list, "小笼包").findViewById(R.id.cb_item_checked)).isChecked());
		scrollToEnd(list);
		assertEquals(12, texts(list, R.id.tv_item_subject).size());
		// The tick survives the second page being loaded.
		assertTrue(((CheckBox) row(list, "酸梅汤").findViewById(R.id.cb_item_checked)).isChecked());
		tap(a.findViewById(R.id.back_btn));
		// Back returns the chosen productId, 8 for 酸梅汤, under values.
		assertEquals("8", shadowOf(a).getResultIntent().getStringExtra("values"));
	}

	@Test
	public void severalGoodsArePicked() {
		GoodMultiSelectActivity a = start(GoodMultiSelectActivity.class, pickerFromAdScreen(R.id.iv_multi_link));
		View list = a.findViewById(R.id.lv_listview);
		tap(row(list, "水煮鱼").findViewById(R.id.cb_item_checked));
		tap(row(list, "小笼包").findViewById(R.id.cb_item_checked));
		scrollToEnd(list);
		// Ticks from both pages count: the result holds ids 12, 11 and 1, in any order.
		tap(row(list, "宫保鸡丁").findViewById(R.id.cb_item_checked));
		tap(a.findViewById(R.id.btn_submit));
		List<String> ids = Arrays.asList(shadowOf(a).getResultIntent().getStringArrayExtra("values"));
		assertEquals(3, ids.size());
		assertTrue(ids.containsAll(Arrays.asList("12", "11", "1")));
	}

	// ---- promotion ----

	@Test
	public void goodIsPushedToDiscoverWithPoints() {
		// balance is what pays for the push. The points shown come from jfBalance, which is 500
		// here.
		server.find("users", "userId", "1001").addProperty("balance", "100");
		openGoods();
		tap(row(goods.findViewById(R.id.lv_goods), "水煮鱼").findViewById(R.id.itm_attr_2));
		PushToDiscoverActivity a = follow(goods, PushToDiscoverActivity.class);
		View v = a.getWindow().getDecorView();
		assertEquals("可用积分：500", text(v, R.id.tv_jf_balance));
		// One day costs 15, so two days make 30.
		assertEquals("15", text(v, R.id.tv_total_price));
		tap(v.findViewById(R.id.tv_btn_day_add));
		assertEquals("2天", text(v, R.id.tv_days));
		tap(v.findViewById(R.id.cb_use_jf));
		((TextView) v.findViewById(R.id.tv_jf_val)).setText("500");
		tap(v.findViewById(R.id.btn_submit));
		assertEquals("积分不足！", toast());
		((TextView) v.findViewById(R.id.tv_jf_val)).setText("300");
		// 300 points take 3 yuan off: 30 for two days minus 3 gives 27, which is the amount the
		// promotion stores.
		assertEquals("-3元", text(v, R.id.tv_jfdk));
		assertEquals("27元", text(v, R.id.tv_pay_price));
		tap(v.findViewById(R.id.btn_submit));
		PopupWindow done = popup();
		assertEquals("推送成功！", text(done.getContentView(), R.id.tv_title));
		tap(done.getContentView().findViewById(R.id.btn_confirm));
		// Confirming the success popup closes the push screen.
		assertTrue(a.isFinishing());
		// jfBalance falls from 500 to 200 after the 300 points are spent.
		assertEquals("200", server.find("users", "userId", "1001").get("jfBalance").getAsString());
		JsonObject push = server.table("promotions").get(0).getAsJsonObject();
		assertEquals(12, push.get("productId").getAsInt());
		// A discover push is stored with salesMould 3, while the index push in the next test uses
		// 1.
		assertEquals("3", push.get("salesMould").getAsString());
		assertEquals("27.0", push.get("amount").getAsString());
	}

	@Test
	public void goodIsPushedToCategoryAndIndexSlots() {
		server.find("users", "userId", "1001").addProperty("balance", "100");
		server.find("itemTypes", "id", "2").addProperty("price", 7.0);
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		tap(row(list, "小笼包").findViewById(R.id.itm_attr_3));
		PushToGoodCategoryActivity c = follow(goods, PushToGoodCategoryActivity.class);
		View v = c.getWindow().getDecorView();
		assertEquals(Arrays.asList("服装鞋包", "餐饮美食", "休闲娱乐", "生活服务", "数码家电", "母婴用品"), slotNames(v));
		// Submitting with no slot ticked is refused.
		tap(v.findViewById(R.id.btn_submit));
		assertEquals("请选择要推送橱窗！", toast());
		tap(checkBoxBeside(v, "餐饮美食"));
		assertEquals("10", text(v, R.id.tv_total_price));
		// 600 points are typed but cb_use_jf is left unticked, and jfAmount is stored as 0. Typed
		// points therefore count only when that box is ticked.
		type(c, R.id.tv_jf_val, "600");
		tap(v.findViewById(R.id.btn_submit));
		tap(popup().getContentView().findViewById(R.id.btn_confirm));
		assertTrue(c.isFinishing());

		tap(row(list, "小笼包").findViewById(R.id.itm_attr_4));
		PushToIndexPageActivity i = follow(goods, PushToIndexPageActivity.class);
		v = i.getWindow().getDecorView();
		assertEquals(Arrays.asList("团购", "限时秒杀", "积分兑换"), slotNames(v));
		tap(checkBoxBeside(v, "团购"));
		tap(checkBoxBeside(v, "积分兑换"));
		// The two ticked index slots total 50.
		assertEquals("50", text(v, R.id.tv_total_price));
		type(i, R.id.tv_jf_val, "600");
		tap(v.findViewById(R.id.btn_submit));
		tap(popup().getContentView().findViewById(R.id.btn_confirm));
		assertTrue(i.isFinishing());
		assertEquals(2, server.table("promotions").size());
		JsonObject category = server.table("promotions").get(0).getAsJsonObject();
		// salesDetail is stored as a string with one entry per ticked slot, giving its sub-mould,
		// days, price and amount.
		assertEquals("[{subSalesMould:\"2\", tsDay:\"1\", price:\"10.0\", amount: \"10.0\"}]",
				category.get("salesDetail").getAsString());
		assertEquals("0", category.get("jfAmount").getAsString());
		assertEquals("0", server.table("promotions").get(1).getAsJsonObject().get("jfAmount").getAsString());
		assertEquals("1", server.table("promotions").get(1).getAsJsonObject().get("salesMould").getAsString());
		assertEquals(11, server.table("promotions").get(1).getAsJsonObject().get("productId").getAsInt());
	}

	@Test
	public void indexPushLessPointsSendsAnExactAmount() {
		server.find("users", "userId", "1001").addProperty("balance", "100");
		openGoods();
		tap(row(goods.findViewById(R.id.lv_goods), "小笼包").findViewById(R.id.itm_attr_4));
		PushToIndexPageActivity i = follow(goods, PushToIndexPageActivity.class);
		View v = i.getWindow().getDecorView();
		tap(checkBoxBeside(v, "团购"));
		tap(v.findViewById(R.id.cb_use_jf));
		// At 100 points per yuan, 201 points are worth 2.01. The 30 yuan 团购 slot is therefore
		// stored as 27.99, without rounding to a whole yuan.
		type(i, R.id.tv_jf_val, "201");
		tap(v.findViewById(R.id.btn_submit));
		assertEquals("推送成功！", text(popup().getContentView(), R.id.tv_title));
		assertEquals("27.99", server.table("promotions").get(0).getAsJsonObject().get("amount").getAsString());
	}

	@Test
	public void pointsExchangeSlotNeedsAGoodWithPointsDeduction() {
		openGoods();
		tap(row(goods.findViewById(R.id.lv_goods), "水煮鱼").findViewById(R.id.itm_attr_4));
		PushToIndexPageActivity i = follow(goods, PushToIndexPageActivity.class);
		// 水煮鱼 has no points deduction, so the 积分兑换 slot is refused on submit and nothing is
		// stored.
		tap(checkBoxBeside(i.getWindow().getDecorView(), "积分兑换"));
		tap(i.findViewById(R.id.btn_submit));
		assertEquals("该商品不支持积分兑换", toast());
		assertEquals(0, server.table("promotions").size());
	}

	@Test
	public void pushWithoutPointsNeedsNoPoints() {
		// jfBalance is 0 and the points box stays unticked, so the typed 300 is ignored and the
		// push still succeeds.
		server.find("users", "userId", "1001").addProperty("jfBalance", "0");
		server.find("users", "userId", "1001").addProperty("balance", "100");
		openGoods();
		tap(row(goods.findViewById(R.id.lv_goods), "水煮鱼").findViewById(R.id.itm_attr_2));
		PushToDiscoverActivity a = follow(goods, PushToDiscoverActivity.class);
		type(a, R.id.tv_jf_val, "300");
		tap(a.findViewById(R.id.btn_submit));
		assertEquals("推送成功！", text(popup().getContentView(), R.id.tv_title));
		assertEquals("0", server.table("promotions").get(0).getAsJsonObject().get("jfAmount").getAsString());
	}

	@Test
	public void pushIsPaidFromTheBalance() {
		JsonObject user = server.find("users", "userId", "1001");
		// 14.5 is below the 15 price, so the first submit fails. Only the server record changes
		// before the second submit, and that one succeeds, leaving 20 minus 15, so 5.0.
		user.addProperty("balance", "14.5");
		openGoods();
		tap(row(goods.findViewById(R.id.lv_goods), "水煮鱼").findViewById(R.id.itm_attr_2));
		PushToDiscoverActivity a = follow(goods, PushToDiscoverActivity.class);
		tap(a.findViewById(R.id.btn_submit));
		assertEquals("余额不足，请先充值", toast());
		assertEquals(0, server.table("promotions").size());
		user.addProperty("balance", "20");
		tap(a.findViewById(R.id.btn_submit));
		assertEquals("推送成功！", text(popup().getContentView(), R.id.tv_title));
		assertEquals("5.0", user.get("balance").getAsString());
	}

	// ---- helpers ----

	private void openGoods() {
		// Each call logs in anew and follows the main screen's goods button. Server changes made
		// before the call are therefore seen by the new screens.
		MainActivity main = loginToMain();
		goods = follow(main, GoodsActivity.class, R.id.itm_goods);
	}

	/** Clicks the tab of that index in the bottom bar. */
	private void tab(int i) {
		// Child i of ll_radio_group is the tab's button, so the index depends on the bar's child
		// order.
		tap(((ViewGroup) goods.findViewById(R.id.ll_radio_group)).getChildAt(i));
	}

	/** Clicks a view and lets what it started finish. */
	private static void tap(View v) {
		// Asserting first gives a clear failure for a missing view instead of a
		// NullPointerException.
		assertNotNull(v);
		v.performClick();
		settle();
	}

	/** The fragment last put in the tab area: the one the current tab shows on top. */
	private Fragment shownFragment() {
		return goods.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** The view of a page of the tab's pager. */
	private View page(int position) {
		// The last ViewPager among the shown views of the tab area is used. Its pages are looked
		// up in the tab fragment's child manager by the tag FragmentPagerAdapter gives them:
		// android:switcher, the pager id, then the position.
		ViewPager pager = null;
		for (View v : shown(goods.findViewById(R.id.tab_content))) {
			if (v instanceof ViewPager) {
				pager = (ViewPager) v;
			}
		}
		return shownFragment().getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
	}

	/**
	 * Collects root and its descendants depth-first in child index order, keeping only views for
	 * which isShown holds. That requires the view and all its ancestors to be visible, so a hidden
	 * group drops its whole subtree.
	 */
	private static List<View> shown(View root) {
		List<View> all = new ArrayList<>();
		if (root.isShown()) {
			all.add(root);
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					all.addAll(shown(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return all;
	}

	/** The texts of the shown views with that id under root, in layout order. */
	private static List<String> texts(View root, int id) {
		// Each matching view is cast to TextView, so the id must belong to text views.
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			if (v.getId() == id) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The list row under root that shows the text. */
	private static View row(View root, String text) {
		// The first shown TextView with exactly that text is climbed until its parent is an
		// AbsListView, which yields the row's top view. If several rows share the text, the first
		// in layout order wins, and the text must sit inside a list row.
		for (View v : shown(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				while (!(v.getParent() instanceof AbsListView)) {
					v = (View) v.getParent();
				}
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Scrolls the list under root to its last row and lets it come to rest there, as a finger would. */
	private static void scrollToEnd(View root) {
		// If several lists are shown under root, the last one found is used.
		AbsListView list = null;
		for (View v : shown(root)) {
			if (v instanceof AbsListView) {
				list = (AbsListView) v;
			}
		}
		// setSelection jumps without any change of scroll state. The list's own scroll listener is
		// therefore read from AbsListView's private field and told the scroll went idle, which the
		// paging tests need before more rows load. The first settle lets the selection lay out,
		// and the last lets the load finish.
		list.setSelection(list.getCount() - 1);
		settle();
		try {
			Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	private static PopupWindow popup() {
		// Takes the latest popup the application shadow recorded and checks that it is still
		// showing, so a dismissed popup fails here instead of being used.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		assertTrue(p.isShowing());
		return p;
	}

	private JsonObject product(int id) {
		// Server ids are looked up as strings, so the int id is converted first.
		return server.find("products", "productId", String.valueOf(id));
	}

	private List<String> serverCategories() {
		List<String> names = new ArrayList<>();
		// Names come in the table's stored order, which the drag test compares with the screen.
		for (JsonElement e : server.table("categories")) {
			names.add(e.getAsJsonObject().get("name").getAsString());
		}
		return names;
	}

	private static List<String> buttons(View root) {
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			// Only Button instances count. CheckBox also extends Button, so any shown check box
			// would be listed too.
			if (v instanceof android.widget.Button) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The check box in the same row as the text. */
	private static CheckBox checkBoxBeside(View root, String text) {
		// Searches the matching text's parent and its shown descendants, so the box must share
		// that parent with the text. The first text match and then the first box found win.
		for (View v : shown(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				for (View c : shown((View) v.getParent())) {
					if (c instanceof CheckBox) {
						return (CheckBox) c;
					}
				}
			}
		}
		throw new AssertionError("no check box by " + text);
	}

	/**
	 * Returns field contents in layout order and is used to read the rows of the category editor.
	 */
	private static List<String> editTexts(View root) {
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			if (v instanceof EditText) {
				texts.add(((EditText) v).getText().toString());
			}
		}
		return texts;
	}

	private static EditText editTextOf(View root, String text) {
		// Matches the field's current text, so after a rename the row is found by its new text.
		for (View v : shown(root)) {
			if (v instanceof EditText && ((EditText) v).getText().toString().equals(text)) {
				return (EditText) v;
			}
		}
		throw new AssertionError("no field " + text);
	}

	/** The first shown view with that id in the tab area. */
	private View find(int id) {
		// Only shown views count, so on a tab with two pages this returns the view on the page
		// being shown.
		for (View v : shown(goods.findViewById(R.id.tab_content))) {
			if (v.getId() == id) {
				return v;
			}
		}
		throw new AssertionError("no view " + id);
	}

	/** The count line under a list of ticked goods. */
	private static String footer(View root) {
		// Takes the first shown text starting with 共, which is how the count line begins.
		for (View v : shown(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("共")) {
				return ((TextView) v).getText().toString();
			}
		}
		throw new AssertionError("no footer");
	}

	/** The texts of a combo's product tiles and the "+" between them. */
	private static List<String> tileTexts(View root) {
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			// Only views without an id are read, which keeps out fields such as et_price. Of
			// those, only prices starting with ￥ and the + separator are kept.
			if (v instanceof TextView && v.getId() == View.NO_ID) {
				String t = ((TextView) v).getText().toString();
				if (t.startsWith("￥") || t.equals("+")) {
					texts.add(t);
				}
			}
		}
		return texts;
	}

	/** The view of the page a pager shows. */
	private static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			// The current page is the child whose left edge equals the pager's horizontal scroll
			// offset. This holds only after layout has settled following setCurrentItem.
			if (c.getLeft() - pager.getScrollX() == 0) {
				return c;
			}
		}
		throw new AssertionError("no current page");
	}

	/** The names of the slots a push screen offers. */
	private static List<String> slotNames(View root) {
		List<String> names = new ArrayList<>();
		// Reads the text views inside ll_list_items_wrapper and skips check boxes, which are
		// TextView subclasses too.
		for (View v : shown(root.findViewById(R.id.ll_list_items_wrapper))) {
			if (v instanceof TextView && !(v instanceof CheckBox)) {
				names.add(((TextView) v).getText().toString());
			}
		}
		return names;
	}

	private JsonObject combo(int id) {
		// Combos are looked up by their id field, converted to a string as in product.
		return server.find("combos", "id", String.valueOf(id));
	}

	/** The picker the ad screen (城惠 tab, its ad button) starts from one of its link buttons. */
	private static Intent pickerFromAdScreen(int linkButton) {
		MainActivity main = loginToMain();
		// Logs in again and opens tab 3 of the main bar, where the ad button is.
		tap(((ViewGroup) main.findViewById(R.id.ll_radio_group)).getChildAt(3));
		View ad = null;
		for (View v : shown(main.getWindow().getDecorView())) {
			// The whole decor view is searched because the button sits inside a page of the main
			// screen. The last shown match is kept.
			if (v.getId() == R.id.ad_btn) {
				ad = v;
			}
		}
		tap(ad);
		// Every shown view with the link id is tapped. The activity it started for a result
		// supplies the picker's intent, which the caller then starts itself.
		for (View v : shown(main.getWindow().getDecorView())) {
			if (v.getId() == linkButton) {
				tap(v);
			}
		}
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}
}
