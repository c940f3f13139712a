/*
 * Stand-in backend, the shop front and reports (shop!queryShopDetail, queryOrderRecord, queryJfRecord, queryOrderHis, queryAdHis).
 */
package stubserver;

class Store {

	static void register(StubServer s) {
	}
}
