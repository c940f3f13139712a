/*
 * Edits the original price and the sale price for each model and color combination of a good. The
 * DATA_ITEMS extra carries a JSON array of objects with modelSize, color and optional oriPrice and
 * price; each object gets a Holder and a TableRow in the stock table. OriPriceWatcher and
 * PriceWatcher write parsed numbers straight back into those JSONObjects, which are the same
 * objects held in items. On back, items is serialized and returned under VALUE, so every valid
 * edit is carried in the result.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditGoodPriceActivity extends BaseActivity implements View.OnClickListener {
	public static final String DATA_ITEMS = "DATA_ITEMS";
	public static final String VALUE = "value";
	private ImageView btn_back;
	private Button btn_submit;
	private Button btn_add_model_size;
	private ScrollView sv_good_model_size;
	private LinearLayout ll_model_size_wrapper;
	private TextView tv_good_size_table;
	private TextView tv_good_color_table;
	private TextView tv_title_name;
	private final String TAG="EditGoodPriceActivity";
	/**
	 * Holds the parsed array; the Holder models point into it, so edits made through the watchers
	 * show up when it is serialized.
	 */
	private JSONArray items;
	private Handler handler;
	
	private List<Holder> holders=new ArrayList<Holder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_price_edit);
		super.onCreate(savedInstanceState);
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		tv_good_size_table=(TextView)findViewById(R.id.tv_good_size_table);
		tv_good_color_table=(TextView)findViewById(R.id.tv_good_color_table);
		String JSON_ITEMS = getIntent().getStringExtra(DATA_ITEMS);
		Log.v(TAG,"JSON_ITEMS is:"+JSON_ITEMS);
		try {
			// The extra must be a JSON array; any parse or cast failure is printed and only the
			// rows built before it are shown.
			JSONTokener parser=new JSONTokener(JSON_ITEMS);  
	        items=(JSONArray) parser.nextValue();
	        for(int i=0;i<items.length();i++){
	        	JSONObject a=items.getJSONObject(i);
	        	Holder holder=new Holder();
	        	holder.setModel(a);
	        	holders.add(holder);
	        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		
		TableLayout tl=(TableLayout)findViewById(R.id.tl_stock_table);
		for(Holder h:holders){
			tl.addView(addTableRow(h));
		}
	}
	

	
	private TableRow addTableRow(Holder holder){
		// The row comes inflated inside a TableLayout; it is detached first because a view can
		// only be added to one parent.
		TableLayout tlview=(TableLayout)LayoutInflater.from(this).inflate(R.layout.table_row_price_edit, null);
		TableRow view=(TableRow)tlview.getChildAt(0);
		tlview.removeView(view);
		JSONObject hm=holder.getModel();
		try {
			holder.setModelSize((TextView)view.getChildAt(0));
			holder.getModelSize().setText(hm.getString("modelSize"));
			// When modelSize equals this literal, both the cell and the size column header are
			// hidden; the same is done for color below.
			if(hm.getString("modelSize").equals("型号")){
				holder.getModelSize().setVisibility(View.GONE);
				tv_good_size_table.setVisibility(View.GONE);
			}
			holder.setColor((TextView)view.getChildAt(1));
			holder.getColor().setText(hm.getString("color"));
			if(hm.getString("color").equals("颜色")){
				holder.getColor().setVisibility(View.GONE);
				tv_good_color_table.setVisibility(View.GONE);
			}
			holder.setOriPrice((EditText)view.getChildAt(2));
			holder.setPrice((EditText)view.getChildAt(3));
			if(hm.has("oriPrice")){
				Double val=hm.getDouble("oriPrice");
				Log.v(TAG,"oriPrice is:"+val);
				// df has no fraction digits and rounds half-even, so 0.0 or 0.4 formats to "0" and
				// the field is left blank, while 1.5 formats to "2" and is shown as "1.5".
				if(df.format(val).equals("0")){
					holder.getOriPrice().setText("");
				}else{
					// String concatenation uses Double.toString, so 12 is shown as "12.0".
					holder.getOriPrice().setText(""+val);
				}
				
			}
			if(hm.has("price")){
				Double val=hm.getDouble("price");
				Log.v(TAG,"price is:"+val);
				if(df.format(val).equals("0")){
					holder.getPrice().setText("");
				}else{
					holder.getPrice().setText(""+val);
				}
				
			}
			view.setTag(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Watchers are attached after the initial text is set, so filling the fields does not
		// write back into the model.
		holder.getOriPrice().addTextChangedListener(new OriPriceWatcher(holder));
		holder.getPrice().addTextChangedListener(new PriceWatcher(holder));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent();
			if(items!=null){
				// items is still null when parsing failed; then the activity finishes without
				// setting a result.
				intent.putExtra(VALUE, items.toString());
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}
	
	public class HolderModel{
		private String id;
		private String modelSize;
		private String color;
		private Integer price;
		private Integer oriPrice;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getModelSize() {
			return modelSize;
		}
		public void setModelSize(String modelSize) {
			this.modelSize = modelSize;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public Integer getOriPrice() {
			return oriPrice;
		}
		public void setOriPrice(Integer oriPrice) {
			this.oriPrice = oriPrice;
		}
		public Integer getPrice() {
			return price;
		}
		public void setPrice(Integer price) {
			this.price = price;
		}
	
	}
	
	public class Holder {
		
		private TextView modelSize;
		private TextView color;	
		private EditText oriPrice;
		private EditText price;
		private JSONObject model;
		public TextView getModelSize() {
			return modelSize;
		}
		public void setModelSize(TextView modelSize) {
			this.modelSize = modelSize;
		}
		public TextView getColor() {
			return color;
		}
		public void setColor(TextView color) {
			this.color = color;
		}
		public EditText getOriPrice() {
			return oriPrice;
		}
		public void setOriPrice(EditText oriPrice) {
			this.oriPrice = oriPrice;
		}
		public EditText getPrice() {
			return price;
		}
		public void setPrice(EditText price) {
			this.price = price;
		}
		public JSONObject getModel() {
			return model;
		}
		public void setModel(JSONObject model) {
			this.model = model;
		}
		
	}

	/**
	 * Initialized when the activity object is created, so it is ready before addTableRow runs from
	 * onCreate.
	 */
	private DecimalFormat df = new DecimalFormat("#");
	public class OriPriceWatcher implements TextWatcher{
		protected Holder holder;
		public OriPriceWatcher(){
			
		}
		public OriPriceWatcher(Holder holder){
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("PRICE", "OriPriceWatcher AfterTextChanged:" + s.toString());
			try {
				// Empty or non-numeric text throws and is caught, leaving the last valid value in
				// the model; clearing a field does not remove its price.
				Double val=Double.parseDouble(s.toString())*1.0;
				holder.getModel().put("oriPrice", val);
				Log.v(TAG,"oriPrice val.intValue() is:"+val);
				Log.v(TAG,"oriPrice is:"+holder.getModel().get("oriPrice"));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Reuses the holder field and empty callbacks of OriPriceWatcher; the no-argument parent
	 * constructor runs, then holder is set here.
	 */
	public class PriceWatcher extends OriPriceWatcher{
		
		public PriceWatcher(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("PRICE", "PriceWatcher AfterTextChanged:" + s.toString());
		
			try {
				Double val=Double.parseDouble(s.toString());
				Log.v(TAG,"val.intValue() is:"+val);
				// Writes under "price" instead of "oriPrice"; a parse failure keeps the previous
				// value, as in the parent.
				holder.getModel().put("price", val);
				Log.v(TAG,"price is:"+holder.getModel().get("price"));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
	}
	
}
