/*
 * Stand-in backend, conversations: the teacher's groups of one type, by sort, pinned ones first,
 * filtered by keyword; each group's mark, pin and stored unread count, which the teacher changes.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConversationApi {
    ConversationApi(Api api) {
        Data data = api.data;
        data.group("@TGS#1001").unread = 3;
        data.group("@TGS#1004").unread = 1;
        api.route(Api.ADMIN + "groupSortSearch", r -> {
            JSONArray sorts = new JSONArray();
            for (Data.Sort sort : data.sorts) {
                List<Data.Group> groups = new ArrayList<>();
                for (Data.Group group : data.groupsOf(r.p("memberAccount"), r.i("groupType"))) {
                    if (group.sortId() == sort.id && group.name.contains(r.p("keyword"))) {
                        groups.add(group);
                    }
                }
                if (groups.isEmpty()) {
                    continue;
                }
                groups.sort((a, b) -> Boolean.compare(b.top, a.top));
                JSONArray groupList = new JSONArray();
                for (Data.Group group : groups) {
                    JSONObject item = new JSONObject(true);
                    item.put("groupAccount", group.account);
                    item.put("groupName", group.name);
                    item.put("mark", group.mark);
                    item.put("top", group.top);
                    item.put("read", group.unread == 0);
                    groupList.add(item);
                }
                JSONObject item = new JSONObject(true);
                item.put("title", sort.title);
                item.put("groupList", groupList);
                sorts.add(item);
            }
            return Api.ok("groupSortSearch", sorts);
        });
        api.route(Api.ADMIN + "findGroupMessageCount", r -> {
            JSONArray counts = new JSONArray();
            for (Data.Group group : data.groupsOf(data.teacherByToken(r.token).account, r.i("groupType"))) {
                JSONObject item = new JSONObject(true);
                item.put("groupAccount", group.account);
                item.put("count", group.unread);
                counts.add(item);
            }
            return Api.ok("data", counts);
        });
        groupRoute(api, "setGroupMark", (r, group) -> group.mark = r.i("mark"));
        groupRoute(api, "cancelGroupMark", (r, group) -> group.mark = 0);
        groupRoute(api, "setGroupTop", (r, group) -> group.top = true);
        groupRoute(api, "cancelGroupTop", (r, group) -> group.top = false);
        groupRoute(api, "setMessageUnRead", (r, group) -> group.unread = Math.max(group.unread, 1));
        groupRoute(api, "clearGroupMessageCount", (r, group) -> group.unread = 0);
    }

    private interface Change {
        void apply(Req r, Data.Group group);
    }

    /** A route that changes the group named by groupAccount. */
    private static void groupRoute(Api api, String path, Change change) {
        api.route(Api.ADMIN + path, r -> {
            Data.Group group = api.data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            change.apply(r, group);
            return Api.ok();
        });
    }
}
