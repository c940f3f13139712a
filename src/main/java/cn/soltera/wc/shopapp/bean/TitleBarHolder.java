/*
 * Looks up the title bar's back icon, right icon, title text, edit field and right text button by
 * fixed resource ids and keeps them for later use. One of the from overloads must run before
 * setListener or any getter, because the fields stay null until a lookup fills them. The setters
 * let a caller replace any looked-up view afterwards.
 */
package cn.soltera.wc.shopapp.bean;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class TitleBarHolder {

	private ImageView tb_iv_back_btn;
	private ImageView tb_iv_right;
	
	private TextView tb_tv_text_view;
	
	private EditText tb_et_edit_text;
	
	private Button tb_btn_text_right;


	/**
	 * Each cast assumes the layout declares that id with the matching widget type. A different
	 * type throws ClassCastException, and an id absent from the layout leaves its field null.
	 */
	public void from(Activity view){
		tb_iv_back_btn = (ImageView)view.findViewById(R.id.tb_iv_back_btn);		
		tb_iv_right = (ImageView)view.findViewById(R.id.tb_iv_right);
		tb_tv_text_view = (TextView)view.findViewById(R.id.tb_tv_text_view);
		tb_et_edit_text = (EditText)view.findViewById(R.id.tb_et_edit_text);				
		tb_btn_text_right = (Button)view.findViewById(R.id.tb_btn_text_right);
	}
	
	/**
	 * Same lookup as the Activity overload, but searched among the given view and its descendants.
	 */
	public void from(View view){
		tb_iv_back_btn = (ImageView)view.findViewById(R.id.tb_iv_back_btn);		
		tb_iv_right = (ImageView)view.findViewById(R.id.tb_iv_right);
		tb_tv_text_view = (TextView)view.findViewById(R.id.tb_tv_text_view);
		tb_et_edit_text = (EditText)view.findViewById(R.id.tb_et_edit_text);				
		tb_btn_text_right = (Button)view.findViewById(R.id.tb_btn_text_right);
	}
	
	/**
	 * Attaches the one listener to both image views only; the title text, edit field and right
	 * text button get no click handling here. A field left null by a missed lookup makes this
	 * throw NullPointerException.
	 */
	public void setListener(View.OnClickListener listener){
		tb_iv_back_btn.setOnClickListener(listener);
		tb_iv_right.setOnClickListener(listener);
	}


	public ImageView getTb_iv_back_btn() {
		return tb_iv_back_btn;
	}


	public void setTb_iv_back_btn(ImageView tb_iv_back_btn) {
		this.tb_iv_back_btn = tb_iv_back_btn;
	}


	public ImageView getTb_iv_right() {
		return tb_iv_right;
	}


	public void setTb_iv_right(ImageView tb_iv_right) {
		this.tb_iv_right = tb_iv_right;
	}

	public TextView getTb_tv_text_view() {
		return tb_tv_text_view;
	}

	public void setTb_tv_text_view(TextView tb_tv_text_view) {
		this.tb_tv_text_view = tb_tv_text_view;
	}

	public EditText getTb_et_edit_text() {
		return tb_et_edit_text;
	}

	public void setTb_et_edit_text(EditText tb_et_edit_text) {
		this.tb_et_edit_text = tb_et_edit_text;
	}

	public Button getTb_btn_text_right() {
		return tb_btn_text_right;
	}

	public void setTb_btn_text_right(Button tb_btn_text_right) {
		this.tb_btn_text_right = tb_btn_text_right;
	}

	

	
}
