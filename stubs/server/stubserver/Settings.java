/*
 * Stand-in backend, settings, account, sub-accounts, wallet and shop fee (shop!clearMsg, suggest, queryUserDetail, userModify, ...).
 */
package stubserver;

class Settings {

	static void register(StubServer s) {
	}
}
