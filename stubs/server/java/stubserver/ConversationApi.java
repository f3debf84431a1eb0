/* Stand-in backend, conversations. */
package stubserver;

public class ConversationApi {
    ConversationApi(Api api) {
    }
}
