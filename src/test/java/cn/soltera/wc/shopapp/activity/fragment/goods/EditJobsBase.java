package cn.soltera.wc.shopapp.activity.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.DefaultMutiAttrEditActivity;
import cn.soltera.wc.shopapp.activity.DefaultSingleAttrEditActivity;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodPriceActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * What the tests of the three edit screens share: reaching a screen from the app's start, and
 * the devices around it (the gallery, the camera and the crop screen), which answer through the
 * activity result as they would on a phone.
 */
abstract class EditJobsBase extends AppTestBase {

	/**
	 * Stands in for the phone's media store: the gallery and the crop screen hand out
	 * content://media Uris of real files, which the screens resolve through the DATA column.
	 */
	public static class MediaStandIn extends ContentProvider {
		private static final Map<String, File> files = new HashMap<String, File>();

		static Uri add(File f) {
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri.toString(), f);
			return uri;
		}

		@Override
		public boolean onCreate() {
			files.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { files.get(uri.toString()).getAbsolutePath() });
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}
	}

	@Before
	public void devices() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
	}

	/** Logs in as a shop of the given type and opens the goods screen, tab 0. */
	protected GoodsActivity openGoods(String shopType) {
		server.find("users", "userId", "1001").addProperty("shopType", shopType);
		MainActivity main = loginToMain();
		return follow(main, GoodsActivity.class, R.id.itm_goods);
	}

	/** The goods list row texts, name by name. */
	protected static String listedNames(GoodsActivity goods) {
		ListView lv = (ListView) goods.findViewById(R.id.lv_goods);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			b.append(((TextView) row.findViewById(R.id.tv_item_subject)).getText()).append(';');
		}
		return b.toString();
	}

	/**
	 * Clicks a row of the form, opens the editor it starts, lets the user work in it, leaves it by
	 * the given view and hands its result back to the form.
	 */
	protected static <T extends Activity> T edit(GoodsActivity goods, int rowId, Class<T> editor, int leaveId,
			Consumer<T> work) {
		click(goods, rowId);
		ShadowActivity.IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
		assertNotNull("no editor started", started);
		assertEquals(editor.getName(), started.intent.getComponent().getClassName());
		T a = start(editor, new Intent(started.intent));
		work.accept(a);
		click(a, leaveId);
		shadowOf(goods).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		settle();
		return a;
	}

	/** Leaves the editor the form started last with the back key, as the system returns it. */
	protected static void backOutOf(GoodsActivity goods, int rowId) {
		click(goods, rowId);
		ShadowActivity.IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
		shadowOf(goods).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		settle();
	}

	/** The image view of a picture slot. */
	protected static ImageView slot(Activity a, int i) {
		return (ImageView) ((LinearLayout) a.findViewById(R.id.ll_img_upload_img)).getChildAt(i);
	}

	/** The description field of a picture slot. */
	protected static EditText slotText(GoodsActivity goods, int i) {
		return (EditText) ((LinearLayout) goods.findViewById(R.id.ll_img_upload_desc)).getChildAt(i);
	}

	/** Whether the check box with the id is ticked. */
	protected static boolean checked(GoodsActivity goods, int id) {
		return ((CheckBox) goods.findViewById(id)).isChecked();
	}

	/** Makes a picture file as a camera or the gallery would hold it. */
	protected static File picture(File f, int width, int height) throws IOException {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Opens the picture popup of a slot and taps one of its choices. */
	private static void choose(GoodsActivity goods, int slot, int choice) {
		slot(goods, slot).performClick();
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(choice).performClick();
		settle();
	}

	/** Answers the activity the form started last, checking what it was asked for. */
	private static void answer(GoodsActivity goods, String action, Intent result) {
		ShadowActivity.IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
		assertNotNull("nothing started for " + action, started);
		assertEquals(action, started.intent.getAction());
		shadowOf(goods).receiveResult(started.intent, Activity.RESULT_OK, result);
		settle();
	}

	/** The cover slot: the gallery gives a picture, the crop screen gives back its square. */
	protected static void coverFromAlbum(GoodsActivity goods, File original, File cropped) {
		choose(goods, 0, R.id.tv_from_album);
		answer(goods, Intent.ACTION_PICK, new Intent().setData(MediaStandIn.add(original)));
		answer(goods, "com.android.camera.action.CROP",
				new Intent().setData(MediaStandIn.add(cropped)).putExtra("crop", "true"));
	}

	/** The cover slot: the camera writes tmp.jpg, the crop screen gives back its square. */
	protected static void coverFromCamera(GoodsActivity goods, int size, File cropped) throws IOException {
		choose(goods, 0, R.id.tv_take_photo);
		ShadowActivity.IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri out = started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), size, size);
		shadowOf(goods).receiveResult(started.intent, Activity.RESULT_OK, null);
		settle();
		answer(goods, "com.android.camera.action.CROP",
				new Intent().setData(MediaStandIn.add(cropped)).putExtra("crop", "true"));
	}

	/** Another slot: the gallery gives a picture, used as it is. */
	protected static void slotFromAlbum(GoodsActivity goods, int slot, File original) {
		choose(goods, slot, R.id.tv_from_album);
		answer(goods, Intent.ACTION_PICK, new Intent().setData(MediaStandIn.add(original)));
	}

	/** Long-presses a slot and taps the "x" in its corner. */
	protected static void clearSlot(GoodsActivity goods, int slot) {
		ImageView v = slot(goods, slot);
		v.performLongClick();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		settle();
	}

	/** The width of the picture a slot shows. */
	protected static int shownWidth(GoodsActivity goods, int slot) {
		Drawable d = slot(goods, slot).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** The bytes the stand-in backend serves at a URL. */
	protected static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The EditTexts under a view, in layout order. */
	protected static List<EditText> fields(View root) {
		List<EditText> found = new ArrayList<EditText>();
		if (root instanceof EditText) {
			found.add((EditText) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(fields(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/** The view under root that shows the text, or null. */
	protected static View labelled(View root, String label) {
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = labelled(((ViewGroup) root).getChildAt(i), label);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Ticks the row of a list screen that shows the label. */
	protected static void tick(Activity a, String label) {
		View text = labelled(a.findViewById(R.id.ll_list_items_wrapper), label);
		assertNotNull("no row " + label, text);
		ViewGroup row = (ViewGroup) text.getParent();
		row.getChildAt(row.getChildCount() - 1).performClick();
	}

	/** Taps a button of the bottom sheet shown last. */
	protected static void sheet(String label) {
		View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View button = labelled(root, label);
		assertNotNull("no button " + label, button);
		button.performClick();
		settle();
	}

	/** Opens the edit screen of a listed item by its menu entry "编辑". */
	protected static void editListed(GoodsActivity goods, String name) {
		ListView lv = (ListView) goods.findViewById(R.id.lv_goods);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.tv_item_subject)).getText().toString())) {
				row.findViewById(R.id.itm_attr_1).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("not listed: " + name);
	}

	/** Sets one value in a single value editor; returns the value it opened with. */
	protected static String single(GoodsActivity goods, int rowId, String value) {
		String[] opened = new String[1];
		edit(goods, rowId, DefaultSingleAttrEditActivity.class, R.id.back_btn, a -> {
			opened[0] = text(a, R.id.et_value);
			type(a, R.id.et_value, value);
		});
		return opened[0];
	}

	/** The texts of EditTexts. */
	protected static List<String> texts(List<EditText> fields) {
		List<String> t = new ArrayList<String>();
		for (EditText f : fields) {
			t.add(f.getText().toString());
		}
		return t;
	}

	/** Sets the values of a list editor, adding rows as needed; returns the values it opened with. */
	protected static List<String> multi(GoodsActivity goods, int rowId, String... values) {
		List<String> opened = new ArrayList<String>();
		edit(goods, rowId, DefaultMutiAttrEditActivity.class, R.id.back_btn, a -> {
			opened.addAll(texts(fields(a.findViewById(R.id.ll_model_size_wrapper))));
			for (int i = 0; i < values.length; i++) {
				if (fields(a.findViewById(R.id.ll_model_size_wrapper)).size() <= i) {
					click(a, R.id.btn_add_attr);
				}
				fields(a.findViewById(R.id.ll_model_size_wrapper)).get(i).setText(values[i]);
			}
		});
		return opened;
	}

	/** Types into the price table: original and sale price of each variant in turn. */
	protected static void prices(GoodsActivity goods, String... values) {
		edit(goods, R.id.ll_good_price, EditGoodPriceActivity.class, R.id.back_btn, a -> {
			List<EditText> cells = fields(a.findViewById(R.id.tl_stock_table));
			for (int i = 0; i < values.length; i++) {
				cells.get(i).setText(values[i]);
			}
		});
	}

	/** Types into a variant table (stock or prices): the cells of the row of each "size/colour" in turn. */
	protected static <T extends Activity> void grid(GoodsActivity goods, int rowId, Class<T> editor,
			Map<String, String[]> cells) {
		edit(goods, rowId, editor, R.id.back_btn, a -> {
			ViewGroup table = (ViewGroup) a.findViewById(R.id.tl_stock_table);
			int filled = 0;
			for (int i = 0; i < table.getChildCount(); i++) {
				View row = table.getChildAt(i);
				List<EditText> inputs = fields(row);
				if (inputs.isEmpty()) {
					continue;
				}
				ViewGroup r = (ViewGroup) row;
				String key = ((TextView) r.getChildAt(0)).getText() + "/" + ((TextView) r.getChildAt(1)).getText();
				String[] values = cells.get(key);
				assertNotNull("no values for " + key, values);
				for (int j = 0; j < values.length; j++) {
					inputs.get(j).setText(values[j]);
				}
				filled++;
			}
			assertEquals(cells.size(), filled);
		});
	}

	/** Ticks rows of a list screen. */
	protected static <T extends Activity> T pick(GoodsActivity goods, int rowId, Class<T> screen, String... labels) {
		return edit(goods, rowId, screen, R.id.back_btn, a -> {
			for (String label : labels) {
				tick(a, label);
			}
		});
	}

	/** A productPic array of one picture the backend serves: a 300 × 200 JPEG. */
	protected JsonArray pictures(String name, String desc) throws IOException {
		File f = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 300, 200);
		JsonObject pic = new JsonObject();
		pic.addProperty("proUrl", server.storeFile(name, java.nio.file.Files.readAllBytes(f.toPath())));
		pic.addProperty("proDesc", desc);
		JsonArray a = new JsonArray();
		a.add(pic);
		return a;
	}

	/** Presses and lets go of the back key, as the system hands it to the screen. */
	protected static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Types into the cover's description, which then holds the focus, and presses back: the sheet shows. */
	protected static void backFromDescription(GoodsActivity goods) {
		EditText desc = slotText(goods, 0);
		assertTrue(desc.requestFocus());
		desc.setText("正面");
		pressBack(goods);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Ticks a delivery way, which is then the only one ticked. */
	protected static void deliverBy(GoodsActivity goods, int box) {
		((CheckBox) goods.findViewById(box)).performClick();
		int ticked = 0;
		for (int b : new int[] { R.id.cb_live_consume, R.id.cb_free_deliver, R.id.cb_charged_deliver, R.id.cb_self_get }) {
			ticked += checked(goods, b) ? 1 : 0;
		}
		assertEquals(1, ticked);
	}

	/** Sets in their editors what the three forms share, as assertSharedSent reads it back. */
	protected static void fillShared(GoodsActivity goods) {
		pick(goods, R.id.ll_business_category, BusinessCategorySelectActivity.class, "数码家电");
		pick(goods, R.id.ll_sale_type, SaleTypeSelectActivity.class, "团购", "限时秒杀");
		multi(goods, R.id.ll_search_keyword, "新品", "热卖");
		pick(goods, R.id.ll_set_good_catagory, SetGoodCategoryActivity.class, "饮品");
		((CheckBox) goods.findViewById(R.id.cb_start_sale)).performClick();
		((CheckBox) goods.findViewById(R.id.cb_appointment_free)).performClick();
		deliverBy(goods, R.id.cb_self_get);
	}

	/** Leaves the form by the back key keeping a draft, opens a new form, which the draft fills, and submits it. */
	protected static void submitDraft(GoodsActivity goods) {
		pressBack(goods);
		sheet("保存草稿");
		click(goods, R.id.head_good_add_btn);
		click(goods, R.id.btn_submit);
	}

	/** What fillShared set, in the last product row. */
	protected void assertSharedSent() {
		JsonObject row = lastProduct();
		assertEquals("[{\"id\":5,\"typeName\":\"数码家电\"}] [{\"id\":11,\"typeName\":\"团购\"},{\"id\":12,\"typeName\":\"限时秒杀\"}]",
				row.get("itemType") + " " + row.get("subItemType"));
		assertEquals("饮品 新品;热卖 1 0 4", row.getAsJsonArray("shopInnerType").get(0).getAsJsonObject().get("name").getAsString()
				+ " " + row.get("keyWord").getAsString() + " " + row.get("pubStatus").getAsString() + " "
				+ row.get("isSubscribe").getAsString() + " " + row.get("deliveryWay").getAsString());
	}

	/** The last product row of the shop. */
	protected JsonObject lastProduct() {
		JsonObject last = null;
		for (JsonElement e : server.table("products")) {
			last = e.getAsJsonObject();
		}
		return last;
	}
}
