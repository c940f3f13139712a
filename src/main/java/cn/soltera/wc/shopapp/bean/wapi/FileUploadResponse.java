/*
 * Upload result holding the stored file's address as a read-only String.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 文件上传 file!upload 的返回。
 */
public class FileUploadResponse extends APIResponse {
	private String url;// 文件地址

	public String getUrl() {
		return url;
	}
}
