/*
 * Stand-in backend, quick replies: text and voice replies per group type, kept in the order the
 * teacher gives them (moving one up or down swaps it with its neighbour of the same type). A voice
 * reply's length is measured from its uploaded AMR file.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuickReplyApi {
    public static class Reply {
        public int id;
        public int type;
        public String title;
        public String content;
        public String url;
        public int second;

        Reply(int id, int type, String title, String content, String url, int second) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.content = content;
            this.url = url;
            this.second = second;
        }
    }

    public final List<Reply> texts = new ArrayList<>();
    public final List<Reply> voices = new ArrayList<>();
    private int nextId = 1;
    private final CoreApi core;

    QuickReplyApi(Api api) {
        core = api.core;
        texts.add(new Reply(nextId++, 1, "作业提醒", "今天的练习记得按时提交哦", null, 0));
        texts.add(new Reply(nextId++, 1, "模考通知", "本周六上午九点模考，请提前十分钟进入", null, 0));
        texts.add(new Reply(nextId++, 2, "面试准备", "明天面试模拟，请准备好自我介绍", null, 0));
        voices.add(seedVoice(1, "早安问候", 3));
        voices.add(seedVoice(1, "答疑说明", 5));
        voices.add(seedVoice(2, "面试开场", 4));

        api.route(Api.ADMIN + "getTextQuickReplyList", r -> Api.ok("quickReplyList", list(texts, r, "textQuickReplyId")));
        api.route(Api.ADMIN + "v1.0/updateOrSaveTextQuickReply", r -> {
            JSONObject body = r.json();
            if (body.getIntValue("textQuickReplyId") == 0) {
                texts.add(new Reply(nextId++, body.getIntValue("type"), body.getString("title"), body.getString("content"), null, 0));
                return Api.ok();
            }
            Reply reply = find(texts, body.getIntValue("textQuickReplyId"));
            if (reply == null) {
                return Api.fail("快捷回复不存在");
            }
            reply.type = body.getIntValue("type");
            reply.title = body.getString("title");
            reply.content = body.getString("content");
            return Api.ok();
        });
        api.route(Api.ADMIN + "deleteTextQuickReply", r -> texts.remove(find(texts, r.i("textQuickReplyId"))) ? Api.ok() : Api.fail("快捷回复不存在"));
        api.route(Api.ADMIN + "updateTextQuickReplySort", r -> move(texts, r.i("textQuickReplyId"), r.i("type"), r.i("action")));

        api.route(Api.ADMIN + "getVoiceQuickReplyList", r -> Api.ok("quickReplyList", list(voices, r, "voiceQuickReplyId")));
        api.route(Api.ADMIN + "insertVoiceQuickReply", r -> {
            byte[] file = core.files.get(r.p("url").replaceFirst("^https?://[^/]+/", ""));
            if (r.p("title").isEmpty() || file == null) {
                return Api.fail("标题或语音不存在");
            }
            voices.add(new Reply(nextId++, r.i("type"), r.p("title"), "", r.p("url"), seconds(file)));
            return Api.ok();
        });
        api.route(Api.ADMIN + "updateVoiceQuickReplyTitle", r -> {
            Reply reply = find(voices, r.i("voiceQuickReplyId"));
            if (reply == null || reply.type != r.i("type")) {
                return Api.fail("快捷回复不存在");
            }
            reply.title = r.p("title");
            return Api.ok();
        });
        api.route(Api.ADMIN + "deleteVoiceQuickReply", r -> voices.remove(find(voices, r.i("voiceQuickReplyId"))) ? Api.ok() : Api.fail("快捷回复不存在"));
        api.route(Api.ADMIN + "updateVoiceQuickReplySort", r -> move(voices, r.i("voiceQuickReplyId"), r.i("type"), r.i("action")));
    }

    /** The replies of the asked group type whose title or content holds the keyword, in order. */
    private static List<JSONObject> list(List<Reply> replies, Req r, String idKey) {
        List<JSONObject> list = new ArrayList<>();
        for (Reply reply : replies) {
            if (reply.type == r.i("type") && (reply.title.contains(r.p("keyword")) || reply.content.contains(r.p("keyword")))) {
                JSONObject item = new JSONObject(true);
                item.put(idKey, reply.id);
                item.put("type", reply.type);
                item.put("title", reply.title);
                item.put("content", reply.content);
                if (reply.url != null) {
                    item.put("url", reply.url);
                    item.put("second", reply.second);
                }
                list.add(item);
            }
        }
        return list;
    }

    /** action 1 swaps the reply with the one before it of the same type, -1 with the one after. */
    private static JSONObject move(List<Reply> replies, int id, int type, int action) {
        Reply reply = find(replies, id);
        if (reply == null || reply.type != type) {
            return Api.fail("快捷回复不存在");
        }
        int at = replies.indexOf(reply);
        for (int i = at - action; i >= 0 && i < replies.size(); i -= action) {
            if (replies.get(i).type == type) {
                replies.set(at, replies.get(i));
                replies.set(i, reply);
                return Api.ok();
            }
        }
        return Api.fail(action == 1 ? "已在第一位" : "已在最后一位");
    }

    private static Reply find(List<Reply> replies, int id) {
        for (Reply reply : replies) {
            if (reply.id == id) {
                return reply;
            }
        }
        return null;
    }

    /** Length of an AMR-NB file: its frames after the "#!AMR\n" header, 20 ms each. */
    static int seconds(byte[] amr) {
        int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        int frames = 0;
        for (int at = 6; at < amr.length; at += 1 + sizes[(amr[at] >> 3) & 0x0F]) {
            frames++;
        }
        return Math.round(frames / 50f);
    }

    /** An AMR-NB clip of silent frames, 50 to the second. */
    static byte[] amr(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("#!AMR\n".getBytes());
        for (int i = 0; i < frames; i++) {
            out.write(0x04);
            out.writeBytes(new byte[12]);
        }
        return out.toByteArray();
    }

    /** A voice reply of the seed, with a silent clip of the given length kept as an upload. */
    private Reply seedVoice(int type, String title, int second) {
        String path = CoreApi.FILES + "seed/voice" + nextId + ".amr";
        core.files.put(path, amr(second * 50));
        return new Reply(nextId++, type, title, "", "https://" + Backend.HOST + "/" + path, second);
    }
}
