/*
 * Shows three check boxes for new-message, sound and vibration reminders. Each box is loaded from
 * AppContext with a default of on, and every change is written straight back under the matching
 * key. There is no separate save step: the stored value changes as soon as a box is toggled.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.util.AppContext;

/**
 * 信息通知：新消息提醒、声音、振动，保存在应用配置中
 */
public class TextRemindActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * 配置项名称
	 */
	public static final String KEY_NEW_MSG_NOTICE = "remind_new_msg";
	/**
	 * onCreate and onCheckedChanged share these keys, so renaming one means values already stored
	 * under the old name are no longer read.
	 */
	public static final String KEY_SOUND = "remind_sound";
	public static final String KEY_VIBRATE = "remind_vibrate";

	private ImageView back_btn;
	private CheckBox cb_new_msg_notice;
	private CheckBox cb_sound;
	private CheckBox cb_vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_remind);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		// A box that was never set reads as checked, because true is the default passed to
		// getBoolean.
		AppContext ac = AppContext.getInstance();
		cb_new_msg_notice = (CheckBox) findViewById(R.id.cb_new_msg_notice);
		cb_new_msg_notice.setChecked(ac.getBoolean(KEY_NEW_MSG_NOTICE, true));
		// The listener is attached after setChecked, so restoring the saved state does not trigger
		// a write back.
		cb_new_msg_notice.setOnCheckedChangeListener(this);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		cb_sound.setChecked(ac.getBoolean(KEY_SOUND, true));
		cb_sound.setOnCheckedChangeListener(this);
		cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
		cb_vibrate.setChecked(ac.getBoolean(KEY_VIBRATE, true));
		cb_vibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box is matched by view id to its own key; any other id is ignored.
		switch (buttonView.getId()) {
		case R.id.cb_new_msg_notice:
			AppContext.getInstance().setProperty(KEY_NEW_MSG_NOTICE, isChecked);
			break;
		case R.id.cb_sound:
			AppContext.getInstance().setProperty(KEY_SOUND, isChecked);
			break;
		case R.id.cb_vibrate:
			AppContext.getInstance().setProperty(KEY_VIBRATE, isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
