/*
 * Stand-in backend, shared files: each is shared with the groups of one type and points at a file
 * this backend serves under files/ (a seeded one or an upload). shareList pages them, newest first,
 * by type and a keyword in the name; shareFileAdd and shareFileDelete change what it returns.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SharedFileApi {
    public static final int PAGE_SIZE = 20;

    public static class SharedFile {
        public int shareFileId;
        public int type;
        public String name;
        public String fileUrl;
    }

    public final List<SharedFile> files = new ArrayList<>();
    public int nextId = 1;

    SharedFileApi(Api api) {
        seed(api.core, 2, "结构化面试真题.pdf", pdf("Interview questions", 3));
        seed(api.core, 1, "申论范文.txt", "申论范文：坚持以人民为中心。".getBytes(StandardCharsets.UTF_8));
        seed(api.core, 1, "2027笔试大纲.pdf", pdf("Written exam outline", 2));
        api.route(Api.ADMIN + "shareList", r -> {
            List<SharedFile> list = new ArrayList<>();
            for (SharedFile file : files) {
                if (file.type == r.i("type") && file.name.contains(r.p("keyword"))) {
                    list.add(file);
                }
            }
            JSONObject pageInfo = new JSONObject(true);
            pageInfo.put("records", Api.page(list, r.i("pageIndex"), PAGE_SIZE));
            return Api.ok("pageInfo", pageInfo);
        });
        api.route(Api.ADMIN + "shareFileAdd", r -> {
            if (r.p("name").isEmpty() || r.p("fileUrl").isEmpty()) {
                return Api.fail("文件名和地址不能为空");
            }
            add(r.i("type"), r.p("name"), r.p("fileUrl"));
            return Api.ok();
        });
        api.route(Api.ADMIN + "shareFileDelete", r -> {
            if (!files.removeIf(file -> file.shareFileId == r.i("shareFileId"))) {
                return Api.fail("文件不存在");
            }
            return Api.ok();
        });
    }

    public SharedFile add(int type, String name, String fileUrl) {
        SharedFile file = new SharedFile();
        file.shareFileId = nextId++;
        file.type = type;
        file.name = name;
        file.fileUrl = fileUrl;
        files.add(0, file);
        return file;
    }

    public SharedFile find(String name) {
        for (SharedFile file : files) {
            if (file.name.equals(name)) {
                return file;
            }
        }
        return null;
    }

    /** Shares a file served from files/share/ as an upload would be. */
    private void seed(CoreApi core, int type, String name, byte[] data) {
        String path = CoreApi.FILES + "share/" + name;
        core.files.put(path, data);
        add(type, name, "https://" + Backend.HOST + "/" + CoreApi.FILES + "share/"
                + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** A small PDF of the given number of pages, each with the title and its page number. */
    public static byte[] pdf(String title, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<</Type /Catalog /Pages 2 0 R>>");
        objects.add("<</Type /Pages /Kids [" + kids + "] /Count " + pages + ">>");
        objects.add("<</Type /Font /Subtype /Type1 /BaseFont /Helvetica>>");
        for (int i = 0; i < pages; i++) {
            String content = "BT /F1 18 Tf 72 720 Td (" + title + " - " + (i + 1) + ") Tj ET";
            objects.add("<</Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources <</Font <</F1 3 0 R>>>> /Contents "
                    + (5 + 2 * i) + " 0 R>>");
            objects.add("<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.size() + 1).append(" /Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
