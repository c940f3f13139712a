/*
 * Empty deprecated type, used only as the element type of GoodDetailQueryResponse's category
 * lists.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

@Deprecated
public class ItemType {

}
