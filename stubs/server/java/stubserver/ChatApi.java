/*
 * Stand-in backend, group chat header and its tips: groupIndex gathers a group's name, sort and
 * remark, the labels and plan kept in its student information, its tasks not yet sent and its
 * pending answer questions; the tips mark a task sent or a question done or ignored; an @ of
 * teachers in the chat records a question for each of them; hosting is paused (the group moves to
 * the paused sort) and resumed (it returns to its own sort).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ChatApi {

    ChatApi(Api api) {
        Data data = api.data;
        api.route(Api.ADMIN + "groupIndex", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            Data.StudentInfo info = group.studentInfo;
            JSONArray plan = new JSONArray();
            for (String line : info.plan.split("\n")) {
                if (!line.trim().isEmpty()) {
                    plan.add(line.trim());
                }
            }
            JSONArray userTasks = new JSONArray();
            for (StudyPlanApi.Task task : api.studyPlans.tasksOf(group.account, 1)) {
                JSONObject item = new JSONObject(true);
                item.put("taskId", task.id);
                item.put("dateText", task.date.toString());
                item.put("content", task.content);
                userTasks.add(item);
            }
            JSONArray questions = new JSONArray();
            for (WorkToolApi.AnswerQuestion question : api.workTools.answerQuestions()) {
                if (question.groupAccount.equals(group.account) && question.status == 0) {
                    JSONObject item = new JSONObject(true);
                    item.put("answerQuestionId", question.answerQuestionId);
                    item.put("createTime", question.createTime);
                    questions.add(item);
                }
            }
            JSONObject index = new JSONObject(true);
            index.put("groupName", group.name);
            index.put("groupSortId", group.sortId());
            index.put("remark", group.remark);
            index.put("beforeRemark", info.tag + info.abbreviation);
            index.put("planTime", info.planDate);
            index.put("feature", info.feature);
            index.put("plan", plan);
            index.put("userTasks", userTasks);
            index.put("answerQuestionList", questions);
            return Api.ok("groupIndex", index);
        });
        api.route(Api.ADMIN + "teacherAddAnswerQuestion", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            String[] accounts = r.p("teacherAccounts").split(",");
            for (String account : accounts) {
                if (!group.members.contains(account)) {
                    return Api.fail("只能@群内的老师");
                }
            }
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            WorkToolApi tools = api.workTools;
            for (String account : accounts) {
                tools.answerQuestions().add(new WorkToolApi.AnswerQuestion(tools.nextAnswerQuestionId++, group, account,
                        data.teacherByAccount(account).displayName, now));
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "changeUserTaskStatus", r -> {
            StudyPlanApi.Task task = api.studyPlans.find(r.i("taskId"));
            if (task == null || !task.groupAccount.equals(r.p("groupAccount"))) {
                return Api.fail("任务不存在");
            }
            task.status = 2;
            return Api.ok();
        });
        api.route(Api.ADMIN + "updateAnswerQuestionStatus", r -> {
            if (r.i("status") != 1 && r.i("status") != 2) {
                return Api.fail("status 错误");
            }
            for (WorkToolApi.AnswerQuestion question : api.workTools.answerQuestions()) {
                if (question.answerQuestionId == r.i("answerQuestionId")) {
                    question.status = r.i("status");
                    return Api.ok();
                }
            }
            return Api.fail("答疑不存在");
        });
        api.route(Api.ADMIN + "stopOrStartGroup", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null || (r.i("status") != 0 && r.i("status") != 1)) {
                return Api.fail("参数错误");
            }
            group.hosting = r.i("status") == 0;
            return Api.ok();
        });
    }
}
