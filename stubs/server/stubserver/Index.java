/*
 * Stand-in backend, the index page (user!indexQuery, user!indexAdQuery).
 */
package stubserver;

class Index {

	static void register(StubServer s) {
	}
}
