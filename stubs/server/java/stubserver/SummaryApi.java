/* Stand-in backend, daily summaries. */
package stubserver;

public class SummaryApi {
    SummaryApi(Api api) {
    }
}
