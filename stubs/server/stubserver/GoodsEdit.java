/*
 * Stand-in backend, adding and editing goods, dishes and films (shop!addProduct, editProduct, addDishes, editDishes, addFilm, editFilm, queryFilm).
 */
package stubserver;

class GoodsEdit {

	static void register(StubServer s) {
	}
}
