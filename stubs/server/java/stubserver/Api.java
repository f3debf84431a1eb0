/*
 * Stand-in backend: the routes of every area over one set of data. Requests must carry the token
 * of a signed-in teacher (else 401) unless their route is open; replies are JSON.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Api {
    public static final String ADMIN = "nursery/admin/";
    public static final String COURSE = "course/admin/";
    public static final String PLUGIN = "plugin/";

    public interface Route {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    public final Data data = new Data();
    public final CoreApi core = new CoreApi(this);
    public final MemorandumApi memorandums = new MemorandumApi(this);
    public final ConversationApi conversations = new ConversationApi(this);
    public final QuickReplyApi quickReplies = new QuickReplyApi(this);
    public final VoicePacketApi voicePackets = new VoicePacketApi(this);
    public final SharedFileApi sharedFiles = new SharedFileApi(this);
    public final GroupManageApi groupManage = new GroupManageApi(this);
    public final StudyPlanApi studyPlans = new StudyPlanApi(this);
    public final SummaryApi summaries = new SummaryApi(this);
    public final WorkToolApi workTools = new WorkToolApi(this);
    public final GroupSendApi groupSend = new GroupSendApi(this);
    public final ChatApi chat = new ChatApi(this);
    public final QuestionApi questions = new QuestionApi(this);

    /** A route that needs a signed-in teacher's token. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of a path, so that a test can wrap it. */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** A route that needs no token. */
    public void open(String path, Route route) {
        routes.put(path, route);
        openRoutes.add(path);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            String key = req.path.startsWith(CoreApi.FILES) ? CoreApi.FILES : req.path;
            Route route = routes.get(key);
            if (route == null) {
                reply(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            } else if (!openRoutes.contains(key) && data.teacherByToken(req.token) == null) {
                reply(exchange, 401, "application/json", "{\"code\":401,\"msg\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                Object result = route.handle(req);
                if (result instanceof byte[]) {
                    reply(exchange, 200, "application/octet-stream", (byte[]) result);
                } else {
                    String json = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue);
                    reply(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The envelope every reply uses: code 0 and msg "success", plus the given key/value pairs. */
    public static JSONObject ok(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        json.put("code", 0);
        json.put("msg", "success");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    public static JSONObject fail(String msg) {
        JSONObject json = new JSONObject(true);
        json.put("code", 1);
        json.put("msg", msg);
        return json;
    }

    /** One page (pageIndex from 1) of a list. */
    public static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = Math.min(list.size(), Math.max(0, (pageIndex - 1) * pageSize));
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }
}
