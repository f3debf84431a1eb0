/*
 * Stand-in backend, questions: the knowledge points (each of a course); the ordinary questions
 * students ask on one, with their pictures and replies, to which questionAnswer/submit adds a
 * teacher's; the supervisor tasks (a document to work through, and the pictures the student
 * answered with), to which userSupervisorTaskReply/submit adds a teacher's reply; the live
 * questions, which are the pending ones of the answer-question pool; and the three counts per group
 * type. Questions and tasks belong to a student's group, and a teacher sees those of his groups.
 * Pictures, documents and clips are served under files/.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class QuestionApi {

    public static class Knowledge {
        public int knowledgeId;
        public String name;
        public int courseId;
        public String courseName;

        Knowledge(int knowledgeId, String name, int courseId, String courseName) {
            this.knowledgeId = knowledgeId;
            this.name = name;
            this.courseId = courseId;
            this.courseName = courseName;
        }
    }

    public static class Image {
        public String original;

        Image(String original) {
            this.original = original;
        }
    }

    /** A reply to an ordinary question; userType "user" for a student, "teacher" otherwise. */
    public static class Answer {
        public String userType;
        public String userName;
        public String userHeadImageUri;
        public String courseName;
        public String knowledgeName;
        public String createTime;
        public String content;
        public String audioUri;
        public List<Image> imageUris = new ArrayList<>();
    }

    public static class Question {
        public int questionAnswerId;
        public String groupAccount;
        public int knowledgeId;
        public String knowledgeName;
        public int courseId;
        public String courseName;
        public String userName;
        public String userHeadImageUri;
        public String content;
        public String createTime;
        public boolean open = true;
        public List<Image> imageUris = new ArrayList<>();
        @JSONField(serialize = false)
        public List<Answer> answers = new ArrayList<>();

        Answer answer(String userType, String userName, String content) {
            Answer answer = new Answer();
            answer.userType = userType;
            answer.userName = userName;
            answer.courseName = courseName;
            answer.knowledgeName = knowledgeName;
            answer.createTime = now();
            answer.content = content;
            answers.add(answer);
            return answer;
        }

        boolean answeredByTeacher() {
            return answers.stream().anyMatch(answer -> !answer.userType.equals("user"));
        }
    }

    public static class Ask {
        public String relateInfo;

        Ask(String relateInfo) {
            this.relateInfo = relateInfo;
        }
    }

    /** A teacher's reply to a supervisor task: type 1 text, 2 pictures, 3 a clip. */
    public static class Reply {
        public String teacherAccount;
        public int type;
        public List<String> content;
        public String createTime;
    }

    public static class Task {
        public int supervisorTaskId;
        public String groupAccount;
        public int knowledgeId;
        public int userId;
        public String userName;
        public String courseName;
        public String relateInfo;
        public String createTime;
        public int type = 1;
        public String studentAskTime;
        public List<Ask> studentTaskAskList = new ArrayList<>();
        public List<Reply> replies = new ArrayList<>();
    }

    public final List<Knowledge> knowledges = Arrays.asList(
            new Knowledge(1, "言语理解与表达", 11, "行测"),
            new Knowledge(2, "数量关系", 11, "行测"),
            new Knowledge(3, "申论写作", 12, "申论"),
            new Knowledge(4, "结构化面试", 13, "面试"));
    public final List<Question> questions = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    private final Data data;
    private final CoreApi core;
    private final WorkToolApi workTools;

    QuestionApi(Api api) {
        data = api.data;
        core = api.core;
        workTools = api.workTools;
        Question first = question(1001, 1, "这段文字的主旨怎么概括？", serve("q1-1.png", png(Color.ORANGE)), serve("q1-2.png", png(Color.CYAN)));
        Answer answer = first.answer("teacher", "李老师", "先找转折词，主旨一般在转折之后。");
        answer.audioUri = serve("a1.amr", QuickReplyApi.amr(150));
        question(1002, 2, "工程问题的比例怎么列？");
        question(1004, 4, "自我介绍控制在多长时间合适？");
        Question closed = question(1003, 1, "病句题怎么快速判断？");
        closed.answer("teacher", "张老师", "先抓主干，再看搭配。");
        closed.open = false;
        question(1005, 1, "选词填空的语境怎么看？");
        task(1001, 3, serve("task1.pdf", SharedFileApi.pdf("Essay task", 2)), serve("t1-1.png", png(Color.PINK)), serve("t1-2.png", png(Color.GREEN)));
        task(1002, 1, serve("task2.pdf", SharedFileApi.pdf("Reading task", 1)));
        task(1004, 4, serve("task3.pdf", SharedFileApi.pdf("Interview task", 1)));

        api.route(Api.ADMIN + "answerQuestionRunTime", r -> Api.ok("answerQuestions", live(r)));
        api.route(Api.ADMIN + "v1.1/answerQuestionCount", r -> {
            List<Data.Group> groups = data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"));
            long normal = questions.stream().filter(q -> groups.contains(data.group(q.groupAccount)) && q.open && !q.answeredByTeacher()).count();
            long inspector = tasks.stream().filter(t -> groups.contains(data.group(t.groupAccount)) && t.replies.isEmpty()).count();
            return Api.ok("runCount", live(r).size(), "normalCount", normal, "inspectorCount", inspector);
        });
        api.route(Api.COURSE + "questionAnswer/index", r -> {
            List<Question> list = new ArrayList<>();
            for (Question question : questions) {
                if (question.knowledgeId == r.i("knowledgeId") && mine(r, question.groupAccount)) {
                    list.add(question);
                }
            }
            return Api.ok("knowledgeList", knowledges, "questionAnswers", list);
        });
        api.route(Api.COURSE + "v1.0/questionAnswer/detail", r -> {
            Question question = question(r.i("questionAnswerId"));
            if (question == null || !mine(r, question.groupAccount)) {
                return Api.fail("问题不存在");
            }
            return Api.ok("question", question, "answers", question.answers);
        });
        api.route(Api.COURSE + "questionAnswer/submit", r -> {
            JSONObject body = r.json();
            Question question = question(body.getIntValue("questionAnswerId"));
            Data.Teacher teacher = data.teacherByToken(r.token);
            if (question == null || !mine(r, question.groupAccount) || body.getIntValue("employeeId") != teacher.id) {
                return Api.fail("问题不存在");
            }
            if (!question.open) {
                return Api.fail("问题已关闭");
            }
            Answer reply = question.answer("teacher", teacher.displayName, body.getString("content"));
            reply.audioUri = body.getString("audioUri");
            if (body.getJSONArray("imageUris") != null) {
                for (int i = 0; i < body.getJSONArray("imageUris").size(); i++) {
                    reply.imageUris.add(new Image(body.getJSONArray("imageUris").getJSONObject(i).getString("imageUri")));
                }
            }
            return Api.ok();
        });
        api.route(Api.COURSE + "userSupervisorTask/index", r -> {
            List<Task> list = new ArrayList<>();
            for (Task task : tasks) {
                if (task.knowledgeId == r.i("knowledgeId") && mine(r, task.groupAccount)) {
                    list.add(task);
                }
            }
            return Api.ok("knowledgeList", knowledges, "userSupervisorTasks", list);
        });
        api.route(Api.COURSE + "userSupervisorTaskReply/submit", r -> {
            JSONObject body = r.json();
            Task task = task(body.getIntValue("supervisorTaskId"));
            if (task == null || !mine(r, task.groupAccount) || task.userId != body.getIntValue("userId")) {
                return Api.fail("任务不存在");
            }
            Reply reply = new Reply();
            reply.teacherAccount = data.teacherByToken(r.token).account;
            reply.type = body.getIntValue("type");
            reply.content = body.getJSONArray("content").toJavaList(String.class);
            if (reply.type < 1 || reply.type > 3 || reply.content.isEmpty()) {
                return Api.fail("回复内容不能为空");
            }
            reply.createTime = now();
            task.replies.add(reply);
            return Api.ok();
        });
    }

    /** The pending questions of the answer-question pool in the teacher's groups of the type. */
    private List<WorkToolApi.AnswerQuestion> live(Req r) {
        List<Data.Group> groups = data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"));
        List<WorkToolApi.AnswerQuestion> list = new ArrayList<>();
        for (WorkToolApi.AnswerQuestion question : workTools.answerQuestions()) {
            if (question.status == 0 && groups.contains(data.group(question.groupAccount))) {
                list.add(question);
            }
        }
        return list;
    }

    private boolean mine(Req r, String groupAccount) {
        return data.group(groupAccount).members.contains(data.teacherByToken(r.token).account);
    }

    public Question question(int id) {
        return questions.stream().filter(q -> q.questionAnswerId == id).findFirst().orElse(null);
    }

    public Task task(int id) {
        return tasks.stream().filter(t -> t.supervisorTaskId == id).findFirst().orElse(null);
    }

    private Knowledge knowledge(int id) {
        return knowledges.stream().filter(k -> k.knowledgeId == id).findFirst().get();
    }

    private Question question(int group, int knowledgeId, String content, String... images) {
        Question question = new Question();
        question.questionAnswerId = questions.size() + 1;
        question.groupAccount = "@TGS#" + group;
        question.userName = data.group(question.groupAccount).studentName;
        Knowledge knowledge = knowledge(knowledgeId);
        question.knowledgeId = knowledgeId;
        question.knowledgeName = knowledge.name;
        question.courseId = knowledge.courseId;
        question.courseName = knowledge.courseName;
        question.content = content;
        question.createTime = WorkToolApi.daysAgo(1);
        for (String image : images) {
            question.imageUris.add(new Image(image));
        }
        questions.add(question);
        return question;
    }

    private void task(int group, int knowledgeId, String document, String... asks) {
        Task task = new Task();
        task.supervisorTaskId = tasks.size() + 1;
        task.groupAccount = "@TGS#" + group;
        task.userId = group;
        task.userName = data.group(task.groupAccount).studentName;
        task.knowledgeId = knowledgeId;
        task.courseName = knowledge(knowledgeId).courseName;
        task.relateInfo = document;
        task.createTime = WorkToolApi.daysAgo(2);
        task.studentAskTime = WorkToolApi.daysAgo(1);
        for (String ask : asks) {
            task.studentTaskAskList.add(new Ask(ask));
        }
        tasks.add(task);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Serves the bytes under files/question/ and returns their address. */
    private String serve(String name, byte[] bytes) {
        String path = CoreApi.FILES + "question/" + name;
        core.files.put(path, bytes);
        return "https://" + Backend.HOST + "/" + path;
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
