/*
 * Shows a product detail page from values set in code. onCreateView inflates fragment_item_detail,
 * builds six AdItem slides and an ItemDetails filled through setters, and hands them to Holder,
 * which binds the slide show and five text views. Holder reads six fields of ItemDetails: the
 * slides, title, price, original price, refundable and no_appointment. Only the title goes through
 * Html.fromHtml, so markup in the other displayed fields appears as literal text.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.view.SlideShowView;
import cn.soltera.wc.shopapp.bean.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 * 
 */
@Deprecated
public class ItemDetailFragment extends Fragment {

	/**
	 * Plain holder of display strings with no checks; every field stays null until set.
	 */
	private class ItemDetails {
		private String title;// 标题
		private String price;// 现价
		private String original_price;// 原价
		private String refundable;// 七天退换 假一赔三
		private String no_appointment;// 免预约，现场消费，收费快递，到店自提
		private String item_num;// 商品编号
		private String color;// 颜色
		private String size;// 尺码
		private String storage;// 库存
		private String business_category;// 业务种类
		private String sales_type;// 销售类型
		private String keyword;// 关键词
		private String points_deduction;// 积分抵扣
		private String sale_reminder;// 销售提醒
		private String category_item;// 分类项目
		private String message_push; // 消息推送
		/**
		 * Slides passed to SlideShowView.setItems, one AdItem per slide.
		 */
		private List<AdItem> slider_show_view;

		/**
		 * Used by onCreateView, which then fills the fields one by one through the setters.
		 */
		private ItemDetails() {
		}
		@SuppressWarnings("unused")
		private ItemDetails(String title, String price, String original_price,
				String refundable, String no_appointment, String item_num,
				String color, String size, String storage,
				String business_category, String sales_type, String keyword,
				String points_deduction, String sale_reminder,
				String category_item, String message_push,
				List<AdItem> slider_show_view) {
			super();
			this.title = title;
			this.price = price;
			this.original_price = original_price;
			this.refundable = refundable;
			this.no_appointment = no_appointment;
			this.item_num = item_num;
			this.color = color;
			this.size = size;
			this.storage = storage;
			this.business_category = business_category;
			this.sales_type = sales_type;
			this.keyword = keyword;
			this.points_deduction = points_deduction;
			this.sale_reminder = sale_reminder;
			this.category_item = category_item;
			this.message_push = message_push;
			this.slider_show_view = slider_show_view;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getOriginal_price() {
			return original_price;
		}
		public void setOriginal_price(String original_price) {
			this.original_price = original_price;
		}
		public String getRefundable() {
			return refundable;
		}
		public void setRefundable(String refundable) {
			this.refundable = refundable;
		}
		public String getNo_appointment() {
			return no_appointment;
		}
		public void setNo_appointment(String no_appointment) {
			this.no_appointment = no_appointment;
		}
		public String getItem_num() {
			return item_num;
		}
		public void setItem_num(String item_num) {
			this.item_num = item_num;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public String getStorage() {
			return storage;
		}
		public void setStorage(String storage) {
			this.storage = storage;
		}
		public String getBusiness_category() {
			return business_category;
		}
		public void setBusiness_category(String business_category) {
			this.business_category = business_category;
		}
		public String getSales_type() {
			return sales_type;
		}
		public void setSales_type(String sales_type) {
			this.sales_type = sales_type;
		}
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		public String getPoints_deduction() {
			return points_deduction;
		}
		public void setPoints_deduction(String points_deduction) {
			this.points_deduction = points_deduction;
		}
		public String getSale_reminder() {
			return sale_reminder;
		}
		public void setSale_reminder(String sale_reminder) {
			this.sale_reminder = sale_reminder;
		}
		public String getCategory_item() {
			return category_item;
		}
		public void setCategory_item(String category_item) {
			this.category_item = category_item;
		}
		public String getMessage_push() {
			return message_push;
		}
		public void setMessage_push(String message_push) {
			this.message_push = message_push;
		}
		public List<AdItem> getSlider_show_view() {
			return slider_show_view;
		}
		public void setSlider_show_view(List<AdItem> slider_show_view) {
			this.slider_show_view = slider_show_view;
		}
	}

	/**
	 * Binds ItemDetails to the views of fragment_item_detail; fromView must run before setValue,
	 * because setValue writes to the views it looks up.
	 */
	public class Holder {
		private SlideShowView adView;

		private TextView title;
		private TextView price;
		private TextView original_price;
		private TextView refundable;
		private TextView no_appointment;

		/**
		 * Returns this so that creation and lookup chain in one expression, as onCreateView does.
		 */
		public Holder fromView(View view) {
			// Each view is looked up by id in the inflated layout; an id absent from the layout
			// gives null, and setValue would then throw.
			adView = (SlideShowView) view.findViewById(R.id.slider_view);
			title = (TextView) view.findViewById(R.id.title);
			price = (TextView) view.findViewById(R.id.price);
			original_price = (TextView) view.findViewById(R.id.original_price);
			refundable = (TextView) view.findViewById(R.id.refundable);
			no_appointment = (TextView) view.findViewById(R.id.no_appointment);

			return this;
		}

		/**
		 * Reads the private fields of ItemDetails directly, which Java allows because both classes
		 * are nested in this fragment; only the slides go through a getter.
		 */
		public void setValue(ItemDetails info) {
			adView.setItems(info.getSlider_show_view());
			adView.start();
			// The title is parsed as HTML so its font tag renders as coloured text; the other four
			// fields are set as plain text.
			title.setText(Html.fromHtml(info.title));
			price.setText(info.price);
			original_price.setText(info.original_price);
			refundable.setText(info.refundable);
			no_appointment.setText(info.no_appointment);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the view is returned for the fragment manager to
		// attach.
		View rootView = inflater.inflate(R.layout.fragment_item_detail,
				container, false);

		// Five slides share the first logo and one more with a second logo follows, six in all.
		List<AdItem> list = new ArrayList<AdItem>();
		for (int i = 0; i < 5; i++) {
			AdItem addItem = new AdItem();
			addItem.setLogo("http://image.cmfu.com/books/2227457/2227457.jpg");
			list.add(addItem);
		}

		AdItem addItem = new AdItem();
		addItem.setLogo("http://image.cmfu.com/books/2110915/2110915.jpg");
		list.add(addItem);

		// Views are looked up first, and setValue runs last, after every setter, so all bound
		// values are in place.
		Holder holder = new Holder().fromView(rootView);
		ItemDetails info = new ItemDetails();
		info.setSlider_show_view(list);
		info.setBusiness_category("服装内衣");
		info.setCategory_item("上衣");
		info.setColor("白色、红色、浅黄色");
		info.setItem_num("612161321");
		info.setKeyword("上衣");
		info.setMessage_push("<br />已推送至首页商品橱窗<br /><br />已推送至商品分类推荐<br /><br />已推送至发现");
		info.setNo_appointment("免预约，现场消费，收费快递，到店自提");
		// Price strings are shown exactly as given; no number is parsed.
		info.setOriginal_price("原价：255.00 - 120.00");
		info.setPoints_deduction("100积分抵扣1元");
		info.setPrice("￥186.00");
		info.setRefundable("七天退换，假一赔三");
		info.setSale_reminder("衣服偏大");
		info.setSales_type("针织");
		info.setSize("X M L XL");
		// The storage text carries HTML line breaks and entities, and Holder does not bind it.
		info.setStorage("NFKWSNFKW-104<br/>黄色&nbsp;&nbsp;222<br/>NFKWSNFKW-104<br/>黄色&nbsp;&nbsp;222");
		// Html.fromHtml in Holder.setValue turns the font tag here into coloured text.
		info.setTitle("<font color='#ff4c09'>[新品上市]</font> 夏娜 2014春秋新款卫衣女套头短款学生韩版圆领上衣");
		holder.setValue(info);

		return rootView;
	}
}
