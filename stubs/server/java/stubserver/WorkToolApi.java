/* Stand-in backend, work bench tools (@ list, missing students, answer-question pool). */
package stubserver;

public class WorkToolApi {
    WorkToolApi(Api api) {
    }
}
