/*
 * Response bean that bundles one shop's details with three related lists: further ShopDetail
 * entries, Product entries and NoteDetail entries. Setters keep the caller's references and
 * getters hand them back unchanged, so any of these may be null until set.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

public class ShopDetailResponse extends APIResponse {
    private ShopDetail detail;//店铺信息
    private List<ShopDetail> listRela;//热门店铺
    private List<Product> listProduct;//热销产品
    private List<NoteDetail> listWt;//微梯实时

    public ShopDetail getDetail() {
        return detail;
    }

    public void setDetail(ShopDetail detail) {
        this.detail = detail;
    }

    public List<ShopDetail> getListRela() {
        return listRela;
    }

    public void setListRela(List<ShopDetail> listRela) {
        this.listRela = listRela;
    }

    public List<Product> getListProduct() {
        return listProduct;
    }

    public void setListProduct(List<Product> listProduct) {
        this.listProduct = listProduct;
    }

    public List<NoteDetail> getListWt() {
        return listWt;
    }

    public void setListWt(List<NoteDetail> listWt) {
        this.listWt = listWt;
    }

    @Override
    public String toString() {
        // Each list is rendered through its own toString, with listWt printed ahead of listRela,
        // and the result code and description come from the inherited APIResponse getters.
        return "ShopDetailQueryResponse [detail=" + detail + ", listWt="
                + listWt + ", listRela=" + listRela + ", listProduct="
                + listProduct + ", getResultCode()=" + getResultCode()
                + ", getResultDesc()=" + getResultDesc() + "]";
    }

}
