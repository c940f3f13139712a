/*
 * Request that carries only the current version, while QueryUpdateRequest also holds a phone type.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 版本检查 system!queryVersionUpdate 的请求。
 */
public class VersionUpdateRequest extends APIRequest {
	private String version;// 当前版本

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
