/*
 * Stand-in backend, customer messages, product comments, chat and customers (shop!queryMsg, remarkMsg, queryPlMsg, zanPl, queryChatMsg, queryHisChatMsg, sendChatMsg, queryCustomer).
 */
package stubserver;

class Messages {

	static void register(StubServer s) {
	}
}
