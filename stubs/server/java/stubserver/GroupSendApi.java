/* Stand-in backend, work bench and group send. */
package stubserver;

public class GroupSendApi {
    GroupSendApi(Api api) {
    }
}
