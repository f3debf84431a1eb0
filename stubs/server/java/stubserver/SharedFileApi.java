/* Stand-in backend, shared files. */
package stubserver;

public class SharedFileApi {
    SharedFileApi(Api api) {
    }
}
