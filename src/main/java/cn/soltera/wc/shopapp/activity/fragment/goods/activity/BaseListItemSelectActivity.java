/*
 * Abstract base for list screens where the user picks an item; it holds the shared extras keys
 * (TITLE, ID, NAME) and the title view. Its onCreate looks up tv_title_text, so subclasses must
 * call setContentView before calling super.onCreate.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.util.AppContext;

public abstract class BaseListItemSelectActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static final String TITLE = "title";
	public static final String ID = "id";
	public static final String NAME = "name";

	protected static final int QUERY_SUCCESS = 1;

	protected TextView tv_title_text;
	protected ImageView btn_back;
	protected AppContext appContext = AppContext.getInstance();
	abstract String getHeadTitle();
	abstract String getTag();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// A null title leaves whatever text the layout already gives the title view.
		if(getHeadTitle() != null ){
			tv_title_text.setText(getHeadTitle());
		}
		super.onCreate(savedInstanceState);
	}

}
