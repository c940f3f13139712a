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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToDiscoverActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToIndexPageActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.DishEditBean;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodEditBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
		confirm.getContentView().findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("删除成功！", toast());
		assertFalse(texts(list, R.id.tv_item_subject).contains("红烧肉"));
		assertNull(server.find("products", "productId", "10"));
	}

	@Test
	public void addOpensTheEditScreenOfTheShopType() {
		openGoods();
		click(goods, R.id.head_good_add_btn);
		Fragment shown = shownFragment();
		assertEquals(DishEditFragment.class, shown.getClass());
		assertNull(shown.getArguments());
	}

	@Test
	public void addOpensGoodOrFilmScreenForOtherShopTypes() {
		server.find("users", "userId", "1001").addProperty("shopType", "2");
		openGoods();
		click(goods, R.id.head_good_add_btn);
		assertEquals(MovieEditFragment.class, shownFragment().getClass());

		server.find("users", "userId", "1001").addProperty("shopType", "3");
		openGoods();
		click(goods, R.id.head_good_add_btn);
		assertEquals(GoodEditFragment.class, shownFragment().getClass());
	}

	@Test
	public void editOpensTheEditScreenWithTheDetail() throws Exception {
		openGoods();
		View list = goods.findViewById(R.id.lv_goods);
		row(list, "水煮鱼").findViewById(R.id.itm_attr_1).performClick();
		settle();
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
		row(list, "水煮鱼").findViewById(R.id.itm_attr_2).performClick();
		settle();
		Intent discover = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToDiscoverActivity.class.getName(), discover.getComponent().getClassName());
		assertEquals("12", discover.getStringExtra("ID"));

		row(list, "小笼包").findViewById(R.id.itm_attr_3).performClick();
		settle();
		Intent category = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToGoodCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("11", category.getStringExtra("ID"));

		row(list, "红烧肉").findViewById(R.id.itm_attr_4).performClick();
		settle();
		Intent index = shadowOf(goods).getNextStartedActivity();
		assertEquals(PushToIndexPageActivity.class.getName(), index.getComponent().getClassName());
		assertEquals("10", index.getStringExtra("ID"));
		assertEquals("1", index.getStringExtra("type"));
		assertEquals("0", index.getStringExtra("JFDK"));
	}

	// ---- helpers ----

	private void openGoods() {
		MainActivity main = loginToMain();
		goods = follow(main, GoodsActivity.class, R.id.itm_goods);
	}

	/** Clicks the tab of that index in the bottom bar. */
	private void tab(int i) {
		((ViewGroup) goods.findViewById(R.id.ll_radio_group)).getChildAt(i).performClick();
		settle();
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
}
