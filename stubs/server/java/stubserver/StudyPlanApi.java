/*
 * Stand-in backend, study plans and tasks: each task belongs to a group and has a date, a content
 * and a status (1 not sent, 2 sent); the seed is dated from today. Deleting a task moves the group's
 * later tasks one day earlier. todayPlanList and tomorrowNoPlan are worked out from the dates.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StudyPlanApi {
    public static final int PAGE = 20;

    public static class Task {
        public int id;
        public String groupAccount;
        public LocalDate date;
        public String content;
        public int status;

        Task(int id, String groupAccount, LocalDate date, String content, int status) {
            this.id = id;
            this.groupAccount = groupAccount;
            this.date = date;
            this.content = content;
            this.status = status;
        }

        /** The date as the app shows it: the day, a space, the time. */
        public String dateText() {
            return date + " 00:00:00";
        }
    }

    public final List<Task> tasks = new ArrayList<>();
    public int nextId = 1;

    StudyPlanApi(Api api) {
        Data data = api.data;
        LocalDate today = LocalDate.now();
        add("@TGS#1001", today.minusDays(1), "背诵英语单词50个", 2);
        add("@TGS#1001", today, "完成数学真题一套", 1);
        add("@TGS#1001", today.plusDays(1), "整理错题本", 1);
        add("@TGS#1001", today.plusDays(2), "阅读理解练习两篇", 1);
        add("@TGS#1002", today, "复习言语理解", 1);
        add("@TGS#1002", today.plusDays(2), "申论范文精读", 1);
        add("@TGS#1004", today, "模拟面试一次", 1);
        add("@TGS#1004", today.plusDays(1), "结构化面试答题练习", 1);
        add("@TGS#1005", today, "资料分析专项", 1);

        api.route(Api.ADMIN + "findUserTask", r -> {
            List<JSONObject> records = new ArrayList<>();
            for (Task task : Api.page(tasksOf(r.p("groupAccount"), r.i("status")), r.i("pageIndex"), PAGE)) {
                JSONObject record = new JSONObject(true);
                record.put("taskId", task.id);
                record.put("date", task.dateText());
                record.put("content", task.content);
                records.add(record);
            }
            JSONObject pageInfo = new JSONObject(true);
            pageInfo.put("records", records);
            return Api.ok("pageInfo", pageInfo);
        });
        api.route(Api.ADMIN + "editUserTask", r -> {
            JSONObject body = r.json();
            if (data.group(body.getString("groupAccount")) == null || body.getDate("taskDate") == null) {
                return Api.fail("参数错误");
            }
            LocalDate date = body.getDate("taskDate").toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            add(body.getString("groupAccount"), date, body.getString("content"), 1);
            return Api.ok();
        });
        api.route(Api.ADMIN + "addUserTask", r -> {
            JSONObject body = r.json();
            Task after = find(body.getIntValue("taskId"));
            if (after == null) {
                return Api.fail("任务不存在");
            }
            add(after.groupAccount, after.date, body.getString("content"), 1);
            return Api.ok();
        });
        api.route(Api.ADMIN + "changeUserTaskDate", r -> {
            JSONObject body = r.json();
            Task task = find(body.getIntValue("taskId"));
            if (task == null) {
                return Api.fail("任务不存在");
            }
            task.date = LocalDate.parse(body.getString("date").substring(0, 10));
            return Api.ok();
        });
        api.route(Api.ADMIN + "changeUserTaskContent", r -> {
            JSONObject body = r.json();
            Task task = find(body.getIntValue("taskId"));
            if (task == null) {
                return Api.fail("任务不存在");
            }
            task.content = body.getString("content");
            return Api.ok();
        });
        api.route(Api.ADMIN + "changeUserTaskStatus/v1", r -> {
            Task task = find(r.i("taskId"));
            if (task == null) {
                return Api.fail("任务不存在");
            }
            task.status = r.i("status");
            return Api.ok();
        });
        api.route(Api.ADMIN + "changeUserTaskStatus/batch", r -> {
            for (Object id : JSONArray.parseArray(r.body)) {
                Task task = find((Integer) id);
                if (task != null) {
                    task.status = 2;
                }
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "deleteTaskContent", r -> {
            Task task = find(r.i("taskId"));
            if (task == null) {
                return Api.fail("任务不存在");
            }
            tasks.remove(task);
            for (Task later : tasks) {
                if (later.groupAccount.equals(task.groupAccount) && later.date.isAfter(task.date)) {
                    later.date = later.date.minusDays(1);
                }
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "todayPlanList", r -> {
            List<JSONObject> records = new ArrayList<>();
            String account = data.teacherByToken(r.token).account;
            for (Data.Group group : Api.page(data.groupsOf(account, r.i("groupType")), r.i("pageIndex"), PAGE)) {
                List<Integer> taskIds = new ArrayList<>();
                for (Task task : tasksOf(group.account, 1)) {
                    if (task.date.equals(LocalDate.now())) {
                        taskIds.add(task.id);
                    }
                }
                JSONObject record = new JSONObject(true);
                record.put("groupName", group.name);
                record.put("groupAccount", group.account);
                record.put("todayHavePlan", !taskIds.isEmpty());
                record.put("taskIds", taskIds);
                records.add(record);
            }
            return Api.ok("data", new JSONObject().fluentPut("records", records));
        });
        api.route(Api.ADMIN + "tomorrowNoPlan", r -> {
            List<JSONObject> records = new ArrayList<>();
            String account = data.teacherByToken(r.token).account;
            LocalDate tomorrow = LocalDate.now().plusDays(1);
            List<Data.Group> groups = new ArrayList<>();
            for (Data.Group group : data.groupsOf(account, r.i("groupType"))) {
                if (tasks.stream().noneMatch(t -> t.groupAccount.equals(group.account) && t.date.equals(tomorrow))) {
                    groups.add(group);
                }
            }
            for (Data.Group group : Api.page(groups, r.i("pageIndex"), PAGE)) {
                JSONObject record = new JSONObject(true);
                record.put("groupName", group.name);
                record.put("groupAccount", group.account);
                records.add(record);
            }
            return Api.ok("data", new JSONObject().fluentPut("records", records));
        });
    }

    public Task add(String groupAccount, LocalDate date, String content, int status) {
        Task task = new Task(nextId++, groupAccount, date, content, status);
        tasks.add(task);
        return task;
    }

    /** A group's tasks of one status (1 not sent, 2 sent), by date and then in the order added. */
    public List<Task> tasksOf(String groupAccount, int status) {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.groupAccount.equals(groupAccount) && task.status == status) {
                list.add(task);
            }
        }
        list.sort(Comparator.comparing(t -> t.date));
        return list;
    }

    public Task find(int id) {
        for (Task task : tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }
}
