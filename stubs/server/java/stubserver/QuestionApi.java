/* Stand-in backend, questions. */
package stubserver;

public class QuestionApi {
    QuestionApi(Api api) {
    }
}
