// Stands in for the app's HTTP server and WeChat's sign-in service: the data live in memory, read from a JSON file.
package com.lantator.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

public class AppServer {

    private final JSONObject data;
    private final Random random = new Random();
    private NanoHTTPD http;

    public AppServer(String json) {
        data = JSON.parseObject(json);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String path = args.length > 1 ? args[1] : "stubs/server/sample.json";
        AppServer server = new AppServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        server.start(port);
        System.out.println(server.baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    public void start(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
        try {
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop();
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public JSONObject data() {
        return data;
    }

    /** A call the server turns down; its message is the reason shown to the user. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    @SuppressWarnings("deprecation")
    private synchronized Response handle(NanoHTTPD.IHTTPSession session) {
        try {
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                session.parseBody(new HashMap<String, String>());
            }
        } catch (Exception e) {
            return reply(Response.Status.BAD_REQUEST, fail(e.toString()));
        }
        Map<String, String> p = session.getParms();
        String path = session.getUri().substring(1).toLowerCase();
        if (path.startsWith("files/")) {
            String content = obj("files").getString(session.getUri().substring("/files/".length()));
            if (content == null) {
                return reply(Response.Status.NOT_FOUND, fail("文件不存在"));
            }
            byte[] bytes = Base64.getMimeDecoder().decode(content);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(path),
                    new ByteArrayInputStream(bytes), bytes.length);
        } else if (path.equals("sns/oauth2/access_token")) {
            return reply(Response.Status.OK, wxToken(p.get("code")));
        } else if (path.equals("sns/userinfo")) {
            return reply(Response.Status.OK, wxUserInfo(p.get("access_token"), p.get("openid")));
        }
        Object result;
        try {
            JSONObject a = p.get("Args") == null ? new JSONObject() : JSON.parseObject(p.get("Args"));
            switch (path) {
                case "membershipcard/getverifycode":
                    result = String.format("%06d", random.nextInt(1000000));
                    obj("codes").put(a.getString("MobileNo"), result);
                    break;
                case "membershipcard/resiger":
                    result = register(a);
                    break;
                case "user/login":
                    result = login(a);
                    break;
                case "user/loginthirdparty":
                    result = wxLogin(a.getString("wxloginid"));
                    break;
                case "user/bindthirdparty":
                    result = bind(a);
                    break;
                case "user/resetpwd":
                    result = resetPassword(a);
                    break;
                case "vip/mycommonstatuslist":
                    result = statusCounts(needUser(a.get("AppUserId")).getIntValue("Id"));
                    break;
                case "vip/mysightrelationlist":
                    result = relation(needUser(a.get("AppUserId")));
                    break;
                case "vip/mysightlist":
                    result = sightPage(a, a.getString("SightType"));
                    break;
                case "vip/mysightlikelist":
                    result = sightPage(a, "like");
                    break;
                case "vip/mysightrecommentlist":
                    result = suggest(a.getIntValue("AppUserId"), a.getIntValue("SightType"));
                    break;
                case "vip/addmysight":
                    result = addSight(a);
                    break;
                case "vip/deletemysight":
                    result = deleteSight(a);
                    break;
                case "vip/addmysightvote":
                    result = vote(a);
                    break;
                case "vip/mysightfocusopt":
                    result = focus(a);
                    break;
                case "vip/addmysightcomment":
                    result = comment(a);
                    break;
                case "vip/uploadpic":
                    result = fileUrl(save(a.getString("FileName"), a.getString("FileContent")));
                    break;
                case "vip/mofifyuserheadimg":
                    result = headImage(a);
                    break;
                case "porduct/addprodcomment":
                    result = evaluate(a);
                    break;
                default:
                    return reply(Response.Status.NOT_FOUND, fail("接口不存在"));
            }
        } catch (Refused e) {
            return reply(Response.Status.OK, fail(e.getMessage()));
        } catch (RuntimeException e) {
            return reply(Response.Status.INTERNAL_ERROR, fail(e.toString()));
        }
        JSONObject body = new JSONObject(true);
        body.put("Success", true);
        body.put("Message", "");
        body.put("Result", result);
        return reply(Response.Status.OK, body);
    }

    private Object register(JSONObject a) {
        if (find("users", "MobileNo", a.getString("MobileNo")) != null) {
            throw new Refused("该手机号已注册");
        }
        return newUser(a.getString("MobileNo"), a.getString("Name"), a.getString("PassWord"), a.getString("HeadPic")).get("Id");
    }

    private Object login(JSONObject a) {
        JSONObject user = find("users", "MobileNo", a.getString("UserCode"));
        if (user == null || !user.getString("PassWord").equals(a.getString("UserPwd"))) {
            throw new Refused("用户名或密码错误");
        }
        return userView(user);
    }

    private Object wxLogin(String wxLoginId) {
        JSONObject user = wxLoginId == null || wxLoginId.isEmpty() ? null : find("users", "WxLoginId", wxLoginId);
        return user == null ? "" : userView(user);
    }

    private Object bind(JSONObject a) {
        JSONObject user = find("users", "MobileNo", a.getString("MobileNo"));
        if (user == null) {
            user = newUser(a.getString("MobileNo"), a.getString("Name"), a.getString("PassWord"), a.getString("HeadPic"));
        } else if (!user.getString("PassWord").equals(a.getString("PassWord"))) {
            throw new Refused("该手机号已注册，密码错误");
        }
        user.put("WxLoginId", a.getString("WxLoginId"));
        return userView(user);
    }

    private Object resetPassword(JSONObject a) {
        JSONObject user = find("users", "MobileNo", a.getString("MobileNo"));
        if (user == null) {
            throw new Refused("该手机号未注册");
        }
        String code = obj("codes").getString(a.getString("MobileNo"));
        if (code == null || !code.equals(a.getString("VerifyCode"))) {
            throw new Refused("验证码错误");
        }
        user.put("PassWord", a.getString("NewUserPwd"));
        return "";
    }

    private JSONObject newUser(String mobileNo, String name, String password, String headPic) {
        JSONObject user = new JSONObject(true);
        user.put("Id", maxId("users", "Id") + 1);
        user.put("MobileNo", mobileNo);
        user.put("Name", name);
        user.put("PassWord", password);
        user.put("HeadPic", headPic == null ? "" : headPic);
        user.put("Sex", 0);
        user.put("WxLoginId", "");
        user.put("CapCash", 0);
        user.put("Bouns", 0);
        list("users").add(user);
        return user;
    }

    private JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"Id", "MobileNo", "Name", "HeadPic", "Sex"}) {
            view.put(key, user.get(key));
        }
        return view;
    }

    private JSONArray statusCounts(int userId) {
        JSONObject counts = new JSONObject(true);
        JSONObject cart = find("carts", "UserId", userId);
        counts.put("MyCartCount", cart == null ? 0 : cart.getIntValue("Count"));
        for (String status : new String[]{"WaitPay", "WaitSend", "WaitFinish", "Finish"}) {
            int n = 0;
            for (Object o : list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("UserId") == userId && status.equals(order.getString("Status"))) {
                    n++;
                }
            }
            counts.put(status + "Count", n);
        }
        return wrap(counts);
    }

    private JSONArray relation(JSONObject user) {
        int id = user.getIntValue("Id");
        int bouns = user.getIntValue("Bouns");
        int focus = 0, fans = 0;
        for (Object o : list("follows")) {
            focus += ((JSONObject) o).getIntValue("VipId") == id ? 1 : 0;
            fans += ((JSONObject) o).getIntValue("FollowVipId") == id ? 1 : 0;
        }
        JSONObject grade = list("grades").getJSONObject(0), next = null;
        for (Object o : list("grades")) {
            if (((JSONObject) o).getIntValue("Bouns") <= bouns) {
                grade = (JSONObject) o;
            } else if (next == null) {
                next = (JSONObject) o;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("CapCash", user.getIntValue("CapCash"));
        r.put("Bouns", bouns);
        r.put("GradeName", grade.getString("Name"));
        r.put("LeftUpGradeName", next == null ? grade.getString("Name") : next.getString("Name"));
        r.put("LeftUpGradeBouns", next == null ? 0 : next.getIntValue("Bouns") - bouns);
        r.put("MyFocusCount", focus);
        r.put("FocusMeCount", fans);
        return wrap(r);
    }

    /** One page of posts, newest first; mode is a SightType ("0" VipId's own, "1" all, "2" followed) or "like". */
    private JSONArray sightPage(JSONObject a, String mode) {
        int viewer = a.getIntValue("AppUserId");
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : list("sights")) {
            JSONObject s = (JSONObject) o;
            int writer = s.getIntValue("VipId");
            if (mode.equals("1") || mode.equals("0") && writer == a.getIntValue("VipId")
                    || mode.equals("2") && follows(viewer, writer) != null
                    || mode.equals("like") && s.getJSONArray("Likes").contains(viewer)) {
                hits.add(s);
            }
        }
        Collections.sort(hits, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                int c = y.getString("CreateTime").compareTo(x.getString("CreateTime"));
                return c != 0 ? c : y.getIntValue("SightId") - x.getIntValue("SightId");
            }
        });
        int size = a.getIntValue("PageSize");
        int from = Math.max(a.getIntValue("PageIndex") - 1, 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < hits.size() && i < from + size; i++) {
            page.add(sightView(hits.get(i), viewer));
        }
        return page;
    }

    private JSONObject sightView(JSONObject s, int viewer) {
        JSONObject writer = user(s.get("VipId"));
        JSONObject v = new JSONObject(true);
        v.put("SightId", s.getIntValue("SightId"));
        v.put("VipId", s.getIntValue("VipId"));
        v.put("UserName", writer == null ? "" : writer.getString("Name"));
        v.put("HeadPic", writer == null ? "" : writer.getString("HeadPic"));
        // Pictures given as a path (as in the sample) are files on this server.
        String pics = s.getString("Pics");
        v.put("Pics", pics == null || pics.isEmpty() || pics.contains("://") ? pics : baseUrl() + pics);
        v.put("Desc", s.getString("Desc"));
        v.put("CreateTime", s.getString("CreateTime"));
        v.put("UpVoteCount", s.getJSONArray("Likes").size());
        v.put("IsLike", s.getJSONArray("Likes").contains(viewer));
        v.put("IsSubscribe", follows(viewer, s.getIntValue("VipId")) != null);
        JSONArray comments = new JSONArray();
        for (Object o : s.getJSONArray("Comments")) {
            JSONObject c = (JSONObject) o;
            JSONObject cv = new JSONObject(true);
            cv.put("VipId", c.getIntValue("VipId"));
            int to = c.getIntValue("ReplyUserId");
            cv.put("CommentBody", name(c.get("VipId")) + (to == 0 ? "" : "回复" + name(to)));
            cv.put("CommentContent", c.getString("CommentContent"));
            comments.add(cv);
        }
        v.put("SightCommentInfo", comments);
        return v;
    }

    private JSONArray suggest(int userId, int type) {
        JSONArray r = new JSONArray();
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            int id = u.getIntValue("Id");
            boolean followed = follows(userId, id) != null;
            if (type == 1 ? followed : id != userId && !followed) {
                JSONObject v = new JSONObject(true);
                v.put("VipId", id);
                v.put("UserName", u.getString("Name"));
                v.put("HeadPic", u.getString("HeadPic"));
                r.add(v);
            }
        }
        return r;
    }

    private Object addSight(JSONObject a) {
        needUser(a.get("VipId"));
        if (a.getString("Desc") == null || a.getString("Desc").isEmpty()) {
            throw new Refused("啤气内容不能为空");
        }
        JSONObject s = new JSONObject(true);
        s.put("SightId", maxId("sights", "SightId") + 1);
        s.put("VipId", a.getIntValue("VipId"));
        s.put("Desc", a.getString("Desc"));
        s.put("Pics", a.getString("Pics") == null ? "" : a.getString("Pics"));
        s.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.put("Likes", new JSONArray());
        s.put("Comments", new JSONArray());
        list("sights").add(s);
        return s.get("SightId");
    }

    private Object deleteSight(JSONObject a) {
        JSONObject s = needSight(a.get("SightId"));
        if (s.getIntValue("VipId") != a.getIntValue("VipId")) {
            throw new Refused("不能删除别人的啤气");
        }
        list("sights").remove(s);
        return s.get("SightId");
    }

    private Object vote(JSONObject a) {
        JSONObject s = needSight(a.get("SightId"));
        Integer userId = needUser(a.get("AppUserId")).getInteger("Id");
        JSONArray likes = s.getJSONArray("Likes");
        likes.remove(userId);
        if (a.getIntValue("VoteType") == 0) {
            likes.add(userId);
        }
        return likes.size();
    }

    private Object focus(JSONObject a) {
        int id = needUser(a.get("VipId")).getIntValue("Id");
        int other = needUser(a.get("FollowVipId")).getIntValue("Id");
        if (id == other) {
            throw new Refused("不能关注自己");
        }
        JSONObject f = follows(id, other);
        if (a.getIntValue("IsFocus") == 1) {
            list("follows").remove(f);
        } else if (f == null) {
            f = new JSONObject(true);
            f.put("VipId", id);
            f.put("FollowVipId", other);
            list("follows").add(f);
        }
        return "";
    }

    /** ComtReplyUserId 0: VipId comments; otherwise ComtReplyUserId replies to VipId. */
    private Object comment(JSONObject a) {
        if (a.getString("CommentContent") == null || a.getString("CommentContent").isEmpty()) {
            throw new Refused("评论内容不能为空");
        }
        JSONObject s = needSight(a.get("SightId"));
        int replier = a.getIntValue("ComtReplyUserId");
        JSONObject c = new JSONObject(true);
        c.put("VipId", needUser(replier == 0 ? a.get("VipId") : replier).getIntValue("Id"));
        c.put("ReplyUserId", replier == 0 ? 0 : needUser(a.get("VipId")).getIntValue("Id"));
        c.put("CommentContent", a.getString("CommentContent"));
        s.getJSONArray("Comments").add(c);
        return "";
    }

    private Object evaluate(JSONObject a) {
        JSONObject order = find("orders", "Code", a.getString("ComtOrderNo"));
        if (order == null || !"Finish".equals(order.getString("Status"))) {
            throw new Refused("没有待评价的订单");
        }
        order.put("Status", "Evaluated");
        list("evaluations").add(a);
        return "";
    }

    private String save(String fileName, String base64) {
        String base = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('/') + 1);
        String ext = base.lastIndexOf('.') < 0 ? "" : base.substring(base.lastIndexOf('.')).toLowerCase();
        JSONObject files = obj("files");
        int n = files.size() + 1;
        while (files.containsKey("f" + n + ext)) {
            n++;
        }
        files.put("f" + n + ext, base64);
        return "f" + n + ext;
    }

    private JSONObject headImage(JSONObject a) {
        JSONObject user = needUser(a.get("VipId"));
        user.put("HeadPic", baseUrl() + "files/" + save(a.getString("FileName"), a.getString("WxHeadImgBase64")));
        JSONObject r = new JSONObject();
        r.put("HeadPic", user.getString("HeadPic"));
        return r;
    }

    private JSONObject fileUrl(String name) {
        JSONObject r = new JSONObject();
        r.put("FileFullUrl", baseUrl() + "files/" + name);
        return r;
    }

    /**
     * Ignores appid, secret and grant_type, which WeChat's token endpoint requires.
     */
    private JSONObject wxToken(String code) {
        JSONObject wxUser = code == null ? null : find("wxUsers", "code", code);
        JSONObject r = new JSONObject(true);
        if (wxUser == null) {
            r.put("errcode", 40029);
            r.put("errmsg", "invalid code");
            return r;
        }
        wxUser.remove("code");
        String token = UUID.randomUUID().toString();
        obj("wxTokens").put(token, wxUser.getString("openid"));
        // The reply carries only access_token and openid, while WeChat's also gives expires_in,
        // refresh_token and scope; tokens here never expire.
        r.put("access_token", token);
        r.put("openid", wxUser.getString("openid"));
        return r;
    }

    private JSONObject wxUserInfo(String token, String openid) {
        String owner = token == null ? null : obj("wxTokens").getString(token);
        JSONObject wxUser = owner == null || !owner.equals(openid) ? null : find("wxUsers", "openid", openid);
        JSONObject r = new JSONObject(true);
        if (wxUser == null) {
            r.put("errcode", 40001);
            r.put("errmsg", "invalid credential, access_token is invalid or not latest");
            return r;
        }
        // Only these three fields are returned; WeChat's user info also carries fields such as
        // sex, province, city, country and privilege.
        for (String key : new String[]{"openid", "nickname", "headimgurl"}) {
            r.put(key, wxUser.getString(key));
        }
        return r;
    }

    private JSONArray list(String key) {
        if (data.getJSONArray(key) == null) {
            data.put(key, new JSONArray());
        }
        return data.getJSONArray(key);
    }

    private JSONObject obj(String key) {
        if (data.getJSONObject(key) == null) {
            data.put(key, new JSONObject());
        }
        return data.getJSONObject(key);
    }

    /** The first element of a list whose field has the value, compared as text. */
    private JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            if (String.valueOf(((JSONObject) o).get(field)).equals(String.valueOf(value))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject follows(int userId, int otherId) {
        for (Object o : list("follows")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("VipId") == userId && f.getIntValue("FollowVipId") == otherId) {
                return f;
            }
        }
        return null;
    }

    private int maxId(String key, String field) {
        int max = 0;
        for (Object o : list(key)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(field));
        }
        return max;
    }

    private JSONObject user(Object id) {
        return find("users", "Id", id);
    }

    private String name(Object id) {
        JSONObject user = user(id);
        return user == null ? "" : user.getString("Name");
    }

    private JSONObject needUser(Object id) {
        JSONObject user = user(id);
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    private JSONObject needSight(Object id) {
        JSONObject s = find("sights", "SightId", id);
        if (s == null) {
            throw new Refused("啤气不存在");
        }
        return s;
    }

    private static JSONArray wrap(JSONObject o) {
        JSONArray r = new JSONArray();
        r.add(o);
        return r;
    }

    private static JSONObject fail(String message) {
        JSONObject r = new JSONObject(true);
        r.put("Success", false);
        r.put("Message", message);
        return r;
    }

    private static Response reply(Response.IStatus status, JSONObject body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", body.toJSONString());
    }
}
