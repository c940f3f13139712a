/*
 * A form for adding or editing one product. onCreateView binds the views through Holder and the
 * eight image slots, then fills them from the JSON argument under DATA (or from a new bean with
 * one placeholder model and colour), and then lays any saved "GOODDATA" draft over the result.
 * Field rows open editor activities under their own request codes, and onActivityResult writes
 * each answer into both the view and goodEditBean, which is the one source fillRequest reads.
 * Picked or taken pictures go through PictureUtil.doodle, are shown in the chosen slot and are
 * uploaded on AppContext.pool, which stores the returned URL in that slot's model. Submit
 * validates, sends the request on the pool and posts the outcome to handler. Back offers to save a
 * draft or discard it.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.EditGoodStockActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodCategoryCreateActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SaleTypeSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.SetGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodEditBean;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商品编辑页，包括添加和修改
 */
public class GoodEditFragment extends BaseFragment implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Root of the inflated layout. It also takes back-key events through backlistener.
	 */
	private View view;
	/**
	 * Argument key holding the product as a JSON string. A missing or blank value leaves the form
	 * in edit mode with nothing loaded.
	 */
	public static final String DATA = "DATA";
	private LinearLayout currentAttr;
	/**
	 * Set in onCreateView before initUI runs. initUI divides it by four to size every slot.
	 */
	private int screenWidth;
	/**
	 * Captured when the view is created. Its type chooses which root view the image popup is
	 * anchored to. It is also cast to BaseFragmentActivity to go back.
	 */
	private Activity hostActivity;
	private final int NONE = 0;// 无结果
	private Button btnSubmit;
	/**
	 * Request codes from here to 18 tell onActivityResult which picker or editor answered, so they
	 * must stay distinct. Slot 0 takes the cropping path (1 or 2, then 3). Other slots take the
	 * uncropped path (17 or 18).
	 */
	private final int FROM_ALBUM_PHOTO = 1;// 从相册得到
	private final int FROM_CAMERA_PHOTO = 2;// 从相机得到
	private final int PHOTO_RESULT = 3;// 结果
	private final int GOOD_NAME = 4; // 商品名称
	private final int GOOD_DESC = 5; // 商品描述
	private final int GOOD_MODEL_SIZE = 6; // 商品型号/规格
	private final int GOOD_COLOR = 7; // 商品颜色
	private final int GOOD_STOCK = 8; // 商品库存
	private final int GOOD_BUSINESS_CATEGORY = 9; // 商品业务分类
	private final int GOOD_SALE_TYPE = 10; // 商品售卖类型
	private final int GOOD_SEARCH_KEYWORDS = 11; // 商品搜索关键字
	private final int GOOD_PRICE = 12; // 商品价格
	private final int SCORE_PAY = 13; // 积分抵现
	private final int MESSAGE = 14; // 消费提醒
	private final int GOOD_CATEGORY = 15; // 商家内部分类
	private final int SET_GOOD_CATEGORY = 16; // 设置商品分类
	private final int NO_CROP_CAMERA_PHOTO = 17; // 无裁剪照片
	/**
	 * A handler message code, not a request code. It must differ from 0, which the upload and
	 * submit tasks use for failures and plain results.
	 */
	private final int GOOD_ADD_SUCCESS = 19; // 添加商品成功
	private final int FROM_NO_ALBUM_PHOTO = 18;// 从相册得到（不裁剪）

	Uri tempPhotoUri;
	private static String TAG = "GoodEditFragment";
	private PopupButtonView confirmView;
	/**
	 * Shared store holding the draft under "GOODDATA" and the device model string that photo
	 * handling branches on.
	 */
	private AppContext appContext = AppContext.getInstance();
	private LinearLayout ll_img_upload_title;
	private LinearLayout ll_img_upload_image;
	private LinearLayout ll_img_upload_indicator;
	private LinearLayout ll_img_upload_desc;
	/**
	 * One model per slot. Entry i wraps child i of the image, description and indicator rows, so
	 * all three rows and this list share one index. Loops elsewhere assume exactly eight entries.
	 */
	private List<ImageUploadUIModel> imageUploadUIModels = new ArrayList<ImageUploadUIModel>(
			8);
	/**
	 * Set in onCreateView, either parsed from the argument or created new. Editors and the paired
	 * check boxes write into it. fillRequest and validate read only from it, never from the views.
	 */
	private GoodEditBean goodEditBean = null;
	/**
	 * Built again on every slot click. Each picture branch of onActivityResult dismisses it once
	 * the picture is handled.
	 */
	private ImageSelectPopupWindow imageSelectPopupWindow;
	private JSONObject good;
	/**
	 * Created at the end of onCreateView. Pool tasks post results to it, so they always arrive on
	 * the main thread. Each message is also passed on to AppBaseHandler.handleMessage after the
	 * switch.
	 */
	private AppBaseHandler handler;
	/**
	 * Set just before an upload task is queued, and cleared by that task on a pool thread. While
	 * it is true, image slots refuse new picks.
	 */
	private boolean imageUploading = false;
	/**
	 * The delivery-way box ticked last, by a click, setValues or the draft. It is null until one is.
	 */
	CheckBox currentCb = null;

	/**
	 * Created with the fragment but empty until onCreateView calls fromView. That call must come
	 * before initUI, which binds listeners to the holder's check boxes.
	 */
	private Holder holder = new Holder();

	/**
	 * Holds the form's text views and check boxes. The boxes come in three groups: independent
	 * flags (return7, fake1_10, instore_rec), the start/stop sale pair and the appointment pair,
	 * and the four delivery ways.
	 */
	public class Holder {
		private TextView tv_good_name_text;
		private TextView tv_good_desc_text;
		private TextView tv_model_size_text;
		private TextView tv_good_color_text;
		private TextView tv_business_category;
		private TextView tv_sale_type_text;
		private TextView tv_search_keywords_text;
		private TextView tv_score_pay_text;
		private TextView tv_message_text;
		private TextView tv_good_category_text;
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

		/**
		 * Looks up every widget in the given root by id. Any id the layout lacks leaves that field
		 * null.
		 */
		public void fromView(View view) {
			this.tv_good_name_text = (TextView) view
					.findViewById(R.id.tv_good_name_text);
			this.tv_good_desc_text = (TextView) view
					.findViewById(R.id.tv_good_desc_text);
			this.tv_model_size_text = (TextView) view
					.findViewById(R.id.tv_model_size_text);
			this.tv_good_color_text = (TextView) view
					.findViewById(R.id.tv_good_color_text);
			this.tv_business_category = (TextView) view
					.findViewById(R.id.tv_business_category);
			this.tv_sale_type_text = (TextView) view
					.findViewById(R.id.tv_sale_type_text);
			this.tv_search_keywords_text = (TextView) view
					.findViewById(R.id.tv_search_keywords_text);
			this.tv_score_pay_text = (TextView) view
					.findViewById(R.id.tv_score_pay_text);
			this.tv_message_text = (TextView) view
					.findViewById(R.id.tv_message_text);

			this.tv_good_category_text = (TextView) view
					.findViewById(R.id.tv_good_category_text);
			this.cb_return7 = (CheckBox) view.findViewById(R.id.cb_return7);
			this.cb_fake1_10 = (CheckBox) view.findViewById(R.id.cb_fake1_10);
			this.cb_instore_rec = (CheckBox) view
					.findViewById(R.id.cb_instore_rec);

			this.cb_start_sale = (CheckBox) view
					.findViewById(R.id.cb_start_sale);
			this.cb_stop_sale = (CheckBox) view.findViewById(R.id.cb_stop_sale);
			this.cb_appointment_free = (CheckBox) view
					.findViewById(R.id.cb_appointment_free);
			this.cb_appointment_needed = (CheckBox) view
					.findViewById(R.id.cb_appointment_needed);
			this.cb_live_consume = (CheckBox) view
					.findViewById(R.id.cb_live_consume);
			this.cb_free_deliver = (CheckBox) view
					.findViewById(R.id.cb_free_deliver);
			this.cb_charged_deliver = (CheckBox) view
					.findViewById(R.id.cb_charged_deliver);
			this.cb_self_get = (CheckBox) view.findViewById(R.id.cb_self_get);

		}

		/**
		 * Copies goodEditBean into the views. Array fields are joined with commas, so model sizes
		 * {"S","M"} show as "S,M".
		 */
		public void setValues() {
			this.tv_good_name_text.setText(goodEditBean.getProductName());
			this.tv_good_desc_text.setText(goodEditBean.getProductDesc());
			this.tv_model_size_text.setText(StringUtils.join((goodEditBean
					.getModelSize()), ","));
			this.tv_good_color_text.setText(StringUtils.join(
					(goodEditBean.getColors()), ","));
			this.tv_business_category.setText(goodEditBean.getCategoryName());
			this.tv_sale_type_text
					.setText(StringUtils.join((goodEditBean.getSaleTypeName()), ","));
			this.tv_search_keywords_text.setText(StringUtils.join((goodEditBean
					.getSearchKeywords()), ","));
			this.tv_score_pay_text.setText(goodEditBean.getScorePay());
			this.tv_message_text.setText(StringUtils.join((goodEditBean
					.getMessages()), ","));
			this.tv_good_category_text.setText(goodEditBean
					.getGoodCategoryName());
			// The three flag boxes already have onCheckedChanged bound by initUI, so any state
			// change here also writes the same value back into goodEditBean.
			this.cb_return7.setChecked(goodEditBean.isRefund7());
			this.cb_fake1_10.setChecked(goodEditBean.isFake110());
			this.cb_instore_rec.setChecked(goodEditBean.isInstoreRec());

			// Exactly one box of each pair is checked from the bean, and the other is left as it
			// was. Click listeners do not fire from code, so the bean keeps its own value.
			if (goodEditBean.isStartSale()) {
				this.cb_start_sale.setChecked(true);
			} else {
				this.cb_stop_sale.setChecked(true);
			}
			if (goodEditBean.isAppointmentFree()) {
				this.cb_appointment_free.setChecked(true);
			} else {
				this.cb_appointment_needed.setChecked(true);
			}

			int dw = 0;
			// Delivery way is a numeric string: 1 live consume, 2 free delivery, 3 charged
			// delivery, 4 self pickup. Any other number, or a missing or non-numeric value, checks
			// no box.
			try {
				dw = Integer.parseInt(goodEditBean.getDeliveryWay());
			} catch (NumberFormatException e) {
				dw = 0;
			}
			// Example: a delivery way of "3" parses to 3, sets currentCb to cb_charged_deliver and
			// checks it. A later click on another delivery box then unchecks that box through
			// currentCb.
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
			// No match leaves currentCb at its previous value, which is null for a fresh fragment.
			default:

			}

		}
	}

	/**
	 * Image上传时需要维护的界面信息
	 */
	public class ImageUploadUIModel {
		/**
		 * Slot thumbnail. Its delete callback clears imageUrl through the listener installed in
		 * initUI.
		 */
		private EditableImageView image;
		private EditText desc;
		private ImageView indicator;
		/**
		 * Server URL of the slot's picture, taken from the upload result, the argument data or the
		 * draft. It becomes null after a delete.
		 */
		private String imageUrl;

		/**
		 * True only when the URL is null or blank and the description is blank too. A slot with
		 * only a description counts as filled, and fillRequest and the draft both include it.
		 */
		public boolean isEmpty() {
			return (imageUrl == null || "".equals(imageUrl.trim()))
					&& (desc.getText().toString().trim().equals("")) ? true
					: false;
		}

		/**
		 * JSONObject.quote escapes both values, and a null URL is written as "". Example: URL null
		 * and description " red " give {"proUrl":"", "proDesc":"red"}.
		 */
		public String toJSON() {
			return String.format(
					"{\"proUrl\":%s, \"proDesc\":%s}",
					JSONObject.quote(imageUrl == null ? "" : imageUrl), JSONObject.quote(desc.getText().toString()
							.trim()));
		}

		/**
		 * Image获得焦点
		 */
		public void setFocus() {
			indicator.setVisibility(View.VISIBLE);
			desc.setVisibility(View.VISIBLE);
		}

		/**
		 * Image失去焦点
		 */
		public void setBlur() {
			// The indicator goes INVISIBLE, so it keeps its width and the indicator row stays
			// aligned with the images. The description goes GONE, so only the focused slot's text
			// field takes space.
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
	 * Slot picked last. onActivityResult reads it to show the picture, and copies it for each
	 * upload task before the task is queued.
	 */
	private int currentImageUploadIndex = 0;

	/**
	 * Long toast on the host activity. It must be called on the main thread.
	 */
	private void showMessage(String msg) {
		Toast.makeText(this.getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Needs holder.fromView and screenWidth set first. Each slot row must have at least eight
	 * children of the cast types, in slot order.
	 */
	private void initUI(View view) {
		ll_img_upload_title = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_title);
		ll_img_upload_image = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_img);
		ll_img_upload_indicator = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_indicator);
		ll_img_upload_desc = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_desc);

		// Each slot is a square a quarter of the screen wide. Example: a width of 1080 gives 270
		// pixels.
		int size = this.screenWidth / 4;

		for (int i = 0; i < 8; i++) {
			ImageUploadUIModel m = new ImageUploadUIModel();
			m.setImage((EditableImageView) ll_img_upload_image.getChildAt(i));
			m.getImage().setTag(m);
			m.getImage().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// One upload runs at a time: picks are refused while imageUploading is set by
					// the upload in progress.
					if (imageUploading) {
						Toast.makeText(GoodEditFragment.this.getActivity(),
								"图片正在上传中，请稍候再试！", Toast.LENGTH_LONG).show();
					} else {
						currentImageUploadIndex = ll_img_upload_image
								.indexOfChild(v);
						imageUploadTargetChanged(currentImageUploadIndex);

						imageSelectPopupWindow = new ImageSelectPopupWindow(
								getActivity(), new OnClickListener() {
									@Override
									public void onClick(View v) {

										switch (v.getId()) {

										case R.id.tv_take_photo:

											// Slot 0 is the cover. Its camera shot is written to
											// tmp.jpg at the storage root and then goes through
											// the cropper (FROM_CAMERA_PHOTO, then PHOTO_RESULT).
											// Other slots write temp.jpg in a subfolder and are
											// uploaded uncropped.
											if (currentImageUploadIndex == 0) {
												Intent cameraIntent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
																"tmp.jpg")));
												startActivityForResult(
														cameraIntent,
														FROM_CAMERA_PHOTO);

											} else {
												// The uncropped camera path needs mounted external
												// storage, because the result is read back from a
												// file there.
												if (Environment.getExternalStorageState().equals(
														Environment.MEDIA_MOUNTED)) {
													try {
														File f = new File(Environment.getExternalStorageDirectory()
																+ "/bianlichengpic");
														// Creates the folder on first use, because the
														// camera writes into it by path.
														if (!f.exists()) {
															f.mkdirs();
														}
														Intent intent = new Intent(
																MediaStore.ACTION_IMAGE_CAPTURE);
														// 指定存储路径，这样就可以保存原图了
														f = new File(
																f, "temp.jpg");
														Uri u = Uri.fromFile(f);
														intent.putExtra("orientation", 0);// 照片默认方向
														intent.putExtra(
																MediaStore.EXTRA_OUTPUT,
																u);
														startActivityForResult(
																intent,
																NO_CROP_CAMERA_PHOTO);
													} catch (ActivityNotFoundException e) {
														Toast.makeText(
																GoodEditFragment.this
																		.getActivity(),
																"没有找到储存目录",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													Toast.makeText(
															GoodEditFragment.this
																	.getActivity(),
															"没有储存卡",
															Toast.LENGTH_LONG)
															.show();
												}
											}
											break;

										case R.id.tv_from_album:
											// As with the camera, a pick for the cover slot goes
											// to the cropper, and picks for other slots are used
											// as they are.
											if (currentImageUploadIndex == 0) {
												Intent intent = new Intent(
														Intent.ACTION_PICK, null);

												intent.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(intent,
														FROM_ALBUM_PHOTO);
											} else {
												Intent i = new Intent(
														Intent.ACTION_PICK,
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

												i.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");

												startActivityForResult(i,
														FROM_NO_ALBUM_PHOTO);
											}
											break;
										default:
											break;
										}

									}
								});

						// The popup is anchored to the root of the known host. Under any other
						// host it is built but not shown.
						if (hostActivity instanceof GoodsActivity) {
							imageSelectPopupWindow.showAtLocation(
									(View) getActivity()
											.findViewById(R.id.rl_goods_main),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else if (hostActivity instanceof MainActivity) {
							imageSelectPopupWindow.showAtLocation(
									(View) getActivity()
											.findViewById(R.id.rl_main_ui),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}

					}
				}

			});
			// Back pressed while typing a description reaches the same draft prompt as back on the
			// root view.
			m.setDesc((EditText) ll_img_upload_desc.getChildAt(i));
			m.getDesc().setOnKeyListener(backlistener);
			m.setIndicator((ImageView) ll_img_upload_indicator.getChildAt(i));

			imageUploadUIModels.add(m);

		}

		// One listener is shared by all slots and finds its slot by child position. Only the URL
		// is cleared, so after a delete isEmpty depends on the description alone.
		EditableImageView.OnImageDeleteListener listener = new EditableImageView.OnImageDeleteListener() {
			@Override
			public void onDelete(View v) {
				int index = ll_img_upload_image.indexOfChild(v);
				ImageUploadUIModel m = imageUploadUIModels.get(index);
				m.setImageUrl(null);
			}
		};

		// Title and indicator children are set to the slot width, and each image to a square of
		// that size, so all three rows line up by column.
		for (int i = 0; i < 8; i++) {
			View v = ll_img_upload_title.getChildAt(i);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = size;
			v = ll_img_upload_image.getChildAt(i);

			((EditableImageView) v).setOnImageDeleteListener(listener);

			lp = v.getLayoutParams();
			lp.height = size;
			lp.width = size;
			v = ll_img_upload_indicator.getChildAt(i);
			lp = v.getLayoutParams();
			lp.width = size;
		}

		// Each row sends its click to onClick, which opens the matching editor.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_good_name);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_good_desc);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_good_model_size);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_good_color);
		ll.setOnClickListener(this);

		ll = (LinearLayout) view.findViewById(R.id.ll_good_stock);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_business_category);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_sale_type);
		ll.setOnClickListener(this);

		ll = (LinearLayout) view.findViewById(R.id.ll_search_keyword);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_good_price);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_score_pay);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_message);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_good_catagory);
		ll.setOnClickListener(this);
		ll = (LinearLayout) view.findViewById(R.id.ll_set_good_catagory);
		ll.setOnClickListener(this);

		// 事件绑定
		holder.cb_return7.setOnCheckedChangeListener(this);
		holder.cb_fake1_10.setOnCheckedChangeListener(this);
		holder.cb_instore_rec.setOnCheckedChangeListener(this);
		// The paired choices use click listeners, which setChecked from code does not fire, so
		// setValues and the draft restore set currentCb and goodEditBean themselves.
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
	 * The order matters. Widgets are bound, then listeners, then argument data, then the draft,
	 * and the handler is built last. The draft restore calls onClick only for delivery boxes,
	 * which does not use the handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.view = View.inflate(getActivity(), R.layout.fragment_good_edit,
				null);
		this.hostActivity = getActivity();

		holder.fromView(view);
		// Makes the root focusable and gives it focus so that backlistener receives the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(backlistener);
		view.requestFocus();
		((BaseFragmentActivity) hostActivity).initiateFragment(view);
		// Must come before initUI, which sizes the slots from this width.
		this.screenWidth = AppContext.getInstance().getDisplaySize().x; // 屏幕宽度

		initUI(view);
		Bundle bundle = super.getArguments();
		if (bundle != null) {
			// 如果从外部进入，需要从bundle中取得外部传入值
			String str = super.getArguments().getString(DATA);
			Log.v(TAG, "good detail is:" + str);
			// A blank or missing DATA string skips loading. goodEditBean then stays unset on this
			// path.
			if (str != null && !str.trim().equals("")) {
				JSONTokener parser = new JSONTokener(str);
				try {
					good = (JSONObject) parser.nextValue();
					if (good != null) {
						goodEditBean = GoodEditBean.parse(good);
						holder.setValues();
						Log.v(TAG, "DATA getItemsArray item is"
								+ goodEditBean.getItemsArray());
						// Image item i fills slot i with its description and URL. The picture is
						// loaded only when the URL is not empty. Any JSON error ends in the catch
						// below and keeps the slots already filled.
						JSONArray ja = goodEditBean.getImageItems();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							ImageUploadUIModel m = imageUploadUIModels.get(i);
							m.getDesc().setText(jo.getString("proDesc"));
							m.setImageUrl(jo.getString("proUrl"));
							if (!StringUtils.isEmpty(m.getImageUrl())) {
								imageLoader.displayImage(m.getImageUrl(),
										m.getImage()); // 加载图片
							}
						}
					}
				} catch (Exception e1) { 
					e1.printStackTrace();
				}
			}
		} else { // 新增商品
			// A new product starts with one placeholder model size and one placeholder colour. The
			// stock and price rows check these before opening their editors.
			String[] goodModelSize = { "型号" };
			String[] goodModelColor = { "颜色" };
			goodEditBean = new GoodEditBean();
			goodEditBean.setModelSize(goodModelSize);
			goodEditBean.setColors(goodModelColor);
		}
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		ImageView back_btn = (ImageView) view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		// A saved draft is applied after the bundle data, so its text and check states replace
		// those just loaded, and goodEditBean is set to what the form then shows.
		String draft_str = appContext.getProperty("GOODDATA");
		if (draft_str != null) {
			cn.soltera.wc.shopapp.util.Log.v(TAG, "draft_str is:" + draft_str);
			// A parse failure here is only printed, and draftJson then stays null. Reads from it
			// further down then throw into the catch at the end of this block.
			JSONObject draftJson = null;
			try {
				draftJson = new JSONObject(draft_str);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			if (draft_str != null && !"".equals(draft_str.trim())) {
				JSONTokener tokener = new JSONTokener(draft_str);
				try {
					JSONObject draft = (JSONObject) tokener.nextValue();
					// The images value is itself a string holding a JSON array, written by
					// List.toString in callBackAction. It is parsed a second time here. Example:
					// "[{\"proUrl\":\"u\", \"proDesc\":\"d\"}]" yields one object for slot 0.
					String image_str = draft.getString("images");
					JSONArray imagelist = new JSONArray(image_str);
					cn.soltera.wc.shopapp.util.Log.v(TAG, "image_str is:"
							+ image_str);
					for (int i = 0; i < imagelist.length(); i++) {
						JSONObject imageJson = new JSONObject(imagelist.get(i)
								.toString());
						ImageUploadUIModel m = imageUploadUIModels.get(i);
						m.getDesc().setText(imageJson.getString("proDesc"));
						m.setImageUrl(imageJson.getString("proUrl"));
						if (!StringUtils.isEmpty(m.getImageUrl())) {
							imageLoader.displayImage(m.getImageUrl(),
									m.getImage()); // 加载图片
						}
					}
					holder.tv_good_name_text.setText(draftJson
							.getString("tv_good_name_text"));
					holder.tv_business_category.setText(draftJson
							.getString("tv_business_category"));
					holder.tv_good_category_text.setText(draftJson
							.getString("tv_good_category_text"));

					holder.tv_good_desc_text.setText(draftJson
							.getString("tv_good_desc_text"));
					holder.tv_message_text.setText(draftJson
							.getString("tv_message_text"));
					holder.tv_search_keywords_text.setText(draftJson
							.getString("tv_search_keywords_text"));
					holder.tv_score_pay_text.setText(draftJson
							.getString("tv_score_pay_text"));
					holder.tv_sale_type_text.setText(draftJson
							.getString("tv_sale_type_text"));
					// The three flag boxes fire onCheckedChanged here and update the bean. The
					// paired and delivery boxes only have click listeners, so the lines after this
					// block copy their states into the bean.
					holder.cb_appointment_free.setChecked(draftJson
							.getBoolean("cb_appointment_free"));
					holder.cb_appointment_needed.setChecked(draftJson
							.getBoolean("cb_appointment_needed"));
					holder.cb_charged_deliver.setChecked(draftJson
							.getBoolean("cb_charged_deliver"));
					holder.cb_fake1_10.setChecked(draftJson
							.getBoolean("cb_fake1_10"));
					holder.cb_free_deliver.setChecked(draftJson
							.getBoolean("cb_free_deliver"));
					holder.cb_instore_rec.setChecked(draftJson
							.getBoolean("cb_instore_rec"));
					holder.cb_live_consume.setChecked(draftJson
							.getBoolean("cb_live_consume"));
					holder.cb_stop_sale.setChecked(draftJson
							.getBoolean("cb_stop_sale"));
					holder.cb_start_sale.setChecked(draftJson
							.getBoolean("cb_start_sale"));
					holder.cb_self_get.setChecked(draftJson
							.getBoolean("cb_self_get"));
					holder.cb_return7.setChecked(draftJson
							.getBoolean("cb_return7"));
					// Comma-joined lists are split back into arrays. For example "a,b" gives
					// {"a","b"}, and StringUtils.split of null gives null.
					goodEditBean.setProductName(draftJson.getString("tv_good_name_text"));
					goodEditBean.setProductDesc(draftJson.getString("tv_good_desc_text"));
					goodEditBean.setMessages(StringUtils.split(draftJson.getString("tv_message_text"), ","));
					goodEditBean.setSearchKeywords(StringUtils.split(draftJson.getString("tv_search_keywords_text"), ","));
					goodEditBean.setScorePay(draftJson.getString("tv_score_pay_text"));
					// optString with a null fallback leaves an id null when the draft has no such
					// key.
					goodEditBean.setCategoryId(draftJson.optString("categoryId", null));
					goodEditBean.setSaleTypeId(StringUtils.split(draftJson.optString("saleTypeId", null), ","));
					goodEditBean.setGoodCategoryId(draftJson.optString("goodCategoryId", null));
					goodEditBean.setStartSale(holder.cb_start_sale.isChecked());
					goodEditBean.setAppointmentFree(holder.cb_appointment_free.isChecked());
					// The delivery way is cleared first, then rebuilt from the checked boxes. If
					// none is checked it stays null.
					goodEditBean.setDeliveryWay(null);
					// Each checked delivery box is sent through onClick, which sets currentCb and
					// the bean code. If several are checked, the last one wins. For example, live
					// consume and self pickup both true end with only self pickup checked and the
					// way set to "4".
					for (CheckBox cb : new CheckBox[] { holder.cb_live_consume,
							holder.cb_free_deliver, holder.cb_charged_deliver, holder.cb_self_get }) {
						if (cb.isChecked()) {
							onClick(cb);
						}
					}
				} catch (Exception e) {
					cn.soltera.wc.shopapp.util.Log.v(TAG, e.getMessage());
				}
			}
		}
		// Runs on the main thread. Only GOOD_ADD_SUCCESS is handled here. Failure messages (what
		// 0, with a description or exception in obj) are left to AppBaseHandler.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GOOD_ADD_SUCCESS:
					// Clears the form and the draft before leaving, so the next open starts empty.
					clearContent();

					// The fragment may already be detached when the message arrives. In that case
					// the toast is skipped, but the back call still runs.
					if (getActivity() != null) {
						Toast.makeText(GoodEditFragment.this.getActivity(), "添加成功！", Toast.LENGTH_LONG)
								.show();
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
	 * 清除数据
	 */
	private void clearContent() {
		// Resets every visible field and removes the stored draft. Unchecking the three flag boxes
		// also sets their bean values to false through onCheckedChanged.
		for (int i = 0; i < 8; i++) {
			ImageUploadUIModel m = imageUploadUIModels.get(i);
			m.getDesc().setText("");
			m.image.setImageDrawable(getResources().getDrawable(
					R.drawable.add_img));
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
	 * Bound only to the three independent flags. Any other id falls through the switch with no
	 * effect.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_return7:
			goodEditBean.setRefund7(isChecked);
			break;
		case R.id.cb_fake1_10:
			goodEditBean.setFake110(isChecked);
			break;
		case R.id.cb_instore_rec:
			goodEditBean.setInstoreRec(isChecked);
			break;

		}
	}

	/**
	 * 构造Request
	 * 
	 * @return 未上传图片时返回null
	 */
	public GoodAddRequest fillRequest() {
		// Called from the submit task on a pool thread. It reads slot models and goodEditBean and
		// returns null when no slot is filled. Strings that hold lists of several values use ";"
		// as the separator in the request.
		GoodAddRequest req = new GoodAddRequest();
		List<String> list = new ArrayList<String>();
		String productPic = null;
		// Filled slots are taken in slot order, and gaps are skipped. For example, slots 0 and 2
		// filled give two entries.
		for (ImageUploadUIModel t : imageUploadUIModels) {
			if (!t.isEmpty()) {
				list.add(t.toJSON());

			}
		}

		if (list.size() > 0) {
			// Example: two entries become "[{...},{...}]", the JSON array sent as the product
			// pictures.
			productPic = "[" + StringUtils.join(list.toArray(), ",") + "]";
			req.setProductPic(productPic);

			req.setProductId(goodEditBean.getId());
			req.setProductName(goodEditBean.getProductName());
			req.setProductDesc(goodEditBean.getProductDesc());
			Log.e(TAG, "fillRequest itemsArray is:"
					+ goodEditBean.getItemsArray().toString());
			JSONArray ja;
			try {
				// Each item is copied under the request's names: stock becomes count, modelSize
				// becomes itemStyleType, color becomes itemColType, and price and oriPrice are
				// kept. An id is copied only when the item has one. Any missing field or JSON
				// error leaves the items unset and is only logged.
				ja = new JSONArray(goodEditBean.getItemsArray().toString());

				JSONArray nja = new JSONArray();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					JSONObject joNew = new JSONObject();
					joNew.put("count", jo.getInt("stock"));
					joNew.put("itemStyleType", jo.getString("modelSize"));
					joNew.put("itemColType", jo.getString("color"));
					joNew.put("price", jo.getDouble("price") / 1d);
					joNew.put("oriPrice", jo.getDouble("oriPrice") / 1d);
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

			req.setItemType(goodEditBean.getCategoryId());
			Log.v(TAG, "getSaleTypeId is:" + goodEditBean.getSaleTypeId());
			// Example: sale type ids {"3","7"} are sent as "3;7".
			req.setSubItemType(StringUtils.join(goodEditBean.getSaleTypeId(),
					";"));
			req.setShopInnerType(goodEditBean.getGoodCategoryId());
			if (goodEditBean.getSearchKeywords() != null
					&& goodEditBean.getSearchKeywords().length > 0) {
				req.setKeyWord(StringUtils.join(
						goodEditBean.getSearchKeywords(), ";")); // 用分号分隔
			}
			req.setJfDk(goodEditBean.getScorePay());
			if (goodEditBean.getMessages() != null
					&& goodEditBean.getMessages().length > 0) {
				req.setUseTsMsg(StringUtils.join((goodEditBean.getMessages()),
						";"));
			}

			// Boolean fields are sent as "1" or "0". The appointment field is inverted:
			// appointment free sends "0".
			req.setSevenDayTh(goodEditBean.isRefund7() ? "1" : "0");
			req.setOneCompensableTen(goodEditBean.isFake110() ? "1" : "0");
			req.setPubStatus(goodEditBean.isStartSale() ? "1" : "0");
			// Delivery way "0" is sent as "2"; any other value, or none, is sent unchanged.
			if ("0".equals(goodEditBean.getDeliveryWay())) {
				req.setDeliveryWay("2");
			} else {
				req.setDeliveryWay(goodEditBean.getDeliveryWay());
			}
			// isSubscribe is "1" only when the appointment-needed state was chosen.
			req.setIsSubscribe(goodEditBean.isAppointmentFree() ? "0" : "1");
			req.setTjInShop(goodEditBean.isInstoreRec() ? "1" : "0");

			cn.soltera.wc.shopapp.util.Log.d("product pic:" + req.getProductPic());
		} else {
			Toast.makeText(this.getActivity(), "请上传产品图片！", Toast.LENGTH_LONG)
					.show();
			req = null;
		}
		return req;
	}

	/**
	 * 校验输入信息
	 * 
	 * @return true：校验通过，false：未通过，错误信息已给出
	 */
	public boolean validate() {
		// Only the cover slot must have an uploaded URL. Name and description are read from
		// goodEditBean.
		boolean valid = false;
		// Checks run in this order: cover URL in slot 0, then product name, then description. The
		// first failure shows its message and returns false. Only slot 0 needs a URL; the other
		// slots may be empty.
		for (int i = 0; i < imageUploadUIModels.size(); i++) {
			ImageUploadUIModel t = imageUploadUIModels.get(i);
			if (i == 0
					&& (t.getImageUrl() == null || t.getImageUrl().equals(""))) {
				showMessage("请上传产品封面图片！");
				return valid;
			}
			if (cn.soltera.util.StringUtils.isEmpty(goodEditBean.getProductName())) {
				showMessage("请输入商品名称！");
				return valid;
			}
			if (cn.soltera.util.StringUtils.isEmpty(goodEditBean.getProductDesc())) {
				showMessage("请输入商品描述！");
				return valid;
			}

		}
		valid = true;
		return valid; // 校验通过
	}

	/**
	 * The confirm popup is built once and reused. Each button's tag is read as its index: 0 saves
	 * a draft, 1 discards it. Both paths end by going back. The popup is always anchored to the
	 * root id of the goods host.
	 */
	private void callBackAction() {
		if (confirmView == null) {
			confirmView = new PopupButtonView(getActivity(), new String[] {
					"保存草稿", "放弃" }, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					switch (index) {
					case 0: // 保存草稿
						// The keys written here are the ones onCreateView reads back, so renaming
						// one means changing both places.
						JSONObject jo = new JSONObject();
						try {

							jo.put("tv_good_name_text", holder.tv_good_name_text
									.getText().toString());
							jo.put("tv_business_category",
									holder.tv_business_category.getText()
											.toString());
							jo.put("tv_good_category_text",
									holder.tv_good_category_text.getText()
											.toString());
							jo.put("tv_good_desc_text",
									holder.tv_good_desc_text.getText()
											.toString());
							jo.put("tv_message_text", holder.tv_message_text
									.getText().toString());
							jo.put("tv_search_keywords_text",
									holder.tv_search_keywords_text.getText()
											.toString());
							jo.put("tv_score_pay_text",
									holder.tv_score_pay_text.getText()
											.toString());
							jo.put("tv_sale_type_text",
									holder.tv_sale_type_text.getText()
											.toString());
							jo.put("cb_appointment_free",
									holder.cb_appointment_free.isChecked());
							jo.put("cb_appointment_needed",
									holder.cb_appointment_needed.isChecked());
							jo.put("cb_charged_deliver",
									holder.cb_charged_deliver.isChecked());
							jo.put("cb_fake1_10",
									holder.cb_fake1_10.isChecked());
							jo.put("cb_free_deliver",
									holder.cb_free_deliver.isChecked());
							jo.put("cb_instore_rec",
									holder.cb_instore_rec.isChecked());
							jo.put("cb_live_consume",
									holder.cb_live_consume.isChecked());
							jo.put("cb_stop_sale",
									holder.cb_stop_sale.isChecked());
							jo.put("cb_start_sale",
									holder.cb_start_sale.isChecked());
							jo.put("cb_self_get", holder.cb_self_get.isChecked());
							jo.put("cb_return7", holder.cb_return7.isChecked());
							jo.put("categoryId", goodEditBean.getCategoryId());
							// Sale type ids are joined with commas and split on commas on restore.
							// Example: {"3","7"} is stored as "3,7".
							jo.put("saleTypeId", StringUtils.join(goodEditBean.getSaleTypeId(), ","));
							jo.put("goodCategoryId", goodEditBean.getGoodCategoryId());
							cn.soltera.wc.shopapp.util.Log.v(TAG, "=======1==========");
							List<String> list = new ArrayList<String>();
							for (ImageUploadUIModel t : imageUploadUIModels) {
								if (!t.isEmpty()) {
									list.add(t.toJSON());

								}
							}
							// Stored as a string in the form "[{...}, {...}]". On restore it is
							// parsed a second time as a JSON array.
							jo.put("images", list.toString());
							cn.soltera.wc.shopapp.util.Log.v(TAG, "=======2==========");
							// If any put throws, the draft is not stored and the popup is not
							// dismissed, but the back call below still runs.
							appContext.setProperty("GOODDATA", jo.toString());
							cn.soltera.wc.shopapp.util.Log.v(TAG, "=======3==========");
							confirmView.dismiss();

						} catch (Exception e) {
							cn.soltera.wc.shopapp.util.Log.d(e.getMessage());
						}
						((BaseFragmentActivity) hostActivity).back();
						break;
					case 1: // 放弃
						// Removing the property means the next open loads no draft.
						appContext.removeProperty("GOODDATA"); // 删除草稿数据
						confirmView.dismiss();
						((BaseFragmentActivity) hostActivity).back();

					}
				}
			});
		}
		confirmView.showAtLocation(
				(View) getActivity().findViewById(R.id.rl_goods_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Dispatches by view id. Rows open editors whose answers arrive in onActivityResult. Submit
	 * runs validation and then a pool task. The paired boxes keep one choice per group and write
	 * it into goodEditBean.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			cn.soltera.wc.shopapp.util.Log.v(TAG, "=======R.id.back_btn==========");
			callBackAction();
			break;
		case R.id.btn_submit:
			// Validation runs on the main thread. The network call runs on the pool. A failed
			// result posts what 0 with its description, an AppException posts what 0 with the
			// exception, and success posts GOOD_ADD_SUCCESS.
			if (this.validate()) {
				AppContext.pool.execute(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							GoodAddRequest req = fillRequest();

							GoodAddResponse res = GoodService.addGood(req);
							if (res.isSuccess()) {
								msg.what = GOOD_ADD_SUCCESS;
							} else {
								msg.obj = res.getResultDesc(); // 返回值
								msg.what = 0;
							}

						} catch (AppException e) {
							cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
							msg.obj = e;// 将异常传递到主线程
						}

						handler.sendMessage(msg);

					}
				});
			}
			break;
		case R.id.ll_good_name:
			currentAttr = (LinearLayout) v;
			Intent i1 = new Intent(getActivity(),
					DefaultSingleAttrEditActivity.class);
			i1.putExtra("title", "商品名称");
			i1.putExtra("VALUE", goodEditBean.getProductName());
			startActivityForResult(i1, GOOD_NAME);
			break;
		case R.id.ll_good_desc:
			currentAttr = (LinearLayout) v;
			Intent i2 = new Intent(getActivity(),
					DefaultSingleAttrEditActivity.class);
			i2.putExtra("title", "商品描述");
			i2.putExtra("VALUE", goodEditBean.getProductDesc());
			startActivityForResult(i2, GOOD_DESC);
			break;
		case R.id.ll_good_stock:
			currentAttr = (LinearLayout) v;
			// The stock editor needs item rows. When there are none, a what-0 message asks for
			// model sizes or colours first. If both exist but no items do, obj stays null.
			if (goodEditBean.getItemsArray().length() == 0) {
				Message msg = handler.obtainMessage(0);
				if (goodEditBean.getModelSize() == null
						|| goodEditBean.getModelSize().length == 0) {
					msg.obj = "请先添加型号或规格！";
				} else if (goodEditBean.getColors() == null
						|| goodEditBean.getColors().length == 0) {
					msg.obj = "请先添加颜色！";
				}
				msg.sendToTarget();
				return;
			}
			Intent i8 = new Intent(getActivity(), EditGoodStockActivity.class);
			String t = goodEditBean.getItemsArray().toString();

			cn.soltera.wc.shopapp.util.Log.d("JSON:" + t);
			// Items travel to the editor as JSON text, and the edited array returns under "value".
			i8.putExtra("DATA_ITEMS", t);
			startActivityForResult(i8, GOOD_STOCK);
			break;
		case R.id.ll_good_model_size:
			currentAttr = (LinearLayout) v;
			Intent i6 = new Intent(getActivity(),
					DefaultMutiAttrEditActivity.class);
			// The multi-value editor gets the current array, which may be null, and returns the
			// new list under "VALUES".
			i6.putExtra("VALUES", goodEditBean.getModelSize());
			i6.putExtra("title", "添加型号或规格");
			i6.putExtra("ADD_BUTTON_TEXT", "添加型号或规格");
			i6.putExtra("ATTR_INPUT_HINT", "请输入型号或规格");
			i6.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个型号或规格！");
			startActivityForResult(i6, GOOD_MODEL_SIZE);
			break;
		case R.id.ll_good_color:
			currentAttr = (LinearLayout) v;
			Intent i7 = new Intent(getActivity(),
					DefaultMutiAttrEditActivity.class);
			i7.putExtra("VALUES", goodEditBean.getColors());
			i7.putExtra("title", "添加商品颜色");
			i7.putExtra("ADD_BUTTON_TEXT", "添加商品颜色");
			i7.putExtra("ATTR_INPUT_HINT", "请输入商品颜色");
			i7.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个商品颜色！");
			startActivityForResult(i7, GOOD_COLOR);
			break;

		case R.id.ll_business_category:
			currentAttr = (LinearLayout) v;
			Intent i9 = new Intent(getActivity(),
					BusinessCategorySelectActivity.class);
			// Only a non-blank category id is passed on as "id".
			if (goodEditBean.getCategoryId() != null
					&& !goodEditBean.getCategoryId().trim().equals("")) {
				i9.putExtra("id", goodEditBean.getCategoryId());
			}
			startActivityForResult(i9, GOOD_BUSINESS_CATEGORY);
			break;
		case R.id.ll_sale_type:
			currentAttr = (LinearLayout) v;
			Intent i10 = new Intent(getActivity(), SaleTypeSelectActivity.class);
			if (goodEditBean.getSaleTypeId() != null
					&& goodEditBean.getSaleTypeId().length > 0) {
				i10.putExtra("id", goodEditBean.getSaleTypeId());
			}
			startActivityForResult(i10, GOOD_SALE_TYPE);
			break;
		case R.id.ll_search_keyword:
			currentAttr = (LinearLayout) v;
			Intent i11 = new Intent(getActivity(),
					DefaultMutiAttrEditActivity.class);
			i11.putExtra("VALUES", goodEditBean.getSearchKeywords());
			i11.putExtra("title", "搜索关键字设置");
			i11.putExtra("ADD_BUTTON_TEXT", "添加关键字");
			i11.putExtra("ATTR_INPUT_HINT", "请输入搜索关键字");
			i11.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个搜索关键字！");
			startActivityForResult(i11, GOOD_SEARCH_KEYWORDS);
			break;
		case R.id.ll_good_price:
			currentAttr = (LinearLayout) v;
			// Same precondition and message as the stock row, because prices are set per item row.
			if (goodEditBean.getItemsArray().length() == 0) {
				Message msg = handler.obtainMessage(0);
				if (goodEditBean.getModelSize() == null
						|| goodEditBean.getModelSize().length == 0) {
					msg.obj = "请先添加型号或规格！";
				} else if (goodEditBean.getColors() == null
						|| goodEditBean.getColors().length == 0) {
					msg.obj = "请先添加颜色！";
				}
				msg.sendToTarget();
				return;
			}
			Intent i12 = new Intent(getActivity(), EditGoodPriceActivity.class);
			String t1 = goodEditBean.getItemsArray().toString();

			cn.soltera.wc.shopapp.util.Log.d("JSON:" + t1);
			i12.putExtra("DATA_ITEMS", t1);
			startActivityForResult(i12, GOOD_PRICE);

			break;
		case R.id.ll_score_pay:
			currentAttr = (LinearLayout) v;
			Intent i13 = new Intent(getActivity(),
					DefaultSingleAttrEditActivity.class);
			i13.putExtra("title", "积分抵扣");
			i13.putExtra("INPUT_TYPE", 2); // 只能输入数字
			i13.putExtra("VALUE", goodEditBean.getScorePay());
			startActivityForResult(i13, SCORE_PAY);

			break;
		case R.id.ll_message:
			currentAttr = (LinearLayout) v;
			Intent i14 = new Intent(getActivity(),
					DefaultMutiAttrEditActivity.class);
			i14.putExtra("VALUES", goodEditBean.getMessages());
			i14.putExtra("title", "消费提醒");
			i14.putExtra("SHOW_INDEX", true); // 显示行索引值
			i14.putExtra("ADD_BUTTON_TEXT", "添加消费提醒");
			i14.putExtra("ATTR_INPUT_HINT", "请输入消费提醒");
			i14.putExtra("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个消费提醒字！");
			startActivityForResult(i14, MESSAGE);

			break;
		case R.id.ll_good_catagory:
			currentAttr = (LinearLayout) v;
			Intent i15 = new Intent(getActivity(),
					GoodCategoryCreateActivity.class);
			startActivityForResult(i15, GOOD_CATEGORY);

			break;
		case R.id.ll_set_good_catagory: // 设置商品分类
			currentAttr = (LinearLayout) v;
			Intent i16 = new Intent(getActivity(), SetGoodCategoryActivity.class);
			startActivityForResult(i16, SET_GOOD_CATEGORY);
			break;

		/* 设置供货状态 */
		case R.id.cb_start_sale:
			// Each pair behaves like a radio group. The other box is unchecked and the clicked box
			// is forced to checked, so clicking the checked box again cannot clear the choice.
			if (holder.cb_stop_sale.isChecked()) {
				holder.cb_stop_sale.setChecked(false);
			}
			holder.cb_start_sale.setChecked(true);
			goodEditBean.setStartSale(true);
			break;
		case R.id.cb_stop_sale:
			if (holder.cb_start_sale.isChecked()) {
				holder.cb_start_sale.setChecked(false);
			}
			holder.cb_stop_sale.setChecked(true);
			goodEditBean.setStartSale(false);
			break;
		/* 设置是否需要预约 */
		case R.id.cb_appointment_free:
			if (holder.cb_appointment_needed.isChecked()) {
				holder.cb_appointment_needed.setChecked(false);
			}
			holder.cb_appointment_free.setChecked(true);
			goodEditBean.setAppointmentFree(true);
			break;
		case R.id.cb_appointment_needed:
			if (holder.cb_appointment_free.isChecked()) {
				holder.cb_appointment_free.setChecked(false);
			}
			holder.cb_appointment_needed.setChecked(true);
			goodEditBean.setAppointmentFree(false);
			break;
		/* 设置配送方式 */
		case R.id.cb_live_consume:
			// Delivery ways act as one choice through currentCb.
			if (currentCb != null) {
				currentCb.setChecked(false);
			}
			currentCb = holder.cb_live_consume;
			currentCb.setChecked(true);
			goodEditBean.setDeliveryWay("1");
			break;
		case R.id.cb_free_deliver:
			if (currentCb != null) {
				currentCb.setChecked(false);
			}
			currentCb = holder.cb_free_deliver;
			currentCb.setChecked(true);
			goodEditBean.setDeliveryWay("2");
			break;
		case R.id.cb_charged_deliver:
			if (currentCb != null) {
				currentCb.setChecked(false);
			}
			currentCb = holder.cb_charged_deliver;
			currentCb.setChecked(true);
			goodEditBean.setDeliveryWay("3");
			break;
		case R.id.cb_self_get:
			if (currentCb != null) {
				currentCb.setChecked(false);
			}
			currentCb = holder.cb_self_get;
			currentCb.setChecked(true);
			goodEditBean.setDeliveryWay("4");
			break;
		}

	}

	/**
	 * Three kinds of answer arrive here: camera and album results for the slots, the cropper's
	 * result, and values from the field editors. Each editor answer is written to both its view
	 * and goodEditBean.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An editor left with the back key returns no data; only the cameras answer without it.
		if (data == null && requestCode != FROM_CAMERA_PHOTO && requestCode != NO_CROP_CAMERA_PHOTO) {
			return;
		}
		ByteArrayOutputStream baos;
		// The watermark is decoded for every result, including editor answers that never use it.
		Bitmap waterMark = BitmapFactory.decodeResource(getResources(),
				R.drawable.watermark);
		switch (requestCode) {
		case NO_CROP_CAMERA_PHOTO:
			// A cancelled camera leaves the slot and the popup as they were.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// This is the file the uncropped camera intent was told to write.
			File f = new File(
					Environment.getExternalStorageDirectory()
							+ "/bianlichengpic/temp.jpg");

			try {
				// The file is copied into the media store, and the returned content URI is
				// resolved back to a file path by getCompressedBase64String. A missing file throws
				// FileNotFoundException, which is only printed.
				Uri uri = Uri
						.parse(MediaStore.Images.Media.insertImage(
								getActivity().getContentResolver(),
								f.getAbsolutePath(), null, null));
				byte[] tempMap = getCompressedBase64String(uri);
				Bitmap uncompressedImgBitmap = BitmapFactory.decodeByteArray(
						tempMap, 0, tempMap.length);
				final Bitmap photo = PictureUtil.doodle(uncompressedImgBitmap, waterMark);
				ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
				((ImageView) ll_img_upload_image
						.getChildAt(currentImageUploadIndex))
						.setImageBitmap(photo);
				// The slot index is read when this task is queued. On success the handler still
				// gets a message, with what 0 and no obj.
				imageUploading = true;
				final int curIndex = currentImageUploadIndex;
				AppContext.pool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();

						try {
							// Runs on a pool thread. On success the URL is stored in the slot
							// copied as curIndex, so a later pick of another slot cannot redirect
							// it.
							FileUploadResponse res = UserService.uploadIcon(photo);
							if (res.isSuccess()) {

								ImageUploadUIModel sm = imageUploadUIModels
										.get(curIndex);
								sm.setImageUrl(res.getUrl());
								Log.v(TAG, "上传图片的FROM_NO_ALBUM_PHOTO:" + res.getUrl());
							} else {
								msg.obj = res.getResultDesc(); // 返回值
								msg.what = 0;
							}
						} catch (AppException e) {
							msg.obj = e;// 将异常传递到主线程
						}

						handler.sendMessage(msg);
						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			break;

		// The cover shot is sent to the cropper, whose result comes back as PHOTO_RESULT.
		case FROM_CAMERA_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "tmp.jpg")));
			}

			break;
		case FROM_ALBUM_PHOTO:
			// A cover pick from the album is also cropped first.
			if (resultCode == Activity.RESULT_OK && data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case FROM_NO_ALBUM_PHOTO:
			// Album picks for slots other than 0 are read from their media-store path and uploaded
			// without cropping.
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.getActivity().getContentResolver();
				Uri originalPhotoUri = data.getData();

				byte[] tempMap = getCompressedBase64String(originalPhotoUri);
				Bitmap uncompressedImgBitmap = BitmapFactory.decodeByteArray(
						tempMap, 0, tempMap.length);
				final Bitmap photo = PictureUtil.doodle(uncompressedImgBitmap, waterMark);
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				/* 将图片显示到ImageView中 */
				((ImageView) ll_img_upload_image
						.getChildAt(currentImageUploadIndex))
						.setImageBitmap(photo);

				// 上传图片，并获取返回值
				imageUploading = true;
				final int curIndex = currentImageUploadIndex;
				AppContext.pool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();

						try {
							FileUploadResponse res = UserService.uploadIcon(photo);
							if (res.isSuccess()) {

								ImageUploadUIModel sm = imageUploadUIModels
										.get(curIndex);
								sm.setImageUrl(res.getUrl());
								Log.v(TAG, "上传图片的:" + res.getUrl());
							} else {
								msg.obj = res.getResultDesc(); // 返回值
								msg.what = 0;
							}
						} catch (AppException e) {
							cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
							msg.obj = e;// 将异常传递到主线程
						}

						handler.sendMessage(msg);
						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();

			}
			break;
		// The cropper's answer. For the one model that startPhotoZoom asks for return-data, the
		// bitmap comes in the "data" extra. For all others, the picture is read through the
		// returned URI.
		case PHOTO_RESULT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Log.v(TAG, "手机型号：" + appContext.getMobleType());

					// 单独处理三星9008型号手机
					if (appContext.getMobleType().equals("SM-N9008")) {
						Bitmap originalPhoto = extras.getParcelable("data");
						baos = new ByteArrayOutputStream();
						originalPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);

						final Bitmap photo = PictureUtil.doodle(originalPhoto, waterMark);
						/* 将图片显示到ImageView中 */
						((ImageView) ll_img_upload_image
								.getChildAt(currentImageUploadIndex))
								.setImageBitmap(photo);

						// 上传图片，并获取返回值
						imageUploading = true;
						final int curIndex = currentImageUploadIndex;
						AppContext.pool.execute(new Runnable() {
							@Override
							public void run() {
								Message msg = handler.obtainMessage();

								try {
									FileUploadResponse res = UserService.uploadIcon(photo);
									if (res.isSuccess()) {

										ImageUploadUIModel sm = imageUploadUIModels
												.get(curIndex);
										sm.setImageUrl(res.getUrl());
										Log.v(TAG, "上传图片的:" + res.getUrl());
									} else {
										msg.obj = res.getResultDesc(); // 返回值
										msg.what = 0;
									}
								} catch (AppException e) {
									cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
									msg.obj = e;// 将异常传递到主线程
								}
								handler.sendMessage(msg);
								imageUploading = false;
							}
						});
					} else {
						this.getActivity().getContentResolver();
						Uri originalPhotoUri = data.getData();
						Log.v(TAG, "PHOTO_RESULT  url is: " + originalPhotoUri);
						byte[] tempMap = getCompressedBase64String(originalPhotoUri);
						Bitmap uncompressedImgBitmap = BitmapFactory
								.decodeByteArray(tempMap, 0, tempMap.length);
						final Bitmap photo = PictureUtil.doodle(uncompressedImgBitmap,
								waterMark);
						baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

						/* 将图片显示到ImageView中 */
						((ImageView) ll_img_upload_image
								.getChildAt(currentImageUploadIndex))
								.setImageBitmap(photo);

						// 上传图片，并获取返回值
						imageUploading = true;
						final int curIndex = currentImageUploadIndex;
						AppContext.pool.execute(new Runnable() {
							@Override
							public void run() {
								Message msg = handler.obtainMessage();

								try {
									FileUploadResponse res = UserService.uploadIcon(photo);
									if (res.isSuccess()) {

										ImageUploadUIModel sm = imageUploadUIModels
												.get(curIndex);
										sm.setImageUrl(res.getUrl());
										Log.v(TAG, "上传图片的:" + res.getUrl());
									} else {
										msg.obj = res.getResultDesc(); // 返回值
										msg.what = 0;
									}
								} catch (AppException e) {
									cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
									msg.obj = e;// 将异常传递到主线程
								}
								handler.sendMessage(msg);
								imageUploading = false;
							}
						});
					}
				}
				// Dismissed only when the result had extras.
				imageSelectPopupWindow.dismiss();
			}

			break;
		case GOOD_NAME:
			// A null value is ignored, but an empty string is accepted and clears the name.
			String value = data.getStringExtra("VALUE");

			if (value != null) {
				holder.tv_good_name_text.setText(value);
				goodEditBean.setProductName(value);
			}
			break;
		case GOOD_DESC:
			value = data.getStringExtra("VALUE");
			if (value != null) {
				holder.tv_good_desc_text.setText(value);
				goodEditBean.setProductDesc(value);
			}
			break;
		case GOOD_COLOR:
			// A null or empty array is ignored, so these lists cannot be set to empty from the
			// editor.
			String[] values = data.getStringArrayExtra("VALUES");
			if (values != null && values.length > 0) {
				holder.tv_good_color_text.setText(StringUtils.join(values, ","));
				goodEditBean.setColors(values);
			}
			break;
		case GOOD_MODEL_SIZE:
			values = data.getStringArrayExtra("VALUES");
			if (values != null && values.length > 0) {
				holder.tv_model_size_text
						.setText(StringUtils.join(values, ","));
				goodEditBean.setModelSize(values);
			}
			break;
		case GOOD_STOCK:
			// The stock editor's answer replaces the whole item array. Text that is not a JSON
			// array is printed and leaves the old items.
			value = data.getStringExtra("value");
			if (value != null && !value.trim().equals("")) {
				cn.soltera.wc.shopapp.util.Log.d(value);
				JSONTokener parser = new JSONTokener(value);
				try {
					goodEditBean.setItemsArray((JSONArray) parser.nextValue());
				} catch (Exception e1) {

					e1.printStackTrace();
				}
			}
			break;
		case GOOD_PRICE:
			// Same handling as stock, because both editors return the full item array.
			value = data.getStringExtra("value");
			Log.v(TAG, "EditGoodPriceActivity resutl data is:" + value);
			if (value != null && !value.trim().equals("")) {
				cn.soltera.wc.shopapp.util.Log.d(value);
				JSONTokener parser = new JSONTokener(value);
				try {
					goodEditBean.setItemsArray((JSONArray) parser.nextValue());

				} catch (Exception e1) {

					e1.printStackTrace();
					Log.v(TAG, "e.getStackTrace is:" + e1.getStackTrace());
				}
			}
			break;
		case SCORE_PAY:
			value = data.getStringExtra("VALUE");
			if (value != null) {
				holder.tv_score_pay_text.setText(value);
				goodEditBean.setScorePay(value);
			}
			break;
		case MESSAGE:
			values = data.getStringArrayExtra("VALUES");

			if (values != null && values.length > 0) {
				holder.tv_message_text.setText((StringUtils.join(values, ",")));
				goodEditBean.setMessages(values);
			}
			break;
		case GOOD_BUSINESS_CATEGORY:
			// Both name and id must be non-blank before the view and the bean change.
			String name = data.getStringExtra("name");
			String id = data.getStringExtra("id");
			if (name != null && id != null && !name.trim().equals("")
					&& !id.trim().equals("")) {
				holder.tv_business_category.setText(name);
				goodEditBean.setCategoryId(id);
			}
			break;
		case GOOD_SALE_TYPE:
			if (data != null) {
				String[] name1 = data.getStringArrayExtra("name");
				String[] id1 = data.getStringArrayExtra("id");
				if (name1 != null && id1 != null && name1.length > 0
						&& id1.length > 0) {
					holder.tv_sale_type_text.setText(StringUtils.join(name1,
							","));
					goodEditBean.setSaleTypeId(id1);
				}
			}
			break;
		case GOOD_SEARCH_KEYWORDS:
			values = data.getStringArrayExtra("VALUES");
			if (values != null && values.length > 0) {
				holder.tv_search_keywords_text.setText(StringUtils.join(values,
						","));
				goodEditBean.setSearchKeywords(values);
			}
			break;
		// No data is read back from the category-create screen.
		case GOOD_CATEGORY:
			break;
		case SET_GOOD_CATEGORY:
			name = data.getStringExtra("name");
			id = data.getStringExtra("id");
			if (name != null && id != null && !name.trim().equals("")
					&& !id.trim().equals("")) {
				holder.tv_good_category_text.setText(name);
				goodEditBean.setGoodCategoryId(id);
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system cropper for a square 500 by 500 result. return-data is true only for the
	 * model string checked here, and PHOTO_RESULT branches on the same check to know where the
	 * picture is.
	 */
	public void startPhotoZoom(Uri uri) {
		Log.v(TAG, "startPhotoZoom uri is:" + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);

		if (appContext.getMobleType().equals("SM-N9008")) {
			intent.putExtra("return-data", true);
		} else {
			intent.putExtra("return-data", false);
		}
		startActivityForResult(intent, PHOTO_RESULT);
	}

	// 获取临时图片文件的Uri
	private Uri getTempUri() {
		this.tempPhotoUri = Uri.fromFile(getTempFile());
		return tempPhotoUri;
	}

	// 设置SDCard上的临时文件
	private File getTempFile() {
		File f = null;
		if (isSDCARDMounted()) {
			f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			try {
				f.createNewFile();
			} catch (IOException e) {

			}
		}
		return f;
	}

	// 判断SDCard是否存在
	private boolean isSDCARDMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void imageUploadTargetChanged(int index) {
		// Focuses the one slot at the index and blurs all the others. An index outside 0 to 7
		// blurs every slot.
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
	 * 根据Uri查询图片路径，并读取为字节数组
	 * 
	 * @return 图片字节数组
	 */
	private byte[] getCompressedBase64String(Uri originalUri) {
		// Queries the DATA column of the URI and moves to the first row, which gives the file
		// path. It then passes that path to PictureUtil.translate2ByteArray. managedQuery leaves
		// the cursor's lifecycle to the activity.
		byte[] b = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询多媒体数据库
		Cursor cursor = this.getActivity().managedQuery(originalUri, proj,
				null, null, null);
		// 获得图片路径所在列的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头，避免越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		b = PictureUtil.translate2ByteArray(path);
		return b;
	}

	/**
	 * Handles only back key-down. It opens the draft prompt and returns true so the default back
	 * action does not run. Key-up and all other keys return false and pass through.
	 */
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isAlive = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					isAlive = true;
					callBackAction();
				}
			}
			return isAlive;
		}
	};
}
