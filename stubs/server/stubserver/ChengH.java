/*
 * Stand-in backend, the 城惠 feed and ads (shop!queryChengH, joinChengH, queryChengHDetail, queryShopAdConfig, tsShopAd, queryItem).
 */
package stubserver;

class ChengH {

	static void register(StubServer s) {
	}
}
