/*
 * Stand-in backend, sign-in and shared parts: teacherLogin checks the password and hands out a new
 * token; the user sig of the chat kit; the group types; feedback, which is kept; uploads, which are
 * kept and served back from a URL under the same host.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CoreApi {
    public static final String FILES = "files/";
    public final List<String> feedback = new ArrayList<>();
    /** Uploaded files by the path they are served from. */
    public final Map<String, byte[]> files = new HashMap<>();
    private int nextFile = 1;

    CoreApi(Api api) {
        Data data = api.data;
        api.open(Api.ADMIN + "teacherLogin", r -> {
            for (Data.Teacher teacher : data.teachers) {
                if (teacher.username.equals(r.p("username"))) {
                    if (!teacher.password.equals(r.p("password"))) {
                        return Api.fail("密码错误");
                    }
                    teacher.token = "tk-" + UUID.randomUUID();
                    JSONObject employee = new JSONObject(true);
                    employee.put("token", teacher.token);
                    employee.put("employeeId", teacher.id);
                    employee.put("displayName", teacher.displayName);
                    employee.put("tencentAccount", teacher.account);
                    employee.put("type", teacher.type);
                    employee.put("globalDisturb", teacher.globalDisturb);
                    return Api.ok("employee", employee);
                }
            }
            return Api.fail("用户不存在");
        });
        api.open(Api.PLUGIN + "tencentCloud/get_usersig", r -> {
            if (data.teacherByAccount(r.p("memberAccount")) == null) {
                return Api.fail("no such account");
            }
            JSONObject json = new JSONObject(true);
            json.put("msg", "success");
            json.put("usersig", "sig-" + r.p("memberAccount") + "-" + UUID.randomUUID());
            return json;
        });
        api.route(Api.ADMIN + "groupTypeList", r -> {
            JSONArray list = new JSONArray();
            for (String[] type : data.groupTypes) {
                JSONObject item = new JSONObject(true);
                item.put("type", Integer.parseInt(type[0]));
                item.put("name", type[1]);
                list.add(item);
            }
            return Api.ok("groupTypeList", list);
        });
        api.route(Api.ADMIN + "v1.0/feedback", r -> {
            feedback.add(r.p("content"));
            return Api.ok();
        });
        api.open(Api.PLUGIN + "v1.0/tencent/uploadFile", r -> {
            Req.Part part = r.files.get("file");
            if (part == null) {
                return Api.fail("no file");
            }
            String name = r.p("fileName").isEmpty() ? part.filename : r.p("fileName");
            String path = FILES + (nextFile++) + "/" + name;
            files.put(path, part.data);
            JSONObject json = Api.ok();
            json.put("message", "https://" + r.host + "/" + FILES + (nextFile - 1) + "/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            return json;
        });
        api.open(FILES, r -> {
            byte[] file = files.get(r.path);
            if (file == null) {
                throw new IllegalStateException("no file " + r.path);
            }
            return file;
        });
    }
}
