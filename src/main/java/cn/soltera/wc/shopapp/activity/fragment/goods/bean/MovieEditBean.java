/*
 * Turns a product JSON record, which includes a linked film, into an editable bean, and keeps its
 * sku rows in two forms that are kept in step. parse_2 fills the plain fields and an itemsArray of
 * sku rows. itemsMap is a size-by-color grid of [stock, oriPrice, price] built from the modelSize
 * and colors arrays. rebuild regenerates the grid and itemsArray whenever setModelSize or
 * setColors changes a dimension, carrying over values for combinations that still exist.
 * getItemsArray builds a zero-filled array on demand when none has been set.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieEditBean extends GoodEditBean {
	protected String id;
	protected String productName;
	protected String productDesc;
	/**
	 * Filled by parse_2 with one entry per item row, so a repeated size or color appears more than
	 * once here; createItemsMap collapses repeats into single map keys.
	 */
	protected String[] modelSize;
	protected String[] colors;
	protected String[] stock;
	protected String categoryId;
	protected String[] saleTypeId;
	protected String[] searchKeywords;
	protected String deliveryWay;
	protected String scorePay;
	protected String[] messages;
	protected boolean refund7;
	protected boolean startSale;
	protected boolean appointmentFree;
	protected boolean instoreRec;
	protected boolean fake110;
	protected String productPic;
	protected JSONArray imageItems;

	protected String goodCategoryId;
	protected String goodCategoryName;
	protected String categoryName;
	protected String[] saleTypeName;

	/**
	 * Sku rows as JSON objects with modelSize, color, stock, oriPrice and price keys; rows from
	 * parse_2 also carry id, but rows produced by parse() do not.
	 */
	protected JSONArray itemsArray;
	/**
	 * Outer key is a model size, inner key a color, and the value is {stock, oriPrice, price} as
	 * Integers; after createItemsMap every size maps to every color.
	 */
	protected Map<String, Map<String, Integer[]>> itemsMap;

	private String relativeInfoId;// 关联信息Id
	private String relativeInfoName;// 关联信息名字
	private Integer price;// 影票价格
	private String[] playTimes;// 上映时间

	public static GoodEditBean parse(JSONObject json) {
		return parse_2(json);
	}

	/**
	 * Fields are read in order inside one try: the first missing key or type mismatch jumps to the
	 * catch, prints the trace and returns the bean with only the fields set before it, so no
	 * exception reaches the caller.
	 */
	public static MovieEditBean parse_2(JSONObject json) {
		MovieEditBean bean = new MovieEditBean();

		try {
			JSONObject data = json;
			bean.setId(data.getString("productId"));
			bean.setProductName(data.getString("productName"));
			bean.setProductDesc(data.getString("productDesc"));

			// These flags are true only for the exact string "1", except appointmentFree, which is
			// true when isSubscribe is "0".
			bean.setInstoreRec(data.getString("tjInShop").equals("1"));
			bean.setFake110(data.getString("oneCompensableTen").equals("1"));
			bean.setDeliveryWay(data.getString("deliveryWay"));
			bean.setScorePay(data.getString("jfDk"));
			// Keywords and messages are split on ';' by commons-lang3, which drops empty tokens,
			// so "a;;b" gives ["a","b"].
			bean.setSearchKeywords(StringUtils.split(data.getString("keyWord"),
					";"));
			bean.setMessages(StringUtils.split(data.getString("useTsMsg"), ";"));
			bean.setStartSale("1".equals(data.getString("pubStatus")));
			bean.setRefund7("1".equals(data.getString("sevenDayTh")));
			bean.setAppointmentFree("0".equals(data.getString("isSubscribe")));

			bean.setImageItems(data.getJSONArray("productPic"));

			Log.v("TAG", " data item is:" + data.optJSONArray("item"));
			if (data.has("item")) {
				JSONArray ja = data.getJSONArray("item");
				Log.v("TAG", "item is:" + ja);
				JSONArray nja = new JSONArray();
				// modelSize and colors are assigned directly rather than through their setters,
				// because those setters call rebuild, which would replace the array being built
				// here.
				bean.modelSize = new String[ja.length()];
				bean.colors = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					JSONObject t = ja.getJSONObject(i);
					JSONObject jo = new JSONObject();
					// "count" becomes stock; prices stay doubles here, so a price of 12.5 stays
					// 12.5 until a later rebuild.
					jo.put("stock", t.getInt("count"));
					jo.put("oriPrice", t.getDouble("oriPrice"));
					jo.put("price", t.getDouble("price"));
					jo.put("modelSize", t.getString("itemStyleType"));
					bean.modelSize[i] = t.getString("itemStyleType");
					bean.colors[i] = t.getString("itemColType");
					jo.put("color", t.getString("itemColType"));
					jo.put("id", t.getString("id"));
					nja.put(jo);
				}
				Log.v("TAG", "nja item is:" + nja);
				bean.setItemsArray(nja);
			}

			JSONArray ja = data.getJSONArray("itemType");
			// Only the first itemType entry is used; an empty array throws, which skips every
			// field after this point.
			JSONObject jo = ja.getJSONObject(0);
			bean.categoryId = jo.getString("id");
			bean.categoryName = jo.getString("typeName");

			ja = data.getJSONArray("subItemType");
			bean.setSaleTypeId(new String[ja.length()]);
			bean.setSaleTypeName(new String[ja.length()]);
			for (int i = 0; i < ja.length(); i++) {
				jo = ja.getJSONObject(i);
				bean.getSaleTypeId()[i] = jo.getString("id");
				bean.getSaleTypeName()[i] = jo.getString("typeName");
			}

			if (data.has("shopInnerType")) {
				ja = data.getJSONArray("shopInnerType");
				jo = ja.getJSONObject(0);
				bean.setGoodCategoryId(jo.getString("styId"));
				bean.setGoodCategoryName(jo.getString("name"));
			}

			JSONObject film = data.getJSONObject("film");
			// The film id is read as an int and stored as its decimal string, e.g. 42 becomes
			// "42".
			bean.setRelativeInfoId(String.valueOf(film.getInt("id")));
			bean.setRelativeInfoName(film.getString("filmName"));

			// onTimeDesc is optional; when it is absent, playTimes stays null.
			if (film.has("onTimeDesc")) {
				String[] playTimes = StringUtils.split(
						film.getString("onTimeDesc"), ";");
				bean.setPlayTimes(playTimes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	public String[] getStock() {
		return stock;
	}

	public void setStock(String[] stock) {
		this.stock = stock;
	}

	@Override
	public void parse() throws JSONException {
		JSONArray ja = new JSONArray();
		for (Map.Entry<String, Map<String, Integer[]>> ms : itemsMap.entrySet()) {
			String m = ms.getKey();
			for (Map.Entry<String, Integer[]> ts : ms.getValue().entrySet()) {
				JSONObject jo = new JSONObject();
				jo.put("modelSize", m);
				jo.put("color", ts.getKey());
				Integer[] v = ts.getValue();
				jo.put("stock", v[0]);
				jo.put("oriPrice", v[1]);
				jo.put("price", v[2]);
				ja.put(jo);
			}
		}
		itemsArray = ja;
	}

	@Override
	public void setValues(JSONArray item) throws JSONException {
		if (item == null || item.length() == 0) {
			return;
		}
		for (int i = 0; i < item.length(); i++) {
			JSONObject jo = item.getJSONObject(i);
			String modelSize = jo.getString("modelSize");
			if (itemsMap.containsKey(modelSize)) {
				Map<String, Integer[]> tm = itemsMap.get(modelSize);
				if (tm.containsKey(jo.getString("color"))) {
					Integer[] v = new Integer[3];
					v[0] = jo.getInt("stock");
					v[1] = jo.getInt("oriPrice");
					v[2] = jo.getInt("price");
					tm.put(jo.getString("color"), v);
				}
			}
		}
	}

	@Override
	public void createItemsMap() {
		itemsMap = new HashMap<String, Map<String, Integer[]>>();
		if (modelSize == null || modelSize.length <= 0 || colors == null
				|| colors.length <= 0) {
			return;
		}
		try {
			for (String m : modelSize) {
				Map<String, Integer[]> tm = new HashMap<String, Integer[]>(
						colors.length);
				itemsMap.put(m, tm);
				for (String c : colors) {
					Integer[] v = new Integer[3];
					v[0] = 0;
					v[1] = 0;
					v[2] = 0;
					tm.put(c, v);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void rebuild() {
		try {
			JSONArray ja = itemsArray;
			createItemsMap();
			parse();
			setValues(ja);
			parse();
			keepPrices(ja);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches each new row against every old row by size and color and overwrites oriPrice and
	 * price with the old double values; if several old rows match, the last one wins. Stock keeps
	 * the truncated int from setValues.
	 */
	private void keepPrices(JSONArray old) throws JSONException {
		if (old == null) {
			return;
		}
		for (int i = 0; i < itemsArray.length(); i++) {
			JSONObject jo = itemsArray.getJSONObject(i);
			for (int j = 0; j < old.length(); j++) {
				JSONObject o = old.getJSONObject(j);
				if (o.getString("modelSize").equals(jo.getString("modelSize"))
						&& o.getString("color").equals(jo.getString("color"))) {
					jo.put("oriPrice", o.getDouble("oriPrice"));
					jo.put("price", o.getDouble("price"));
				}
			}
		}
	}

	@Override
	public JSONArray getItemsArray() {
		try {
			if (itemsArray == null) {
				createItemsMap();
				parse();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return itemsArray;
	}

	@Override
	public void setItemsArray(JSONArray itemsArray) {
		this.itemsArray = itemsArray;
	}

	@Override
	public String getProductPic() {
		return productPic;
	}

	@Override
	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	@Override
	public String getProductName() {
		return productName;
	}

	@Override
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public String getProductDesc() {
		return productDesc;
	}

	@Override
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	@Override
	public String[] getModelSize() {
		return modelSize;
	}

	@Override
	public void setModelSize(String[] modelSize) {
		// Each call rebuilds the sku rows; while colors is still null this empties itemsArray, so
		// the existing rows do not carry over.
		this.modelSize = modelSize;
		rebuild();
	}

	@Override
	public String[] getColors() {
		return colors;
	}

	@Override
	public void setColors(String[] colors) {
		this.colors = colors;
		rebuild();
	}

	@Override
	public String getCategoryId() {
		return categoryId;
	}

	@Override
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public String[] getSaleTypeId() {
		return saleTypeId;
	}

	@Override
	public void setSaleTypeId(String[] saleTypeId) {
		this.saleTypeId = saleTypeId;
	}

	@Override
	public String[] getSearchKeywords() {
		return searchKeywords;
	}

	@Override
	public void setSearchKeywords(String[] searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	@Override
	public String getScorePay() {
		return scorePay;
	}

	@Override
	public void setScorePay(String scorePay) {
		this.scorePay = scorePay;
	}

	@Override
	public String[] getMessages() {
		return messages;
	}

	@Override
	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	@Override
	public boolean isRefund7() {
		return refund7;
	}

	@Override
	public void setRefund7(boolean refunds7) {
		this.refund7 = refunds7;
	}

	@Override
	public boolean isFake110() {
		return fake110;
	}

	@Override
	public void setFake110(boolean fake110) {
		this.fake110 = fake110;
	}

	@Override
	public boolean isInstoreRec() {
		return instoreRec;
	}

	@Override
	public void setInstoreRec(boolean instoreRec) {
		this.instoreRec = instoreRec;
	}

	@Override
	public boolean isStartSale() {
		return startSale;
	}

	@Override
	public void setStartSale(boolean startSale) {
		this.startSale = startSale;
	}

	@Override
	public boolean isAppointmentFree() {
		return appointmentFree;
	}

	@Override
	public void setAppointmentFree(boolean appointmentFree) {
		this.appointmentFree = appointmentFree;
	}

	@Override
	public String getGoodCategoryId() {
		return goodCategoryId;
	}

	@Override
	public void setGoodCategoryId(String goodCategoryId) {
		this.goodCategoryId = goodCategoryId;
	}

	@Override
	public String getDeliveryWay() {
		return deliveryWay;
	}

	@Override
	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public JSONArray getImageItems() {
		return imageItems;
	}

	@Override
	public void setImageItems(JSONArray imageItems) {
		this.imageItems = imageItems;
	}

	@Override
	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public String[] getSaleTypeName() {
		return saleTypeName;
	}

	@Override
	public void setSaleTypeName(String[] saleTypeName) {
		this.saleTypeName = saleTypeName;
	}

	@Override
	public String getGoodCategoryName() {
		return goodCategoryName;
	}

	@Override
	public void setGoodCategoryName(String goodCategoryName) {
		this.goodCategoryName = goodCategoryName;
	}

	public String[] getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String[] playTimes) {
		this.playTimes = playTimes;
	}

	public String getRelativeInfoId() {
		return relativeInfoId;
	}

	public void setRelativeInfoId(String relativeInfoId) {
		this.relativeInfoId = relativeInfoId;
	}

	public String getRelativeInfoName() {
		return relativeInfoName;
	}

	public void setRelativeInfoName(String relativeInfoName) {
		this.relativeInfoName = relativeInfoName;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

}
