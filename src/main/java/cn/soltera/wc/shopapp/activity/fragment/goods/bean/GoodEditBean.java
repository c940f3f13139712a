/*
 * Keeps the editable state of one product together with its per-variant stock and price grid. The
 * static parse fills the bean from a detail JSON object. The grid lives in two forms: itemsMap
 * (model size to color to stock, original price and price) and itemsArray (a flat list of JSON
 * entries), and the instance parse, setValues and createItemsMap convert between them.
 * setModelSize and setColors call rebuild, which regrows the grid from the two arrays while
 * keeping the values of size and color pairs that survive. Because JSONArray is not serializable,
 * both arrays are transient and are written as text by writeObject and readObject.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodEditBean implements Serializable {
	protected transient JSONArray imageItems;
	protected String searchKeywords[];
	protected String messages[];
	protected boolean refund7;
	protected boolean fake110;
	protected String deliveryWay;
	protected boolean appointmentFree;
	protected boolean instoreRec;
	protected String categoryId;
	protected String categoryName;
	protected String goodCategoryId;
	protected String goodCategoryName;
	protected String productPic;
	protected String id;
	protected String productName;
	protected String productDesc;
	protected String[] modelSize;
	protected String[] colors;

	protected String saleTypeId[];
	protected String[] saleTypeName;
	protected String scorePay;
	protected boolean startSale;

	protected transient JSONArray itemsArray;
	/**
	 * Each inner array holds three strings in a fixed order: stock, original price, price; parse
	 * and setValues both rely on these positions.
	 */
	protected Map<String, Map<String, String[]>> itemsMap;

	/**
	 * Reads the keys in a fixed order and stops at the first missing or mistyped one, since every
	 * exception is caught and the partly filled bean is still returned. For example, a reply
	 * without itemType keeps its name, flags and items but gets no category or sale types. Flags
	 * become true only on "1", except appointmentFree, which is true on "0".
	 */
	public static GoodEditBean parse(JSONObject data) {
		GoodEditBean reBean = new GoodEditBean();
		try {
			reBean.setId(data.getString("productId"));
			reBean.setProductName(data.getString("productName"));
			reBean.setProductDesc(data.getString("productDesc"));

			reBean.setInstoreRec(data.getString("tjInShop").equals("1"));
			reBean.setFake110(data.getString("oneCompensableTen").equals("1"));
			reBean.setDeliveryWay(data.getString("deliveryWay"));
			reBean.setScorePay(data.getString("jfDk"));
			// StringUtils.split treats a run of semicolons as one separator and drops empty
			// tokens, so "a;;b" gives [a, b] and an empty string gives an empty array.
			reBean.setSearchKeywords(StringUtils.split(
					data.getString("keyWord"), ";"));
			reBean.setMessages(StringUtils.split(data.getString("useTsMsg"),
					";"));
			reBean.setStartSale("1".equals(data.getString("pubStatus")));
			reBean.setRefund7("1".equals(data.getString("sevenDayTh")));
			reBean.setAppointmentFree("0".equals(data.getString("isSubscribe")));
			
			reBean.setImageItems(data.getJSONArray("productPic"));
			//进行解析默认
			Log.v("TAG", " data item is:" + data.optJSONArray("item"));
			// The fields are assigned directly rather than through setModelSize and setColors, so
			// rebuild does not run and the server's entries, ids included, become itemsArray. The
			// arrays get one slot per entry, so a size or color repeated across entries appears
			// more than once.
			if(data.has("item")){
				JSONArray jItem = data.getJSONArray("item");
							Log.v("TAG", "item is:" + jItem);

				JSONArray nja = new JSONArray();
				reBean.modelSize = new String[jItem.length()];
				reBean.colors = new String[jItem.length()];
				for (int i = 0; i < jItem.length(); i++) {
					JSONObject t = jItem.getJSONObject(i);
					JSONObject jo = new JSONObject();
					jo.put("stock", t.getInt("count"));
					// Prices are written back as doubles; multiplying by 1.0 leaves the value
					// unchanged.
					jo.put("oriPrice", t.getDouble("oriPrice") * 1.0);
					jo.put("price", t.getDouble("price") * 1.0);
					jo.put("modelSize", t.getString("itemStyleType"));
					reBean.modelSize[i] = t.getString("itemStyleType");
					reBean.colors[i] = t.getString("itemColType");
					jo.put("color", t.getString("itemColType"));
					jo.put("id", t.getString("id"));
					nja.put(jo);
				}
							Log.v("TAG", "nja item is:" + nja);
				reBean.setItemsArray(nja);
			}

			
			
			// Only the first itemType entry is used; an empty or absent array throws here, and
			// parsing ends for everything below.
			JSONObject jo = data.getJSONArray("itemType").getJSONObject(0);
			reBean.categoryId = (jo.getString("id"));
			reBean.categoryName = (jo.getString("typeName"));

			JSONArray ja = data.getJSONArray("subItemType");
			Log.v("TAG", "subItemType IS" + ja);
			// The id and name arrays run in parallel, so index i of each describes the same
			// subItemType entry.
			String saleTypeid[] = new String[ja.length()];

			String saleTypename[] = new String[ja.length()];

			for (int i = 0; i < ja.length(); i++) {
				jo = ja.getJSONObject(i);
				saleTypeid[i] = jo.getString("id");
				saleTypename[i] = jo.getString("typeName");
			}
			reBean.setSaleTypeId(saleTypeid);
			reBean.setSaleTypeName(saleTypename);
			// When shopInnerType is present, the item array is read and converted a second time
			// exactly as above, replacing the earlier result. Here a missing item key throws, and
			// the catch absorbs it after the shop category has already been set.
			if (data.has("shopInnerType")) {
				jo = data.getJSONArray("shopInnerType").getJSONObject(0);
				reBean.setGoodCategoryId(jo.getString("styId"));
				reBean.setGoodCategoryName(jo.getString("name"));

				
				ja = data.getJSONArray("item");
				JSONArray nja = new JSONArray();
				reBean.modelSize = new String[ja.length()];
				reBean.colors = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					JSONObject t = ja.getJSONObject(i);
					JSONObject jo1 = new JSONObject();
					jo1.put("stock", t.getInt("count"));
					jo1.put("oriPrice", t.getDouble("oriPrice") * 1.0);
					jo1.put("price", t.getDouble("price") * 1.0);
					jo1.put("modelSize", t.getString("itemStyleType"));
					reBean.modelSize[i] = t.getString("itemStyleType");
					reBean.colors[i] = t.getString("itemColType");
					jo1.put("color", t.getString("itemColType"));
					jo1.put("id", t.getString("id"));
					nja.put(jo1);
				}
				reBean.setItemsArray(nja);
				
				return reBean;
			} else {
				return reBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reBean;
	}

	/**
	 * Flattens itemsMap into one entry per size and color pair, copying the three values as
	 * strings. The entries carry no id, and their order follows HashMap iteration, not the order
	 * of modelSize or colors. itemsMap must be non-null, so createItemsMap has to run first.
	 */
	public void parse() throws JSONException {
		JSONArray ja = new JSONArray();
		for (Map.Entry<String, Map<String, String[]>> entry : itemsMap
				.entrySet()) {
			String ms = entry.getKey();
			for (Map.Entry<String, String[]> te : entry.getValue().entrySet()) {
				JSONObject jo = new JSONObject();
				jo.put("modelSize", ms);
				jo.put("color", te.getKey());
				String vals[] = te.getValue();
				jo.put("stock", vals[0]);
				jo.put("oriPrice", vals[1]);
				jo.put("price", vals[2]);

				ja.put(jo);
			}
		}
		itemsArray = ja;
	}

	/**
	 * Copies stock and prices from the old entries into the current itemsMap only where both the
	 * size and the color already exist; entries for removed sizes or colors are dropped. Null or
	 * empty input leaves the map as it was built.
	 */
	public void setValues(JSONArray itemsArray) throws JSONException {
		if (itemsArray == null || itemsArray.length() == 0) {
			return;
		}
		for (int i = 0; i < itemsArray.length(); i++) {
			JSONObject jo = itemsArray.getJSONObject(i);
			String ms = jo.getString("modelSize");
			if (itemsMap.containsKey(ms)) {
				Map<String, String[]> tm = itemsMap.get(ms);
				if (tm.containsKey(jo.getString("color"))) {
					String vals[] = { jo.getString("stock"),
							jo.getString("oriPrice"), jo.getString("price") };
					tm.put(jo.getString("color"), vals);
				}
			}
		}
	}

	/**
	 * Discards the old map and makes one cell for each size and color pair, set to "0", "0", "0";
	 * sizes {S, M} with colors {red} give two cells. If either array is null or empty, the map
	 * stays empty, and duplicate names collapse into one key.
	 */
	public void createItemsMap() {
		itemsMap = new HashMap<String, Map<String, String[]>>();
		if (modelSize == null || modelSize.length <= 0 || colors == null
				|| colors.length <= 0) {
			return;
		}
		try {
			Map<String, String[]> tm;
			for (String m : modelSize) {
				tm = new HashMap<String, String[]>(colors.length);
				itemsMap.put(m, tm);
				for (String c : colors) {
					String vals[] = { "0", "0", "0" };
					tm.put(c, vals);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Worked case: the old entries hold S/red with stock 5, and the sizes change to {S, L}. The
	 * new grid has S/red and L/red at zero, setValues restores S/red to stock 5, and the final
	 * parse gives S/red 5 and L/red 0. The old array must be saved before parse overwrites
	 * itemsArray; if setValues throws partway through, itemsArray is left as the all-zero grid
	 * from the first parse.
	 */
	public void rebuild() {
		try {
			// 1.保存一份旧数据
			JSONArray ja = itemsArray;
			// 2.创建map
			createItemsMap();
			// 3.由新map生成默认数据
			parse();
			// 4.旧数据转换到新数据结构
			setValues(ja);
			// 5.由合并后的map重新生成数据
			parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an all-zero grid on first use when nothing has been parsed or set. Once itemsArray is
	 * non-null it is returned as is, even if modelSize or colors were changed directly rather than
	 * through their setters.
	 */
	public JSONArray getItemsArray() {
		try {
			if (itemsArray == null) {
				createItemsMap();
				parse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemsArray;
	}

	public void setItemsArray(JSONArray itemsArray) {
		this.itemsArray = itemsArray;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String[] getModelSize() {
		return modelSize;
	}

	/**
	 * Each of these setters regrows the grid at once, so changing both sizes and colors runs
	 * rebuild twice.
	 */
	public void setModelSize(String[] modelSize) {
		this.modelSize = modelSize;
		rebuild();
	}

	public String[] getColors() {
		return colors;
	}

	public void setColors(String[] colors) {
		this.colors = colors;
		rebuild();
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String[] getSaleTypeId() {
		return saleTypeId;
	}

	public void setSaleTypeId(String[] saleTypeId) {
		this.saleTypeId = saleTypeId;
	}

	public String[] getSearchKeywords() {
		return searchKeywords;
	}

	public void setSearchKeywords(String[] searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	public String getScorePay() {
		return scorePay;
	}

	public void setScorePay(String scorePay) {
		this.scorePay = scorePay;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	public boolean isRefund7() {
		return refund7;
	}

	public void setRefund7(boolean refund7) {
		this.refund7 = refund7;
	}

	public boolean isFake110() {
		return fake110;
	}

	public void setFake110(boolean fake110) {
		this.fake110 = fake110;
	}

	public boolean isInstoreRec() {
		return instoreRec;
	}

	public void setInstoreRec(boolean instoreRec) {
		this.instoreRec = instoreRec;
	}

	public boolean isStartSale() {
		return startSale;
	}

	public void setStartSale(boolean startSale) {
		this.startSale = startSale;
	}

	public boolean isAppointmentFree() {
		return appointmentFree;
	}

	public void setAppointmentFree(boolean appointmentFree) {
		this.appointmentFree = appointmentFree;
	}

	public String getGoodCategoryId() {
		return goodCategoryId;
	}

	public void setGoodCategoryId(String goodCategoryId) {
		this.goodCategoryId = goodCategoryId;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public JSONArray getImageItems() {
		return imageItems;
	}

	public void setImageItems(JSONArray imageItems) {
		this.imageItems = imageItems;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String[] getSaleTypeName() {
		return saleTypeName;
	}

	public void setSaleTypeName(String[] saleTypeName) {
		this.saleTypeName = saleTypeName;
	}

	public String getGoodCategoryName() {
		return goodCategoryName;
	}

	public void setGoodCategoryName(String goodCategoryName) {
		this.goodCategoryName = goodCategoryName;
	}

	/**
	 * The two arrays are written as JSON text after the default fields, with null kept as null;
	 * readObject must read them back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(imageItems == null ? null : imageItems.toString());
		out.writeObject(itemsArray == null ? null : itemsArray.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		imageItems = toJSONArray((String) in.readObject());
		itemsArray = toJSONArray((String) in.readObject());
	}

	/**
	 * Wraps a JSON parse failure as an IOException, so a corrupt stream makes deserialization fail
	 * instead of silently dropping the array.
	 */
	private static JSONArray toJSONArray(String s) throws IOException {
		if (s == null) {
			return null;
		}
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

}
