/*
 * Request that holds the client's current version and phone type as plain strings; this class does
 * not check or convert either value.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 版本检查 system!queryVersionUpdate 的请求。
 */
public class QueryUpdateRequest extends APIRequest {
	private String version;// 当前版本
	/**
	 * The field accepts any string, and only the value 1 is given a meaning here.
	 */
	private String phoneType;// 1 Android

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
}
