/* Stand-in backend, study plans and tasks. */
package stubserver;

public class StudyPlanApi {
    StudyPlanApi(Api api) {
    }
}
