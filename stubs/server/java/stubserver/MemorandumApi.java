/*
 * Stand-in backend, memorandums: each has an audience (1 the writer only, 2 teachers, 3 both
 * roles, 4 everyone), a group type and a reminder time. memorandumEjects returns the due ones the
 * teacher has not closed.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemorandumApi {
    public static final String TIME = "yyyy-MM-dd HH:mm";

    public static class Memorandum {
        public int id;
        public int type;
        public int groupType;
        public String title;
        public String createTime;
        public String time;
        public String content;
        public String memberAccount;
        public Set<String> closedBy = new HashSet<>();

        Memorandum(int id, int type, int groupType, String title, String time, String content, String memberAccount) {
            this.id = id;
            this.type = type;
            this.groupType = groupType;
            this.title = title;
            this.createTime = "2026-12-01 09:00";
            this.time = time;
            this.content = content;
            this.memberAccount = memberAccount;
        }
    }

    public final List<Memorandum> memorandums = new ArrayList<>(Arrays.asList(
            new Memorandum(1, 1, 1, "给陈同学打电话", "2026-12-01 10:00", "确认本周模考时间", "teacher_1001"),
            new Memorandum(2, 4, 1, "周五教研会", "2099-01-01 09:00", "准备面试题讲评", "teacher_1002")));
    public int nextId = 3;

    MemorandumApi(Api api) {
        api.route(Api.ADMIN + "memorandumEjects", r -> {
            String now = new SimpleDateFormat(TIME).format(new Date());
            List<Memorandum> due = new ArrayList<>();
            for (Memorandum m : memorandums) {
                if (m.groupType == r.i("groupType") && visible(m, r.p("memberAccount"))
                        && m.time.compareTo(now) <= 0 && !m.closedBy.contains(r.p("memberAccount"))) {
                    due.add(m);
                }
            }
            return Api.ok("memorandumEjects", due);
        });
        api.route(Api.ADMIN + "memorandumClosed", r -> {
            Memorandum m = find(r.i("id"));
            if (m == null) {
                return Api.fail("备忘录不存在");
            }
            m.closedBy.add(api.data.teacherByToken(r.token).account);
            return Api.ok();
        });
    }

    public boolean visible(Memorandum m, String account) {
        return m.type != 1 || m.memberAccount.equals(account);
    }

    public Memorandum find(int id) {
        for (Memorandum m : memorandums) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
