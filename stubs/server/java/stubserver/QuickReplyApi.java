/* Stand-in backend, quick replies. */
package stubserver;

public class QuickReplyApi {
    QuickReplyApi(Api api) {
    }
}
