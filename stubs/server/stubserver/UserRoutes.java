/*
 * Stand-in for the backend's profile paths, kept in memory: user/getusermessage and
 * user/modifyusermessage keep each user's profile (gender, phone, the invite code entered), an invite code
 * being the Yipai id of the friend who invited the user (a user known to user/loginuser, see CommonRoutes);
 * invitationActivity/queryFriendAndReward lists who entered a user's code and the coins each earned;
 * suggest/v1/pushsuggest stores feedback; recognizeHis/v1/countRecognizeHis counts the user's recognition
 * records in AiRoutes' store.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserRoutes {
    /** Flower coins the inviter earns for each friend who enters the code. */
    public static final int INVITE_REWARD = 15;

    /** A stored profile; an empty phone number means it was never filled in. */
    public static final class Profile {
        public String phoneNumber = "";
        public int gender;
        public String invitedCode = "";
    }

    /** One friend who entered an inviter's code. */
    static final class Invite {
        public final String inviteeOpenId;
        public final int reward;

        Invite(String inviteeOpenId, int reward) {
            this.inviteeOpenId = inviteeOpenId;
            this.reward = reward;
        }
    }

    /** Feedback as the app sends it. */
    public static final class Feedback {
        public String openId;
        public String photoUrl;
        public String suggest;
        public String phoneOrEmailNumber;
        public String imei;
        public String androidId;
        public String channel;
    }

    /** The body of the profile paths. */
    static final class ProfileRequest {
        String openId;
        String gender;
        String phoneNumber;
        String invitedCode;
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Profile> PROFILES = new LinkedHashMap<>();
    private static final Map<String, List<Invite>> INVITES = new LinkedHashMap<>();
    private static final List<Feedback> FEEDBACK = new ArrayList<>();

    private UserRoutes() {
    }

    static void register() {
        String api = StubServer.API;
        StubServer.route(api + "user/getusermessage", UserRoutes::getProfile);
        StubServer.route(api + "user/modifyusermessage", UserRoutes::modifyProfile);
        StubServer.route(api + "invitationActivity/queryFriendAndReward", UserRoutes::invites);
        StubServer.route(api + "suggest/v1/pushsuggest", UserRoutes::feedback);
        StubServer.route(api + "recognizeHis/v1/countRecognizeHis", req -> {
            String openId = req.param("openId");
            if (isEmpty(openId)) {
                return CommonRoutes.error(400, "缺少openId");
            }
            Map<String, Object> out = CommonRoutes.result("200", "ok");
            out.put("total", AiRoutes.countRecords(openId, null, null));
            return out;
        });
    }

    private static Object getProfile(StubServer.Request req) {
        String openId = req.param("openId");
        if (isEmpty(openId)) {
            return CommonRoutes.error(400, "缺少openId");
        }
        Map<String, Object> out = CommonRoutes.result("200", "ok");
        synchronized (LOCK) {
            out.put("userMessage", copy(PROFILES.get(openId)));
        }
        return out;
    }

    /**
     * Stores the fields given (an absent or empty one keeps its value). A wrong phone or gender, an
     * unknown or own invite code, or a change of a code already entered is refused with "500" and the
     * reason; a first valid code credits the inviter.
     */
    private static Object modifyProfile(StubServer.Request req) {
        ProfileRequest in = req.json(ProfileRequest.class);
        if (in == null || isEmpty(in.openId)) {
            return CommonRoutes.error(400, "缺少openId");
        }
        if (!isEmpty(in.phoneNumber) && !in.phoneNumber.matches("1\\d{10}")) {
            return CommonRoutes.result("500", "手机号格式不正确");
        }
        if (!isEmpty(in.gender) && !in.gender.equals("0") && !in.gender.equals("1")) {
            return CommonRoutes.result("500", "性别只能是男或女");
        }
        synchronized (LOCK) {
            Profile stored = PROFILES.get(in.openId);
            String code = isEmpty(in.invitedCode) ? null : in.invitedCode.trim();
            CommonRoutes.User inviter = null;
            if (code != null && !(stored != null && code.equals(stored.invitedCode))) {
                if (stored != null && !isEmpty(stored.invitedCode)) {
                    return CommonRoutes.result("500", "邀请码已填写，不可更改");
                }
                inviter = code.matches("\\d{1,9}") ? CommonRoutes.userByYpId(Integer.parseInt(code)) : null;
                if (inviter == null) {
                    return CommonRoutes.result("500", "邀请码不存在");
                }
                if (in.openId.equals(inviter.openId)) {
                    return CommonRoutes.result("500", "不能填写自己的邀请码");
                }
            }
            Profile p = stored != null ? stored : new Profile();
            PROFILES.put(in.openId, p);
            if (!isEmpty(in.phoneNumber)) {
                p.phoneNumber = in.phoneNumber;
            }
            if (!isEmpty(in.gender)) {
                p.gender = Integer.parseInt(in.gender);
            }
            if (inviter != null) {
                p.invitedCode = code;
                INVITES.computeIfAbsent(inviter.openId, k -> new ArrayList<>()).add(new Invite(in.openId, INVITE_REWARD));
            }
        }
        return CommonRoutes.result("200", "保存成功");
    }

    private static Object invites(StubServer.Request req) {
        String openId = req.param("openId");
        if (isEmpty(openId)) {
            return CommonRoutes.error(400, "缺少openId");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int total = 0;
        synchronized (LOCK) {
            for (Invite invite : INVITES.getOrDefault(openId, new ArrayList<>())) {
                CommonRoutes.User friend = CommonRoutes.user(invite.inviteeOpenId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("nickName", friend == null ? "" : friend.displayName);
                item.put("photoUrl", friend == null ? "" : friend.photoUrl);
                item.put("reward", invite.reward);
                list.add(item);
                total += invite.reward;
            }
        }
        Map<String, Object> out = CommonRoutes.result("200", "ok");
        out.put("totalReward", total);
        out.put("totalPeople", list.size());
        out.put("list", list);
        return out;
    }

    private static Object feedback(StubServer.Request req) {
        Feedback in = req.json(Feedback.class);
        if (in == null || isEmpty(in.openId)) {
            return CommonRoutes.error(400, "缺少openId");
        }
        if (in.suggest == null || in.suggest.trim().isEmpty()) {
            return CommonRoutes.error(400, "反馈内容不能为空");
        }
        synchronized (LOCK) {
            FEEDBACK.add(in);
        }
        return CommonRoutes.result("200", "感谢您的反馈");
    }

    /** The profile stored for openId (a copy; an empty one when none). */
    public static Profile profile(String openId) {
        synchronized (LOCK) {
            return copy(PROFILES.get(openId));
        }
    }

    /** The feedback received so far, oldest first. */
    public static List<Feedback> feedback() {
        synchronized (LOCK) {
            return new ArrayList<>(FEEDBACK);
        }
    }

    private static Profile copy(Profile p) {
        Profile out = new Profile();
        if (p != null) {
            out.phoneNumber = p.phoneNumber;
            out.gender = p.gender;
            out.invitedCode = p.invitedCode;
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
