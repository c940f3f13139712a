/*
 * Drives a form for creating or editing a dish: eight image slots with captions, text attributes
 * edited in separate activities, and groups of check boxes, all mirrored into a DishEditBean.
 * onCreateView builds the views, fills them from a JSON argument or a fresh bean, then lays a
 * saved draft from the app properties over them. Each attribute row opens an editor with
 * startActivityForResult, and onActivityResult copies the answer into both the label and the bean;
 * photos are watermarked, shown and uploaded on AppContext.pool, and the worker stores the
 * returned URL in the slot. Submit runs validate, then fillRequest and GoodService.addDishes on
 * the pool, and the handler clears the form and goes back on success. Back asks whether to keep
 * the form as a draft or discard it.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.util.Log;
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
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.BusinessCategorySelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodPriceActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodCategoryCreateActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.DishEditBean;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ImageSelectPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.PopupButtonView;
import cn.soltera.wc.shopapp.activity.view.EditableImageView;
import cn.soltera.wc.shopapp.bean.wapi.FileUploadResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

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

public class DishEditFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Argument key whose value is the dish as a JSON object string; onCreateView parses it when it
     * is present and non-blank.
     */
    @SuppressWarnings("unused")
    public final static String DATA = "DATA";
    private final static String TAG = DishEditFragment.class.getSimpleName();
    @SuppressWarnings("unused")
    private final int NONE = 0;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Slot 0
     * photos go through FROM_ALBUM_PHOTO or FROM_CAMERA_PHOTO and then the crop screen, which
     * answers with PHOTO_RESULT; photos for the other slots use FROM_NO_ALBUM_PHOTO or
     * NO_CROP_CAMERA_PHOTO and skip the crop.
     */
    private final int FROM_ALBUM_PHOTO = 1;
    private final int FROM_CAMERA_PHOTO = 2;
    private final int PHOTO_RESULT = 3;
    /**
     * Codes for the attribute editors; each value selects the case in onActivityResult that copies
     * the returned value into a label and into the bean.
     */
    private final int GOOD_NAME = 4;
    private final int GOOD_DESC = 5;
    @SuppressWarnings("unused")
    private final int GOOD_MODEL_SIZE = 6;
    @SuppressWarnings("unused")
    private final int GOOD_COLOR = 7;
    private final int GOOD_STOCK = 8;
    private final int GOOD_BUSINESS_CATEGORY = 9;
    private final int GOOD_SALE_TYPE = 10;
    private final int GOOD_SEARCH_KEYWORDS = 11;
    private final int GOOD_PRICE = 12;
    private final int SCORE_PAY = 13;
    private final int MESSAGE = 14;
    private final int GOOD_CATEGORY = 15;
    private final int SET_GOOD_CATEGORY = 16;
    /**
     * Set as msg.what by the submit worker; it is the only code the handler in onCreateView acts
     * on, every other message goes straight to AppBaseHandler.
     */
    private final int GOOD_ADD_SUCCESS = 17;
    private final int FROM_NO_ALBUM_PHOTO = 18;
    private final int NO_CROP_CAMERA_PHOTO = 19;

    /**
     * Dish parsed from the DATA argument; it stays null when the fragment was opened without one.
     */
    private JSONObject good;
    /**
     * Save-or-discard popup for the back action, built on the first back press and reused after
     * that.
     */
    private PopupButtonView confirmView;
    /**
     * Activity captured in onCreateView; its class picks the anchor view for popups, and it is
     * cast to BaseFragmentActivity whenever the fragment leaves with back().
     */
    private Activity hostActivity;
    /**
     * Four parallel rows of eight children each: child i of every row belongs to image slot i, so
     * one index is valid in all four rows and in imageUploadUIModels.
     */
    private LinearLayout ll_img_upload_title;
    private LinearLayout ll_img_upload_image;
    private LinearLayout ll_img_upload_indicator;
    private LinearLayout ll_img_upload_desc;
    private Button btnSubmit;
    /**
     * Receives results from pool threads on the thread that created it; it is created near the end
     * of onCreateView, after the draft is restored.
     */
    private AppBaseHandler handler;
    private AppContext appContext = AppContext.getInstance();
    /**
     * One model per image slot, in the same order as the children of ll_img_upload_image, so a
     * view's index in that row is also its index here. initUI adds exactly eight.
     */
    private List<ImageUploadUIModel> imageUploadUIModels = new ArrayList<DishEditFragment.ImageUploadUIModel>(8);
    /**
     * Display width in pixels, read in onCreateView before initUI uses it to size the slots.
     */
    private int screenWidth;
    /**
     * The values fillRequest sends. Most handlers update a label and this bean together; the three
     * flag boxes reach it through onCheckedChanged.
     */
    private DishEditBean dishEditBean = null;
    private ImageSelectPopupWindow imageSelectPopupWindow;
    /**
     * True from the moment a photo upload is queued until its worker has sent its message; slot
     * clicks are refused while it holds.
     */
    private boolean imageUploading = false;
    private LinearLayout currentAttr;
    /**
     * Delivery box that is currently ticked, or null; the four delivery click cases untick it
     * before ticking the new one, and Holder.setValues sets it when it ticks one from the bean.
     */
    CheckBox currentCb = null;
    /**
     * View lookups and bean-to-view copying; fromView must run before initUI, which attaches
     * listeners to the holder's check boxes.
     */
    private Holder holder = new Holder();
    /**
     * Slot the photo popup was last opened for; the photo cases in onActivityResult draw into this
     * slot and copy the index before queuing the upload.
     */
    private int currentImageUploadIndex = 0;

    /**
     * Long toast used by validate for each rejected field.
     */
    private void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Wires the eight image slots and the attribute rows; it needs holder.fromView and screenWidth
     * done first. For each slot it links the image, indicator and caption views into a model, tags
     * the image with that model and installs the click handler that opens the photo source popup.
     */
    private void initUI(View view) {
        ll_img_upload_title = (LinearLayout) view.findViewById(R.id.ll_img_upload_title);
        ll_img_upload_image = (LinearLayout) view.findViewById(R.id.ll_img_upload_img);
        ll_img_upload_indicator = (LinearLayout) view.findViewById(R.id.ll_img_upload_indicator);
        ll_img_upload_desc = (LinearLayout) view.findViewById(R.id.ll_img_upload_desc);
        // Each slot is a quarter of the screen wide: on a 1080-pixel screen size is 270, so every
        // image is 270 by 270.
        int size = screenWidth / 4;
        for (int i = 0; i < 8; i++) {
            ImageUploadUIModel m = new ImageUploadUIModel();
            m.setImage((ImageView) ll_img_upload_image.getChildAt(i));
            m.getImage().setTag(m);
            m.getImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageUploading) {
                        Toast.makeText(getActivity(), "图片正在上传中，请稍候再试！", Toast.LENGTH_LONG).show();
                    } else {
                        // The view's position in the image row is its slot index; onActivityResult
                        // later uses it to find the ImageView to draw into.
                        currentImageUploadIndex = ll_img_upload_image.indexOfChild(v);
                        // Only the chosen slot shows its indicator and caption.
                        imageUploadTargetChanged(currentImageUploadIndex);
                        imageSelectPopupWindow = new ImageSelectPopupWindow(getActivity(),
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_take_photo:
                                        // Slot 0 takes the cropped path: the camera writes tmp.jpg
                                        // on external storage, and the FROM_CAMERA_PHOTO case
                                        // sends that same file to startPhotoZoom, so the two paths
                                        // must change together.
                                        if (currentImageUploadIndex == 0) {
                                            //拍照,跳转到系统相机
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 下面这句指定调用相机拍照后的照片存储的路径
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
                                            startActivityForResult(intent, FROM_CAMERA_PHOTO);
                                        } else {
                                            // Other slots save the shot uncropped as temp.jpg in
                                            // the bianlichengpic folder; the NO_CROP_CAMERA_PHOTO
                                            // case reads that exact path back, and mkdirs creates
                                            // the folder on first use.
                                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                                try {
                                                    File dir = new File(Environment.getExternalStorageDirectory() + "/bianlichengpic");
                                                    if (!dir.exists()) {
                                                        dir.mkdirs();
                                                    }
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    // 把文件地址转换成Uri格式
                                                    File f = new File(dir, "temp.jpg");
                                                    Uri u = Uri.fromFile(f);
                                                    intent.putExtra("orientation", 0);
                                                    // 设置系统相机拍摄照片完成后图片文件的存放地址
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                                    startActivityForResult(intent, NO_CROP_CAMERA_PHOTO);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        break;
                                    case R.id.tv_from_album:
                                        // Album picks for slot 0 return a content URI that goes on
                                        // to the crop screen; other slots use FROM_NO_ALBUM_PHOTO
                                        // and upload the picture without cropping.
                                        if (currentImageUploadIndex == 0) {
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            startActivityForResult(intent, FROM_ALBUM_PHOTO);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            startActivityForResult(intent, FROM_NO_ALBUM_PHOTO);
                                        }
                                        break;

                                }
                            }
                        });
                        // The popup is anchored at the bottom of the host's root layout; a host
                        // that is neither GoodsActivity nor MainActivity shows no popup.
                        if (hostActivity instanceof GoodsActivity) {
                            imageSelectPopupWindow.showAtLocation((View) getActivity()
                                            .findViewById(R.id.rl_goods_main),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                    0,
                                    0);
                        } else if (hostActivity instanceof MainActivity) {
                            imageSelectPopupWindow.showAtLocation((View) getActivity()
                                            .findViewById(R.id.rl_main_ui),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                    0,
                                    0);
                        }
                    }
                }
            });
            // Captions also get the back-key listener, so back pressed while a caption has focus
            // goes through callBackAction too.
            m.setDesc((EditText) ll_img_upload_desc.getChildAt(i));
            m.getDesc().setOnKeyListener(backlistener);
            m.setIndicator((ImageView) ll_img_upload_indicator.getChildAt(i));
            imageUploadUIModels.add(m);
        }
        // Deleting a picture clears only the slot's URL. The caption stays, so a slot with text
        // still counts as non-empty in isEmpty and fillRequest sends it with proUrl "".
        EditableImageView.OnImageDeleteListener listener = new EditableImageView.OnImageDeleteListener() {
            @Override
            public void onDelete(View view) {
                // The deleted view's position in the image row is its slot index.
                int index = ll_img_upload_image.indexOfChild(view);

                imageUploadUIModels.get(index).setImageUrl(null);
            }
        };
        // Second pass gives the title, image and indicator children of each slot the same width so
        // the columns line up; images are also made square.
        for (int i = 0; i < 8; i++) {
            View v = ll_img_upload_title.getChildAt(i);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = size;

            v = ll_img_upload_image.getChildAt(i);
            EditableImageView img = (EditableImageView) v;
            img.setOnImageDeleteListener(listener);
            lp = v.getLayoutParams();
            lp.height = size;
            lp.width = size;

            lp = ll_img_upload_indicator.getChildAt(i).getLayoutParams();
            lp.width = size;
        }
        ((LinearLayout) view.findViewById(R.id.ll_good_name)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_desc)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_stock)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_business_category)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_sale_type)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_search_keyword)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_price)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_score_pay)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_message)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_good_catagory)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_set_good_catagory)).setOnClickListener(this);
        // These three boxes report through onCheckedChanged, so setChecked from code updates the
        // bean as well. The other eight use click listeners, which fire only on a user click or an
        // explicit onClick call, and behave as radio groups.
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_dish_edit, null);
        // hostActivity must be set before initUI and callBackAction use it to pick popup anchors.
        hostActivity = getActivity();
        // Binds the holder before initUI, which attaches listeners to the holder's check boxes.
        holder.fromView(view);
        // 让根视图能接收按键事件，以拦截返回键
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);
        view.requestFocus();
        ((BaseFragmentActivity) hostActivity).initiateFragment(view);
        screenWidth = AppContext.getInstance().getDisplaySize().x;
        initUI(view);
        // Three start states: a DATA argument fills the bean and the views from a dish; no
        // arguments at all gives a new bean with one model size and one color label; arguments
        // without a usable DATA leave dishEditBean null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String str = bundle.getString(DATA);
            if (null != str && !str.trim().equals("")) {
                JSONTokener parser = new JSONTokener(str);
                try {
                    // nextValue returns whatever JSON value starts the string; the cast needs an
                    // object, and any other value throws ClassCastException, which the catch below
                    // treats like a parse error.
                    good = (JSONObject) parser.nextValue();
                    if (good != null) {
                        // The bean is filled before setValues, which reads every field from it.
                        dishEditBean = DishEditBean.parse(good);
                        holder.setValues();

                        Log.v(TAG, "DATA getItemsArray item is" + dishEditBean.getItemsArray());
                        JSONArray ja = dishEditBean.getImageItems();

                        Log.v(TAG, "DATA getImageItems item is" + dishEditBean.getImageItems());
                        // Image entry i fills slot i. Both keys are read with getString, so an
                        // entry without proDesc or proUrl throws and ends the loop; the catch
                        // below only prints it.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            ImageUploadUIModel m = imageUploadUIModels.get(i);
                            m.getDesc().setText(jo.getString("proDesc"));
                            m.setImageUrl(jo.getString("proUrl"));
                            // Blank URLs keep the slot's placeholder picture; only non-empty ones
                            // are loaded through imageLoader.
                            if (!StringUtils.isEmpty(m.getImageUrl())) {
                                imageLoader.displayImage(m.getImageUrl(), m.getImage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //设置默认
            String[] dishModelSize = {"型号"};
            String[] dishModelColor = {"颜色"};
            dishEditBean = new DishEditBean();
            dishEditBean.setModelSize(dishModelSize);
            dishEditBean.setColors(dishModelColor);
        }
        ImageView back_btn = (ImageView) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        //草稿
        String draft_str = appContext.getProperty("GOODDATA");
        if (draft_str != null) {
            Log.v(TAG, "draft_str is:" + draft_str);
            JSONObject draftJson = null;
            // draftJson and draft are two parses of the same string. If this one fails, draftJson
            // stays null and the first read from it below throws into the catch at the end.
            try {
                draftJson = new JSONObject(draft_str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (draft_str != null && !"".equals(draft_str.trim())) {
                JSONTokener tokener = new JSONTokener(draft_str);
                try {
                    JSONObject draft = (JSONObject) tokener.nextValue();
                    // images is stored as a string holding a JSON array rather than a nested
                    // array, so it is read with getString and parsed again. For two slots it looks
                    // like [{"proUrl":"u1", "proDesc":"d1"}, {"proUrl":"", "proDesc":"d2"}].
                    String image_str = draft.getString("images");
                    JSONArray imagelist = new JSONArray(image_str);
                    Log.v(TAG, "image_str is:" + image_str);
                    for (int i = 0; i < imagelist.length(); i++) {
                        // Entry i goes into slot i, not the slot it came from: empty slots were
                        // skipped when saving, so with slot 0 filled, slots 1 and 2 empty and slot
                        // 3 filled, slot 3's picture comes back in slot 1.
                        JSONObject imageJson = new JSONObject(imagelist.get(i).toString());
                        ImageUploadUIModel m = imageUploadUIModels.get(i);
                        m.getDesc().setText(imageJson.getString("proDesc"));
                        m.setImageUrl(imageJson.getString("proUrl"));
                        if (!StringUtils.isEmpty(m.getImageUrl())) {
                            imageLoader.displayImage(m.getImageUrl(), m.getImage());
                        }
                    }
                    // Labels come back exactly as they were shown when saved, including the
                    // comma-joined form of list values.
                    holder.tv_good_name_text.setText(draftJson.getString("tv_good_name_text"));

                    holder.tv_business_category.setText(draftJson.getString("tv_business_category"));
                    holder.tv_good_category_text.setText(draftJson.getString("tv_good_category_text"));
                    holder.tv_good_desc_text.setText(draftJson.getString("tv_good_desc_text"));
                    holder.tv_message_text.setText(draftJson.getString("tv_message_text"));
                    holder.tv_search_keywords_text.setText(draftJson.getString("tv_search_keywords_text"));
                    holder.tv_score_pay_text.setText(draftJson.getString("tv_score_pay_text"));
                    holder.tv_sale_type_text.setText(draftJson.getString("tv_sale_type_text"));

                    // setChecked fires onCheckedChanged only for cb_return7, cb_fake1_10 and
                    // cb_instore_rec. The other boxes are wired by click, so the bean is set below
                    // to what the form then shows.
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
                    // The bean is rebuilt from the same label strings. List labels are split on
                    // commas again, so a keyword label "a,b" gives the array {a, b};
                    // StringUtils.split returns null for null input.
                    dishEditBean.setProductName(draftJson.getString("tv_good_name_text"));
                    dishEditBean.setProductDesc(draftJson.getString("tv_good_desc_text"));
                    dishEditBean.setMessages(StringUtils.split(draftJson.getString("tv_message_text"), ","));
                    dishEditBean.setSearchKeywords(StringUtils.split(draftJson.getString("tv_search_keywords_text"), ","));
                    dishEditBean.setScorePay(draftJson.getString("tv_score_pay_text"));
                    // These ids are optional in the draft: JSONObject.put with a null value stores
                    // no key, so a form without a category saves none and optString gives null
                    // back here.
                    dishEditBean.setCategoryId(draftJson.optString("categoryId", null));
                    dishEditBean.setSaleTypeId(StringUtils.split(draftJson.optString("saleTypeId", null), ","));
                    dishEditBean.setGoodCategoryId(draftJson.optString("goodCategoryId", null));
                    // Start sale and appointment are click-wired, so their bean flags are read
                    // from the boxes that were just ticked.
                    dishEditBean.setStartSale(holder.cb_start_sale.isChecked());
                    dishEditBean.setAppointmentFree(holder.cb_appointment_free.isChecked());
                    // Delivery is reset, then each ticked delivery box is replayed through onClick
                    // in the order live consume, free, charged, self pickup. onClick unticks
                    // currentCb first, so a draft with free and self pickup both ticked ends with
                    // only self pickup ticked and code "4"; with none ticked the code stays null.
                    dishEditBean.setDeliveryWay(null);
                    for (CheckBox cb : new CheckBox[]{holder.cb_live_consume, holder.cb_free_deliver, holder.cb_charged_deliver, holder.cb_self_get}) {
                        if (cb.isChecked()) {
                            onClick(cb);
                        }
                    }


                } catch (Exception e) {
                    // A missing key or parse error ends the restore at that point; fields already
                    // set keep their draft values.
                    Log.v(TAG, e.getMessage());
                }
            }
        }
        //结束草稿
        handler = new AppBaseHandler(this.getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GOOD_ADD_SUCCESS:
                        // Success clears the form and the stored draft, then leaves the fragment;
                        // the toast is skipped if the fragment is already detached.
                        clearContent();
                        if (getActivity() != null) {
                            Toast.makeText(DishEditFragment.this.getActivity(), "菜品添加成功！", Toast.LENGTH_LONG).show();
                        }
                        ((BaseFragmentActivity) hostActivity).back();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        return view;
    }

    /**
     * Resets the eight captions and pictures, every label and every box, and deletes the draft.
     * Unticking cb_return7, cb_fake1_10 and cb_instore_rec also clears their bean flags through
     * onCheckedChanged; the click-wired boxes change only in the view.
     */
    private void clearContent() {
        for (int i = 0; i < 8; i++) {
            ImageUploadUIModel m = imageUploadUIModels.get(i);
            m.getDesc().setText("");
            // Each slot gets the add-image placeholder drawable back.
            m.image.setImageDrawable(this.getResources().getDrawable(R.drawable.add_img));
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
        //草稿清除
        appContext.removeProperty("GOODDATA");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_return7:
                dishEditBean.setRefund7(isChecked);
                break;
            case R.id.cb_fake1_10:
                dishEditBean.setFake110(isChecked);
                break;
            case R.id.cb_instore_rec:
                dishEditBean.setInstoreRec(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the bean and the image slots, and returns null after a toast when no
     * slot holds a URL or caption. The submit action calls it on a pool thread.
     */
    public GoodAddRequest fillRequest() {
        GoodAddRequest req = new GoodAddRequest();
        List<String> list = new ArrayList<String>();
        // Slots with neither URL nor caption are skipped; the rest keep their order.
        for (ImageUploadUIModel t : imageUploadUIModels) {
            if (!t.isEmpty()) {
                list.add(t.toJSON());
            }
        }
        if (list.size() > 0) {
            // The slot texts are joined into a JSON array, e.g. slots u1/d1 and u2 without caption
            // give [{"proUrl":"u1", "proDesc":"d1"},{"proUrl":"u2", "proDesc":""}].
            req.setProductPic("[" + StringUtils.join(list.toArray(), ",") + "]");
            req.setProductId(dishEditBean.getId());
            req.setProductName(dishEditBean.getProductName());
            req.setProductDesc(dishEditBean.getProductDesc());
            Log.e(TAG, "fillRequest itemsArray is:" + dishEditBean.getItemsArray().toString());
            try {
                // Copies the bean's items through a string and renames keys for the request: stock
                // to count, modelSize to itemStyleType, color to itemColType; price and oriPrice
                // become numbers. A stock stored as "5" is coerced by getInt to 5.
                JSONArray ja = new JSONArray(dishEditBean.getItemsArray().toString());
                JSONArray nja = new JSONArray();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    JSONObject joNew = new JSONObject();
                    joNew.put("count", jo.getInt("stock"));
                    joNew.put("itemStyleType", jo.getString("modelSize"));
                    joNew.put("itemColType", jo.getString("color"));
                    joNew.put("price", jo.getDouble("price"));
                    joNew.put("oriPrice", jo.getDouble("oriPrice"));
                    // id is copied only when the item has one.
                    if (jo.has("id")) {
                        joNew.put("id", jo.getString("id"));
                    }
                    nja.put(joNew);
                }
                req.setItem(nja.toString());
                Log.v(TAG, "fillRequest item is:" + nja.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.v(TAG, "printStackTrace is:" + e.getMessage());
            }
            Log.d(TAG, "Item:" + req.getItem());
            req.setItemType(dishEditBean.getCategoryId());
            // Multi-valued fields are joined with semicolons for the request while the labels use
            // commas: sale type ids {a, b} become "a;b".
            req.setSubItemType(StringUtils.join(dishEditBean.getSaleTypeId(), ";"));
            req.setShopInnerType(dishEditBean.getGoodCategoryId());
            // Keywords and messages are left unset when the bean holds none.
            if (dishEditBean.getSearchKeywords() != null && dishEditBean.getSearchKeywords().length > 0) {
                req.setKeyWord(StringUtils.join(dishEditBean.getSearchKeywords(), ";"));
            }
            req.setJfDk(dishEditBean.getScorePay());
            if (dishEditBean.getMessages() != null && dishEditBean.getMessages().length > 0) {
                req.setUseTsMsg(StringUtils.join(dishEditBean.getMessages(), ";"));
            }
            // Booleans are sent as "1" or "0".
            req.setSevenDayTh(dishEditBean.isRefund7() ? "1" : "0");
            req.setOneCompensableTen(dishEditBean.isFake110() ? "1" : "0");
            req.setPubStatus(dishEditBean.isStartSale() ? "1" : "0");
            req.setDeliveryWay(dishEditBean.getDeliveryWay());
            // isSubscribe is the inverse of appointmentFree: when no appointment is needed it is
            // "0", otherwise "1".
            req.setIsSubscribe(dishEditBean.isAppointmentFree() ? "0" : "1");
            req.setTjInShop(dishEditBean.isInstoreRec() ? "1" : "0");
            Log.i(TAG, "product pic:" + req.getProductPic());
        } else {
            Toast.makeText(getActivity(), "请上传产品图片！", Toast.LENGTH_LONG).show();
            req = null;
        }
        return req;
    }

    /**
     * Returns true only when slot 0 has an image URL, the name and description are non-blank, and
     * the first item's stock and price are not negative. The checks stop at the first failure,
     * which shows one message and returns false.
     */
    public boolean validate() throws Exception, JSONException {
        boolean valid = false;
        // Only index 0 is tested: a cover picture in the first slot is required, later slots may
        // be empty.
        for (int i = 0; i < imageUploadUIModels.size(); i++) {
            ImageUploadUIModel t = imageUploadUIModels.get(i);
            if (i == 0 && (t.getImageUrl() == null || t.getImageUrl().equals(""))) {
                showMessage("请上传产品封面图片！");
                return valid;
            }
        }
        // Only the first item is checked, and the items array must hold at least one entry. stock
        // is read as a string and parsed as an integer, price as a number.
        JSONObject jo = dishEditBean.getItemsArray().getJSONObject(0);
        if (cn.soltera.util.StringUtils.isEmpty(dishEditBean.getProductName())) {
            showMessage("请输入菜品名称！");
        } else if (cn.soltera.util.StringUtils.isEmpty(dishEditBean.getProductDesc())) {
            showMessage("请输入菜品描述！");
        } else if (Integer.valueOf(jo.getString("stock")) < 0) {
            showMessage("菜品库存不能为负！");
        } else if (jo.getDouble("price") < 0) {
            showMessage("价格不能为负！");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the save-or-discard popup. Both choices end with back(); only the first writes the
     * GOODDATA draft, the second deletes it.
     */
    private void callBackAction() {
        if (confirmView == null) {
            confirmView = new PopupButtonView(
                    getActivity(),
                    new String[]{"保存草稿", "放弃"},
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each popup button is tagged with its position in the label array: 0
                            // saves a draft, 1 discards.
                            Integer index = (Integer) v.getTag();
                            switch (index) {
                                case 0:
                                    // The draft stores label texts and box states under their view
                                    // names plus the three ids; onCreateView reads the same keys,
                                    // so a key renamed here must be renamed there too.
                                    JSONObject jo = new JSONObject();
                                    try {
                                        jo.put("tv_good_name_text", holder.tv_good_name_text.getText().toString());
                                        jo.put("tv_business_category", holder.tv_business_category.getText().toString());
                                        jo.put("tv_good_category_text", holder.tv_good_category_text.getText().toString());
                                        jo.put("tv_good_desc_text", holder.tv_good_desc_text.getText().toString());
                                        jo.put("tv_message_text", holder.tv_message_text.getText().toString());
                                        jo.put("tv_search_keywords_text", holder.tv_search_keywords_text.getText().toString());
                                        jo.put("tv_score_pay_text", holder.tv_score_pay_text.getText().toString());
                                        jo.put("tv_sale_type_text", holder.tv_sale_type_text.getText().toString());
                                        jo.put("cb_appointment_free", holder.cb_appointment_free.isChecked());
                                        jo.put("cb_appointment_needed", holder.cb_appointment_needed.isChecked());
                                        jo.put("cb_charged_deliver", holder.cb_charged_deliver.isChecked());
                                        jo.put("cb_fake1_10", holder.cb_fake1_10.isChecked());
                                        jo.put("cb_free_deliver", holder.cb_free_deliver.isChecked());
                                        jo.put("cb_instore_rec", holder.cb_instore_rec.isChecked());
                                        jo.put("cb_live_consume", holder.cb_live_consume.isChecked());
                                        jo.put("cb_stop_sale", holder.cb_stop_sale.isChecked());
                                        jo.put("cb_start_sale", holder.cb_start_sale.isChecked());
                                        jo.put("cb_self_get", holder.cb_self_get.isChecked());
                                        jo.put("cb_return7", holder.cb_return7.isChecked());
                                        jo.put("categoryId", dishEditBean.getCategoryId());
                                        // Sale type ids are joined with commas and split on commas
                                        // when restored; a null array makes join return null, and
                                        // the key is left out.
                                        jo.put("saleTypeId", StringUtils.join(dishEditBean.getSaleTypeId(), ","));
                                        jo.put("goodCategoryId", dishEditBean.getGoodCategoryId());
                                        Log.v(TAG, "=======1==========");
                                        List<String> list = new ArrayList<String>();
                                        // Only non-empty slots are saved, in order; list.toString
                                        // wraps the JSON texts in brackets separated by a comma
                                        // and a space, which parses back as a JSON array.
                                        for (ImageUploadUIModel t : imageUploadUIModels) {
                                            if (!t.isEmpty()) {
                                                list.add(t.toJSON());
                                            }
                                        }
                                        jo.put("images", list.toString());
                                        Log.v(TAG, "=======2==========");
                                        // Saving replaces any earlier draft under the same key.
                                        appContext.setProperty("GOODDATA", jo.toString());
                                        Log.v(TAG, "=======3==========");
                                        confirmView.dismiss();
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.getMessage());
                                    }
                                    ((BaseFragmentActivity) hostActivity).back();
                                    break;
                                case 1:
                                    // Discarding deletes any stored draft, so the next open starts
                                    // from the arguments alone.
                                    appContext.removeProperty("GOODDATA");
                                    confirmView.dismiss();
                                    ((BaseFragmentActivity) hostActivity).back();
                                    break;
                            }
                        }
                    });
        }
        // The anchor is rl_main_ui under MainActivity and rl_goods_main for any other host.
        confirmView.showAtLocation(
                (View) getActivity().findViewById(hostActivity instanceof MainActivity ? R.id.rl_main_ui : R.id.rl_goods_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Consumes only the key-down of back and opens the popup; the matching key-up and all other
     * keys return false and pass on. It is attached to the root view and to every caption field.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            // 按下时拦截back按钮事件
            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    callBackAction();
                    return true;
                }
            }
            return false;
        }
    };


    /**
     * Single click handler for the back icon, submit, the attribute rows and the click-wired check
     * boxes. Row cases pass the current bean value to an editor and wait for onActivityResult
     * under the matching request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Log.v(TAG, "=======R.id.back_btn==========");
                callBackAction();
                break;
            case R.id.btn_submit:
                try {
                    // validate runs on the main thread; only if it passes is the request built and
                    // sent on the pool, with the outcome coming back through handler.
                    if (this.validate()) {
                        AppContext.pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // obtainMessage starts with what 0 and a null obj. Success sets
                                // GOOD_ADD_SUCCESS; a failed response keeps what 0 and puts its
                                // description in obj; an AppException goes into obj with what
                                // still 0.
                                Message msg = handler.obtainMessage();
                                try {
                                    // validate already required a URL in slot 0, so that slot is
                                    // non-empty and fillRequest returns a request here.
                                    GoodAddRequest req = fillRequest();
                                    req.setUserId(AppContext.getInstance().getCurrentUserId());
                                    GoodAddResponse res = GoodService.addDishes(req);
                                    if (res.isSuccess()) {
                                        msg.what = GOOD_ADD_SUCCESS;
                                    } else {
                                        msg.obj = res.getResultDesc();
                                        msg.what = 0;
                                    }
                                } catch (AppException e) {
                                    Log.e(TAG, e.getMessage());
                                    msg.obj = e;
                                }
                                handler.sendMessage(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_good_name:
                currentAttr = (LinearLayout) v;
                // The single-value editor gets a title and the current value under VALUE and
                // answers under VALUE.
                Intent intent_goodname = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent_goodname.putExtra("title", "菜品名称");
                intent_goodname.putExtra("VALUE", dishEditBean.getProductName());
                startActivityForResult(intent_goodname, GOOD_NAME);
                break;
            case R.id.ll_good_desc:
                currentAttr = (LinearLayout) v;
                Intent intent_gooddesc = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent_gooddesc.putExtra("title", "菜品描述");
                intent_gooddesc.putExtra("VALUE", dishEditBean.getProductDesc());
                startActivityForResult(intent_gooddesc, GOOD_DESC);
                break;
            case R.id.ll_good_stock:
                currentAttr = (LinearLayout) v;
                // Stock is edited as a number for the first item only; the GOOD_STOCK result case
                // rebuilds the items array around it.
                Intent intent_goodstock = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent_goodstock.putExtra("title", "菜品库存");
                intent_goodstock.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_NUMBER);
                intent_goodstock.putExtra("VALUE", dishEditBean.getItemsArray().optJSONObject(0).optString("stock"));
                startActivityForResult(intent_goodstock, GOOD_STOCK);
                break;
            case R.id.ll_business_category:
                currentAttr = (LinearLayout) v;
                Intent intent_business_cat = new Intent(getActivity(), BusinessCategorySelectActivity.class);
                // The current category id is passed only when it is non-blank.
                if (dishEditBean.getCategoryId() != null && !dishEditBean.getCategoryId().trim().equals("")) {
                    intent_business_cat.putExtra("id", dishEditBean.getCategoryId());
                }
                startActivityForResult(intent_business_cat, GOOD_BUSINESS_CATEGORY);
                break;
            case R.id.ll_sale_type:
                currentAttr = (LinearLayout) v;
                Intent intent_salType = new Intent(getActivity(), SaleTypeSelectActivity.class);
                if (dishEditBean.getSaleTypeId() != null && dishEditBean.getSaleTypeId().length > 0) {
                    intent_salType.putExtra("id", dishEditBean.getSaleTypeId());
                }
                startActivityForResult(intent_salType, GOOD_SALE_TYPE);
                break;
            case R.id.ll_search_keyword:
                currentAttr = (LinearLayout) v;
                // The multi-value editor receives the current array under VALUES and answers with
                // the edited array under the same key.
                Intent intent_search_keywords = new Intent(getActivity(), DefaultMutiAttrEditActivity.class);
                intent_search_keywords.putExtra("VALUES", dishEditBean.getSearchKeywords());
                intent_search_keywords.putExtra("title", "搜索关键字设置");
                intent_search_keywords.putExtra("ADD_BUTTON_TEXT", "添加关键字");
                intent_search_keywords.putExtra("ATTR_INPUT_HINT", "请输入搜索关键字");
                intent_search_keywords.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个搜索关键字！");
                startActivityForResult(intent_search_keywords, GOOD_SEARCH_KEYWORDS);
                break;
            case R.id.ll_good_price:
                currentAttr = (LinearLayout) v;
                Intent intent_items = new Intent(getActivity(), EditGoodPriceActivity.class);
                // The whole items array goes to the price editor as a JSON string; the edited
                // array comes back under value.
                String t = dishEditBean.getItemsArray().toString();
                Log.d(TAG, "ll_good_price JSON is:" + t);
                intent_items.putExtra("DATA_ITEMS", t);
                startActivityForResult(intent_items, GOOD_PRICE);
                break;
            case R.id.ll_score_pay:
                currentAttr = (LinearLayout) v;
                Intent intent_pay_ord = new Intent(getActivity(), DefaultSingleAttrEditActivity.class);
                intent_pay_ord.putExtra("title", "积分抵扣");
                intent_pay_ord.putExtra("INPUT_TYPE", InputType.TYPE_CLASS_NUMBER);
                intent_pay_ord.putExtra("VALUE", dishEditBean.getScorePay());
                startActivityForResult(intent_pay_ord, SCORE_PAY);
                break;
            case R.id.ll_message:
                currentAttr = (LinearLayout) v;
                Intent intent_message = new Intent(getActivity(), DefaultMutiAttrEditActivity.class);
                intent_message.putExtra("VALUES", dishEditBean.getMessages());
                intent_message.putExtra("title", "消费提醒");
                intent_message.putExtra("SHOW_INDEX", true);
                intent_message.putExtra("ADD_BUTTON_TEXT", "添加消费提醒");
                intent_message.putExtra("ATTR_INPUT_HINT", "请输入消费提醒");
                intent_message.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个消费提醒字！");
                startActivityForResult(intent_message, MESSAGE);

                break;
            case R.id.ll_good_catagory:
                currentAttr = (LinearLayout) v;
                // GOOD_CATEGORY has no case in onActivityResult, so its answer changes nothing in
                // this form.
                Intent intent_cat = new Intent(getActivity(), GoodCategoryCreateActivity.class);
                startActivityForResult(intent_cat, GOOD_CATEGORY);
                break;
            case R.id.ll_set_good_catagory:
                currentAttr = (LinearLayout) v;
                Intent intent_set_cat = new Intent(getActivity(), SetGoodCategoryActivity.class);
                startActivityForResult(intent_set_cat, SET_GOOD_CATEGORY);
                break;

            // Start and stop sale form a pair. A click toggles the box before this listener runs,
            // so setChecked(true) keeps a clicked box ticked even when the click had just unticked
            // it.
            case R.id.cb_start_sale:
                if (holder.cb_stop_sale.isChecked()) {
                    holder.cb_stop_sale.setChecked(false);
                }
                holder.cb_start_sale.setChecked(true);
                dishEditBean.setStartSale(true);
                break;
            case R.id.cb_stop_sale:
                if (holder.cb_start_sale.isChecked()) {
                    holder.cb_start_sale.setChecked(false);
                }
                holder.cb_stop_sale.setChecked(true);
                dishEditBean.setStartSale(false);
                break;
            // Same pairing for appointment: free sets appointmentFree true, needed sets it false.
            case R.id.cb_appointment_free:
                if (holder.cb_appointment_needed.isChecked()) {
                    holder.cb_appointment_needed.setChecked(false);
                }
                holder.cb_appointment_free.setChecked(true);
                dishEditBean.setAppointmentFree(true);
                break;
            case R.id.cb_appointment_needed:
                if (holder.cb_appointment_free.isChecked()) {
                    holder.cb_appointment_free.setChecked(false);
                }
                holder.cb_appointment_needed.setChecked(true);
                dishEditBean.setAppointmentFree(false);
                break;
            case R.id.cb_live_consume:
                // currentCb holds the delivery box ticked last, by a click, setValues or the draft.
                // Clearing it first keeps the four delivery boxes mutually exclusive.
                if (currentCb != null) {
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_live_consume;
                currentCb.setChecked(true);
                dishEditBean.setDeliveryWay("1");
                break;
            case R.id.cb_free_deliver:
                if (currentCb != null) {
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_free_deliver;
                currentCb.setChecked(true);
                dishEditBean.setDeliveryWay("2");
                break;
            case R.id.cb_charged_deliver:
                if (currentCb != null) {
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_charged_deliver;
                currentCb.setChecked(true);
                dishEditBean.setDeliveryWay("3");
                break;
            case R.id.cb_self_get:
                if (currentCb != null) {
                    currentCb.setChecked(false);
                }
                currentCb = holder.cb_self_get;
                currentCb.setChecked(true);
                dishEditBean.setDeliveryWay("4");
                break;
            default:
                break;
        }
    }

    /**
     * Routes each request code to its handler. Photo cases decode, watermark, show and upload;
     * attribute cases copy the editor's answer into a label and the bean. super runs last for
     * every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An editor left with the back key returns no data; only the cameras answer without it.
        if (data == null && requestCode != FROM_CAMERA_PHOTO && requestCode != NO_CROP_CAMERA_PHOTO) {
            return;
        }
        //实时添加水印
        final Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        switch (requestCode) {
            // Slot 0 album pick: the chosen image goes to the crop screen, whose answer arrives as
            // PHOTO_RESULT.
            case FROM_ALBUM_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                }
                break;
            // With EXTRA_OUTPUT set the camera returns no data, so the photo is read from the same
            // tmp.jpg path given when the camera was launched.
            case FROM_CAMERA_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(Environment
                            .getExternalStorageDirectory(), "tmp.jpg");
                    startPhotoZoom(Uri.fromFile(file));
                }
                break;
            case FROM_NO_ALBUM_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        getActivity().getContentResolver();
                        // 照片的原始资源地址
                        Uri uri = data.getData();
                        // Reads the picked image's file through the media store, decodes it, then
                        // draws the watermark over it with PictureUtil.doodle.
                        byte[] tempMap = getCompressedBase64String(uri);
                        Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);
                        //实时添加水印
                        final Bitmap photo = PictureUtil.doodle(photo1, waterMark);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // The preview shows at once, before the upload ends; the slot's URL is
                        // replaced only if the upload succeeds.
                        ImageView img = ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex));
                        img.setImageBitmap(photo);
                        // The flag is set before the worker is queued and cleared after the result
                        // message is sent. While it is true, the slot click handler shows
                        // a toast instead of opening the picker.
                        imageUploading = true;
                        // The slot index is captured before the task is queued. Taps on other
                        // slots are refused while imageUploading is true, so the URL lands
                        // in the slot that was selected.
                        final int currentImageUploadIndex_tmp = currentImageUploadIndex;
                        AppContext.pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                try {
                                    // On failure the slot keeps the new preview with its old URL,
                                    // and the handler gets the description with what 0.
                                    FileUploadResponse res = UserService.uploadIcon(photo);
                                    if (res.isSuccess()) {
                                        ImageUploadUIModel sm = imageUploadUIModels.get(currentImageUploadIndex_tmp);
                                        sm.setImageUrl(res.getUrl());
                                        Log.v(TAG, "上传图片的FROM_NO_ALBUM_PHOTO:" + res.getUrl());
                                    } else {
                                        msg.obj = res.getResultDesc();
                                        msg.what = 0;
                                    }
                                } catch (AppException e) {
                                    msg.obj = e;
                                }
                                DishEditFragment.this.handler.sendMessage(msg);
                                imageUploading = false;
                            }
                        });
                        // The picker popup is closed once the upload is queued.
                        imageSelectPopupWindow.dismiss();
                    }
                }
                break;

            case PHOTO_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Log.v(TAG, "手机型号：" + appContext.getMobleType());
                            // For one device model string, startPhotoZoom asked the crop screen
                            // for return-data, so the cropped bitmap is in the data extra; on
                            // every other device the crop answers with a URI that is resolved
                            // through the media store.
                            if (appContext.getMobleType().equals("SM-N9008")) {
                                Bitmap photo1 = (Bitmap) extras.getParcelable("data");
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                photo1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                //实时添加水印
                                final Bitmap photo = PictureUtil.doodle(photo1, waterMark);
                                ImageView img = ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex));
                                img.setImageBitmap(photo);
                                imageUploading = true;
                                final int currentImageUploadIndex_tmp = currentImageUploadIndex;
                                AppContext.pool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = handler.obtainMessage();
                                        try {
                                            FileUploadResponse res = UserService.uploadIcon(photo);
                                            if (res.isSuccess()) {
                                                ImageUploadUIModel sm = imageUploadUIModels.get(currentImageUploadIndex_tmp);
                                                sm.setImageUrl(res.getUrl());
                                                Log.v(TAG, "上传图片的:" + res.getUrl());
                                            } else {
                                                msg.obj = res.getResultDesc();
                                                msg.what = 0;
                                            }
                                        } catch (AppException e) {
                                            Log.v(TAG, e.getMessage());
                                            msg.obj = e;
                                        }
                                        DishEditFragment.this.handler.sendMessage(msg);
                                        imageUploading = false;
                                    }
                                });
                            } else {
                                getActivity().getContentResolver();
                                // 照片的原始资源地址
                                Uri uri = data.getData();
                                Log.v(TAG, "PHOTO_RESULT  url is: " + uri);
                                byte[] tempMap = getCompressedBase64String(uri);
                                Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);
                                //实时添加水印
                                final Bitmap photo = PictureUtil.doodle(photo1, waterMark);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                ImageView img = ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex));
                                img.setImageBitmap(photo);
                                imageUploading = true;
                                final int currentImageUploadIndex_tmp = currentImageUploadIndex;
                                AppContext.pool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = handler.obtainMessage();
                                        try {
                                            FileUploadResponse res = UserService.uploadIcon(photo);
                                            if (res.isSuccess()) {
                                                ImageUploadUIModel sm = imageUploadUIModels.get(currentImageUploadIndex_tmp);
                                                sm.setImageUrl(res.getUrl());
                                                Log.v(TAG, "上传图片的:" + res.getUrl());
                                            } else {
                                                msg.obj = res.getResultDesc();
                                                msg.what = 0;
                                            }
                                        } catch (AppException e) {
                                            Log.e(TAG, e.getMessage());
                                            msg.obj = e;
                                        }
                                        DishEditFragment.this.handler.sendMessage(msg);
                                        imageUploading = false;
                                    }
                                });
                            }
                        }
                        // The popup is closed whenever data arrived, even when extras were null
                        // and nothing was uploaded.
                        imageSelectPopupWindow.dismiss();
                    }
                }
                break;
            // This branch runs only when the no-crop camera request returns RESULT_OK.
            case NO_CROP_CAMERA_PHOTO:
                // The camera activity is expected to have written temp.jpg only when it returns
                // RESULT_OK.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Same path the camera intent was given in initUI.
                File f = new File(Environment.getExternalStorageDirectory() + "/bianlichengpic/temp.jpg");
                try {
                    //拍照后，把拍照的图片存放到系统库的尾部
                    Uri uri2 = Uri.parse(
                            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                                    f.getAbsolutePath(), null, null));
                    Uri uri = uri2;
                    byte[] tempMap = getCompressedBase64String(uri);
                    Bitmap photo1 = BitmapFactory.decodeByteArray(tempMap, 0, tempMap.length);
                    //实时添加水印
                    final Bitmap photo = PictureUtil.doodle(photo1, waterMark);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    ImageView img = ((ImageView) ll_img_upload_image.getChildAt(currentImageUploadIndex));
                    img.setImageBitmap(photo);
                    imageUploading = true;
                    final int currentImageUploadIndex_tmp = currentImageUploadIndex;
                    AppContext.pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            try {
                                FileUploadResponse res = UserService.uploadIcon(photo);
                                if (res.isSuccess()) {
                                    ImageUploadUIModel sm = imageUploadUIModels.get(currentImageUploadIndex_tmp);
                                    sm.setImageUrl(res.getUrl());
                                    Log.v(TAG, "上传图片的FROM_NO_ALBUM_PHOTO:" + res.getUrl());
                                } else {
                                    msg.obj = res.getResultDesc();
                                    msg.what = 0;
                                }
                            } catch (AppException e) {
                                msg.obj = e;
                            }
                            // The flag is cleared after every response or AppException, so a
                            // failed upload does not keep the picker blocked.
                            DishEditFragment.this.handler.sendMessage(msg);
                            imageUploading = false;
                        }
                    });
                    // Reached only after a successful insert; when insertImage throws, the popup
                    // stays open.
                    imageSelectPopupWindow.dismiss();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case GOOD_NAME:
                // A null VALUE leaves the label and bean unchanged; an empty string is accepted
                // and clears the name.
                String good_name_attr = data.getStringExtra("VALUE");
                if (good_name_attr != null) {
                    holder.tv_good_name_text.setText(good_name_attr);
                    dishEditBean.setProductName(good_name_attr);
                }
                break;
            case GOOD_DESC:
                String good_desc_attr = data.getStringExtra("VALUE");
                if (good_desc_attr != null) {
                    holder.tv_good_desc_text.setText(good_desc_attr);
                    dishEditBean.setProductDesc(good_desc_attr);
                }
                break;

            case GOOD_STOCK:
                String good_stock_attr = data.getStringExtra("VALUE");
                // Blank input is ignored. Otherwise the items array becomes a one-element array
                // built from item 0 with the new stock: stock "12" over an item priced 9.9 gives
                // one object with stock "12", price "9.9", the same modelSize, color and oriPrice,
                // and id if present. Items after the first are dropped.
                if (good_stock_attr != null && !good_stock_attr.trim().equals("")) {
                    Log.d(TAG, String.format("Good stock set:%s", good_stock_attr));
                    try {
                        JSONObject jo = dishEditBean.getItemsArray().getJSONObject(0);
                        JSONArray ja = new JSONArray();
                        JSONObject joNew = new JSONObject();
                        joNew.put("modelSize", jo.getString("modelSize"));
                        joNew.put("color", jo.getString("color"));
                        joNew.put("stock", good_stock_attr);
                        joNew.put("oriPrice", jo.getString("oriPrice"));
                        joNew.put("price", jo.getString("price"));
                        if (jo.has("id")) {
                            joNew.put("id", jo.getString("id"));
                        }
                        ja.put(joNew);
                        dishEditBean.setItemsArray(ja);
                        holder.tv_stock.setText(good_stock_attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GOOD_BUSINESS_CATEGORY:
                // Name and id must both be non-blank; otherwise the previous category stays.
                String business_cat_attr_name = data.getStringExtra("name");
                String business_cat_attr_id = data.getStringExtra("id");
                if (business_cat_attr_name != null && business_cat_attr_id != null &&
                        !business_cat_attr_name.trim().equals("") && !business_cat_attr_id.trim().equals("")) {
                    holder.tv_business_category.setText(business_cat_attr_name);
                    dishEditBean.setCategoryId(business_cat_attr_id);
                }
                Log.v(TAG, "CategoryId is:" + business_cat_attr_id);
                break;
            case GOOD_SALE_TYPE:
                // Sale types are replaced only when both arrays are non-empty; names go to the
                // label joined by commas, ids to the bean.
                if (data != null) {
                    String[] sale_type_attr_name = data.getStringArrayExtra("name");
                    String[] sale_type_attr_id = data.getStringArrayExtra("id");
                    if (sale_type_attr_name != null && sale_type_attr_id != null &&
                            sale_type_attr_name.length > 0 && sale_type_attr_id.length > 0) {
                        holder.tv_sale_type_text.setText(StringUtils.join(sale_type_attr_name, ","));
                        dishEditBean.setSaleTypeId(sale_type_attr_id);
                    }
                    Log.v(TAG, "SaleTypeId is:" + sale_type_attr_id);
                }

                break;
            case GOOD_SEARCH_KEYWORDS:
                // A null or empty array keeps the previous keywords.
                String[] good_search_keywords_attr = data.getStringArrayExtra("VALUES");
                if (good_search_keywords_attr != null && good_search_keywords_attr.length > 0) {
                    holder.tv_search_keywords_text.setText(StringUtils.join(good_search_keywords_attr, ","));
                    dishEditBean.setSearchKeywords(good_search_keywords_attr);
                }
                break;
            case GOOD_PRICE:
                String goods_info =
                        data.getStringExtra("value");
                Log.v(TAG, "EditGoodPriceActivity resutl data is:" + goods_info);
                if (goods_info != null && !goods_info.trim().equals("")) {
                    try {
                        JSONTokener parser = new JSONTokener(goods_info);
                        // The returned text must be a JSON array; anything else throws
                        // ClassCastException, which the catch prints, leaving the old items. The
                        // price label shows item 0's price.
                        dishEditBean.setItemsArray((JSONArray) parser.nextValue());
                        holder.tv_good_price_text.setText(dishEditBean.getItemsArray().optJSONObject(0).optString("price"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v(TAG, "e.getStackTrace is:" + e.getStackTrace());
                    }
                }
                break;
            case SCORE_PAY:
                String pay_ord = data.getStringExtra("VALUE");
                // Score pay is kept as the editor's raw string, both in the label and in the bean.
                if (pay_ord != null) {
                    holder.tv_score_pay_text.setText(pay_ord);
                    dishEditBean.setScorePay(pay_ord);
                }
                break;
            case MESSAGE:
                String[] message_attr = data.getStringArrayExtra("VALUES");
                if (message_attr != null && message_attr.length > 0) {
                    holder.tv_message_text.setText(StringUtils.join(message_attr, ","));
                    dishEditBean.setMessages(message_attr);
                }
                break;

            case SET_GOOD_CATEGORY:
                String good_catagory_set_name = data.getStringExtra("name");
                String good_catagory_set_id = data.getStringExtra("id");

                // Name and id must both be non-blank; otherwise the previous shop category stays.
                if (good_catagory_set_name != null && good_catagory_set_id != null &&
                        !good_catagory_set_name.trim().equals("") && !good_catagory_set_id.trim().equals("")) {
                    holder.tv_good_category_text.setText(good_catagory_set_name);
                    dishEditBean.setGoodCategoryId(good_catagory_set_id);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Opens the crop action on uri with a square 1:1 frame and a 600 by 600 output, and waits
        // for the answer under PHOTO_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);

        // return-data true asks for the bitmap in the result extras; PHOTO_RESULT reads it there
        // only for this same model string and reads data.getData() on every other device.
        if (appContext.getMobleType().equals("SM-N9008")) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra("return-data", false);
        }
        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * Marks the slot at index as current: its indicator and caption show, the other seven hide
     * theirs.
     */
    private void imageUploadTargetChanged(int index) {
        for (int i = 0; i < 8; i++) {
            ImageUploadUIModel m = imageUploadUIModels.get(i);
            if (i == index) {
                m.setFocus();
            } else {
                m.setBlur();
            }
        }
    }

    /**
     * View handles and uploaded URL for one image slot. imageUrl is written by upload workers on
     * pool threads and by the delete listener, and read by fillRequest and the draft save.
     */
    public class ImageUploadUIModel {
        private ImageView image;
        private ImageView indicator;
        private EditText desc;
        private String imageUrl;

        /**
         * A slot counts as empty only when both its URL and its caption are blank after trimming.
         */
        public boolean isEmpty() {
            return (imageUrl == null || "".equals(imageUrl.trim())) &&
                    desc.getText().toString().trim().equals("");
        }

        /**
         * proDesc and proUrl are quoted as JSON strings. A blank URL is written as "". For
         * example, URL u1 with description d1 gives {"proUrl":"u1", "proDesc":"d1"}.
         */
        public String toJSON() {
            return String.format("{\"proUrl\":%s, \"proDesc\":%s}",
                    JSONObject.quote(imageUrl == null ? "" : imageUrl),
                    JSONObject.quote(desc.getText().toString().trim()));
        }

        public void setFocus() {
            indicator.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
        }

        /**
         * The indicator is INVISIBLE and keeps its space in the row; the caption is GONE and takes
         * none.
         */
        public void setBlur() {
            indicator.setVisibility(View.INVISIBLE);
            desc.setVisibility(View.GONE);
        }

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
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
     * Holds the form's labels and check boxes; fromView looks them up, setValues copies the bean
     * into them.
     */
    public class Holder {
        private TextView tv_good_name_text, tv_good_category_text, tv_stock,
                tv_business_category, tv_sale_type_text, tv_search_keywords_text, tv_score_pay_text, tv_message_text,
                tv_good_price_text, tv_good_desc_text, tv_model_size_text, tv_good_color_text;
        private CheckBox cb_return7, cb_fake1_10, cb_instore_rec, cb_start_sale, cb_stop_sale, cb_appointment_free, cb_appointment_needed,
                cb_live_consume, cb_free_deliver, cb_charged_deliver, cb_self_get;

        /**
         * Must run before initUI and setValues; an id that the layout lacks leaves its field null.
         */
        public void fromView(View view) {
            this.tv_good_name_text = (TextView) view.findViewById(R.id.tv_good_name_text);
            this.tv_good_desc_text = (TextView) view.findViewById(R.id.tv_good_desc_text);
            this.tv_model_size_text = (TextView) view.findViewById(R.id.tv_model_size_text);
            this.tv_good_color_text = (TextView) view.findViewById(R.id.tv_good_color_text);
            this.tv_business_category = (TextView) view.findViewById(R.id.tv_business_category);
            this.tv_sale_type_text = (TextView) view.findViewById(R.id.tv_sale_type_text);
            this.tv_search_keywords_text = (TextView) view.findViewById(R.id.tv_search_keywords_text);
            this.tv_score_pay_text = (TextView) view.findViewById(R.id.tv_score_pay_text);
            this.tv_message_text = (TextView) view.findViewById(R.id.tv_message_text);
            this.tv_good_category_text = (TextView) view.findViewById(R.id.tv_good_category_text);
            this.tv_good_price_text = (TextView) view.findViewById(R.id.tv_good_price_text);
            this.tv_stock = (TextView) view.findViewById(R.id.tv_stock);
            this.cb_return7 = (CheckBox) view.findViewById(R.id.cb_return7);
            this.cb_fake1_10 = (CheckBox) view.findViewById(R.id.cb_fake1_10);
            this.cb_instore_rec = (CheckBox) view.findViewById(R.id.cb_instore_rec);
            this.cb_start_sale = (CheckBox) view.findViewById(R.id.cb_start_sale);
            this.cb_stop_sale = (CheckBox) view.findViewById(R.id.cb_stop_sale);
            this.cb_appointment_free = (CheckBox) view.findViewById(R.id.cb_appointment_free);
            this.cb_appointment_needed = (CheckBox) view.findViewById(R.id.cb_appointment_needed);
            this.cb_live_consume = (CheckBox) view.findViewById(R.id.cb_live_consume);
            this.cb_free_deliver = (CheckBox) view.findViewById(R.id.cb_free_deliver);
            this.cb_charged_deliver = (CheckBox) view.findViewById(R.id.cb_charged_deliver);
            this.cb_self_get = (CheckBox) view.findViewById(R.id.cb_self_get);
        }

        /**
         * Copies dishEditBean into the views. List values are shown comma-joined, and stock and
         * price come from the first item. Ticking the three flag boxes calls onCheckedChanged,
         * which writes the same value back to the bean.
         */
        public void setValues() {
            this.tv_good_name_text.setText(dishEditBean.getProductName());
            this.tv_good_desc_text.setText(dishEditBean.getProductDesc());
            Log.v(TAG, "dishEditBean.getModelSize is:" + dishEditBean.getModelSize());
            this.tv_business_category.setText(dishEditBean.getCategoryName());
            this.tv_sale_type_text.setText(StringUtils.join(dishEditBean.getSaleTypeName(), ","));
            this.tv_search_keywords_text.setText(StringUtils.join(dishEditBean.getSearchKeywords(), ","));
            this.tv_score_pay_text.setText(dishEditBean.getScorePay());
            this.tv_message_text.setText(StringUtils.join(dishEditBean.getMessages(), ","));
            this.tv_good_category_text.setText(dishEditBean.getGoodCategoryName());
            this.tv_stock.setText(dishEditBean.getItemsArray().optJSONObject(0).optString("stock"));
            this.tv_good_price_text.setText(dishEditBean.getItemsArray().optJSONObject(0).optString("price"));

            this.cb_return7.setChecked(dishEditBean.isRefund7());
            this.cb_fake1_10.setChecked(dishEditBean.isFake110());
            this.cb_instore_rec.setChecked(dishEditBean.isInstoreRec());
            // These pairs use click listeners, so setChecked here leaves the bean alone; it
            // already holds the value being shown.
            if (dishEditBean.isStartSale()) {
                this.cb_start_sale.setChecked(true);
            } else {
                this.cb_stop_sale.setChecked(true);
            }
            if (dishEditBean.isAppointmentFree()) {
                this.cb_appointment_free.setChecked(true);
            } else {
                this.cb_appointment_needed.setChecked(true);
            }

            // The delivery code is numeric: 1 is live consume, 2 free delivery, 3 charged
            // delivery, 4 self pickup. Any other value leaves all four boxes unchecked.
            int dw = 0;
            // parseInt fails on a null or non-numeric code; both become 0 and no delivery box is
            // ticked.
            try {
                dw = Integer.parseInt(dishEditBean.getDeliveryWay());
            } catch (NumberFormatException e) {
                dw = 0;
            }
            switch (dw) {
                case 1:
                    currentCb = this.cb_live_consume;
                    currentCb.setChecked(true);
                    break;
                case 2:
                    currentCb = this.cb_free_deliver;
                    currentCb.setChecked(true);
                    break;
                case 3:
                    currentCb = this.cb_charged_deliver;
                    currentCb.setChecked(true);
                    break;
                case 4:
                    currentCb = this.cb_self_get;
                    currentCb.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Resolves a media-store URI to its file path through the DATA column and returns the file's
     * bytes from PictureUtil.translate2ByteArray; callers decode those bytes with BitmapFactory.
     */
    private byte[] getCompressedBase64String(Uri uri) {
        Uri originalUri = uri;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the host activity's lifecycle, so it is not closed here.
        @SuppressWarnings("deprecation")
        Cursor cursor = this.getActivity().managedQuery(originalUri, proj, null, null, null);
        // 获取图片文件路径所在列的索引
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        byte[] b = PictureUtil.translate2ByteArray(path);
        return b;
    }
}
