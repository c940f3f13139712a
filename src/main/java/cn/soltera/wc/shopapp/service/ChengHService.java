/*
 * Extends NetAPIClient and adds only a log tag, with no request methods.
 */
package cn.soltera.wc.shopapp.service;

public class ChengHService extends NetAPIClient {
	
	private static final String TAG = ChengHService.class.getSimpleName();

}
