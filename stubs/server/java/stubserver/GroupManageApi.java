/*
 * Stand-in backend, group management: a group's members (its teachers and its student), adding
 * and removing teachers, its remark and its student information, and the hosting description.
 * A student information's id is the number of its group's account.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class GroupManageApi {

    GroupManageApi(Api api) {
        Data data = api.data;
        api.route(Api.ADMIN + "teacherGroupList", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            JSONArray list = new JSONArray();
            for (String account : group.members) {
                Data.Teacher teacher = data.teacherByAccount(account);
                list.add(member(account, teacher.displayName, teacher.type));
            }
            list.add(member(group.studentAccount, group.studentName, 4));
            return Api.ok("groupList", list);
        });
        api.route(Api.ADMIN + "teacherSearch", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            JSONArray list = new JSONArray();
            for (Data.Teacher teacher : data.teachers) {
                if (!group.members.contains(teacher.account) && teacher.displayName.contains(r.p("nickName"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("displayName", teacher.displayName);
                    item.put("tencentAccount", teacher.account);
                    list.add(item);
                }
            }
            return Api.ok("teacherList", list);
        });
        api.route(Api.ADMIN + "groupAddOrDelTeacher", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            String[] accounts = r.p("memberAccounts").split(",");
            for (String account : accounts) {
                if (account.equals(group.studentAccount)) {
                    return Api.fail("学生不能移除");
                }
                if (!account.isEmpty() && data.teacherByAccount(account) == null) {
                    return Api.fail("老师不存在");
                }
            }
            for (String account : accounts) {
                if (r.i("type") == 1 && !account.isEmpty() && !group.members.contains(account)) {
                    group.members.add(account);
                } else if (r.i("type") == 2) {
                    group.members.remove(account);
                }
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "updateGroupName", r -> {
            JSONObject body = r.json();
            Data.Group group = data.group(body.getString("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            Data.StudentInfo info = group.studentInfo;
            switch (body.getIntValue("type")) {
                case 1:
                    group.remark = body.getString("remark");
                    break;
                case 2:
                    JSONObject label = body.getJSONObject("studentInfo");
                    info.tag = label.getString("tag");
                    info.abbreviation = label.getString("abbreviation");
                    info.realName = label.getString("realName");
                    info.planDate = label.getString("planDate");
                    break;
                case 3:
                    info.feature = body.getString("feature");
                    break;
                case 4:
                    info.basicInformation = body.getString("basicInformation");
                    break;
                default:
                    return Api.fail("type 错误");
            }
            return Api.ok();
        });
        api.route(Api.ADMIN + "getStudentMessage", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            JSONObject info = (JSONObject) JSON.toJSON(group.studentInfo);
            info.put("studentInfoId", studentInfoId(group));
            return Api.ok("studentInfo", info);
        });
        api.route(Api.ADMIN + "weakCourseSave", r -> {
            JSONObject body = r.json();
            for (Data.Group group : data.groups) {
                if (studentInfoId(group) == body.getIntValue("studentInfoId")) {
                    group.studentInfo.weakCourse = body.getString("weakCourse");
                    return Api.ok();
                }
            }
            return Api.fail("学生信息不存在");
        });
        api.route(Api.ADMIN + "initStudentInfo", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            for (String field : new String[]{"realName", "beginDate", "endDate", "studyTarget", "plan"}) {
                if (r.p(field).isEmpty()) {
                    return Api.fail(field + " 不能为空");
                }
            }
            Data.StudentInfo info = group.studentInfo;
            info.realName = r.p("realName");
            info.beginTime = r.p("beginDate") + " 00:00:00";
            info.endTime = r.p("endDate") + " 00:00:00";
            info.studyTarget = r.p("studyTarget");
            info.plan = r.p("plan");
            return Api.ok();
        });
        api.route(Api.ADMIN + "teacherTrusteeship", r -> {
            Data.Group group = data.group(r.p("groupAccount"));
            if (group == null) {
                return Api.fail("群不存在");
            }
            return Api.ok("trusteeship", group.name + (group.hosting ? "：托管中" : "：已暂停托管")
                    + "\r托管期间，学生的学习计划按时发送，提问进入答疑池。\r暂停托管后，由群内老师自行发送计划、回复提问。");
        });
    }

    private static JSONObject member(String account, String nick, int type) {
        JSONObject item = new JSONObject(true);
        item.put("faceUrl", "");
        item.put("type", type);
        item.put("nick", nick);
        item.put("account", account);
        return item;
    }

    public static int studentInfoId(Data.Group group) {
        return Integer.parseInt(group.account.substring(group.account.indexOf('#') + 1));
    }
}
