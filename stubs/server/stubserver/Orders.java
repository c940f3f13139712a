/*
 * Stand-in backend, orders (shop!queryTotalOrder, queryOrder, editOrder, deliveryGoods, reBackOrder, queryOrderDetail, scanOrder).
 */
package stubserver;

class Orders {

	static void register(StubServer s) {
	}
}
