package cn.soltera.wc.shopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.DefaultSingleDateAttrEditActivity;
import cn.soltera.wc.shopapp.activity.fragment.MeFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.ListItemSelectActivity;

import org.junit.Test;

/**
 * Parts of the app that nothing starts. MeFragment is shown by the screen its code takes as host (my store); the
 * activities are started through the manifest with the extras their code reads, as a caller would.
 */
public class OrphanJobsTest extends AppTestBase {

	@Test
	public void meOpensTheSettingsAndTheAccountSettings() {
		MyStoreActivity store = follow(loginToMain(), MyStoreActivity.class, R.id.itm_mine);
		store.showFragment(new MeFragment());
		settle();
		assertTrue(store.findViewById(R.id.ll_user_info).isShown());

		// the settings icon: the settings page, which checks the version
		click(store, R.id.iv_app_setting);
		assertTrue(store.findViewById(R.id.my_account_configuration).isShown());
		assertFalse(store.findViewById(R.id.ll_user_info).isShown());
		assertEquals("最新版本", text(store, R.id.tv_version_info));

		click(store, R.id.back_btn);
		assertTrue(store.findViewById(R.id.ll_user_info).isShown());

		// the user row: my account settings with the account as the server has it
		server.find("users", "userId", "1001").addProperty("nick", "城东小店二号");
		click(store, R.id.ll_user_info);
		assertTrue(store.findViewById(R.id.tv_nickname).isShown());
		assertEquals("城东小店二号", text(store, R.id.tv_nickname));
		assertEquals("13800000001", text(store, R.id.tv_mobile));
	}

	@Test
	public void dateEditorReturnsTheDatePickedWithTheTimeItWasGiven() {
		DefaultSingleDateAttrEditActivity a = start(DefaultSingleDateAttrEditActivity.class,
				new Intent().putExtra("title", "开始时间").putExtra("VALUE", "2015-06-01 12:30:00"));
		assertEquals("开始时间", text(a, R.id.tv_title));
		DatePicker dp = (DatePicker) a.findViewById(R.id.dp_value);
		assertEquals(2015, dp.getYear());
		assertEquals(5, dp.getMonth());
		assertEquals(1, dp.getDayOfMonth());

		dp.updateDate(2016, 1, 29);
		click(a, R.id.back_btn);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2016-02-29 12:30:00", shadowOf(a).getResultIntent().getStringExtra("VALUE"));
	}

	@Test
	public void listSelectShowsItsTitleAndReturnsNoValues() {
		ListItemSelectActivity a = start(ListItemSelectActivity.class, new Intent().putExtra("title", "选择颜色"));
		assertEquals("选择颜色", text(a, R.id.tv_title));
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_list_items)).getCount());

		click(a, R.id.back_btn);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("values"));
	}
}
