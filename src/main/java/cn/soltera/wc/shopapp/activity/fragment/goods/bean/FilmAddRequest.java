/*
 * Request bean for uploading a film. It inherits every goods field of GoodAddRequest and adds the
 * linked film-info id plus the show times, joined by semicolons into one string.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

/**
 * 上传电影请求。商品的字段与 GoodAddRequest 相同，另加关联影讯和放映时间。
 * 
 */
public class FilmAddRequest extends GoodAddRequest {
	/** 关联影讯编号 */
	private String filmId;

	/** 放映时间，多个以分号分隔 */
	private String onTimeDesc;

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getOnTimeDesc() {
		return onTimeDesc;
	}

	public void setOnTimeDesc(String onTimeDesc) {
		this.onTimeDesc = onTimeDesc;
	}

}
