/*
 * Home page ad result that exposes a list of AdItem entries through a getter only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.AdItem;

import java.util.List;

/**
 * 首页广告 user!indexAdQuery 的返回。
 */
public class IndexAdResponse extends APIResponse {
	private List<AdItem> list;

	public List<AdItem> getList() {
		return list;
	}
}
