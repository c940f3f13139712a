/*
 * Response that carries the newest version, its release notes and a download address; the class
 * has no setters, so these values are only read.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 版本检查 system!queryVersionUpdate 的返回，2009 表示已是最新版本。
 */
public class QueryUpdateResponse extends APIResponse {
	private String version;// 最新版本
	private String description;// 更新说明
	private String download;// 下载地址

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getDownload() {
		return download;
	}
}
