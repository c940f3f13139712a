/*
 * Home page column result: a list of IndexColumn, each with a style, a title and its own nested
 * Product list.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 首页栏目 user!indexQuery 的返回。
 */
public class IndexColumnResponse extends APIResponse {
	private List<IndexColumn> list;

	public List<IndexColumn> getList() {
		return list;
	}

	/**
	 * 首页栏目。style 为 A、B、C，决定每屏显示 2、6、3 个商品。
	 */
	public static class IndexColumn {
		/**
		 * Drives the layout. A column with style "B" shows 6 products per screen, so 12 products
		 * fill two screens.
		 */
		private String style;// 栏目样式
		private String titleName;// 栏目标题
		private List<Product> listProduct;// 栏目商品

		public String getStyle() {
			return style;
		}

		public String getTitleName() {
			return titleName;
		}

		public List<Product> getListProduct() {
			return listProduct;
		}

		/**
		 * 栏目里的商品
		 */
		public static class Product {
			/**
			 * Inside IndexColumn this nested Product hides the package-level Product, so
			 * references here carry only price and logo.
			 */
			private String price;// 价格
			private String logo;// 图片

			public String getPrice() {
				return price;
			}

			public String getLogo() {
				return logo;
			}
		}
	}
}
