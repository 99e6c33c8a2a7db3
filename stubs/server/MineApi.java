/*
 * Stand-in backend (see BackendServer): profile, feedback, About, FAQ, partner and authentication (user.user.updateInfo, sys.*, auth.*, user.index.applyenter).
 * The catalogue (About entries, FAQ classes and questions, partner roles) is data/mine.json; the
 * answer pages are www/mine/. The user record keeps what these handlers change: nickname,
 * headerpic, role/rolename (partner), applyinfo and enterprise (enterprise authentication),
 * realname/idnumber/isnameauth/authremark (real-name authentication), and the list "feedbacks".
 * A partner application or an authentication received sends the user a system notice (MsgApi.notify).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class MineApi {
    private static final String ENTERPRISE = "enterprise";

    static void register(BackendServer server) {
        server.on("user.user.updateInfo", r -> {
            JsonObject user = r.user();
            if (!r.params.containsKey("nickname") && !r.params.containsKey("headerpic")) throw new ApiError("没有要修改的资料");
            if (r.params.containsKey("nickname")) {
                if (r.get("nickname").trim().isEmpty()) throw new ApiError("请输入昵称");
                user.addProperty("nickname", r.get("nickname").trim());
            }
            if (r.params.containsKey("headerpic")) user.addProperty("headerpic", uploaded(r, r.get("headerpic"), "头像"));
            return null;
        });
        server.on("sys.feedback.addfeedback", r -> {
            JsonObject user = r.user();
            if (r.get("content").trim().isEmpty()) throw new ApiError("请填写反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", r.store.newId());
            for (String key : new String[]{"account", "role_id", "tel", "content"}) feedback.addProperty(key, r.get(key));
            feedback.addProperty("addtime", Store.now());
            r.store.list(user, "feedbacks").add(feedback);
            return null;
        });
        server.on("sys.about.getAboutList", r -> r.store.object("mine").getAsJsonArray("about"));
        server.on("sys.question.getQuestionClassifyList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store.object("mine").getAsJsonArray("classify")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("icon", r.fileUrl(c.get("icon").getAsString()));
                list.add(c);
            }
            return list;
        });
        server.on("sys.question.getQuestionList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store.object("mine").getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!q.get("classify_id").getAsString().equals(r.get("classify_id"))) continue;
                JsonObject item = new JsonObject();
                item.add("id", q.get("id"));
                item.add("title", q.get("title"));
                item.addProperty("url", r.fileUrl("mine/faq.html") + "#q" + q.get("id").getAsString());
                list.add(item);
            }
            return list;
        });
        server.on("user.index.applyenter", MineApi::applyPartner);
        server.on("auth.role.applyenterprise", MineApi::applyEnterprise);
        server.on("auth.role.getmyapplyinfo", r -> {
            JsonObject user = r.user();
            if (!user.has("enterprise") || !ENTERPRISE.equals(r.get("type"))) throw new ApiError("暂无申请信息");
            JsonObject data = user.getAsJsonObject("enterprise").deepCopy();
            data.addProperty("licenceImage", r.fileUrl(data.get("licence_image").getAsString()));
            return data;
        });
        server.on("user.user.authinfo", r -> {
            JsonObject user = r.user();
            JsonObject data = new JsonObject();
            for (String key : new String[]{"realname", "idnumber", "isnameauth"}) data.add(key, user.get(key));
            data.addProperty("remark", user.has("authremark") ? user.get("authremark").getAsString() : "");
            return data;
        });
        server.on("user.user.auth", MineApi::authName);
    }

    /** A path under www/ that an upload (sys.upload.policy, then PUT) has stored. */
    private static String uploaded(Request r, String path, String what) {
        File file = r.store.file(path);
        if (path.isEmpty() || file == null || !file.isFile()) throw new ApiError("请上传" + what);
        return path;
    }

    /** One partner per role and area; the stand-in has no reviewer, so the role is granted at once. */
    private static Object applyPartner(Request r) {
        JsonObject user = r.user();
        JsonObject roles = r.store.object("mine").getAsJsonObject("partner_roles");
        String role = r.get("role");
        if (!roles.has(role)) throw new ApiError("请选择合伙人类型");
        if (r.get("area_code").isEmpty()) throw new ApiError("请选择代理地区");
        if (user.has("partner")) throw new ApiError("您已是合伙人");
        for (JsonObject other : r.store.users.values()) {
            JsonObject p = other.getAsJsonObject("partner");
            if (p != null && p.get("role").getAsString().equals(role) && p.get("area_code").getAsString().equals(r.get("area_code"))) {
                throw new ApiError("该地区已有" + roles.get(role).getAsString());
            }
        }
        JsonObject partner = new JsonObject();
        for (String key : new String[]{"role", "area", "area_code"}) partner.addProperty(key, r.get(key));
        partner.addProperty("addtime", Store.now());
        user.add("partner", partner);
        user.addProperty("role", role);
        r.store.list(user, "rolename").add(roles.get(role));
        MsgApi.notify(r.store, user, MsgApi.SYSTEM, "合伙人申请已通过", "您已成为" + r.get("area") + roles.get(role).getAsString());
        return null;
    }

    /** Filed for review: applyinfo status "1" (under review); a rejected one ("2") may be filed again. */
    private static Object applyEnterprise(Request r) {
        JsonObject user = r.user();
        JsonObject apply = user.getAsJsonObject("applyinfo");
        if (apply != null && !"2".equals(apply.get("status").getAsString())) throw new ApiError("申请已提交，请勿重复提交");
        JsonObject enterprise = new JsonObject();
        for (String key : new String[]{"enterprise_name", "liaison", "liaison_mobile", "area", "area_code", "address"}) {
            if (r.get(key).trim().isEmpty()) throw new ApiError("请完善企业信息");
            enterprise.addProperty(key.equals("enterprise_name") ? "name" : key, r.get(key).trim());
        }
        if (!r.get("liaison_mobile").matches("1\\d{10}")) throw new ApiError("联系人手机号格式不正确");
        enterprise.addProperty("licence_image", uploaded(r, r.get("licence_image"), "营业执照"));
        enterprise.addProperty("addtime", Store.now());
        user.add("enterprise", enterprise);
        apply = new JsonObject();
        apply.addProperty("applyid", r.store.newId());
        apply.addProperty("status", "1");
        apply.addProperty("reason", "");
        apply.addProperty("type", ENTERPRISE);
        user.add("applyinfo", apply);
        MsgApi.notify(r.store, user, MsgApi.SYSTEM, "企业认证已提交", enterprise.get("name").getAsString() + "的企业认证申请已收到，审核中");
        return null;
    }

    /**
     * The ID number must have the form of a resident ID (17 digits and a check character that
     * matches them); a refused number is kept as the remark that user.user.authinfo shows.
     */
    private static Object authName(Request r) {
        JsonObject user = r.user();
        if ("1".equals(user.get("isnameauth").getAsString())) throw new ApiError("您已完成实名认证");
        if (r.get("realname").trim().isEmpty()) throw new ApiError("请填写真实姓名");
        String id = r.get("idnumber").trim().toUpperCase();
        if (!idNumberOk(id)) {
            user.addProperty("authremark", "身份证号格式不正确，请重新提交");
            throw new ApiError("身份证号格式不正确");
        }
        String[] images = r.get("idcardimg").split(",");
        if (images.length != 2) throw new ApiError("请上传身份证正反面照片");
        for (String image : images) uploaded(r, image, "身份证照片");
        user.addProperty("realname", r.get("realname").trim());
        user.addProperty("idnumber", id);
        user.addProperty("idcardimg", r.get("idcardimg"));
        user.addProperty("isnameauth", "1");
        user.addProperty("authremark", "");
        MsgApi.notify(r.store, user, MsgApi.SYSTEM, "实名认证已通过", "您已完成实名认证");
        return null;
    }

    static boolean idNumberOk(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
