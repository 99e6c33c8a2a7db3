/*
 * Stand-in backend (see BackendServer): log in, register, SMS codes, passwords, mobile and the
 * user record (user.*). The SMS gateway is outside: a code sent is written to the log
 * (System.out) and kept until it comes back.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import server.BackendServer.ApiError;

public class UserApi {
    /** The app signs SMS requests with it: privatekey = MD5(mobile + KEY), valicode = MD5(code + KEY). */
    static final String KEY = "YOUR_PRIVATE_KEY";
    private static final Map<Store, Map<String, String>> codes = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom random = new SecureRandom();

    /**
     * A server's SMS codes by mobile, and the mobiles that checked a code by their "encrypt" token
     * (key "encrypt:" + token).
     */
    public static Map<String, String> codes(Store store) {
        return codes.computeIfAbsent(store, s -> new HashMap<>());
    }

    static void register(BackendServer server) {
        server.on("user.public.sendvalicode", r -> {
            String mobile = r.get("mobile"), type = r.get("sendType");
            if (mobile.isEmpty()) throw new ApiError("请输入手机号");
            if (!md5(mobile + KEY).equalsIgnoreCase(r.get("privatekey"))) throw new ApiError("非法请求");
            boolean known = r.store.users.containsKey(mobile);
            if (known && (type.equals("register_") || type.equals("update_phone_"))) throw new ApiError("该手机号已注册");
            if (!known && type.equals("verify_")) throw new ApiError("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes(r.store).put(mobile, code);
            System.out.println("[sms] " + mobile + " " + type + " 验证码 " + code);
            return null;
        });
        server.on("user.public.checkvalicode", r -> {
            checkCode(r, r.get("mobile"));
            String encrypt = UUID.randomUUID().toString().replace("-", "");
            codes(r.store).put("encrypt:" + encrypt, r.get("mobile"));
            JsonObject data = new JsonObject();
            data.addProperty("encrypt", encrypt);
            return data;
        });
        server.on("user.login.login", r -> {
            JsonObject user = r.store.users.get(r.get("username"));
            if ("1".equals(r.get("type"))) { // 1: SMS code; a new phone becomes a user without a login password
                checkCode(r, r.get("username"));
                if (user == null) user = newUser(r, r.get("username"), "", "");
            } else {
                if (user == null) throw new ApiError("该手机号未注册");
                if (!user.get("loginpwd").getAsString().equalsIgnoreCase(r.get("loginpwd"))) {
                    throw new ApiError("密码错误");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("mtoken", r.store.login(user));
            return data;
        });
        server.on("user.login.register", r -> {
            String mobile = r.get("mobile");
            if (r.store.users.containsKey(mobile)) throw new ApiError("该手机号已注册");
            String inviter = "";
            for (JsonObject u : r.store.users.values()) {
                if (u.get("invitecode").getAsString().equalsIgnoreCase(r.get("invitecode"))) inviter = u.get("id").getAsString();
            }
            if (inviter.isEmpty() && !r.get("invitecode").isEmpty()) throw new ApiError("邀请码不存在");
            checkCode(r, mobile);
            newUser(r, mobile, r.get("loginpwd"), inviter);
            return null;
        });
        server.on("user.login.setloginpwd", r -> {
            verified(r, "loginpwd").addProperty("loginpwd", r.get("loginpwd"));
            return null;
        });
        server.on("user.user.setpaypwd", r -> {
            r.user();
            verified(r, "paypwd").addProperty("paypwd", r.get("paypwd"));
            return null;
        });
        server.on("user.user.updatemobile", r -> {
            JsonObject user = r.user();
            String old = user.get("mobile").getAsString(), mobile = r.get("mobile");
            if (!old.equals(codes(r.store).get("encrypt:" + r.get("encrypt")))) throw new ApiError("请先验证原手机号");
            if (r.store.users.containsKey(mobile)) throw new ApiError("该手机号已注册");
            checkCode(r, mobile);
            codes(r.store).remove("encrypt:" + r.get("encrypt"));
            r.store.users.remove(old);
            user.addProperty("mobile", mobile);
            r.store.users.put(mobile, user);
            return null;
        });
        server.on("user.index.main", UserApi::main);
    }

    /** Checks the request's valicode against the code sent to mobile; a code is good once. */
    static void checkCode(BackendServer.Request r, String mobile) {
        String code = codes(r.store).get(mobile);
        if (code == null || !md5(code + KEY).equalsIgnoreCase(r.get("valicode"))) throw new ApiError("验证码错误");
        codes(r.store).remove(mobile);
    }

    /** The user whose mobile the request's encrypt proves, or else the logged-in user while field is unset. */
    static JsonObject verified(BackendServer.Request r, String field) {
        String mobile = codes(r.store).remove("encrypt:" + r.get("encrypt"));
        if (mobile != null) return r.store.users.get(mobile);
        JsonObject user = r.user();
        if (!user.get(field).getAsString().isEmpty()) throw new ApiError("请先验证手机号");
        return user;
    }

    static JsonObject newUser(BackendServer.Request r, String mobile, String loginpwd, String inviter) {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("loginpwd", loginpwd);
        user.addProperty("inviter", inviter);
        return r.store.addUser(user);
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user record as UserModel reads it: data.userinfo, applyinfo and tipsUrl (the statement page). */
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
        info.add("rolename", user.has("rolename") ? user.get("rolename") : new JsonArray());
        info.addProperty("role", user.has("role") ? user.get("role").getAsString() : "");
        // 股权 as the equity page nets it, and its value at the share price of data/wallet.json.
        BigDecimal stock = WalletApi.net(r.store.list(user, "stockflows")).setScale(2, RoundingMode.HALF_UP);
        info.addProperty("stockamount", stock.toPlainString());
        info.addProperty("marketvalueamount", stock.multiply(r.store.object("wallet").get("shareprice").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP).toPlainString());
        info.addProperty("banknumber", String.valueOf(r.store.list(user, "bankcards").size()));
        JsonObject data = new JsonObject();
        data.add("userinfo", info);
        data.addProperty("tipsUrl", r.fileUrl("mine/statement.txt"));
        data.add("applyinfo", user.has("applyinfo") ? user.get("applyinfo") : new JsonObject());
        return data;
    }
}
