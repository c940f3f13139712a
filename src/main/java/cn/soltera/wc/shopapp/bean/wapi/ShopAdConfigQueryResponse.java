/*
 * Response that lists AdCfg price entries; the list is returned directly by its getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 广告价格配置 shop!queryShopAdConfig 的返回。
 */
public class ShopAdConfigQueryResponse extends APIResponse {
	private List<AdCfg> list;

	public List<AdCfg> getList() {
		return list;
	}
}
