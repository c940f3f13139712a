/*
 * Holds a product being edited and keeps its variant table, with one cell per model size and
 * colour holding stock, original price and price. The static parse copies a server product object
 * into a new bean: it turns the item list into the flat itemsArray form and fills modelSize and
 * colors directly. The table lives twice, as itemsMap (size, then colour, to three Integers) and
 * as itemsArray (a JSON list of objects). createItemsMap builds the map and parse flattens it.
 * setValues and restorePrices pull old values back in, and rebuild runs these steps in that order
 * whenever sizes or colours are set.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DishEditBean implements Serializable {
    protected String id, productPic, productName, productDesc;
    /**
     * Axes of the variant table; after the static parse they hold one entry per server item, so
     * repeats are possible.
     */
    protected String[] modelSize, colors;

    protected String categoryId, goodCategoryId;
    protected String categoryName, goodCategoryName;
    /**
     * Parallel arrays: index i of saleTypeId and of saleTypeName come from the same subItemType
     * entry.
     */
    protected String[] saleTypeId;
    protected String[] saleTypeName;

    protected String[] searchKeywords, messages;
    protected String scorePay, deliveryWay;
    protected boolean refund7, fake110;
    /**
     * appointmentFree is true when the server's isSubscribe is "0", the reverse of the other
     * flags, which are true on "1".
     */
    protected boolean startSale, instoreRec, appointmentFree;

    protected JSONArray itemsArray;
    /**
     * Raw "productPic" array from the server, kept as is.
     */
    protected JSONArray imageItems;
    /**
     * Model size to colour to {stock, oriPrice, price}; createItemsMap rebuilds it from scratch.
     */
    protected Map<String, Map<String, Integer[]>> itemsMap;
    protected String[] stock;

    /**
     * A missing key or wrong type throws inside the try. The trace is printed and the bean is
     * returned with whatever was set before that point, so callers get a partly filled bean rather
     * than an exception.
     */
    public static DishEditBean parse(final JSONObject data) {
        DishEditBean bean = new DishEditBean();

        try {
            bean.setId(data.getString("productId"));

            bean.setProductName(data.getString("productName"));
            bean.setProductDesc(data.getString("productDesc"));

            bean.setInstoreRec(data.getString("tjInShop").equals("1"));
            bean.setFake110(data.getString("oneCompensableTen").equals("1"));
            bean.setDeliveryWay(data.getString("deliveryWay"));
            bean.setScorePay(data.getString("jfDk"));
            // StringUtils.split drops empty tokens, so "a;;b" gives {a, b} and an empty string
            // gives an empty array.
            bean.setSearchKeywords(StringUtils.split(data.getString("keyWord"), ";"));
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
                // The fields are assigned directly, not through setModelSize or setColors, so no
                // rebuild runs here. Each item fills index i of both arrays: items (S, red) and
                // (M, blue) give modelSize {S, M} and colors {red, blue}.
                bean.modelSize = new String[ja.length()];
                bean.colors = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject t = ja.getJSONObject(i);
                    JSONObject jo = new JSONObject();

                    // Server keys are renamed to the ones the rest of the class uses: count
                    // becomes stock, itemStyleType becomes modelSize and itemColType becomes
                    // color. Prices stay doubles and the item id is kept.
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


            // Only the first itemType entry is used; an empty array throws and ends parsing here.
            JSONObject jo = data.getJSONArray("itemType").getJSONObject(0);
            bean.categoryId = jo.getString("id");
            bean.categoryName = jo.getString("typeName");

            JSONArray ja = data.getJSONArray("subItemType");
            bean.setSaleTypeId(new String[ja.length()]);
            bean.setSaleTypeName(new String[ja.length()]);
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                bean.getSaleTypeId()[i] = jo.getString("id");
                bean.getSaleTypeName()[i] = jo.getString("typeName");
            }
            // Only the first shopInnerType entry is read. The item block is then converted again
            // the same way, replacing itemsArray, modelSize and colors with the same content. If
            // "item" is absent this throws and stops parsing.
            if (data.has("shopInnerType")) {
                JSONObject jo1 = data.getJSONArray("shopInnerType").getJSONObject(0);
                bean.setGoodCategoryId(jo1.getString("styId"));
                bean.setGoodCategoryName(jo1.getString("name"));

                ja = data.getJSONArray("item");
                JSONArray nja = new JSONArray();
                bean.modelSize = new String[ja.length()];
                bean.colors = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject t = ja.getJSONObject(i);
                    JSONObject jo2 = new JSONObject();

                    jo2.put("stock", t.getInt("count"));
                    jo2.put("oriPrice", t.getDouble("oriPrice"));
                    jo2.put("price", t.getDouble("price"));
                    jo2.put("modelSize", t.getString("itemStyleType"));
                    bean.modelSize[i] = t.getString("itemStyleType");
                    bean.colors[i] = t.getString("itemColType");
                    jo2.put("color", t.getString("itemColType"));
                    jo2.put("id", t.getString("id"));
                    nja.put(jo2);
                }
                bean.setItemsArray(nja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public String[] getStock() {
        return stock;
    }

    public void setStock(String[] stock) {
        this.stock = stock;
    }

    /**
     * Flattens itemsMap into itemsArray, one object per size and colour cell, with no id key. The
     * order follows HashMap iteration, not the input order. itemsMap must already exist, so
     * createItemsMap has to run first.
     */
    public void parse() throws JSONException {
        JSONArray ja = new JSONArray();

        for (Map.Entry<String, Map<String, Integer[]>> entry : itemsMap.entrySet()) {
            String ms = entry.getKey();
            for (Map.Entry<String, Integer[]> te : entry.getValue().entrySet()) {
                JSONObject jo = new JSONObject();
                jo.put("modelSize", ms);
                jo.put("color", te.getKey());

                Integer[] vals = te.getValue();
                jo.put("stock", vals[0]);
                jo.put("oriPrice", vals[1]);
                jo.put("price", vals[2]);
                ja.put(jo);
            }
        }

        this.itemsArray = ja;
    }

    /**
     * Copies stock and both prices from arr into cells that already exist; entries whose size or
     * colour is not in the map are dropped. getInt truncates, so a price of 12.5 is stored as 12,
     * and restorePrices puts the double back later.
     */
    public void setValues(final JSONArray arr) throws JSONException {
        if (arr == null || arr.length() == 0) {
            return;
        }

        for (int i = 0; i < arr.length(); i++) {
            JSONObject jo = arr.getJSONObject(i);

            String ms = jo.getString("modelSize");
            if (itemsMap.containsKey(ms)) {
                Map<String, Integer[]> tm = itemsMap.get(ms);
                if (tm.containsKey(jo.getString("color"))) {
                    Integer[] vals = new Integer[]{
                            jo.getInt("stock"), jo.getInt("oriPrice"),
                            jo.getInt("price")};
                    tm.put(jo.getString("color"), vals);
                }
            }
        }
    }

    /**
     * Always replaces itemsMap, and leaves it empty when either axis is null or empty. Otherwise
     * it holds the full cross product at {0, 0, 0}: sizes {S, M} and colours {red, blue} give four
     * cells, including S-blue and M-red that had no item. Repeated names collapse into one key.
     */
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
                    Integer[] vals = {0, 0, 0};
                    tm.put(c, vals);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the old itemsArray and builds a zero table for the current axes. It then copies back
     * matching stock and prices, flattens the table and restores the exact double prices. If
     * either axis is null or empty, the new itemsArray is empty and the old rows are dropped, so
     * setting modelSize before colors exists loses them. Exceptions are printed and swallowed.
     */
    public void rebuild() {
        try {
            JSONArray ja = itemsArray;
            createItemsMap();
            parse();
            setValues(ja);
            parse();
            restorePrices(ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each new cell, takes oriPrice and price as doubles from every old entry with the same
     * size and colour; with several matches the last one wins. Old entries must carry all four
     * keys.
     */
    private void restorePrices(final JSONArray old) throws JSONException {
        if (old == null) {
            return;
        }
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject jo = itemsArray.getJSONObject(i);
            for (int j = 0; j < old.length(); j++) {
                JSONObject o = old.getJSONObject(j);
                if (jo.getString("modelSize").equals(o.getString("modelSize"))
                        && jo.getString("color").equals(o.getString("color"))) {
                    jo.put("oriPrice", o.getDouble("oriPrice"));
                    jo.put("price", o.getDouble("price"));
                }
            }
        }
    }

    /**
     * Builds a zero table on first read when nothing has been set or parsed; an empty axis gives
     * an empty array.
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
     * Setting either axis runs rebuild, which regenerates itemsArray from the new sizes and
     * colours.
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
}
