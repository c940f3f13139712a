package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodCategoryCreateActivity;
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
	private GoodsActivity goods;

	// ---- tab 0: all goods ----

	@Test
	public void goodsArePagedNewestFirstAndDeleted() {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		assertEquals(Arrays.asList("水煮鱼", "小笼包", "红烧肉", "柠檬茶", "酸梅汤", "牛肉面", "扬州炒饭", "口水鸡", "拍黄瓜",
				"麻婆豆腐"), texts(list, R.id.tv_item_subject));
		assertEquals("￥58", text(row(list, "水煮鱼"), R.id.tv_item_discount_price));
		assertEquals("原价：68", text(row(list, "水煮鱼"), R.id.tv_item_oriPrice));
		assertEquals("18人买", text(row(list, "水煮鱼"), R.id.tv_item_brought_count));
		scrollToEnd(list);
		assertEquals(Arrays.asList("鱼香肉丝", "宫保鸡丁"), texts(list, R.id.tv_item_subject).subList(10, 12));
		scrollToEnd(list);
		assertEquals("已加载全部数据！", toast());
		assertEquals(12, texts(list, R.id.tv_item_subject).size());

		row(list, "红烧肉").findViewById(R.id.tv_delete).performClick();
		PopupWindow confirm = popup();
		assertEquals("确认删除该商品？", text(confirm.getContentView(), R.id.tv_title));
		tap(confirm.getContentView().findViewById(R.id.btn_confirm));
		assertEquals("删除成功！", toast());
		assertFalse(texts(list, R.id.tv_item_subject).contains("红烧肉"));
		assertNull(server.find("products", "productId", "10"));
	}

	@Test
	public void addOpensTheEditScreenOfTheShopType() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		Fragment shown = shownFragment();
		assertEquals(DishEditFragment.class, shown.getClass());
		assertNull(shown.getArguments());
	}

	@Test
	public void addOpensGoodOrFilmScreenForOtherShopTypes() {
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
		tap(row(list, "水煮鱼").findViewById(R.id.itm_attr_1));
		Fragment shown = shownFragment();
		assertEquals(DishEditFragment.class, shown.getClass());
		JSONObject data = new JSONObject(shown.getArguments().getString("DATA"));
		DishEditBean dish = DishEditBean.parse(data);
		assertEquals("12", dish.getId());
		assertEquals("热菜", dish.getGoodCategoryName());
		assertEquals("餐饮美食", dish.getCategoryName());
		assertEquals(2, dish.getItemsArray().length());
		GoodEditBean good = GoodEditBean.parse(data);
		assertEquals("1", good.getGoodCategoryId());
		assertEquals(58.0, good.getItemsArray().getJSONObject(0).getDouble("price"), 0);
		assertEquals("水煮鱼", text(shown.getView(), R.id.tv_good_name_text));
	}

	@Test
	public void promotionEntriesOpenTheirScreensWithTheGood() {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		tap(row(list, "水煮鱼").findViewById(R.id.itm_attr_2));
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
		assertEquals("1", index.getStringExtra("type"));
		assertEquals("0", index.getStringExtra("JFDK"));
	}

	// ---- tab 4: categories ----

	@Test
	public void categoriesAreListedWithCountsAndCreated() {
		openGoods();
		tab(4);
		View list = goods.findViewById(R.id.dslv_category);
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals(Arrays.asList("5", "2", "2", "2", "1"), texts(list, R.id.tv_cat_count));
		assertFalse(row(list, "未分类").findViewById(R.id.ll_edit_attrs).isShown());

		tap(goods.findViewById(R.id.btn_new_category));
		PopupWindow edit = popup();
		tap(edit.getContentView().findViewById(R.id.btn_sure));
		assertEquals("请输入分类名称！", toast());
		((TextView) edit.getContentView().findViewById(R.id.et_category)).setText("汤品");
		tap(edit.getContentView().findViewById(R.id.btn_sure));
		assertEquals("创建成功！", toast());
		assertFalse(edit.isShowing());
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品", "汤品", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals("0", text(row(list, "汤品"), R.id.tv_cat_count));
		assertNotNull(server.find("categories", "name", "汤品"));
	}

	@Test
	public void categoryIsRenamed() {
		openGoods();
		tab(4);
		View list = goods.findViewById(R.id.dslv_category);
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
		list.moveItem(0, 2);
		settle();
		assertEquals(Arrays.asList("凉菜", "主食", "热菜", "饮品", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals(Arrays.asList("凉菜", "主食", "热菜", "饮品"), serverCategories());
		list.moveItem(3, 0);
		settle();
		assertEquals(Arrays.asList("饮品", "凉菜", "主食", "热菜", "未分类"), texts(list, R.id.tv_cat_name));
		assertEquals(Arrays.asList("饮品", "凉菜", "主食", "热菜"), serverCategories());
		list.moveItem(1, 2);
		settle();
		tab(0);
		tab(4);
		assertEquals(Arrays.asList("饮品", "主食", "凉菜", "热菜", "未分类"), texts(list, R.id.tv_cat_name));
	}

	@Test
	public void categoryGoodsAreMovedAndRemoved() {
		openGoods();
		tab(4);
		tap(row(goods.findViewById(R.id.dslv_category), "凉菜").findViewById(R.id.ll_list_item));
		assertEquals(GoodsListFragment.class, shownFragment().getClass());
		View list = shownFragment().getView();
		assertEquals("凉菜", text(list, R.id.tb_tv_text_view));
		assertEquals(Arrays.asList("口水鸡", "拍黄瓜"), texts(list, R.id.tv_item_subject));

		row(list, "拍黄瓜").findViewById(R.id.btn_move_to).performClick();
		PopupWindow move = popup();
		assertEquals(Arrays.asList("热菜", "主食", "饮品"), buttons(move.getContentView()));
		for (View b : shown(move.getContentView())) {
			if (b instanceof TextView && ((TextView) b).getText().toString().equals("主食")) {
				tap(b);
			}
		}
		assertEquals("编辑成功！", toast());
		assertEquals(Arrays.asList("口水鸡"), texts(list, R.id.tv_item_subject));
		assertEquals("3", product(4).getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("styId").getAsString());
		assertEquals("拍黄瓜", product(4).get("productName").getAsString());
		assertEquals(2, product(4).getAsJsonArray("item").size());

		row(list, "口水鸡").findViewById(R.id.btn_del).performClick();
		PopupWindow confirm = popup();
		assertEquals("确认从该分类中移除？", text(confirm.getContentView(), R.id.tv_title));
		tap(confirm.getContentView().findViewById(R.id.btn_confirm));
		assertTrue(ShadowToast.showedToast("编辑成功！"));
		assertEquals("没有更多数据！", toast());
		assertTrue(texts(list, R.id.tv_item_subject).isEmpty());
		assertEquals(0, product(5).getAsJsonArray("shopInnerType").size());

		tap(goods.findViewById(R.id.tb_iv_back_btn));
		View categories = goods.findViewById(R.id.dslv_category);
		assertEquals(Arrays.asList("5", "0", "3", "2", "2"), texts(categories, R.id.tv_cat_count));
	}

	@Test
	public void shopCategoryIsPickedForAGood() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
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
		CheckBox cold = checkBoxBeside(rows, "凉菜"), staple = checkBoxBeside(rows, "主食");
		cold.performClick();
		staple.performClick();
		assertFalse(cold.isChecked());
		tap(a.findViewById(R.id.back_btn));
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("id"));
		assertEquals("主食", shadowOf(a).getResultIntent().getStringExtra("name"));

		a = start(SetGoodCategoryActivity.class, pick);
		rows = a.findViewById(R.id.ll_list_items_wrapper);
		checkBoxBeside(rows, "凉菜").performClick();
		checkBoxBeside(rows, "凉菜").performClick();
		tap(a.findViewById(R.id.back_btn));
		assertNull(shadowOf(a).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void categoryEditorSavesAddedRenamedAndRemovedRows() {
		openGoods();
		tap(goods.findViewById(R.id.head_good_add_btn));
		shownFragment().getView().findViewById(R.id.ll_good_catagory).performClick();
		GoodCategoryCreateActivity a = start(GoodCategoryCreateActivity.class,
				shadowOf(goods).getNextStartedActivityForResult().intent);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_model_size_wrapper);
		assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品"), editTexts(rows));
		editTextOf(rows, "饮品").setText("酒水");
		((ViewGroup) editTextOf(rows, "凉菜").getParent()).getChildAt(2).performClick();
		tap(a.findViewById(R.id.btn_add_attr));
		editTextOf(rows, "").setText("汤品");
		tap(a.findViewById(R.id.back_btn));
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("热菜", "主食", "酒水", "汤品"), serverCategories());
	}

	// ---- helpers ----

	private void openGoods() {
		MainActivity main = loginToMain();
		goods = follow(main, GoodsActivity.class, R.id.itm_goods);
	}

	/** Clicks the tab of that index in the bottom bar. */
	private void tab(int i) {
		tap(((ViewGroup) goods.findViewById(R.id.ll_radio_group)).getChildAt(i));
	}

	/** The fragment last put in the tab area: the one the current tab shows on top. */
	private Fragment shownFragment() {
		return goods.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** The view of a page of the tab's pager. */
	private View page(int position) {
		ViewPager pager = null;
		for (View v : shown(goods.findViewById(R.id.tab_content))) {
			if (v instanceof ViewPager) {
				pager = (ViewPager) v;
			}
		}
		return goods.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
	}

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
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			if (v.getId() == id) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list row under root that shows the text. */
	private static View row(View root, String text) {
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
		AbsListView list = null;
		for (View v : shown(root)) {
			if (v instanceof AbsListView) {
				list = (AbsListView) v;
			}
		}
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
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		assertTrue(p.isShowing());
		return p;
	}

	private JsonObject product(int id) {
		return server.find("products", "productId", String.valueOf(id));
	}

	private List<String> serverCategories() {
		List<String> names = new ArrayList<>();
		for (JsonElement e : server.table("categories")) {
			names.add(e.getAsJsonObject().get("name").getAsString());
		}
		return names;
	}

	private static List<String> buttons(View root) {
		List<String> texts = new ArrayList<>();
		for (View v : shown(root)) {
			if (v instanceof android.widget.Button) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The check box in the same row as the text. */
	private static CheckBox checkBoxBeside(View root, String text) {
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
		for (View v : shown(root)) {
			if (v instanceof EditText && ((EditText) v).getText().toString().equals(text)) {
				return (EditText) v;
			}
		}
		throw new AssertionError("no field " + text);
	}
}
