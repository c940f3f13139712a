/*
 * Holds a contact's mobile number, SD-card storage value and name as plain strings, with getters
 * and setters that neither validate nor convert.
 */
package cn.soltera.wc.shopapp.bean;

public class CantractInfo {
		/**
		 * 电话号码
		 */
		private String mobile;
		/**
		 * Sd卡存储
		 */
		private String  sdCardNo;
		/**
		 * 名子
		 */
		private String name;
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getSdCardNo() {
			return sdCardNo;
		}
		public void setSdCardNo(String sdCardNo) {
			this.sdCardNo = sdCardNo;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		

}
