/*
 * Stand-in backend, work bench tools: the @ records of a teacher by day (today, yesterday, the day
 * before), the students not seen for one, two or four days and more, and the answer questions with
 * their status (0 pending, 1 done, 2 ignored), each in the groups of the teacher of one group type;
 * and the texts a teacher sends to several groups at once; those of the group send screen
 * (?isGroup=true) also go into its history (GroupSendApi).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WorkToolApi {

    public static class At {
        public int atId;
        public String groupAccount;
        public String groupName;
        public String memberAccount;
        public String atNickname;
        public String atTeacherAccount;
        public String createTime;

        At(int atId, Data.Group group, String atTeacherAccount, int daysAgo) {
            this.atId = atId;
            this.groupAccount = group.account;
            this.groupName = group.name;
            this.memberAccount = group.studentAccount;
            this.atNickname = group.studentName;
            this.atTeacherAccount = atTeacherAccount;
            this.createTime = daysAgo(daysAgo);
        }
    }

    public static class MissingStudent {
        public int disappearStudentId;
        public String groupAccount;
        public String name;
        public String faceUrl;
        /** Days since the student was last seen. */
        public int days;

        MissingStudent(int disappearStudentId, Data.Group group, int days) {
            this.disappearStudentId = disappearStudentId;
            this.groupAccount = group.account;
            this.name = group.studentName;
            this.days = days;
        }
    }

    public static class AnswerQuestion {
        public int answerQuestionId;
        public String groupAccount;
        public String name;
        public String memberAccount;
        public String nickname;
        public String createTime;
        public int status;

        /** A question the member asked in the group, pending. */
        public AnswerQuestion(int answerQuestionId, Data.Group group, String memberAccount, String nickname, String createTime) {
            this.answerQuestionId = answerQuestionId;
            this.groupAccount = group.account;
            this.name = group.name;
            this.memberAccount = memberAccount;
            this.nickname = nickname;
            this.createTime = createTime;
        }
    }

    /** A text sent to several groups; flag is false when the request says so (?flag=false). */
    public static class TextSend {
        public String tencentAccount;
        public String msgContent;
        public List<String> groupAccountList;
        public boolean flag;
    }

    public final List<At> ats = new ArrayList<>();
    public final List<MissingStudent> missingStudents = new ArrayList<>();
    private final List<AnswerQuestion> answerQuestions = new ArrayList<>();
    public int nextAnswerQuestionId = 1;
    public final List<TextSend> textSends = new ArrayList<>();

    static String daysAgo(int days) {
        return LocalDate.now().minusDays(days) + " 09:30:00";
    }

    /** The answer-question store, which the chat's @ questions add to. */
    public List<AnswerQuestion> answerQuestions() {
        return answerQuestions;
    }

    WorkToolApi(Api api) {
        Data data = api.data;
        int[][] atSeed = {{1001, 0}, {1002, 1}, {1003, 2}, {1004, 0}, {1003, 5}};
        for (int[] seed : atSeed) {
            ats.add(new At(ats.size() + 1, data.group("@TGS#" + seed[0]), "teacher_1001", seed[1]));
        }
        ats.add(new At(ats.size() + 1, data.group("@TGS#1005"), "teacher_1002", 0));
        int[][] missingSeed = {{1001, 1}, {1002, 1}, {1003, 2}, {1004, 1}, {1005, 4}};
        for (int[] seed : missingSeed) {
            missingStudents.add(new MissingStudent(missingStudents.size() + 1, data.group("@TGS#" + seed[0]), seed[1]));
        }
        int[][] questionSeed = {{1001, 0}, {1002, 2}, {1003, 1}, {1004, 0}, {1005, 0}};
        for (int[] seed : questionSeed) {
            Data.Group group = data.group("@TGS#" + seed[0]);
            AnswerQuestion question = new AnswerQuestion(nextAnswerQuestionId++, group, group.studentAccount, group.studentName, daysAgo(0));
            question.status = seed[1];
            answerQuestions.add(question);
        }

        api.route(Api.ADMIN + "atTeacherGroup", r -> {
            JSONObject days = new JSONObject(true);
            String[] keys = {"today", "yesterday", "beforeYesterday"};
            for (int i = 0; i < keys.length; i++) {
                List<At> list = new ArrayList<>();
                for (At at : ats) {
                    if (at.atTeacherAccount.equals(r.p("memberAccount")) && data.group(at.groupAccount).groupType == r.i("groupType")
                            && at.createTime.startsWith(LocalDate.now().minusDays(i).toString())) {
                        list.add(at);
                    }
                }
                days.put(keys[i], list);
            }
            return Api.ok("atTeacherGroup", days);
        });
        api.route(Api.ADMIN + "atDelete", r -> {
            if (!ats.removeIf(at -> at.atId == r.i("atId"))) {
                return Api.fail("记录不存在");
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "getDisappearStudent", r -> {
            List<Data.Group> groups = data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"));
            List<MissingStudent> one = new ArrayList<>();
            List<MissingStudent> two = new ArrayList<>();
            List<MissingStudent> four = new ArrayList<>();
            for (MissingStudent student : missingStudents) {
                if (groups.contains(data.group(student.groupAccount))) {
                    (student.days >= 4 ? four : student.days >= 2 ? two : one).add(student);
                }
            }
            JSONObject detail = new JSONObject(true);
            detail.put("yesterday", one);
            detail.put("twoDay", two);
            detail.put("fourDay", four);
            return Api.ok("disappearStudentDetail", detail);
        });
        api.route(Api.ADMIN + "disappearStudentDelete", r -> {
            int removed = 0;
            for (String id : r.p("disappearStudentIds").split(",")) {
                if (!id.isEmpty() && missingStudents.removeIf(student -> student.disappearStudentId == Integer.parseInt(id))) {
                    removed++;
                }
            }
            return removed == 0 ? Api.fail("学生不存在") : Api.ok();
        });
        api.route(Api.ADMIN + "groupSendText", r -> {
            TextSend send = r.json().toJavaObject(TextSend.class);
            if (send.msgContent == null || send.msgContent.isEmpty() || send.groupAccountList == null || send.groupAccountList.isEmpty()) {
                return Api.fail("请选择群并输入内容");
            }
            for (String account : send.groupAccountList) {
                Data.Group group = data.group(account);
                if (group == null || !group.members.contains(send.tencentAccount)) {
                    return Api.fail("不在群" + account + "中");
                }
            }
            send.flag = !"false".equals(r.p("flag"));
            textSends.add(send);
            if ("true".equals(r.p("isGroup"))) {
                api.groupSend.record(send.tencentAccount, send.msgContent, send.groupAccountList);
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "answerQuestionList", r -> {
            List<Data.Group> groups = data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"));
            List<AnswerQuestion> pending = new ArrayList<>();
            List<AnswerQuestion> ignore = new ArrayList<>();
            for (AnswerQuestion question : answerQuestions) {
                if (groups.contains(data.group(question.groupAccount))) {
                    if (question.status == 0) {
                        pending.add(question);
                    } else if (question.status == 2) {
                        ignore.add(question);
                    }
                }
            }
            JSONObject detail = new JSONObject(true);
            detail.put("pending", pending);
            detail.put("ignore", ignore);
            return Api.ok("answerQuestionDetail", detail);
        });
        api.route(Api.ADMIN + "deleteAnswerQuestion", r -> {
            if (!answerQuestions.removeIf(question -> question.answerQuestionId == r.i("answerQuestionId"))) {
                return Api.fail("答疑不存在");
            }
            return Api.ok();
        });
    }
}
