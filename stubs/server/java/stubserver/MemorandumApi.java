/*
 * Stand-in backend, memorandums: each has an audience (1 the writer only, 2 teachers, 3 both
 * roles, 4 everyone), a group type and a reminder time. memorandumEjects returns the due ones the
 * teacher has not closed; memorandumList pages the ones the teacher may see, newest first, found
 * by a keyword in title or content; only the writer edits or deletes one.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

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

        public Memorandum(int id, int type, int groupType, String title, String time, String content, String memberAccount) {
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
            String now = now();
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
        api.route(Api.ADMIN + "memorandumList", r -> {
            String account = api.data.teacherByToken(r.token).account;
            String keyword = r.p("keyword");
            List<Memorandum> list = new ArrayList<>();
            for (int i = memorandums.size() - 1; i >= 0; i--) {
                Memorandum m = memorandums.get(i);
                if (m.groupType == r.i("groupType") && visible(m, account)
                        && (m.title.contains(keyword) || m.content.contains(keyword))) {
                    list.add(m);
                }
            }
            JSONObject pageInfo = new JSONObject(true);
            pageInfo.put("records", Api.page(list, r.i("pageIndex"), 20));
            return Api.ok("pageInfo", pageInfo);
        });
        api.route(Api.ADMIN + "memorandumAddOrUpdate", r -> {
            JSONObject body = r.json();
            String account = api.data.teacherByToken(r.token).account;
            Memorandum m;
            if (body.getInteger("id") == null) {
                m = new Memorandum(nextId++, 0, 0, null, null, null, account);
                m.createTime = now();
                memorandums.add(m);
            } else {
                m = find(body.getIntValue("id"));
                if (m == null || !m.memberAccount.equals(account)) {
                    return Api.fail("备忘录不存在");
                }
                m.closedBy.clear();
            }
            m.type = body.getIntValue("type");
            m.groupType = body.getIntValue("groupType");
            m.title = body.getString("title");
            m.time = body.getString("time");
            m.content = body.getString("content");
            return Api.ok();
        });
        api.route(Api.ADMIN + "memorandumDel", r -> {
            Memorandum m = find(r.i("id"));
            if (m == null || !m.memberAccount.equals(api.data.teacherByToken(r.token).account)) {
                return Api.fail("备忘录不存在");
            }
            memorandums.remove(m);
            return Api.ok();
        });
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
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
