/*
 * Stand-in for the backend's message centre, campaigns and the web pages the app's web screens open:
 * message/v1/list and activity/activityList page the stored messages and campaigns,
 * newest first; the pages (the backend's /static/*, the campaigns on web.example and the pages the screens open
 * on their own hosts) are plain HTML carrying the links the app intercepts (closeapp:, openjdapp://sku,
 * shareapp://title&url&desc, sessiontimeout:, goidentify:).
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MessageRoutes {
    /** Messages stored for every user (campaign announcements). */
    public static final String EVERYONE = "*";
    public static final String WEB_HOST = "http://web.example";
    private static final long DAY = 24L * 3600 * 1000;

    private static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
    private static final List<Map<String, Object>> CAMPAIGNS = new ArrayList<>();
    private static long clock;

    private MessageRoutes() {
    }

    static void register() {
        long now = System.currentTimeMillis();
        campaign("超级大转盘", "/luckDraw-canvas/index.html", now - 10 * DAY, now + 20 * DAY);
        campaign("邀请好友赚花币", "/app/Immediate-invitation.html", now - 5 * DAY, now + 60 * DAY);
        campaign("夏日穿搭晒单", "/app/summer-outfit.html", now - 90 * DAY, now - 30 * DAY);

        StubServer.route(StubServer.API + "message/v1/list", req -> {
            String openId = req.param("openId");
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (MESSAGES) {
                for (Map<String, Object> m : MESSAGES) {
                    if (EVERYONE.equals(m.get("openId")) || m.get("openId").equals(openId)) {
                        Map<String, Object> out = new LinkedHashMap<>(m);
                        out.remove("openId");
                        mine.add(out);
                    }
                }
            }
            return page(mine, req);
        });
        StubServer.route(StubServer.API + "activity/activityList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long today = System.currentTimeMillis();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            synchronized (CAMPAIGNS) {
                for (Map<String, Object> c : CAMPAIGNS) {
                    long start = (Long) c.get("start");
                    long end = (Long) c.get("end");
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("name", c.get("name"));
                    out.put("imageUrl", c.get("imageUrl"));
                    out.put("startTime", day.format(new Date(start)));
                    out.put("endTime", day.format(new Date(end)));
                    out.put("activityFlag", start <= today && today <= end ? 1 : 0);
                    out.put("activityUrl", c.get("activityUrl"));
                    out.put("time", start);
                    list.add(out);
                }
            }
            return page(list, req);
        });
        StubServer.route("/static/collection.html", req -> html(req, "我的收藏",
                "<p>你收藏的搭配和商品</p>" + link("openjdapp://100004770237", "去京东看看这件单品")));
        StubServer.route("/static/myComment.html", req -> html(req, "我的评论", "<p>你发表过的评论</p>"));
        // the pages the screens open on their own hosts (stubs/hosts; the donation hosts on the TLS port)
        StubServer.route("/web/Immediate-invitation.html", req -> html(req, "邀请好友赚花币", "<p>每邀请一位好友得15花币</p>"));
        for (String path : new String[] {"/event/Distinguish-activity.html", "/activity/Distinguish-activity.html"}) {
            StubServer.route(path, req -> html(req, "识别有礼", "<p>活动进行中</p>" + link("goidentify:", "去拍照识别，参与活动")));
        }
        StubServer.route("/clothespress.html", req -> html(req, "衣橱统计", "<p>你衣橱里各类单品的件数</p>"));
        StubServer.route("/brand/orderadd-open.php", req -> html(req, "捐赠", "<p>预约上门回收旧衣</p>"));
    }

    /** Stores a message for one user (or EVERYONE): type -1 update, 2 flower coins, 3 lottery, else a web page. */
    public static void post(String openId, int type, String title, String url, String contentDesc) {
        synchronized (MESSAGES) {
            clock = Math.max(System.currentTimeMillis(), clock + 1);
            store(openId, type, title, url, contentDesc, clock);
        }
    }

    private static void store(String openId, int type, String title, String url, String contentDesc, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openId", openId);
        m.put("type", type);
        m.put("title", title);
        m.put("url", url);
        m.put("contentDesc", contentDesc);
        m.put("time", time);
        synchronized (MESSAGES) {
            MESSAGES.add(m);
        }
    }

    private static void campaign(String name, String path, long start, long end) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", name);
        c.put("imageUrl", "");
        c.put("activityUrl", WEB_HOST + path);
        c.put("start", start);
        c.put("end", end);
        synchronized (CAMPAIGNS) {
            CAMPAIGNS.add(c);
        }
        store(EVERYONE, 1, name, WEB_HOST + path, "活动时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(start)) + " 起", start);
        boolean ended = end < System.currentTimeMillis();
        StubServer.route(path, req -> html(req, name, ended ? "<p>活动已结束，感谢参与</p>"
                : "<p>活动进行中</p>" + link("goidentify:", "去拍照识别，参与活动")));
    }

    /** Newest first ("time" descending), then skip/limit; "time" is not sent. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, StubServer.Request req) {
        all.sort(Comparator.comparing((Map<String, Object> m) -> ((Number) m.get("time")).longValue()).reversed());
        int skip = parse(req.param("skip"), 0);
        int limit = parse(req.param("limit"), 20);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = skip; i < all.size() && out.size() < limit; i++) {
            Map<String, Object> m = all.get(i);
            m.remove("time");
            out.add(m);
        }
        return out;
    }

    private static int parse(String s, int otherwise) {
        try {
            return s == null ? otherwise : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The page; when it was opened with an access_token that is empty (the session ran out), the page that sends
     * the app sessiontimeout: instead, so it signs in again and reloads with a fresh token.
     */
    private static StubServer.Reply html(StubServer.Request req, String title, String body) {
        String token = req.param("access_token");
        boolean expired = token != null && (token.isEmpty() || "null".equals(token));
        String pageUrl = "http://" + req.host + req.path;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (!expired) {
            b.append(body)
                    .append(link("shareapp://" + enc(title + "&" + pageUrl + "&" + "来衣拍一起玩"), "分享给朋友"))
                    .append(link("closeapp:", "关闭"));
        } else {
            b.append("<p>登录已过期</p>").append(link("sessiontimeout:", "重新登录"))
                    .append("<script>location.href='sessiontimeout:';</script>");
        }
        return StubServer.Reply.text(200, "text/html; charset=utf-8", b.append("</body></html>").toString());
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
