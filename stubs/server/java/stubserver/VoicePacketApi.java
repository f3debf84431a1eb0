/*
 * Stand-in backend, voice packets: packets per group type, each with its text (type 1) and voice
 * (type 2, content is the clip's URL) items in the order the teacher gives them. A voice item's
 * length is measured from its uploaded file. Sending a packet into a group the teacher is a member
 * of is recorded.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoicePacketApi {
    public static final int PAGE_SIZE = 20;

    public static class Item {
        public int voicePackageDetailId;
        public int type;
        public String title;
        public String content;
        public int second;
    }

    public static class Packet {
        public int voicePackageId;
        public int type;
        public String title;
        public final List<Item> items = new ArrayList<>();
    }

    public static class Send {
        public int voicePackageId;
        public String groupAccount;
        public String memberAccount;
    }

    public final List<Packet> packets = new ArrayList<>();
    public final List<Send> sends = new ArrayList<>();
    private int nextId = 1;
    private final CoreApi core;

    VoicePacketApi(Api api) {
        core = api.core;
        Packet exam = add(1, "考前叮嘱");
        seedItem(exam, 1, "考试须知", "请带好准考证和身份证，提前半小时到场");
        seedItem(exam, 2, "早安问候", api.quickReplies.voices.get(0).url);
        seedItem(add(1, "开班欢迎"), 1, "欢迎", "欢迎加入学习群，有问题随时提问");
        seedItem(add(2, "面试礼仪"), 2, "面试开场", api.quickReplies.voices.get(2).url);

        api.route(Api.ADMIN + "getVoicePackageList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Packet packet : packets) {
                if (packet.type == r.i("type") && packet.title.contains(r.p("keyword"))) {
                    JSONObject record = new JSONObject(true);
                    record.put("voicePackageId", packet.voicePackageId);
                    record.put("type", packet.type);
                    record.put("title", packet.title);
                    list.add(record);
                }
            }
            JSONObject pageInfo = new JSONObject(true);
            pageInfo.put("records", Api.page(list, r.i("pageIndex"), r.i("pageSize")));
            return Api.ok("pageInfo", pageInfo);
        });
        api.route(Api.ADMIN + "updateOrSaveVoicePackage", r -> {
            if (r.p("title").isEmpty()) {
                return Api.fail("标题不得为空");
            }
            if (r.i("voicePackageId") == 0) {
                add(r.i("type"), r.p("title"));
                return Api.ok();
            }
            Packet packet = find(r.i("voicePackageId"));
            if (packet == null) {
                return Api.fail("语音包不存在");
            }
            packet.title = r.p("title");
            return Api.ok();
        });
        api.route(Api.ADMIN + "deleteVoicePackage", r -> packets.remove(find(r.i("voicePackageId"))) ? Api.ok() : Api.fail("语音包不存在"));
        api.route(Api.ADMIN + "voicePackageDetail", r -> {
            Packet packet = find(r.i("voicePackageId"));
            if (packet == null) {
                return Api.fail("语音包不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Item item : packet.items) {
                JSONObject detail = new JSONObject(true);
                detail.put("voicePackageDetailId", item.voicePackageDetailId);
                detail.put("voicePackageId", packet.voicePackageId);
                detail.put("type", item.type);
                detail.put("title", item.title);
                detail.put("content", item.content);
                detail.put("second", item.second);
                list.add(detail);
            }
            return Api.ok("voicePackageDetail", list);
        });
        api.route(Api.ADMIN + "v1.0/addVoicePackageDetail", r -> {
            JSONObject body = r.json();
            Packet packet = find(body.getIntValue("voicePackageId"));
            if (packet == null) {
                return Api.fail("语音包不存在");
            }
            Item item = body.getIntValue("voicePackageDetailId") == 0 ? new Item() : item(packet, body.getIntValue("voicePackageDetailId"));
            if (item == null) {
                return Api.fail("内容不存在");
            }
            String content = body.getString("content");
            byte[] clip = clip(content);
            if (body.getIntValue("type") == 2 && clip == null) {
                return Api.fail("语音不存在");
            }
            if (item.voicePackageDetailId == 0) {
                item.voicePackageDetailId = nextId++;
                packet.items.add(item);
            }
            item.type = body.getIntValue("type");
            item.title = body.getString("title");
            item.content = content;
            item.second = clip == null ? 0 : QuickReplyApi.seconds(clip);
            return Api.ok();
        });
        api.route(Api.ADMIN + "deleteVoicePackageDetail", r -> {
            for (Packet packet : packets) {
                if (packet.items.removeIf(item -> item.voicePackageDetailId == r.i("voicePackageDetailId"))) {
                    return Api.ok();
                }
            }
            return Api.fail("内容不存在");
        });
        api.route(Api.ADMIN + "updateVoicePackageDetailSort", r -> {
            // action 1 moves the item up one place, -1 down one place
            Packet packet = find(r.i("voicePackageId"));
            Item item = packet == null ? null : item(packet, r.i("voicePackageDetailId"));
            if (item == null) {
                return Api.fail("内容不存在");
            }
            int at = packet.items.indexOf(item);
            int to = at - r.i("action");
            if (to < 0 || to >= packet.items.size()) {
                return Api.fail(to < 0 ? "已在第一位" : "已在最后一位");
            }
            Collections.swap(packet.items, at, to);
            return Api.ok();
        });
        api.route(Api.ADMIN + "sendVoicePackage", r -> {
            Data.Group group = api.data.group(r.p("groupAccount"));
            if (find(r.i("voicePackageId")) == null) {
                return Api.fail("语音包不存在");
            }
            if (group == null || !group.members.contains(r.p("memberAccount"))) {
                return Api.fail("不在该群中");
            }
            Send send = new Send();
            send.voicePackageId = r.i("voicePackageId");
            send.groupAccount = group.account;
            send.memberAccount = r.p("memberAccount");
            sends.add(send);
            return Api.ok();
        });
    }

    public Packet add(int type, String title) {
        Packet packet = new Packet();
        packet.voicePackageId = nextId++;
        packet.type = type;
        packet.title = title;
        packets.add(packet);
        return packet;
    }

    /** A seeded item; a voice item's content is the URL of a clip this backend serves. */
    private void seedItem(Packet packet, int type, String title, String content) {
        Item item = new Item();
        item.voicePackageDetailId = nextId++;
        item.type = type;
        item.title = title;
        item.content = content;
        item.second = type == 2 ? QuickReplyApi.seconds(clip(content)) : 0;
        packet.items.add(item);
    }

    /** The served file a URL of this backend points at, or null. */
    private byte[] clip(String url) {
        return url == null ? null : core.files.get(URLDecoder.decode(url.replaceFirst("^https?://[^/]+/", ""), StandardCharsets.UTF_8));
    }

    public Packet find(int id) {
        for (Packet packet : packets) {
            if (packet.voicePackageId == id) {
                return packet;
            }
        }
        return null;
    }

    private static Item item(Packet packet, int id) {
        for (Item item : packet.items) {
            if (item.voicePackageDetailId == id) {
                return item;
            }
        }
        return null;
    }
}
