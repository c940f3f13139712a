/*
 * Response bean for a user's profile summary: avatar, nickname, level, points balance and city,
 * three collection and history values, and five order counters. Every field is a String with a
 * plain getter and setter, so counts arrive as text and are returned as-is. No accessor checks its
 * value or relates one field to another.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.annotation.Param;
import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.User;

public class UserInfoResponse extends APIResponse {
    private String image;//头像
    private String nick;//名字
    private String degree;//等级
    private String jfBalance;//积分
    private String city;

    /**
     * These three values are Strings rather than lists, so each carries one text value, not the
     * items themselves.
     */
    private String collectProduct;//收藏的商品
    private String collectShop;//收藏的店铺
    private String readProduct;//浏览历史的商品

    @Param(name = "bugCount")
    private String buyCount;//购买
    /**
     * Each pending count is an independent String; nothing here checks that they are numeric or
     * that they relate to buyCount.
     */
    private String needPayCount;//待付款
    private String needReceiveCount;//待收货
    private String needDiscussCount;//待评论
    private String needPayBackCount;//待退款


    public User toUser() {
        User user = new User();
        return user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getJfBalance() {
        return jfBalance;
    }

    public void setJfBalance(String jfBalance) {
        this.jfBalance = jfBalance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCollectProduct() {
        return collectProduct;
    }

    public void setCollectProduct(String collectProduct) {
        this.collectProduct = collectProduct;
    }

    public String getCollectShop() {
        return collectShop;
    }

    public void setCollectShop(String collectShop) {
        this.collectShop = collectShop;
    }

    public String getReadProduct() {
        return readProduct;
    }

    public void setReadProduct(String readProduct) {
        this.readProduct = readProduct;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getNeedPayCount() {
        return needPayCount;
    }

    public void setNeedPayCount(String needPayCount) {
        this.needPayCount = needPayCount;
    }

    public String getNeedReceiveCount() {
        return needReceiveCount;
    }

    public void setNeedReceiveCount(String needReceiveCount) {
        this.needReceiveCount = needReceiveCount;
    }

    public String getNeedDiscussCount() {
        return needDiscussCount;
    }

    public void setNeedDiscussCount(String needDiscussCount) {
        this.needDiscussCount = needDiscussCount;
    }

    public String getNeedPayBackCount() {
        return needPayBackCount;
    }

    public void setNeedPayBackCount(String needPayBackCount) {
        this.needPayBackCount = needPayBackCount;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null nick prints as nick='null', the same as the
        // literal text "null"; unlike ShopDetailResponse it leaves out the result code and
        // description from APIResponse.
        return "UserInfoResponse{" +
                "image='" + image + '\'' +
                ", nick='" + nick + '\'' +
                ", degree='" + degree + '\'' +
                ", jfBalance='" + jfBalance + '\'' +
                ", city='" + city + '\'' +
                ", collectProduct='" + collectProduct + '\'' +
                ", collectShop='" + collectShop + '\'' +
                ", readProduct='" + readProduct + '\'' +
                ", buyCount='" + buyCount + '\'' +
                ", needPayCount='" + needPayCount + '\'' +
                ", needReceiveCount='" + needReceiveCount + '\'' +
                ", needDiscussCount='" + needDiscussCount + '\'' +
                ", needPayBackCount='" + needPayBackCount + '\'' +
                '}';
    }
}
