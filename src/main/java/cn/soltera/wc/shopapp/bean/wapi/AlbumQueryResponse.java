/*
 * Album query result holding a list of Pic entries. The list has no setter, so callers can only
 * read it.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 相册 shop!queryAlbum 的返回。
 */
public class AlbumQueryResponse extends APIResponse {
	private List<Pic> list;// 图片列表

	public List<Pic> getList() {
		return list;
	}
}
