/*
 * Declares an empty response type with no fields or behavior.
 */
package cn.soltera.wc.shopapp.bean;

public class BaseResponse {

}
