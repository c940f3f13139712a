/*
 * Runs a form that creates or edits a film product listing and sends it to the server. The form is
 * filled in three layers: the product JSON passed in the DATA argument (or defaults), then any
 * draft saved under the GOODDATA app property, and then whatever the user changes. Each attribute
 * row opens an editor activity, and onActivityResult writes the result both into the on-screen
 * text and into the MovieEditBean. Eight image slots each upload their picture on a pool thread
 * and keep the returned URL. Submit runs validate on the main thread, then fillRequest and
 * GoodService.addFilm on AppContext's pool, and reports back through the handler.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.PictureUtil;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseFragmentActivity;
import cn.soltera.wc.shopapp.activity.DefaultMutiAttrEditActivity;
import cn.soltera.wc.shopapp.activity.DefaultSingleAttrEditActivity;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.AddMoviePlayTimeActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodPriceActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodCategoryCreateActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.MovieInfoListActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.FilmAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.FilmAddResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.MovieEditBean;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.activity.view.EditableImageView;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment handles its own clicks: attribute rows, submit, back and the two-way and four-way
 * checkbox groups. It also receives checked changes for the three independent option boxes.
 */
public class MovieEditFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private static final String TAG = MovieEditFragment.class.getSimpleName();
    /**
     * Values 1 to 19 are request codes for startActivityForResult and are matched in
     * onActivityResult. GOOD_ADD_SUCCESS is different: it is a Message.what value that the submit
     * task sends to the handler. Failure messages use what 0.
     */
    private final int NONE = 0;
    private final int FROM_ALBUM_PHOTO = 1;
    private final int FROM_CAMERA_PHOTO = 2;
    private final int PHOTO_RESULT = 3;
    private final int GOOD_NAME = 4;
    private final int GOOD_DESC = 5;
    private final int RELATIVE_MOVIE_INFO = 6;
    private final int PLAY_TIME = 7;
    private final int GOOD_STOCK = 8;
    private final int GOOD_BUSINESS_CATEGORY = 9;
    private final int GOOD_SALE_TYPE = 10;
    private final int GOOD_SEARCH_KEYWORDS = 11;
    private final int GOOD_PRICE = 12;
    private final int SCORE_PAY = 13;
    private final int MESSAGE = 14;
    private final int GOOD_CATEGORY = 15;
    private final int SET_GOOD_CATEGORY = 16;
    private final int GOOD_ADD_SUCCESS = 17;
    private final int FROM_NO_ALBUM_PHOTO = 18;
    private final int NO_CROP_CAMERA_PHOTO = 19;

    /**
     * Filled from the display size in onCreateView before initUI runs. initUI divides it by four
     * to size every image slot.
     */
    private int screenWidth;
    private AppContext appContext = AppContext.getInstance();
    /**
     * initUI adds exactly eight models, one for each child index 0 to 7 of the image row. So list
     * index i and child index i refer to the same slot, and the delete listener and the slot click
     * handler both depend on that.
     */
    private List<ImageUploadUIModel> imageUploadUIModels = new ArrayList<ImageUploadUIModel>(8);
    /**
     * Holds every value that fillRequest sends. Stays null until onCreateView parses DATA or
     * builds a default. Each editor result updates it together with the text on screen, and the
     * two must change together.
     */
    private MovieEditBean goodEditBean = null;
    /**
     * Image clicks are refused while this is true. It is set when an upload task is queued, and
     * the task clears it after sending its message.
     */
    private volatile boolean imageUploading = false;
    /**
     * Built lazily on the first back request and reused afterwards. Its handler reads the holder
     * views at click time, so a draft holds the form as it is when saved, not as it was when the
     * popup was built.
     */
    private PopupButtonView confirmView;
    //底部按钮
    private Button btnSubmit;

    public static final String DATA = "DATA";
    private JSONObject good;//Fragment的Arguments上传入的data

    /**
     * Cached in onCreateView. It is cast to BaseFragmentActivity to call back(), and its type
     * picks which root view anchors the image popup.
     */
    private Activity hostActivity;
    private ImageSelectPopupWindow imageSelectPopupWindow;
    /**
     * Created at the end of onCreateView. Both the submit task and the upload tasks send their
     * results to it from pool threads. Only GOOD_ADD_SUCCESS is handled here; every message,
     * failures included, is then passed to AppBaseHandler.
     */
    private AppBaseHandler handler;
    /**
     * The delivery-way box ticked last, by a click, setValues or the draft. It is unchecked before
     * the next choice so only one of the four stays checked.
     */
    CheckBox currentCb = null;

    private LinearLayout ll_img_upload_title;;
    private LinearLayout ll_img_upload_image;
    private LinearLayout ll_img_upload_indicator;
    private LinearLayout ll_img_upload_desc;
    private LinearLayout currentAttr;

    private void showMessage(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Child index of the slot tapped last. Slot 0 goes through the crop flow, the others do not.
     * Result branches use it to pick which ImageView shows the new bitmap, and each upload task
     * copies it into curIndex so a later tap cannot move where the URL is stored.
     */
    private int currentImageUploadIndex = 0;

    /**
     * Builds the view, then fills it in layers: product JSON from the DATA argument, or defaults
     * when no product was read from it, then any saved draft on top, then the submit handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the view is detached until the framework attaches the
        // returned view.
        View view = View.inflate(getActivity(), R.layout.fragment_movie_edit, null);

        // The root view must be focusable in touch mode and hold the focus for backlistener to
        // receive the BACK key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);
        view.requestFocus();

        hostActivity = getActivity();
        // Must come before initUI and setValues. Both use the holder's views: initUI attaches
        // checkbox listeners to them, and setValues writes into them.
        holder.fromView(view);

        ((BaseFragmentActivity)hostActivity).initiateFragment(view);
        screenWidth = AppContext.getInstance().getDisplaySize().x;
        // Registers the checkbox listeners before setValues and the draft call setChecked. That
        // way those calls also fire onCheckedChanged for return7, fake1_10 and instore_rec.
        initUI(view);
        Bundle bundle = this.getArguments();
        if(bundle != null){
            String str = bundle.getString(DATA);
            // A missing, null or whitespace-only DATA string skips parsing, and defaults are used
            // below.
            if(str != null && !str.trim().equals("")){
                JSONTokener parser = new JSONTokener(str);
                try {
                    // If the text is valid JSON but not an object, for example an array, the cast
                    // throws. The catch below handles it, goodEditBean stays null, and the default
                    // bean is built.
                    good = (JSONObject) parser.nextValue();
                    if(null != good){
                        // goodEditBean is assigned before setValues runs. If setValues then
                        // throws, for example because the items array is empty, the images are
                        // skipped but the default bean below is not built.
                        goodEditBean = MovieEditBean.parse_2(good);
                        holder.setValues();
                        /*----------填入商品图片列表*/
                        JSONArray ja = goodEditBean.getImageItems();
                        // Image entry i goes into slot i. A ninth entry would make get(8) throw,
                        // which lands in the catch; the first eight slots stay filled.
                        for(int i = 0; i < ja.length(); i++){
                            JSONObject jo = ja.getJSONObject(i);
                            ImageUploadUIModel m = imageUploadUIModels.get(i);
                            m.getDesc().setText(jo.getString("proDesc"));
                            m.setImageUrl(jo.getString("proUrl"));

                            // A slot with an empty URL keeps its placeholder image. Its
                            // description is still filled.
                            if(!StringUtils.isEmpty(m.getImageUrl())) {
                                imageLoader.displayImage(m.getImageUrl(), m.getImage());
                            }
                        }
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there was no DATA or it could not be parsed into an object. The new bean
        // gets one model size and one colour, each a single fixed label.
        if(goodEditBean == null){
            String[] movieModelSize = {"电影"};
            String[] movieModelColor = {"电影"};

            goodEditBean = new MovieEditBean();
            goodEditBean.setModelSize(movieModelSize);
            goodEditBean.setColors(movieModelColor);
        }

        // 默认设置分类
        if(StringUtils.isEmpty(goodEditBean.getGoodCategoryId()))
            goodEditBean.setGoodCategoryId(AppContext.getInstance().getUser_2().getItemType());

        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        ImageView back_btn = (ImageView) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        // The draft is applied after the product data, so its texts and checkbox states replace
        // the ones just loaded, and goodEditBean is set to what the form then shows.
        String draft_str = appContext.getProperty("GOODDATA");
        if(draft_str != null){
            Log.v(TAG, "draft_str is:"+draft_str);
            JSONObject draftJson = null;
            try {
                draftJson = new JSONObject(draft_str);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The same text is parsed twice. draft supplies the image list, and draftJson supplies
            // every other field.
            if(draft_str != null && !"".equals(draft_str.trim())){
                JSONTokener tokener = new JSONTokener(draft_str);
                try {
                    JSONObject draft = (JSONObject) tokener.nextValue();
                    // The save side stores images as the string form of a Java list, not as a
                    // nested array. The string is parsed again here, and each element's text is
                    // parsed once more into an object.
                    String image_str = draft.getString("images");
                    JSONArray imagelist = new JSONArray(image_str);
                    Log.v(TAG, "image_str is:"+image_str);
                    for(int i = 0; i < imagelist.length(); i++){
                        JSONObject imageJson = new JSONObject(imagelist.get(i).toString());

                        ImageUploadUIModel m = imageUploadUIModels.get(i);
                        m.getDesc().setText(imageJson.getString("proDesc"));
                        m.setImageUrl(imageJson.getString("proUrl"));

                        if(!StringUtils.isEmpty(m.getImageUrl())) {
                            imageLoader.displayImage(m.getImageUrl(), m.getImage());
                        }
                    }
                    // getString and getBoolean throw if a key is missing. The catch then stops the
                    // restore, so fields after the missing key keep their loaded values.
                    holder.tv_good_name_text.setText(draftJson.getString("tv_good_name_text"));
                    holder.tv_business_category.setText(draftJson.getString("tv_business_category"));
                    holder.tv_good_category_text.setText(draftJson.getString("tv_good_category_text"));
                    holder.tv_good_desc_text.setText(draftJson.getString("tv_good_desc_text"));
                    holder.tv_message_text.setText(draftJson.getString("tv_message_text"));
                    holder.tv_search_keywords_text.setText(draftJson.getString("tv_search_keywords_text"));
                    holder.tv_score_pay_text.setText(draftJson.getString("tv_score_pay_text"));
                    holder.tv_sale_type_text.setText(draftJson.getString("tv_sale_type_text"));
                    holder.cb_appointment_free.setChecked(draftJson.getBoolean("cb_appointment_free"));
                    holder.cb_appointment_needed.setChecked(draftJson.getBoolean("cb_appointment_needed"));
                    holder.cb_charged_deliver.setChecked(draftJson.getBoolean("cb_charged_deliver"));
                    holder.cb_fake1_10.setChecked(draftJson.getBoolean("cb_fake1_10"));
                    holder.cb_free_deliver.setChecked(draftJson.getBoolean("cb_free_deliver"));
                    holder.cb_instore_rec.setChecked(draftJson.getBoolean("cb_instore_rec"));
                    holder.cb_live_consume.setChecked(draftJson.getBoolean("cb_live_consume"));
                    holder.cb_stop_sale.setChecked(draftJson.getBoolean("cb_stop_sale"));
                    holder.cb_start_sale.setChecked(draftJson.getBoolean("cb_start_sale"));
                    holder.cb_self_get.setChecked(draftJson.getBoolean("cb_self_get"));
                    holder.cb_return7.setChecked(draftJson.getBoolean("cb_return7"));
                    holder.tv_relative_movie_info.setText(draftJson.getString("tv_relative_movie_info"));
                    holder.tv_play_time_text.setText(draftJson.getString("tv_play_time_text"));
                    // The bean is rebuilt from the display texts, which joined lists with commas.
                    // For example "a,b" becomes ["a","b"]. A message or keyword that itself
                    // contains a comma comes back as two entries.
                    goodEditBean.setProductName(draftJson.getString("tv_good_name_text"));
                    goodEditBean.setProductDesc(draftJson.getString("tv_good_desc_text"));
                    goodEditBean.setMessages(StringUtils.split(draftJson.getString("tv_message_text"), ","));
                    goodEditBean.setSearchKeywords(StringUtils.split(draftJson.getString("tv_search_keywords_text"), ","));
                    goodEditBean.setScorePay(draftJson.getString("tv_score_pay_text"));
                    goodEditBean.setPlayTimes(StringUtils.split(draftJson.getString("tv_play_time_text"), ","));
                    // The save side stores these ids with put, and org.json's put drops a key
                    // whose value is null. So a missing key means null here, and optString returns
                    // null instead of throwing. StringUtils.split(null) also returns null, so
                    // saleTypeId stays null.
                    goodEditBean.setRelativeInfoId(draftJson.optString("relativeInfoId", null));
                    goodEditBean.setCategoryId(draftJson.optString("categoryId", null));
                    goodEditBean.setSaleTypeId(StringUtils.split(draftJson.optString("saleTypeId", null), ","));
                    goodEditBean.setGoodCategoryId(draftJson.optString("goodCategoryId", null));
                    // Only the first box of each pair sets the bean. The second box's state was
                    // restored above just for display.
                    goodEditBean.setStartSale(holder.cb_start_sale.isChecked());
                    goodEditBean.setAppointmentFree(holder.cb_appointment_free.isChecked());
                    // Cleared so that a draft with no delivery box checked leaves no code. onClick
                    // then handles each checked box: it unchecks currentCb, checks this box and
                    // stores its code. If two boxes are checked, for example live consume and self
                    // get, the later one in this order wins and its code is 4.
                    goodEditBean.setDeliveryWay(null);
                    for(CheckBox cb : new CheckBox[]{holder.cb_live_consume, holder.cb_free_deliver, holder.cb_charged_deliver, holder.cb_self_get}){
                        if(cb.isChecked()){
                            onClick(cb);
                        }
                    }



                } catch (Exception e) {
                    Log.v(TAG, e.getMessage());
                }
            }
        }

        // Built after the form is filled. Uploads and submit can only start from later clicks and
        // results, so the handler exists before any task sends to it.
        handler = new AppBaseHandler(getActivity()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GOOD_ADD_SUCCESS:
                        //发布成功后清空内容
                        clearContent();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "电影添加成功！", Toast.LENGTH_LONG).show();
                        }
                        ((BaseFragmentActivity)hostActivity).back();
                        break;
                }
                // Messages with what 0, or with an exception or a result text in obj, are left to
                // AppBaseHandler.
                super.handleMessage(msg);
            }
        };
        return view;
    }

    /**
     * Resets the eight slots to the add placeholder, empties the texts and unchecks every box in
     * the holder. It also deletes the stored draft.
     */
    private void clearContent(){
        for(int i = 0 ; i < 8 ; i++){
            ImageUploadUIModel m = imageUploadUIModels.get(i);
            m.getDesc().setText("");
            // getDrawable(int) is the older Resources overload, and it returns the placeholder
            // image for each of the eight fixed slots.
            m.image.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
        }


        holder.tv_good_name_text.setText("");
        holder.tv_business_category.setText("");
        holder.tv_good_category_text.setText("");
        holder.tv_good_desc_text.setText("");
        holder.tv_message_text.setText("");
        holder.tv_search_keywords_text.setText("");
        holder.tv_score_pay_text.setText("");
        holder.tv_sale_type_text.setText("");
        holder.cb_appointment_free.setChecked(false);
        holder.cb_appointment_needed.setChecked(false);
        holder.cb_charged_deliver.setChecked(false);
        holder.cb_fake1_10.setChecked(false);
        holder.cb_free_deliver.setChecked(false);
        holder.cb_instore_rec.setChecked(false);
        holder.cb_live_consume.setChecked(false);
        holder.cb_stop_sale.setChecked(false);
        holder.cb_start_sale.setChecked(false);
        holder.cb_self_get.setChecked(false);
        holder.cb_return7.setChecked(false);

        appContext.removeProperty("GOODDATA");

    }

    /**
     * Registered only for the three independent boxes. It fires whenever their checked state
     * changes, including setChecked calls from setValues and the draft restore, which keeps the
     * bean's three flags equal to the boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_return7:
                goodEditBean.setRefund7(isChecked);
                break;
            case R.id.cb_fake1_10:
                goodEditBean.setFake110(isChecked);
                break;
            case R.id.cb_instore_rec:
                goodEditBean.setInstoreRec(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null after a toast when every slot is empty. A slot counts as non-empty if it has
     * either a URL or a description. Submit reaches this only after validate has required slot 0's
     * URL, so at least one slot is always present there.
     */
    public FilmAddRequest fillRequest(){
        FilmAddRequest req = new FilmAddRequest();
        List<String> list = new ArrayList<String>();
        for(ImageUploadUIModel t : imageUploadUIModels){
            if(!t.isEmpty()){
                list.add(t.toJSON());
            }
        }
        if(list.size() > 0){
            // Joins the JSON text of each non-empty slot into an array. For example, two slots
            // give [{"proUrl":"u1", "proDesc":"d1"},{"proUrl":"u2", "proDesc":"d2"}].
            req.setProductPic("[" + StringUtils.join(list.toArray(), ",") + "]");
            req.setProductId(goodEditBean.getId());
            req.setFilmId(goodEditBean.getRelativeInfoId());
            req.setProductName(goodEditBean.getProductName());
            req.setProductDesc(goodEditBean.getProductDesc());
            // The request joins play times with ';', while the display text joins them with ','.
            req.setOnTimeDesc(StringUtils.join(goodEditBean.getPlayTimes(), ";"));
            android.util.Log.e(TAG, "fillRequest itemsArray is:" + goodEditBean.getItemsArray().toString());

            try {
                // Rewrites each item under the request's field names: stock becomes count,
                // modelSize becomes itemStyleType, color becomes itemColType. org.json turns
                // numeric strings into numbers here, so {"stock":"5","price":"12.5",...} gives
                // count 5 and price 12.5. A missing or non-numeric field throws, and item is then
                // left unset.
                JSONArray ja = new JSONArray(goodEditBean.getItemsArray().toString());
                JSONArray nja = new JSONArray();
                for(int i = 0 ; i < ja.length(); i++){
                    JSONObject jo = ja.getJSONObject(i);
                    JSONObject joNew = new JSONObject();
                    joNew.put("count", jo.getInt("stock"));
                    joNew.put("itemStyleType", jo.getString("modelSize"));
                    joNew.put("itemColType", jo.getString("color"));
                    joNew.put("price", jo.getDouble("price"));
                    joNew.put("oriPrice", jo.getDouble("oriPrice"));
                    // id is present only on items that came from an existing product. New items
                    // are sent without one.
                    if(jo.has("id"))
                        joNew.put("id", jo.getString("id"));
                    nja.put(joNew);
                }
                req.setItem(nja.toString());
                android.util.Log.v(TAG, "fillRequest item is:" + nja.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
                android.util.Log.v(TAG, "printStackTrace is:" + e1.getMessage());
            }
            android.util.Log.d(TAG, "Item:" + req.getItem());
            // Item type is the business category id. The sale type ids are joined with ';' and the
            // shop category id goes in separately.
            req.setItemType(goodEditBean.getCategoryId());
            req.setSubItemType(StringUtils.join(goodEditBean.getSaleTypeId(), ";"));
            req.setShopInnerType(goodEditBean.getGoodCategoryId());
            // Keywords and messages are set only when at least one entry exists. Otherwise the
            // request keeps those fields at their defaults.
            if(goodEditBean.getSearchKeywords() != null && goodEditBean.getSearchKeywords().length > 0)
                req.setKeyWord(StringUtils.join(goodEditBean.getSearchKeywords(), ";"));
            req.setJfDk(goodEditBean.getScorePay());
            if(goodEditBean.getMessages() != null && goodEditBean.getMessages().length > 0)
                req.setUseTsMsg(StringUtils.join(goodEditBean.getMessages(), ";"));
            // Flags are sent as "1" or "0". Subscribe is inverted: appointment-free gives "0" and
            // appointment-needed gives "1".
            req.setSevenDayTh(goodEditBean.isRefund7()?"1":"0");
            req.setOneCompensableTen(goodEditBean.isFake110()?"1":"0");
            req.setPubStatus(goodEditBean.isStartSale()?"1":"0");
            req.setDeliveryWay(goodEditBean.getDeliveryWay());
            req.setIsSubscribe(goodEditBean.isAppointmentFree()?"0":"1");
            req.setTjInShop(goodEditBean.isInstoreRec()?"1":"0");

            Log.d("product pic:" + req.getProductPic());
        }
        else{
            Toast.makeText(getActivity(), "请上传产品图片！", Toast.LENGTH_LONG).show();
            req = null;
        }
        return req;
    }

    /**
     * Only slot 0 is checked, because the test inside the loop holds only for i 0. That slot needs
     * an uploaded URL, and the other slots are optional. After that the name, the description and
     * the related film id are checked in that order, and only the first missing one is reported.
     */
    public boolean validate(){
        boolean result = false;
        for(int i =0 ; i < imageUploadUIModels.size() ; i++){
            ImageUploadUIModel t = imageUploadUIModels.get(i);
            // imageUrl is set only after an upload succeeds, so submitting while the cover is
            // still uploading fails here.
            if(i == 0 && (t.getImageUrl() == null || t.getImageUrl().equals(""))){
                showMessage("请上传产品封面图片！");
                return result;
            }
        }

        if(cn.soltera.util.StringUtils.isEmpty(goodEditBean.getProductName())) {
                showMessage("请输入电影名称！");
        } else if(cn.soltera.util.StringUtils.isEmpty(goodEditBean.getProductDesc())) {
            showMessage("请输入电影描述！");
        } else if(cn.soltera.util.StringUtils.isEmpty(goodEditBean.getRelativeInfoId())) {
            showMessage("请选择关联影讯！");
        }
        else{
            result = true;
        }
        return result;
    }

    /**
     * Attached to the root view and to every slot's description field. BACK pressed while typing
     * therefore opens the same draft dialog. Returning true stops the key from reaching the
     * activity's own back handling.
     */
    View.OnKeyListener backlistener = new View.OnKeyListener(){
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        callBackAction();
                        return true ;  //注意此处返回值
                }
            }
            return false;
        }
    };

    /**
     * Opens a two-button popup. The handler treats tag 0 as saving the draft and leaving, and tag
     * 1 as discarding the draft and leaving.
     */
    private void callBackAction(){
        if(confirmView == null){    //初始化popWindow
            confirmView = new PopupButtonView(getActivity(),  new String[]{"保存草稿", "放弃"},new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer)v.getTag();
                    switch(index){
                        case 0:
                            //勾选选项，只保存草稿
                            JSONObject jo  = new JSONObject();
                            // The listed views, the ids behind them and the images are saved.
                            try {
                                jo.put("tv_good_name_text",holder.tv_good_name_text.getText().toString());
                                jo.put("tv_business_category",holder.tv_business_category.getText().toString());
                                jo.put("tv_good_category_text",holder.tv_good_category_text.getText().toString());
                                jo.put("tv_good_desc_text",holder.tv_good_desc_text.getText().toString());
                                jo.put("tv_message_text", holder.tv_message_text.getText().toString());
                                jo.put("tv_search_keywords_text", holder.tv_search_keywords_text.getText().toString());
                                jo.put("tv_score_pay_text", holder.tv_score_pay_text.getText().toString());
                                jo.put("tv_sale_type_text", holder.tv_sale_type_text.getText().toString());
                                jo.put("cb_appointment_free", holder.cb_appointment_free.isChecked());
                                jo.put("cb_appointment_needed", holder.cb_appointment_needed.isChecked());
                                jo.put("cb_charged_deliver",holder.cb_charged_deliver.isChecked());
                                jo.put("cb_fake1_10", holder.cb_fake1_10.isChecked());
                                jo.put("cb_free_deliver", holder.cb_free_deliver.isChecked());
                                jo.put("cb_instore_rec", holder.cb_instore_rec.isChecked());
                                jo.put("cb_live_consume", holder.cb_live_consume.isChecked());
                                jo.put("cb_stop_sale", holder.cb_stop_sale.isChecked());
                                jo.put("cb_start_sale", holder.cb_start_sale.isChecked());
                                jo.put("cb_self_get", holder.cb_self_get.isChecked());
                                jo.put("cb_return7", holder.cb_return7.isChecked());
                                jo.put("tv_relative_movie_info", holder.tv_relative_movie_info.getText().toString());
                                jo.put("tv_play_time_text", holder.tv_play_time_text.getText().toString());
                                // The ids behind the display texts are saved so the restore in
                                // onCreateView can rebuild the bean, not just the screen.
                                // saleTypeId is joined with ',' and split again on restore.
                                jo.put("relativeInfoId", goodEditBean.getRelativeInfoId());
                                jo.put("categoryId", goodEditBean.getCategoryId());
                                jo.put("saleTypeId", StringUtils.join(goodEditBean.getSaleTypeId(), ","));
                                jo.put("goodCategoryId", goodEditBean.getGoodCategoryId());
                                Log.v(TAG, "=======1==========");
                                List<String> list = new ArrayList<String>();
                                for(ImageUploadUIModel t : imageUploadUIModels){
                                    if(!t.isEmpty()){
                                        list.add(t.toJSON());
                                    }
                                }
                                // list.toString() writes "[" + the texts joined by ", " + "]",
                                // which is a JSON array text. It is stored as a string value and
                                // parsed again on restore.
                                jo.put("images", list.toString());
                                Log.v(TAG, "=======2==========");
                                appContext.setProperty("GOODDATA", jo.toString());
                                Log.v(TAG, "=======3==========");
                                // Dismissed only when saving succeeded. back() below runs either
                                // way, so a failed save still leaves the screen.
                                confirmView.dismiss();

                            } catch (Exception e) {
                                Log.d(e.getMessage());
                            }
                            ((BaseFragmentActivity)hostActivity).back();
                            break;
                        case 1:
                            appContext.removeProperty("GOODDATA");
                            confirmView.dismiss();
                            ((BaseFragmentActivity) hostActivity).back();
                            //不保存草稿，直接退出
                            break;
                    }
                }
            });
        }
        // The anchor id must exist in the host activity's layout. This popup does not switch on
        // the host type the way the image popup does.
        confirmView.showAtLocation((View) getActivity().findViewById(R.id.rl_goods_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
    }

    /**
     * The deleted view's child index selects the slot, and only its URL is cleared. A slot with a
     * description still counts as non-empty in fillRequest and is sent with an empty proUrl.
     */
    private EditableImageView.OnImageDeleteListener listener = new EditableImageView.OnImageDeleteListener() {
        @Override
        public void onDelete(View view) {
            int index = ll_img_upload_image.indexOfChild(view);
            imageUploadUIModels.get(index).setImageUrl(null);
        }
    };

    /**
     * Expects each of the four rows (titles, images, indicators, descriptions) to have at least
     * eight children, all at the same indexes.
     */
    private void initUI(View view){
        ll_img_upload_title = (LinearLayout) view.findViewById(R.id.ll_img_upload_title);
        ll_img_upload_image = (LinearLayout) view.findViewById(R.id.ll_img_upload_img);
        ll_img_upload_indicator = (LinearLayout) view.findViewById(R.id.ll_img_upload_indicator);
        ll_img_upload_desc = (LinearLayout) view.findViewById(R.id.ll_img_upload_desc);

        // A quarter of the screen width. For example, 1080 px gives square slots of 270 px, and
        // the titles and indicators use the same width.
        int size = screenWidth / 4;
        for(int i = 0 ; i < 8; i++){
            ImageUploadUIModel m = new ImageUploadUIModel();
            m.setImage((EditableImageView)ll_img_upload_image.getChildAt(i));

            m.getImage().setTag(m);

            m.getImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses every slot while any upload is in flight, so currentImageUploadIndex
                    // cannot change before the upload branch reads it.
                    if (imageUploading){
                        Toast.makeText(getActivity(), "图片正在上传中，请稍候再试！", Toast.LENGTH_LONG).show();
                    } else {
                        currentImageUploadIndex = ll_img_upload_image.indexOfChild(v);
                        // Shows the indicator and description field of the tapped slot and hides
                        // the other seven.
                        imageUploadTargetChanged(currentImageUploadIndex);
                        imageSelectPopupWindow = new ImageSelectPopupWindow(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_take_photo:
                                        // The cover slot writes tmp.jpg at the storage root. The
                                        // result goes to FROM_CAMERA_PHOTO, which starts the 2:3
                                        // crop, and the crop returns as PHOTO_RESULT.
                                        if(currentImageUploadIndex ==0 ){
                                            //激活相机
                                            // 利用系统自带的相机应用:拍照
                                            Intent cameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            cameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
                                            startActivityForResult(cameraImage, FROM_CAMERA_PHOTO);//采用ForResult打开
                                        }
                                        else{
                                            // The other slots check that storage is mounted. They
                                            // save to temp.jpg in a folder created if missing, and
                                            // go straight to NO_CROP_CAMERA_PHOTO without
                                            // cropping.
                                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                                try {
                                                    /*----------创建保存照片的文件夹   路径：/sdcard/bianlichengpic/    文件名为temp.jpg/保存原图*/
                                                    File sdcardDir = new File(Environment.getExternalStorageDirectory() + "/bianlichengpic");
                                                    if (!sdcardDir.exists()) {
                                                        sdcardDir.mkdirs();//创建照片的存储目录
                                                    }
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                                                    //根据路径和文件名称创建照片文件
                                                    File file = new File(sdcardDir, "temp.jpg");//创建拍照原文件要保存的路径
                                                    Uri uri = Uri.fromFile(file);//根据路径返回Uri
                                                    intent.putExtra("orientation", 0);
                                                    //为拍摄的图片指定一个存储的路径
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//设置存储路径路径

                                                    startActivityForResult(intent, NO_CROP_CAMERA_PHOTO);//带回调的 实现这个代码跳转，原图保存到指定文件，然后传入路径压缩
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "没有找到储存目录",Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        break;
                                    case R.id.tv_from_album:
                                        // Album picks work the same way: the cover slot goes
                                        // through FROM_ALBUM_PHOTO and the crop, while the other
                                        // slots go to FROM_NO_ALBUM_PHOTO with no crop.
                                        if(currentImageUploadIndex == 0){
                                            //从相册选择
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            startActivityForResult(intent, FROM_ALBUM_PHOTO);//调用startActivityForResult实现照片的选择

                                        }
                                        else{
                                            Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            startActivityForResult(galleryIntent, FROM_NO_ALBUM_PHOTO);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        //显示窗口
                        if(hostActivity instanceof GoodsActivity) {
                            imageSelectPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_goods_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else if(hostActivity instanceof MainActivity) {
                            imageSelectPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_main_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            });

            // Added in child order, which keeps list index and child index equal, as the rest of
            // the class needs.
            m.setDesc((EditText) ll_img_upload_desc.getChildAt(i));
            m.getDesc().setOnKeyListener(backlistener);
            m.setIndicator((ImageView) ll_img_upload_indicator.getChildAt(i));
            imageUploadUIModels.add(m);
        }

        // Image views are made square. Titles and indicators only get the width, so they keep
        // their layout heights.
        for(int i = 0 ; i < 8 ; i++){
            View v = ll_img_upload_title.getChildAt(i);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = size;

            v = ll_img_upload_image.getChildAt(i);
            ((EditableImageView)v).setOnImageDeleteListener(listener);
            lp = v.getLayoutParams();
            lp.height = size;
            lp.width = size;


            lp = ll_img_upload_indicator.getChildAt(i).getLayoutParams();
            lp.width = size;
        }

        ((LinearLayout) view.findViewById(R.id.ll_good_name)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_desc)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_relative_movie_info)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_play_time)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_stock)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_business_category)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_sale_type)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_search_keyword)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_price)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_score_pay)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_message)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_catagory)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_set_good_catagory)).setOnClickListener(this);

        // The independent boxes use checked-change. The paired and four-way boxes use click,
        // because onClick calls setChecked to enforce exclusivity, and a click listener is not
        // triggered again by those calls the way a checked-change listener would be.
        holder.cb_return7.setOnCheckedChangeListener(this);
        holder.cb_fake1_10.setOnCheckedChangeListener(this);
        holder.cb_instore_rec.setOnCheckedChangeListener(this);

        holder.cb_start_sale.setOnClickListener(this);
        holder.cb_stop_sale.setOnClickListener(this);
        holder.cb_appointment_free.setOnClickListener(this);
        holder.cb_appointment_needed.setOnClickListener(this);
        holder.cb_live_consume.setOnClickListener(this);
        holder.cb_free_deliver.setOnClickListener(this);
        holder.cb_charged_deliver.setOnClickListener(this);
        holder.cb_self_get.setOnClickListener(this);
    }

    /**
     * Caches the form views once. setValues copies the bean onto them, while the draft code and
     * the editor results write the same views directly.
     */
    public class Holder{
        private TextView tv_good_name_text;
        private TextView tv_good_desc_text;
        private TextView tv_relative_movie_info;
        private TextView tv_play_time_text;
        private TextView tv_business_category;
        private TextView tv_sale_type_text;
        private TextView tv_search_keywords_text;
        private TextView tv_score_pay_text;
        private TextView tv_message_text;
        private TextView tv_good_category_text;
        private TextView tv_good_price_text;
        private TextView tv_stock;

        private CheckBox cb_return7;
        private CheckBox cb_fake1_10;
        private CheckBox cb_instore_rec;

        private CheckBox cb_start_sale;
        private CheckBox cb_stop_sale;
        private CheckBox cb_appointment_free;
        private CheckBox cb_appointment_needed;
        private CheckBox cb_live_consume;
        private CheckBox cb_free_deliver;
        private CheckBox cb_charged_deliver;
        private CheckBox cb_self_get;

        public void fromView(View view){
            tv_good_name_text = (TextView)view.findViewById(R.id.tv_good_name_text);
            tv_good_desc_text = (TextView)view.findViewById(R.id.tv_good_desc_text);
            tv_relative_movie_info = (TextView)view.findViewById(R.id.tv_relative_movie_info);
            tv_play_time_text = (TextView)view.findViewById(R.id.tv_play_time_text);
            tv_business_category = (TextView)view.findViewById(R.id.tv_business_category);
            tv_sale_type_text = (TextView)view.findViewById(R.id.tv_sale_type_text);
            tv_search_keywords_text = (TextView)view.findViewById(R.id.tv_search_keywords_text);
            tv_score_pay_text = (TextView)view.findViewById(R.id.tv_score_pay_text);
            tv_message_text = (TextView)view.findViewById(R.id.tv_message_text);
            tv_good_category_text = (TextView)view.findViewById(R.id.tv_good_category_text);
            tv_good_price_text = (TextView)view.findViewById(R.id.tv_good_price_text);
            tv_stock = (TextView)view.findViewById(R.id.tv_stock);

            cb_return7 = (CheckBox)view.findViewById(R.id.cb_return7);
            cb_fake1_10 = (CheckBox)view.findViewById(R.id.cb_fake1_10);
            cb_instore_rec = (CheckBox)view.findViewById(R.id.cb_instore_rec);

            cb_start_sale = (CheckBox)view.findViewById(R.id.cb_start_sale);
            cb_stop_sale = (CheckBox)view.findViewById(R.id.cb_stop_sale);
            cb_appointment_free = (CheckBox)view.findViewById(R.id.cb_appointment_free);
            cb_appointment_needed = (CheckBox)view.findViewById(R.id.cb_appointment_needed);
            cb_live_consume = (CheckBox)view.findViewById(R.id.cb_live_consume);
            cb_free_deliver = (CheckBox)view.findViewById(R.id.cb_free_deliver);
            cb_charged_deliver = (CheckBox)view.findViewById(R.id.cb_charged_deliver);
            cb_self_get = (CheckBox)view.findViewById(R.id.cb_self_get);
        }

        public void setValues() throws JSONException {
            // Stock and price are taken from item 0 only. An empty items array throws
            // JSONException to the caller before any view is set.
            JSONObject jo = goodEditBean.getItemsArray().getJSONObject(0);
            tv_good_name_text.setText(goodEditBean.getProductName());//商品名称
            tv_good_desc_text.setText(goodEditBean.getProductDesc());//商品描述
            tv_relative_movie_info.setText(goodEditBean.getRelativeInfoName());//关联影讯
            tv_play_time_text.setText(StringUtils.join(goodEditBean.getPlayTimes(), ","));
            tv_stock.setText(jo.getString("stock"));
            tv_good_price_text.setText(jo.getString("price"));
            tv_business_category.setText(goodEditBean.getCategoryName());
            tv_sale_type_text.setText(StringUtils.join(goodEditBean.getSaleTypeName(), ","));
            tv_search_keywords_text.setText(StringUtils.join(goodEditBean.getSearchKeywords(), ","));//搜索关键字
            tv_score_pay_text.setText(goodEditBean.getScorePay());//积分抵扣
            tv_message_text.setText(StringUtils.join(goodEditBean.getMessages(), ","));//消费提醒
            tv_good_category_text.setText(goodEditBean.getGoodCategoryName());//商品目录

            cb_return7.setChecked(goodEditBean.isRefund7());
            cb_fake1_10.setChecked(goodEditBean.isFake110());
            cb_instore_rec.setChecked(goodEditBean.isInstoreRec());

            // Each pair gets exactly one box checked from a single boolean. Start sale or stop
            // sale depends on isStartSale, and appointment free or needed depends on
            // isAppointmentFree.
            if(goodEditBean.isStartSale()){
                cb_start_sale.setChecked(true);
            }
            else{
                cb_stop_sale.setChecked(true);
            }

            if(goodEditBean.isAppointmentFree()){
                cb_appointment_free.setChecked(true);
            }
            else{
                cb_appointment_needed.setChecked(true);
            }
            // Delivery way is parsed as an integer. Codes 1 to 4 check the matching box, any
            // other number or a non-number checks none. The codes match the values onClick stores.
            int dw = 0;
            try {
                // A null delivery way also ends in the catch, because parseInt throws
                // NumberFormatException for null.
                dw = Integer.parseInt(goodEditBean.getDeliveryWay());
            } catch (NumberFormatException e) {
                dw = 0;
            }
            switch (dw){
                case 1:
                    currentCb = cb_live_consume;
                    currentCb.setChecked(true);break;
                case 2:
                    currentCb = cb_free_deliver;
                    currentCb.setChecked(true);break;
                case 3:
                    currentCb = cb_charged_deliver;
                    currentCb.setChecked(true);break;
                case 4:
                    currentCb = cb_self_get;
                    currentCb.setChecked(true);break;
            }
        }
    }
    /**
     * Created when the fragment is constructed, so fromView can fill it as soon as onCreateView
     * runs.
     */
    private Holder holder = new Holder();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                Log.v(TAG, "=======R.id.back_btn==========");
                callBackAction();
                break;
            case R.id.btn_submit://发布
                // Because validate already requires slot 0's URL, fillRequest returns a request
                // here. The task starts from obtainMessage's what of 0: success sets 17, a failed
                // response sets obj to its text, and an AppException goes in obj with what still
                // 0.
                if(validate()) {
                    AppContext.pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            try {
                                FilmAddRequest req = fillRequest();
                                FilmAddResponse res = GoodService.addFilm(req);
                                if(res.isSuccess()){
                                    msg.what = GOOD_ADD_SUCCESS;
                                }
                                else{
                                    msg.obj = res.getResultDesc();
                                    msg.what = 0;
                                }

                            } catch (AppException e) {
                                Log.e(e.getMessage());
                                msg.obj = e;
                            }
                            handler.sendMessage(msg);
                        }
                    });
                }
                break;
            case R.id.ll_good_name:
                currentAttr = (LinearLayout)v;
                // DefaultSingleAttrEditActivity receives a title and the current value. It returns
                // its result under "VALUE", which the GOOD_NAME, GOOD_DESC, GOOD_STOCK and
                // SCORE_PAY branches read.
                Intent intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent.putExtra("title","电影名称");
                intent.putExtra("VALUE", goodEditBean.getProductName());
                startActivityForResult(intent, GOOD_NAME);
                break;
            case R.id.ll_good_desc:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent.putExtra("title","电影描述");
                intent.putExtra("VALUE", goodEditBean.getProductDesc());
                startActivityForResult(intent, GOOD_DESC);
                break;
            case R.id.ll_good_stock:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent.putExtra("title","库存数量");
                // The stock editor is limited to numbers and shows item 0's stock. optString
                // returns an empty string when the field is missing.
                intent.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_NUMBER);
                intent.putExtra("VALUE", goodEditBean.getItemsArray().optJSONObject(0).optString("stock"));
                startActivityForResult(intent, GOOD_STOCK);
                break;
            case R.id.ll_business_category:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), BusinessCategorySelectActivity.class);
                // An id is passed only when it is non-blank. With no id the selector opens with
                // nothing selected.
                if(goodEditBean.getCategoryId() != null && !goodEditBean.getCategoryId().trim().equals(""))
                    intent.putExtra("id", goodEditBean.getCategoryId());
                startActivityForResult(intent, GOOD_BUSINESS_CATEGORY);
                break;
            case R.id.ll_sale_type:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), SaleTypeSelectActivity.class);
                if(goodEditBean.getSaleTypeId() != null && goodEditBean.getSaleTypeId().length > 0)
                    intent.putExtra("id", goodEditBean.getSaleTypeId());
                startActivityForResult(intent, GOOD_SALE_TYPE);
                break;
            case R.id.ll_search_keyword:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), DefaultMutiAttrEditActivity.class);
                intent.putExtra("VALUES", goodEditBean.getSearchKeywords());
                intent.putExtra("title", "搜索关键字设置");
                intent.putExtra("ADD_BUTTON_TEXT", "添加关键字");
                intent.putExtra("ATTR_INPUT_HINT", "请输入搜索关键字");
                intent.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个搜索关键字！");
                startActivityForResult(intent, GOOD_SEARCH_KEYWORDS);
                break;
            case R.id.ll_good_price:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), EditGoodPriceActivity.class);

                // Sends the whole items array as JSON text. The editor's answer comes back under
                // "value" and replaces the array in the GOOD_PRICE branch.
                String t = goodEditBean.getItemsArray().toString();
                Log.v(TAG, "ll_good_price JSON is:" +t);
                intent.putExtra("DATA_ITEMS", t);
                startActivityForResult(intent, GOOD_PRICE);
                break;
            case R.id.ll_score_pay:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent.putExtra("title","积分抵扣");
                intent.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_NUMBER);
                intent.putExtra("VALUE", goodEditBean.getScorePay());
                startActivityForResult(intent, SCORE_PAY);
                break;
            case R.id.ll_message:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), DefaultMutiAttrEditActivity.class);
                intent.putExtra("VALUES", goodEditBean.getMessages());
                intent.putExtra("title", "消费提醒");
                intent.putExtra("SHOW_INDEX", true);
                intent.putExtra("ADD_BUTTON_TEXT", "添加消费提醒");
                intent.putExtra("ATTR_INPUT_HINT", "请输入消费提醒");
                intent.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个消费提醒字！");
                startActivityForResult(intent, MESSAGE);
                break;
            case R.id.ll_good_catagory:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), GoodCategoryCreateActivity.class);
                startActivityForResult(intent, GOOD_CATEGORY);
                break;
            case R.id.ll_set_good_catagory:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), SetGoodCategoryActivity.class);
                startActivityForResult(intent, SET_GOOD_CATEGORY);
                break;
            // A CheckBox toggles itself before onClick runs. Tapping a box that is already checked
            // therefore unchecks it, and the setChecked(true) below checks it again, so one box of
            // each pair always stays checked.
            case R.id.cb_start_sale:
                if(holder.cb_stop_sale.isChecked()){
                    holder.cb_stop_sale.setChecked(false);
                }
                holder.cb_start_sale.setChecked(true);
                goodEditBean.setStartSale(true);
                break;
            case R.id.cb_stop_sale:
                if(holder.cb_start_sale.isChecked()){
                    holder.cb_start_sale.setChecked(false);
                }
                holder.cb_stop_sale.setChecked(true);
                goodEditBean.setStartSale(false);
                break;
            case R.id.cb_appointment_free:
                if(holder.cb_appointment_needed.isChecked()){
                    holder.cb_appointment_needed.setChecked(false);
                }
                holder.cb_appointment_free.setChecked(true);
                goodEditBean.setAppointmentFree(true);
                break;
            case R.id.cb_appointment_needed:
                if(holder.cb_appointment_free.isChecked()){
                    holder.cb_appointment_free.setChecked(false);
                }
                holder.cb_appointment_needed.setChecked(true);
                goodEditBean.setAppointmentFree(false);
                break;
            // Four-way exclusive through currentCb. Live consume, free delivery, charged delivery
            // and self pick-up store codes "1" to "4", the same codes setValues parses back.
            case R.id.cb_live_consume:
                if(currentCb != null){
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_live_consume;
                currentCb.setChecked(true);
                goodEditBean.setDeliveryWay("1");
                break;
            case R.id.cb_free_deliver:
                if(currentCb != null){
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_free_deliver;
                currentCb.setChecked(true);
                goodEditBean.setDeliveryWay("2");
                break;
            case R.id.cb_charged_deliver:
                if(currentCb != null){
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_charged_deliver;
                currentCb.setChecked(true);
                goodEditBean.setDeliveryWay("3");
                break;
            case R.id.cb_self_get:
                if(currentCb != null){
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_self_get;
                currentCb.setChecked(true);
                goodEditBean.setDeliveryWay("4");
                break;
            case R.id.ll_relative_movie_info:
                currentAttr = (LinearLayout)v;
                intent = new Intent(getActivity(), MovieInfoListActivity.class);
                intent.putExtra("value", goodEditBean.getRelativeInfoId());
                startActivityForResult(intent, RELATIVE_MOVIE_INFO);
                break;
            case R.id.ll_play_time:
                intent = new Intent(getActivity(), AddMoviePlayTimeActivity.class);
                intent.putExtra("VALUES", goodEditBean.getPlayTimes());
                intent.putExtra("title" , "放映时间");
                startActivityForResult(intent, PLAY_TIME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An editor left with the back key returns no data; only the cameras answer without it.
        if (data == null && requestCode != FROM_CAMERA_PHOTO && requestCode != NO_CROP_CAMERA_PHOTO) {
            return;
        }
        // Decoded for every result, but only the image branches use it as the watermark that
        // PictureUtil.doodle draws onto the photo.
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(),R.drawable.watermark);
        switch (requestCode) {
            case FROM_ALBUM_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                }
                break;
            case FROM_CAMERA_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    //得到图片的全路径
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg"));
                    // Crops the file the camera wrote to, at the same root path used when the
                    // camera was launched.
                    startPhotoZoom(uri);
                }
                break;
            // The crop can answer in two ways, chosen by the same device-model test as
            // startPhotoZoom. For that one model the bitmap comes back in the "data" extra; for
            // every other model the image is read from the returned URI.
            case PHOTO_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        android.util.Log.v(TAG, "手机型号：" + appContext.getMobleType());
                        if( appContext.getMobleType().equals("SM-N9008")){
                            Bitmap photo1 = extras.getParcelable("data");//原图
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                            // The watermarked bitmap is both shown in the slot and uploaded. The
                            // unmarked bitmap is not kept.
                            Bitmap photo = PictureUtil.doodle(photo1,waterMark);
                            ((ImageView)ll_img_upload_image.getChildAt(currentImageUploadIndex)).setImageBitmap(photo);
                            //调用上传
                            final Bitmap file = photo;
                            // Set before the task is queued, so a tap that arrives before the task
                            // runs is still refused.
                            imageUploading = true;
                            final int curIndex = currentImageUploadIndex;
                            AppContext.getInstance().pool.execute(new Runnable() {
                                // The slot index is read before the task is queued, and the returned
                                // URL is stored in that slot. On success the message still goes
                                // out, with what 0 and no obj.
                                @Override
                                public void run() {
                                    Message msg = handler.obtainMessage();
                                    try {
                                        FileUploadResponse res = UserService.uploadIcon(file);
                                        if (res.isSuccess()) {
                                            ImageUploadUIModel sm = imageUploadUIModels.get(curIndex);
                                            sm.setImageUrl(res.getUrl());
                                            android.util.Log.v(TAG, "上传图片的:" + res.getUrl());
                                        } else {
                                            msg.obj = res.getResultDesc();
                                            msg.what = 0;
                                        }
                                    } catch (AppException e) {
                                        Log.v(TAG, e.getMessage());
                                        msg.obj = e;
                                    }
                                    handler.sendMessage(msg);
                                    imageUploading = false;
                                }
                            });

                        }
                       else {
                            ContentResolver resolver = getActivity().getContentResolver();
                            Uri url = data.getData();
                            android.util.Log.v(TAG, "PHOTO_RESULT  url is: " + url);
                            byte[] tempMap = getCompressedBase64String(url);

                            Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);

                            //id  水印
                            Bitmap photo = PictureUtil.doodle(photo1,waterMark);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                            ((ImageView)ll_img_upload_image.getChildAt(currentImageUploadIndex)).setImageBitmap(photo);

                            //调用上传
                            final Bitmap file = photo;
                            imageUploading = true;
                            final int curIndex = currentImageUploadIndex;
                            AppContext.getInstance().pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = handler.obtainMessage();
                                    try {
                                        FileUploadResponse res = UserService.uploadIcon(file);
                                        if (res.isSuccess()) {
                                            ImageUploadUIModel sm = imageUploadUIModels.get(curIndex);
                                            sm.setImageUrl(res.getUrl());

                                            android.util.Log.v(TAG, "上传图片的:" + res.getUrl());

                                        } else {
                                            msg.obj = res.getResultDesc();
                                            msg.what = 0;
                                        }
                                    } catch (AppException e) {
                                        Log.e(e.getMessage());
                                        msg.obj = e;
                                    }
                                    handler.sendMessage(msg);
                                    imageUploading = false;
                                }
                            });
                        }

                    }
                    // Dismissed only after an OK result with data. A cancelled crop leaves the
                    // image popup open.
                    imageSelectPopupWindow.dismiss();
                }
                break;
            case GOOD_NAME:
                // data is known to be non-null here because of the early return. A null VALUE
                // leaves the name as it was, but an empty string is accepted and clears it.
                String value = data.getStringExtra("VALUE");
                if(value != null){
                    holder.tv_good_name_text.setText(value);
                    goodEditBean.setProductName(value);
                }
                break;
            case GOOD_DESC:
                value = data.getStringExtra("VALUE");
                if(value != null){
                    holder.tv_good_desc_text.setText(value);
                    goodEditBean.setProductDesc(value);
                }
                break;
            case RELATIVE_MOVIE_INFO:
                // Only a ticked film replaces the related movie: the list left with none ticked
                // gives back the old id without a name.
                if(data != null && data.getStringExtra("value") != null && !"".equals(data.getStringExtra("value")) && data.getStringExtra("name") != null) {
                    goodEditBean.setRelativeInfoId(data.getStringExtra("value"));
                    holder.tv_relative_movie_info.setText(data.getStringExtra("name"));
                }
                break;
            case PLAY_TIME:
                // An empty array is ignored, so play times cannot be reduced to none through this
                // editor.
                String[] values = data.getStringArrayExtra("VALUES");
                if(values != null && values.length > 0){
                    goodEditBean.setPlayTimes(values);
                    holder.tv_play_time_text.setText(StringUtils.join(values, ","));
                }
                break;
            case GOOD_STOCK:
                value = data.getStringExtra("VALUE");
                if(value != null && !value.trim().equals("")){
                    Log.d(String.format("Good stock set:%s", value));
                    try {
                        // Rebuilds the items as a single item made from item 0, with only stock
                        // replaced. For example, stock "3" edited to "10" gives
                        // [{"modelSize":...,"stock":"10",...}]. The stock is kept as a string, and
                        // fillRequest's getInt converts it.
                        JSONObject jo = goodEditBean.getItemsArray().getJSONObject(0);

                        JSONArray ja = new JSONArray();
                        JSONObject joNew = new JSONObject();
                        joNew.put("modelSize", jo.getString("modelSize"));
                        joNew.put("color", jo.getString("color"));
                        joNew.put("stock",value);
                        joNew.put("oriPrice", jo.getString("oriPrice"));
                        joNew.put("price", jo.getString("price"));
                        if(jo.has("id"))
                            joNew.put("id", jo.getString("id"));
                        ja.put(joNew);

                        goodEditBean.setItemsArray(ja);
                        holder.tv_stock.setText(value);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case GOOD_BUSINESS_CATEGORY:
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // Both name and id must be non-blank. Otherwise the old category stays on screen
                // and in the bean.
                if(name != null && id != null && !name.trim().equals("") && !id.trim().equals("")){
                    holder.tv_business_category.setText(name);
                    goodEditBean.setCategoryId(id);
                }
                break;
            case GOOD_SALE_TYPE:
                if(data != null){
                    String[] names = data.getStringArrayExtra("name");
                    String[] ids = data.getStringArrayExtra("id");
                    // Names are shown joined with ','. Only the ids go into the bean, and
                    // fillRequest joins them with ';'.
                    if(names != null && ids != null && names.length > 0 && ids.length > 0){
                        holder.tv_sale_type_text.setText(StringUtils.join(names, ","));
                        goodEditBean.setSaleTypeId(ids);
                    }
                }
                break;
            case GOOD_SEARCH_KEYWORDS:
                values = data.getStringArrayExtra("VALUES");
                if(values != null && values.length > 0){
                    holder.tv_search_keywords_text.setText(StringUtils.join(values, ","));
                    goodEditBean.setSearchKeywords(values);
                }
                break;
            case GOOD_PRICE:
                String values1 = data.getStringExtra("value");
                android.util.Log.v(TAG, "EditGoodPriceActivity resutl data is:" + values1);
                if(values1 != null && !values1.trim().equals("")){
                    try {
                        JSONTokener parser = new JSONTokener(values1);
                        // A result that is not an array throws on the cast before setItemsArray
                        // runs, so the bean keeps its old items.
                        goodEditBean.setItemsArray((JSONArray) parser.nextValue());
                        holder.tv_good_price_text.setText(goodEditBean.getItemsArray().optJSONObject(0).optString("price"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        android.util.Log.v(TAG, "e.getStackTrace is:" + e.getStackTrace());
                    }

                }
                break;
            case SCORE_PAY:
                value = data.getStringExtra("VALUE");
                if(value != null){
                    holder.tv_score_pay_text.setText(value);
                    goodEditBean.setScorePay(value);
                }
                break;
            case MESSAGE:
                values = data.getStringArrayExtra("VALUES");
                if(values != null && values.length > 0){
                    holder.tv_message_text.setText(StringUtils.join(values, ","));
                    goodEditBean.setMessages(values);
                }
                break;
            case SET_GOOD_CATEGORY:
                name = data.getStringExtra("name");
                id = data.getStringExtra("id");
                if(name != null && id != null && !name.trim().equals("") && !id.trim().equals("")){
                    holder.tv_good_category_text.setText(name);
                    goodEditBean.setGoodCategoryId(id);
                }
                break;
            case FROM_NO_ALBUM_PHOTO:
                    // The picked URI is turned into a file path and then into bytes by
                    // getCompressedBase64String. The bytes are decoded, watermarked, shown and
                    // uploaded the same way as the crop branch.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        Uri url = data.getData();
                        byte[] tempMap = getCompressedBase64String(url);

                        Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);

                        //id  水印
                        Bitmap photo = PictureUtil.doodle(photo1,waterMark);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex)).setImageBitmap(photo);

                        //调用上传
                        final Bitmap file = photo;
                        imageUploading = true;
                        final int curIndex = currentImageUploadIndex;
                        AppContext.getInstance().pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                try {
                                    FileUploadResponse res = UserService.uploadIcon(file);
                                    if (res.isSuccess()) {
                                        ImageUploadUIModel sm = imageUploadUIModels.get(curIndex);
                                        sm.setImageUrl(res.getUrl());
                                    } else {
                                        msg.obj = res.getResultDesc();
                                        msg.what = 0;
                                    }
                                } catch (AppException e) {
                                    Log.e(e.getMessage());
                                    msg.obj = e;
                                }
                                handler.sendMessage(msg);
                                imageUploading = false;
                            }
                        });

                        imageSelectPopupWindow.dismiss();
                    }
                break;
            case NO_CROP_CAMERA_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // The uncropped photo is read from the file the camera was told to write.
                File file = new File(Environment.getExternalStorageDirectory() + "/bianlichengpic/temp.jpg"); //这个路径即图片绝对路径

                    Uri uri;
                    try {
                        // The file is inserted into MediaStore to get a content URI that
                        // getCompressedBase64String can query for its file path. insertImage
                        // throws FileNotFoundException when the file is absent; the catch then
                        // leaves the image popup open.
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), null, null));
                        byte[] tempMap = getCompressedBase64String(uri);

                        Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);

                        //id  水印
                        Bitmap photo = PictureUtil.doodle(photo1,waterMark);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex)).setImageBitmap(photo);

                        //调用上传
                        final Bitmap fileInput = photo;
                        imageUploading = true;
                        final int curIndex = currentImageUploadIndex;
                        AppContext.getInstance().pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                try {
                                    FileUploadResponse res = UserService.uploadIcon(fileInput);
                                    if (res.isSuccess()) {
                                        ImageUploadUIModel sm = imageUploadUIModels.get(curIndex);
                                        sm.setImageUrl(res.getUrl());

                                        android.util.Log.v(TAG, "上传图片的FROM_NO_ALBUM_PHOTO:" + res.getUrl());

                                    } else {
                                        msg.obj = res.getResultDesc();
                                        msg.what = 0;
                                    }
                                } catch (AppException e) {
                                    msg.obj = e;
                                }
                                handler.sendMessage(msg);
                                imageUploading = false;
                            }
                        });
                        imageSelectPopupWindow.dismiss();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                break;
        }
        // Called for every request code after the switch, including codes that have no case above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks a crop activity for a 2:3 area scaled to 400 by 600 pixels. The result comes back as
     * PHOTO_RESULT, and return-data is true only for the model that the PHOTO_RESULT branch reads
     * from extras.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 600);
        if( appContext.getMobleType().equals("SM-N9008")){
            intent.putExtra("return-data", true);
        }
        else{
            intent.putExtra("return-data", false);
        }

        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * State for one of the eight slots. imageUrl is set by a successful upload, loaded product
     * data or a draft, and cleared by delete. The description lives in the slot's EditText, so it
     * is read live.
     */
    public class ImageUploadUIModel{
        private EditableImageView image;
        private ImageView indicator;
        private EditText desc;
        private String imageUrl;

        public boolean isEmpty(){
            // A slot is empty only when both its URL and its trimmed description are blank. A
            // description alone makes it count.
            return (imageUrl == null || "".equals(imageUrl.trim())) && (desc.getText().toString().trim().equals(""));
        }

        /**
         * The URL and the trimmed description are quoted with JSONObject.quote. For example, a
         * null URL with the description say "hi" gives {"proUrl":"", "proDesc":"say \"hi\""}.
         */
        public String toJSON() {
            // 值经过转义，避免描述中的引号破坏JSON
            return String.format("{\"proUrl\":%s, \"proDesc\":%s}", JSONObject.quote(imageUrl == null?"":imageUrl), JSONObject.quote(desc.getText().toString().trim()));
        }

        public void setFocus(){
            indicator.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
        }

        /**
         * The indicator becomes INVISIBLE and keeps its space, while the description is GONE and
         * takes no space. Only the focused slot shows its text field.
         */
        public void setBlur(){
            indicator.setVisibility(View.INVISIBLE);
            desc.setVisibility(View.GONE);
        }

        public EditableImageView getImage() {
            return image;
        }

        public void setImage(EditableImageView image) {
            this.image = image;
        }

        public ImageView getIndicator() {
            return indicator;
        }

        public void setIndicator(ImageView indicator) {
            this.indicator = indicator;
        }

        public EditText getDesc() {
            return desc;
        }

        public void setDesc(EditText desc) {
            this.desc = desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Called on each slot tap, so exactly one of the eight slots is focused afterwards.
     */
    private void imageUploadTargetChanged(int index){
        for(int i = 0; i < 8; i++){
            ImageUploadUIModel m = imageUploadUIModels.get(i);
            if(i == index){
                m.setFocus();
            }
            else{
                m.setBlur();
            }
        }
    }
    /**
     * Reads the MediaStore DATA column for the URI to get a file path, then passes the path to
     * PictureUtil.translate2ByteArray. Callers decode the returned bytes with BitmapFactory.
     */
    private byte[] getCompressedBase64String(Uri uri){
        /*----------压缩调用  先得到url**/
        Uri originalUri = uri;
        String[] proj = { MediaStore.Images.Media.DATA };
        //好像是android多媒体数据库的封装接口，具体的看Android文档
        Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
        //按我个人理解 这个是获得用户选择的图片的索引值
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        //最后根据索引值获取图片路径
        String path = cursor.getString(column_index);
        //压缩调用
        byte[] b = PictureUtil.translate2ByteArray(path);
        return b;
    }
}
