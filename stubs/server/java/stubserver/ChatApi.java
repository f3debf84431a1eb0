/* Stand-in backend, group chat header and its tips. */
package stubserver;

public class ChatApi {
    ChatApi(Api api) {
    }
}
