/*
 * Film query result that exposes a list of Film entries through its getter only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 影讯查询 shop!queryFilm 的返回。
 */
public class FilmQueryResponse extends APIResponse {
	private List<Film> list;

	public List<Film> getList() {
		return list;
	}
}
