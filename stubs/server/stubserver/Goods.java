/*
 * Stand-in backend, goods, categories, recommendations, shelf, combos and promotion (shop!queryProduct, queryProductDetail, delProduct, editProduct, ...).
 */
package stubserver;

class Goods {

	static void register(StubServer s) {
	}
}
