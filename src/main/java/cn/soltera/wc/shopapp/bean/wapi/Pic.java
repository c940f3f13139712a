/*
 * One image address with its caption, both read-only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 图片及其说明。
 */
public class Pic {
	private String proUrl;// 图片地址
	private String proDesc;// 图片说明

	public String getProUrl() {
		return proUrl;
	}

	public String getProDesc() {
		return proDesc;
	}
}
