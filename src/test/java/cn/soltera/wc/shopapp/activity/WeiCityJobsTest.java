package cn.soltera.wc.shopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.mine.WriteWeiXinActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * WeiCityActivity, which nothing in the app starts: it is started through the manifest, as its host would, after
 * logging in. Its five tabs and the index page on its home tab.
 * The screen is tall enough for every column of the index page to be laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class WeiCityJobsTest extends AppTestBase {
	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4kGAAAAOUAXG43JsVAAAAAElFTkSuQmCC");

	private static View tab(WeiCityActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.main_radio_group)).getChildAt(i);
	}

	/** The drawable resource behind the tab. */
	private static int icon(WeiCityActivity a, int i) {
		return shadowOf(tab(a, i).getBackground()).getCreatedFromResId();
	}

	private static void clickTab(WeiCityActivity a, int i) {
		tab(a, i).performClick();
		settle();
	}

	private static WeiCityActivity open() {
		loginToMain();
		return start(WeiCityActivity.class);
	}

	@Test
	public void tabsSwitchWithTheirActiveIcons() {
		WeiCityActivity a = open();
		// 消息: the private letters
		ListView letters = (ListView) a.findViewById(R.id.my_private_letter_listView);
		assertTrue(letters.isShown());
		assertEquals(7, letters.getAdapter().getCount());
		assertEquals("张三的店", ((TextView) letters.getChildAt(0).findViewById(R.id.my_private_letter_shop_title))
				.getText().toString());

		int[] pages = { R.id.my_private_letter_listView, R.id.lv_listview, R.id.lv_contacts, R.id.slider_view,
				R.id.btn_write_wei_tie };
		int[] icons = { R.drawable.tab_menu_wc_message, R.drawable.tab_menu_wc_square, R.drawable.tab_menu_wc_search,
				R.drawable.tab_menu_wc_home, R.drawable.tab_menu_wc_publish };
		int[] active = { R.drawable.tab_menu_wc_message_active, R.drawable.tab_menu_wc_square_active,
				R.drawable.tab_menu_wc_search_active, R.drawable.tab_menu_wc_home_active,
				R.drawable.tab_menu_wc_publish_active };
		// 广场 说说, 搜索 customers, 主页 the index page, 发布 writing a post, and back to 消息
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			int before = i == 0 ? 4 : i - 1;
			clickTab(a, i);
			assertTrue(a.findViewById(pages[i]).isShown());
			assertFalse(a.findViewById(pages[before]).isShown());
			assertEquals(active[i], icon(a, i));
			assertEquals(icons[before], icon(a, before));
		}

		clickTab(a, 2);
		assertTrue(((ListView) a.findViewById(R.id.lv_contacts)).getAdapter().getCount() > 0);

		clickTab(a, 4);
		a.findViewById(R.id.btn_write_wei_tie).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteWeiXinActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A product row as the goods part keeps it, with the fields the index page reads. */
	private JsonObject good(int id, String onShelf, String recommended, int sold, String picture, double... prices) {
		JsonObject p = new JsonObject();
		p.addProperty("productId", id);
		p.addProperty("userId", "1001");
		p.addProperty("pubStatus", onShelf);
		p.addProperty("tjInShop", recommended);
		p.addProperty("succCount", String.valueOf(sold));
		JsonArray pics = new JsonArray();
		if (picture != null) {
			JsonObject pic = new JsonObject();
			pic.addProperty("proUrl", server.storeFile(picture, PNG));
			pics.add(pic);
		}
		p.add("productPic", pics);
		JsonArray items = new JsonArray();
		for (double price : prices) {
			JsonObject item = new JsonObject();
			item.addProperty("price", price);
			items.add(item);
		}
		p.add("item", items);
		return p;
	}

	/** The shop's goods, in place of any seeded ones. */
	private void goods(JsonObject... rows) {
		JsonArray products = new JsonArray();
		for (JsonObject row : rows) {
			products.add(row);
		}
		server.db.add("products", products);
	}

	/** The index page's columns, top to bottom. */
	private static List<View> columns(WeiCityActivity a) {
		LinearLayout container = (LinearLayout) a.findViewById(R.id.main_container);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			out.add(container.getChildAt(i));
		}
		return out;
	}

	private static String title(View column) {
		return ((TextView) ((ViewGroup) column).getChildAt(0)).getText().toString();
	}

	private static ViewPager pager(View column) {
		return (ViewPager) ((ViewGroup) ((ViewGroup) column).getChildAt(1)).getChildAt(0);
	}

	/** The dots under a column's pages. */
	private static LinearLayout dots(View column) {
		return (LinearLayout) ((RelativeLayout) ((ViewGroup) column).getChildAt(1)).getChildAt(1);
	}

	/** The view of the page a column shows. */
	private static View page(View column) {
		ViewPager vp = pager(column);
		return ((Fragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()))
				.getView();
	}

	/** The prices a view shows, in order. */
	private static List<String> prices(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("￥")) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(prices(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static ImageView firstImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void indexPageShowsTheAdsAndTheColumnsOfTheGoodsOnShelf() {
		goods(good(1, "1", "1", 56, "gongbao.png", 38, 28),
				good(2, "1", "1", 41, null, 24),
				good(3, "0", "1", 99, null, 16),
				good(4, "1", "0", 20, null, 8),
				good(5, "1", "0", 70, null, 12.5));
		WeiCityActivity a = open();
		clickTab(a, 3);

		ViewPager slides = (ViewPager) ((ViewGroup) a.findViewById(R.id.slider_view)).getChildAt(0);
		assertEquals(2, slides.getAdapter().getCount());
		ImageView banner = (ImageView) slides.getChildAt(0);
		assertTrue(banner.getTag().toString().startsWith(server.base() + "/WeiCity/files/"));
		assertNotNull(banner.getDrawable());

		// The page lists the columns it is sent from the last to the first.
		List<View> columns = columns(a);
		assertEquals(3, columns.size());
		// 店长推荐: recommended goods on the shelf, best sold first, the page filled up from the first
		assertEquals("店长推荐", title(columns.get(0)));
		assertEquals(List.of("￥28", "￥24", "￥28"), prices(page(columns.get(0))));
		// 热销排行: goods on the shelf, best sold first, six to a page
		assertEquals("热销排行", title(columns.get(1)));
		assertEquals(List.of("￥12.5", "￥28", "￥24", "￥8", "￥12.5", "￥28"), prices(page(columns.get(1))));
		assertEquals(View.INVISIBLE, dots(columns.get(1)).getVisibility());
		// 新品登场: the four newest goods on the shelf, two to a page
		assertEquals("新品登场", title(columns.get(2)));
		assertEquals(List.of("￥12.5", "￥8"), prices(page(columns.get(2))));
		assertEquals(2, dots(columns.get(2)).getChildCount());
		// the picture of a good is shown
		assertNotNull(firstImage(page(columns.get(0))).getDrawable());
	}

	/** The index of the dot shown active under a column. */
	private static int activeDot(View column) {
		LinearLayout dots = dots(column);
		int active = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.shape_slide_show_dot_active) {
				assertEquals("one active dot", -1, active);
				active = i;
			}
		}
		return active;
	}

	/** The user swipes a column to a page and lets go: the pager settles there. */
	private static void swipe(View column, int position) {
		ViewPager vp = pager(column);
		vp.setCurrentItem(position, false);
		ViewPager.OnPageChangeListener l = ReflectionHelpers.getField(vp, "mOnPageChangeListener");
		l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		settle();
	}

	@Test
	public void columnPagesWrapAroundAtBothEnds() {
		goods(good(1, "1", "0", 1, null, 11), good(2, "1", "0", 2, null, 22), good(3, "1", "0", 3, null, 33),
				good(4, "1", "0", 4, null, 44));
		WeiCityActivity a = open();
		clickTab(a, 3);
		View column = columns(a).get(2);
		assertEquals("新品登场", title(column));
		// two pages, each with a copy of the other on its far side
		assertEquals(4, pager(column).getAdapter().getCount());
		assertEquals(2, dots(column).getChildCount());
		assertEquals(List.of("￥44", "￥33"), prices(page(column)));
		assertEquals(0, activeDot(column));

		swipe(column, 2);
		assertEquals(List.of("￥22", "￥11"), prices(page(column)));
		assertEquals(1, activeDot(column));
		// past the last page: the first one again
		swipe(column, 3);
		assertEquals(1, pager(column).getCurrentItem());
		assertEquals(List.of("￥44", "￥33"), prices(page(column)));
		assertEquals(0, activeDot(column));
		// before the first page: the last one
		swipe(column, 0);
		assertEquals(2, pager(column).getCurrentItem());
		assertEquals(List.of("￥22", "￥11"), prices(page(column)));
		assertEquals(1, activeDot(column));
	}
}
