/*
 * Stand-in backend, work bench and group send: the teacher's global do-not-disturb, which sign-in
 * returns; the teacher's groups of one type by sort, searched by name, to send to; the images,
 * files and sounds sent to several groups, which join the texts of the group send screen
 * (WorkToolApi's groupSendText) in the send history: its days, newest first, 20 a page, and each
 * send with the groups it went to.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupSendApi {
    public static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter CREATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One send to several groups: a text, or the names of the images, files or sounds sent. */
    public static class GroupSend {
        public int groupSendId;
        public String tencentAccount;
        public int groupType;
        public String content;
        public List<String> groupAccountList;
        public LocalDateTime createTime;
    }

    /** The body of groupSendImage, groupSendFile and groupSendSound: the uploaded files' URLs. */
    public static class FileSend {
        public String tencentAccount;
        public List<String> msgContent;
        public List<String> groupAccountList;
    }

    private final Data data;
    public final List<GroupSend> sends = new ArrayList<>();
    private int nextId = 1;

    GroupSendApi(Api api) {
        data = api.data;
        record("teacher_1001", "明晚八点直播讲解行测真题，请准时参加", Arrays.asList("@TGS#1001", "@TGS#1002"))
                .createTime = LocalDateTime.now().minusDays(2).withHour(18).withMinute(30).withSecond(0).withNano(0);

        api.route(Api.ADMIN + "superiorDisturb", r -> {
            Data.Teacher teacher = data.teacherByToken(r.token);
            if (!teacher.account.equals(r.p("memberAccount"))) {
                return Api.fail("账号不符");
            }
            teacher.globalDisturb = r.i("disturb") == 1;
            return Api.ok();
        });
        api.route(Api.ADMIN + "v1/groupSearch", r -> {
            JSONArray sorts = new JSONArray();
            for (Data.Sort sort : data.sorts) {
                JSONArray groupList = new JSONArray();
                for (Data.Group group : data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"))) {
                    if (group.sortId() == sort.id && group.name.contains(r.p("keyword"))) {
                        groupList.add(group(group));
                    }
                }
                if (!groupList.isEmpty()) {
                    JSONObject item = new JSONObject(true);
                    item.put("groupSortName", sort.title);
                    item.put("groupList", groupList);
                    sorts.add(item);
                }
            }
            return Api.ok("groupList", sorts);
        });
        String[][] kinds = {{"groupSendImage", "[图片]"}, {"groupSendFile", "[文件]"}, {"groupSendSound", "[语音]"}};
        for (String[] kind : kinds) {
            api.route(Api.ADMIN + kind[0], r -> {
                FileSend send = r.json().toJavaObject(FileSend.class);
                if (send.msgContent == null || send.msgContent.isEmpty() || send.groupAccountList == null || send.groupAccountList.isEmpty()) {
                    return Api.fail("请选择群和文件");
                }
                for (String account : send.groupAccountList) {
                    Data.Group group = data.group(account);
                    if (group == null || !group.members.contains(send.tencentAccount)) {
                        return Api.fail("不在群" + account + "中");
                    }
                }
                List<String> names = new ArrayList<>();
                for (String url : send.msgContent) {
                    names.add(URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), StandardCharsets.UTF_8));
                }
                record(send.tencentAccount, kind[1] + String.join("，", names), send.groupAccountList);
                return Api.ok();
            });
        }
        api.route(Api.ADMIN + "groupSendHistory", r -> {
            String account = data.teacherByToken(r.token).account;
            Map<String, JSONArray> days = new LinkedHashMap<>();
            for (int i = sends.size() - 1; i >= 0; i--) {
                GroupSend send = sends.get(i);
                if (send.tencentAccount.equals(account) && send.groupType == r.i("groupType")) {
                    JSONObject item = new JSONObject(true);
                    item.put("groupSendId", send.groupSendId);
                    item.put("content", send.content);
                    item.put("time", send.createTime.format(TIME));
                    item.put("number", send.groupAccountList.size());
                    days.computeIfAbsent(send.createTime.toLocalDate().toString(), date -> new JSONArray()).add(item);
                }
            }
            List<JSONObject> records = new ArrayList<>();
            for (Map.Entry<String, JSONArray> day : days.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("date", day.getKey());
                item.put("detailBeanList", day.getValue());
                records.add(item);
            }
            JSONObject pageInfo = new JSONObject(true);
            pageInfo.put("records", Api.page(records, r.i("pageIndex"), PAGE_SIZE));
            return Api.ok("pageInfo", pageInfo);
        });
        api.route(Api.ADMIN + "groupSendHistoryDetail", r -> {
            GroupSend send = find(r.i("groupSendId"));
            if (send == null || !send.tencentAccount.equals(data.teacherByToken(r.token).account)) {
                return Api.fail("记录不存在");
            }
            JSONArray groupList = new JSONArray();
            for (String account : send.groupAccountList) {
                groupList.add(group(data.group(account)));
            }
            JSONObject detail = new JSONObject(true);
            detail.put("createTime", send.createTime.format(CREATE_TIME));
            detail.put("content", send.content);
            detail.put("groupNumber", send.groupAccountList.size());
            detail.put("groupList", groupList);
            return Api.ok("groupSendHistoryDetail", detail);
        });
    }

    private static JSONObject group(Data.Group group) {
        JSONObject item = new JSONObject(true);
        item.put("groupAccount", group.account);
        item.put("name", group.name);
        item.put("faceUrl", "");
        return item;
    }

    /** Keeps a send, now, for the groups' type. */
    public GroupSend record(String tencentAccount, String content, List<String> groupAccountList) {
        GroupSend send = new GroupSend();
        send.groupSendId = nextId++;
        send.tencentAccount = tencentAccount;
        send.groupType = data.group(groupAccountList.get(0)).groupType;
        send.content = content;
        send.groupAccountList = groupAccountList;
        send.createTime = LocalDateTime.now().withNano(0);
        sends.add(send);
        return send;
    }

    public GroupSend find(int groupSendId) {
        for (GroupSend send : sends) {
            if (send.groupSendId == groupSendId) {
                return send;
            }
        }
        return null;
    }
}
