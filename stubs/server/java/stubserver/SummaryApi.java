/*
 * Stand-in backend, daily summaries: each group's summaries (a title and the group type it was
 * written under), each with its text (type 1) and voice (type 2) entries. A voice entry's content
 * is the URL of an uploaded AMR file, whose length the server measures. Deleting a summary deletes
 * its entries.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SummaryApi {
    public static class Summary {
        public int id;
        public String groupAccount;
        public int groupType;
        public String title;
        public final List<Entry> entries = new ArrayList<>();

        Summary(int id, String groupAccount, int groupType, String title) {
            this.id = id;
            this.groupAccount = groupAccount;
            this.groupType = groupType;
            this.title = title;
        }
    }

    public static class Entry {
        public int id;
        public int type;
        public String content;
        public int seconds;

        Entry(int id, int type, String content, int seconds) {
            this.id = id;
            this.type = type;
            this.content = content;
            this.seconds = seconds;
        }
    }

    public final List<Summary> summaries = new ArrayList<>();
    private int nextId = 1;
    private int nextEntryId = 1;

    SummaryApi(Api api) {
        Data data = api.data;
        Summary week = add("@TGS#1001", 1, "第一周学习总结");
        week.entries.add(new Entry(nextEntryId++, 1, "本周完成数学真题两套，错题已整理", 0));
        week.entries.add(new Entry(nextEntryId++, 1, "英语单词背诵进度落后，下周加强", 0));
        add("@TGS#1001", 1, "第二周学习总结");
        add("@TGS#1004", 2, "面试模拟总结").entries.add(new Entry(nextEntryId++, 1, "自我介绍流畅，答题结构需加强", 0));

        api.route(Api.ADMIN + "summaryList", r -> {
            if (data.group(r.p("groupAccount")) == null) {
                return Api.fail("群组不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Summary summary : summariesOf(r.p("groupAccount"))) {
                JSONObject item = new JSONObject(true);
                item.put("summaryId", summary.id);
                item.put("groupAccount", summary.groupAccount);
                item.put("groupType", summary.groupType);
                item.put("title", summary.title);
                list.add(item);
            }
            return Api.ok("summaryList", list);
        });
        api.route(Api.ADMIN + "summaryAddOrUpdate", r -> {
            JSONObject body = r.json();
            String title = body.getString("title");
            if (title == null || title.trim().isEmpty()) {
                return Api.fail("标题不得为空");
            }
            if (body.getInteger("summaryId") == null) {
                if (data.group(body.getString("groupAccount")) == null) {
                    return Api.fail("群组不存在");
                }
                add(body.getString("groupAccount"), body.getIntValue("groupType"), title);
                return Api.ok();
            }
            Summary summary = find(body.getIntValue("summaryId"));
            if (summary == null) {
                return Api.fail("总结不存在");
            }
            summary.title = title;
            return Api.ok();
        });
        api.route(Api.ADMIN + "summaryDel", r -> summaries.remove(find(r.i("summaryId"))) ? Api.ok() : Api.fail("总结不存在"));

        api.route(Api.ADMIN + "summaryDetailList", r -> {
            Summary summary = find(r.i("summaryId"));
            if (summary == null) {
                return Api.fail("总结不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Entry entry : summary.entries) {
                JSONObject item = new JSONObject(true);
                item.put("detailId", entry.id);
                item.put("summaryId", summary.id);
                item.put("type", entry.type);
                item.put("content", entry.content);
                item.put("seconds", entry.seconds);
                list.add(item);
            }
            return Api.ok("summaryDetailList", list);
        });
        api.route(Api.ADMIN + "summaryDetailAddOrUpdate", r -> {
            JSONObject body = r.json();
            Summary summary = find(body.getIntValue("summaryId"));
            if (summary == null) {
                return Api.fail("总结不存在");
            }
            int type = body.getIntValue("type");
            String content = body.getString("content") == null ? "" : body.getString("content");
            int seconds = 0;
            if (type == 2) {
                byte[] file = api.core.files.get(content.replaceFirst("^https?://[^/]+/", ""));
                if (file == null) {
                    return Api.fail("语音不存在");
                }
                seconds = QuickReplyApi.seconds(file);
            }
            if (body.getInteger("detailId") == null) {
                summary.entries.add(new Entry(nextEntryId++, type, content, seconds));
                return Api.ok();
            }
            for (Entry entry : summary.entries) {
                if (entry.id == body.getIntValue("detailId")) {
                    entry.type = type;
                    entry.content = content;
                    entry.seconds = seconds;
                    return Api.ok();
                }
            }
            return Api.fail("内容不存在");
        });
        api.route(Api.ADMIN + "summaryDetailDel", r -> {
            for (Summary summary : summaries) {
                if (summary.entries.removeIf(entry -> entry.id == r.i("detailId"))) {
                    return Api.ok();
                }
            }
            return Api.fail("内容不存在");
        });
    }

    public Summary add(String groupAccount, int groupType, String title) {
        Summary summary = new Summary(nextId++, groupAccount, groupType, title);
        summaries.add(summary);
        return summary;
    }

    /** A group's summaries in the order they were added. */
    public List<Summary> summariesOf(String groupAccount) {
        List<Summary> list = new ArrayList<>();
        for (Summary summary : summaries) {
            if (summary.groupAccount.equals(groupAccount)) {
                list.add(summary);
            }
        }
        return list;
    }

    public Summary find(int id) {
        for (Summary summary : summaries) {
            if (summary.id == id) {
                return summary;
            }
        }
        return null;
    }
}
