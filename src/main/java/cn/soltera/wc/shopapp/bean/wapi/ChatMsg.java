/*
 * Holds one chat message (sender and receiver ids, logos, mobiles, content and time) and picks an
 * animation drawable for it. The constructor fills a table from frame numbers to drawables, with
 * plain frames at keys 1 to 3 and white frames at 11 to 13, and starts on frame 3. getResId
 * chooses the plain or white set from the from field and the frame from animate, so setAnimate
 * changes which drawable it returns.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.R;

import java.util.HashMap;
import java.util.Map;

public class ChatMsg {
	private String from;
	private String type;
	private String time;
	private String content;
	private String f;
	private String t;
	private String bussId;
	public String f_logo;
	public String t_logo;
	private String t_mobile;
	private String f_mobile;
	
	/**
	 * Keyed by frame number; the white variant of frame n sits at key n + 10.
	 */
	private Map<Integer,Integer> resMap = new HashMap<Integer, Integer>(3);
	private Integer animate;
	
	public ChatMsg(){
		resMap.put(1, R.drawable.chat_animation1);
		resMap.put(2, R.drawable.chat_animation2);
		resMap.put(3, R.drawable.chat_animation3);
		
		resMap.put(11, R.drawable.chat_animation_white1);
		resMap.put(12, R.drawable.chat_animation_white2);
		resMap.put(13, R.drawable.chat_animation_white3);
		
		// Starts on the last frame, so a new message returns frame 3 until animate is changed.
		animate = 3;
	}
	
	public Map<Integer, Integer> getResMap() {
		return resMap;
	}

	public void setResMap(Map<Integer, Integer> resMap) {
		this.resMap = resMap;
	}

	public String getF_logo() {
		return f_logo;
	}

	public void setF_logo(String f_logo) {
		this.f_logo = f_logo;
	}

	public String getT_logo() {
		return t_logo;
	}

	public void setT_logo(String t_logo) {
		this.t_logo = t_logo;
	}

	public String getT_mobile() {
		return t_mobile;
	}

	public void setT_mobile(String t_mobile) {
		this.t_mobile = t_mobile;
	}

	public String getF_mobile() {
		return f_mobile;
	}

	public void setF_mobile(String f_mobile) {
		this.f_mobile = f_mobile;
	}

	/**
	 * A from of "1" uses the plain frames and any other value uses the white ones; with animate 2
	 * that looks up key 2 or key 12. A null from throws NullPointerException. An animate outside 1
	 * to 3, or a replaced resMap lacking the key, returns null. A null animate returns null for
	 * "1" but throws on unboxing otherwise.
	 */
	public Integer getResId(){
		Integer resid = null;
		if (from.equals("1")){
			resid = resMap.get(animate);				
		}else{
			resid = resMap.get(animate + 10);
		}
		
		return resid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getBussId() {
		return bussId;
	}

	public void setBussId(String bussId) {
		this.bussId = bussId;
	}

	public Integer getAnimate() {
		return animate;
	}

	public void setAnimate(Integer animate) {
		this.animate = animate;
	}

	/**
	 * Leaves out both mobiles, the frame number and the drawable table.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[from:").append(from).append(",type:").append(type);
		builder.append(",time:").append(time).append(",content:").append(content);
		builder.append(",f:").append(f).append(",t:").append(t);
		builder.append(",bussid:").append(bussId).append(",");
		builder.append("f_logo:").append(f_logo).append(",t_logo:").append(t_logo).append(",");
		builder.append("]");
		return builder.toString();
	}

	

	
}
