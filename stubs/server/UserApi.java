/*
 * Stand-in backend (see BackendServer): log in and the user record (user.*).
 */
package server;

import com.google.gson.JsonObject;

import server.BackendServer.ApiError;

class UserApi {

    static void register(BackendServer server) {
        server.on("user.login.login", r -> {
            JsonObject user = r.store.users.get(r.get("username"));
            if (user == null) throw new ApiError("该手机号未注册");
            if (!user.get("loginpwd").getAsString().equalsIgnoreCase(r.get("loginpwd"))) {
                throw new ApiError("密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("mtoken", r.store.login(user));
            return data;
        });
        server.on("user.index.main", UserApi::main);
    }

    /** The user record as UserModel reads it: data.userinfo. */
    static JsonObject main(BackendServer.Request r) {
        JsonObject user = r.user();
        String mobile = user.get("mobile").getAsString();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"nickname", "realname", "idnumber", "is_server",
                "isnameauth", "is_customer_service", "customer_service"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("username", mobile);
        info.addProperty("completemobile", mobile);
        info.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        info.addProperty("mtoken", r.get("mtoken"));
        info.addProperty("headerpic", r.fileUrl(user.get("headerpic").getAsString()));
        info.addProperty("isloginpwd", user.get("loginpwd").getAsString().isEmpty() ? "0" : "1");
        info.addProperty("payDec", user.get("paypwd").getAsString().isEmpty() ? "0" : "1");
        info.addProperty("cashamount", user.get("balance").getAsString());
        info.addProperty("customer_code", user.get("invitecode").getAsString());
        JsonObject data = new JsonObject();
        data.add("userinfo", info);
        return data;
    }
}
