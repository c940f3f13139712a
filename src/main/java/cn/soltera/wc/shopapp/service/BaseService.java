/*
 * Declares an empty public class with no fields, methods or state.
 */
package cn.soltera.wc.shopapp.service;

public class BaseService
{

}
