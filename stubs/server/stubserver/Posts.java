/*
 * Stand-in backend, the house tab: posts, album, friends, 说说 (shop!queryChengCenter, queryNote, writeNote, talkNote, queryTalkNote, ...).
 */
package stubserver;

class Posts {

	static void register(StubServer s) {
	}
}
