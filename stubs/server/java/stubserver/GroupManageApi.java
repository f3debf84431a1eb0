/* Stand-in backend, group management. */
package stubserver;

public class GroupManageApi {
    GroupManageApi(Api api) {
    }
}
