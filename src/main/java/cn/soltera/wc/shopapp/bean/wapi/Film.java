/*
 * Holds one film's data as getters and setters around flat fields: ids, the film name, several
 * descriptive strings, the counts xhCount and plCount, a score, a status and a city. The class
 * does no conversion or validation. Numeric fields are primitives, so an unset id, count, score or
 * status reads as 0 rather than null, and a real zero looks the same as a missing value.
 */
package cn.soltera.wc.shopapp.bean.wapi;

public class Film {
	private int id;
	private int productId;
	private String filmName;
	private String hbLogo;
	private String dyName;
	private String zyName;
	private String regionArea;
	private String styleDesc;
	/**
	 * Dates and times are kept as the strings given; nothing here parses them or checks their
	 * format.
	 */
	private String onDate;
	private String dyTime;
	private String dyDesc;
	private int xhCount;
	private int plCount;
	/**
	 * A double, so fractional values such as 8.5 are kept as given rather than rounded.
	 */
	private double score;
	private int status;
	private String city;
	private String onTimeDesc;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	
	public String getFilmName() {
		return filmName;
	}
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}
	public String getHbLogo() {
		return hbLogo;
	}
	public void setHbLogo(String hbLogo) {
		this.hbLogo = hbLogo;
	}
	public String getDyName() {
		return dyName;
	}
	public void setDyName(String dyName) {
		this.dyName = dyName;
	}
	public String getZyName() {
		return zyName;
	}
	public void setZyName(String zyName) {
		this.zyName = zyName;
	}
	public String getRegionArea() {
		return regionArea;
	}
	public void setRegionArea(String regionArea) {
		this.regionArea = regionArea;
	}
	public String getStyleDesc() {
		return styleDesc;
	}
	public void setStyleDesc(String styleDesc) {
		this.styleDesc = styleDesc;
	}
	public String getOnDate() {
		return onDate;
	}
	public void setOnDate(String onDate) {
		this.onDate = onDate;
	}
	public String getDyTime() {
		return dyTime;
	}
	public void setDyTime(String dyTime) {
		this.dyTime = dyTime;
	}
	public String getDyDesc() {
		return dyDesc;
	}
	public void setDyDesc(String dyDesc) {
		this.dyDesc = dyDesc;
	}
	public int getXhCount() {
		return xhCount;
	}
	public void setXhCount(int xhCount) {
		this.xhCount = xhCount;
	}
	public int getPlCount() {
		return plCount;
	}
	public void setPlCount(int plCount) {
		this.plCount = plCount;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getOnTimeDesc() {
		return onTimeDesc;
	}
	public void setOnTimeDesc(String onTimeDesc) {
		this.onTimeDesc = onTimeDesc;
	}
	
	
}
