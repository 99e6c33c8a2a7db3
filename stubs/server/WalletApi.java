/*
 * Stand-in backend (see BackendServer): addresses, bank cards, balance, withdrawals, equity, members, team (user.logistics.*, user.user.bank*, user.amount.*, user.withdrawals.*).
 * Per user: list "addresses" (id = address_id, isdefault "1"/"0", one default), "bankcards",
 * "withdrawals" (each request sends a 充提 notice, MsgApi.notify), "flows" (Store.addFlow),
 * "stockflows" (equity) and "serverflows" (member services: amount a count, remark a price) with
 * the user field "server_endtime".
 * data/wallet.json: "banks" (card number prefix -> bank name), "shareprice" (the price of one unit
 * of equity, for its market value) and "withdraw" (fee percent, limit, notes).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class WalletApi {
    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("user.logistics.logisticsList", r -> {
            JsonObject data = new JsonObject();
            data.add("data", r.store.list(r.user(), "addresses"));
            return data;
        });
        // No logisticid: a new address (the user's first one becomes the default).
        server.on("user.logistics.updateCustomerLogistic", r -> {
            JsonArray list = r.store.list(r.user(), "addresses");
            for (String key : new String[]{"realname", "mobile", "city", "address"}) {
                if (r.get(key).trim().isEmpty()) throw new ApiError("请填写完整的收货信息");
            }
            if (!r.get("mobile").matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
            JsonObject address;
            if (r.get("logisticid").isEmpty()) {
                address = new JsonObject();
                String id = r.store.newId();
                address.addProperty("id", id);
                address.addProperty("address_id", id);
                address.addProperty("isdefault", "0");
                list.add(address);
            } else {
                address = find(list, r.get("logisticid"), "收货地址不存在");
            }
            for (String key : new String[]{"realname", "mobile", "city_id", "city", "address"}) {
                address.addProperty(key, r.get(key));
            }
            keepOneDefault(list, "1".equals(r.get("isdefault")) ? address : null);
            return null;
        });
        server.on("user.logistics.setDefaultlogistic", r -> {
            JsonArray list = r.store.list(r.user(), "addresses");
            keepOneDefault(list, find(list, r.get("logisticid"), "收货地址不存在"));
            return null;
        });
        server.on("user.logistics.delCustomerLogistic", r -> {
            JsonArray list = r.store.list(r.user(), "addresses");
            list.remove(find(list, r.get("logisticid"), "收货地址不存在"));
            keepOneDefault(list, null);
            return null;
        });

        server.on("user.user.banklist", r -> {
            JsonObject data = new JsonObject();
            data.add("list", r.store.list(r.user(), "bankcards"));
            return data;
        });
        // The app asks with the first 6 digits (bank lookup) while typing; a longer number is checked whole.
        server.on("user.user.checkBankNumber", r -> {
            r.user();
            String number = r.get("account_number");
            if (!number.matches("\\d{6,}") || number.length() > 6 && !validCardNumber(number)) throw new ApiError("银行卡号有误");
            String bank = bankOf(r.store, number);
            if (bank == null) throw new ApiError("未能识别该卡号的开户银行");
            return bank;
        });
        server.on("user.user.addbank", r -> {
            JsonArray list = r.store.list(r.user(), "bankcards");
            String number = r.get("account_number");
            if (r.get("account_name").trim().isEmpty() || r.get("branch").trim().isEmpty()) throw new ApiError("请填写完整的银行卡信息");
            if (!validCardNumber(number)) throw new ApiError("银行卡号有误");
            for (JsonElement card : list) {
                if (card.getAsJsonObject().get("account_number").getAsString().equals(number)) throw new ApiError("该银行卡已绑定");
            }
            String bank = r.get("bank_type_name").trim().isEmpty() ? bankOf(r.store, number) : r.get("bank_type_name").trim();
            if (bank == null) throw new ApiError("未能识别该卡号的开户银行");
            JsonObject card = new JsonObject();
            card.addProperty("id", r.store.newId());
            card.addProperty("account_type", "1".equals(r.get("account_type")) ? "1" : "2");
            card.addProperty("account_name", r.get("account_name"));
            card.addProperty("account_number", number);
            card.addProperty("bank_name", bank);
            card.addProperty("branch", r.get("branch"));
            card.addProperty("addtime", Store.now());
            list.add(card);
            return null;
        });
        server.on("user.user.unband", r -> {
            JsonArray list = r.store.list(r.user(), "bankcards");
            list.remove(find(list, r.get("bank_id"), "银行卡不存在"));
            return null;
        });

        server.on("user.amount.flowUserCash", r -> {
            JsonObject user = r.user();
            return page(r, r.store.list(user, "flows"), user.get("balance").getAsString());
        });
        server.on("user.amount.flowStock", r -> {
            JsonArray flows = r.store.list(r.user(), "stockflows");
            return page(r, flows, net(flows).setScale(2, RoundingMode.HALF_UP).toPlainString());
        });
        server.on("user.amount.flowUserServer", r -> {
            JsonObject user = r.user();
            if ("0".equals(user.get("is_server").getAsString())) throw new ApiError("请先购买套餐");
            JsonArray flows = r.store.list(user, "serverflows");
            JsonObject data = page(r, flows, net(flows).stripTrailingZeros().toPlainString());
            data.addProperty("endtime", user.has("server_endtime") ? user.get("server_endtime").getAsString() : "");
            return data;
        });

        server.on("user.withdrawals.index", r -> {
            JsonObject user = r.user();
            JsonObject rules = r.store.object("wallet").getAsJsonObject("withdraw");
            JsonArray cards = r.store.list(user, "bankcards");
            JsonObject bank = new JsonObject();
            for (String key : new String[]{"id", "bank_name", "account_type", "account_number"}) {
                bank.addProperty(key, cards.size() == 0 ? "" : cards.get(0).getAsJsonObject().get(key).getAsString());
            }
            BigDecimal withdrawn = BigDecimal.ZERO;
            for (JsonElement w : r.store.list(user, "withdrawals")) {
                withdrawn = withdrawn.add(w.getAsJsonObject().get("amount").getAsBigDecimal());
            }
            JsonObject data = new JsonObject();
            data.add("defaultBank", bank);
            data.addProperty("cashamount", user.get("balance").getAsString());
            data.addProperty("userWithdrawals", withdrawn.toPlainString());
            data.addProperty("personLimit", rules.get("personLimit").getAsString());
            data.addProperty("personPro", rules.get("personPro").getAsString());
            data.addProperty("titlestr", rules.get("titlestr").getAsString());
            data.addProperty("content", rules.get("content").getAsString());
            return data;
        });
        server.on("user.withdrawals.add", r -> {
            JsonObject user = r.user();
            JsonObject rules = r.store.object("wallet").getAsJsonObject("withdraw");
            if (user.get("paypwd").getAsString().isEmpty()) throw new ApiError("请先设置资金密码");
            if (!user.get("paypwd").getAsString().equalsIgnoreCase(r.get("paypwd"))) throw new ApiError("资金密码错误");
            JsonObject card = find(r.store.list(user, "bankcards"), r.get("bankid"), "请先绑定银行卡");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.get("amount").trim()).setScale(2, RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                throw new ApiError("金额有误请重新输入");
            }
            BigDecimal balance = new BigDecimal(user.get("balance").getAsString());
            if (balance.signum() == 0 || amount.compareTo(balance) > 0) throw new ApiError("可提现余额不足");
            if (amount.signum() <= 0) throw new ApiError("金额有误请重新输入");
            if (amount.compareTo(rules.get("personLimit").getAsBigDecimal()) > 0) throw new ApiError("单笔提现不能超过" + rules.get("personLimit").getAsString() + "元");
            r.store.addFlow(user, "提现", amount.negate());
            String id = r.store.newId();
            JsonObject w = new JsonObject();
            w.addProperty("id", id);
            w.addProperty("orderno", "TX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            w.addProperty("amount", amount.toPlainString());
            w.addProperty("fee", amount.multiply(rules.get("personPro").getAsBigDecimal()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
            for (String key : new String[]{"bank_name", "account_number", "account_name", "account_type"}) {
                w.addProperty(key, card.get(key).getAsString());
            }
            w.addProperty("status", "0");
            w.addProperty("statusStr", "审核中");
            w.addProperty("addtime", Store.now());
            w.addProperty("due_pay_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
            w.addProperty("pay_time", "");
            r.store.list(user, "withdrawals").add(w);
            MsgApi.notify(r.store, user, MsgApi.CHONGTI, "提现申请已提交", "提现" + w.get("amount").getAsString() + "元至" + w.get("bank_name").getAsString() + "，审核中");
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return data;
        });
        server.on("user.withdrawals.list", r -> {
            JsonArray matching = new JsonArray();
            for (JsonElement w : r.store.list(r.user(), "withdrawals")) {
                if (w.getAsJsonObject().get("addtime").getAsString().compareTo(r.get("begintime")) >= 0) matching.add(w);
            }
            JsonObject data = new JsonObject();
            data.add("list", page(r, matching, null));
            return data;
        });
        // The id is the withdrawal's id or, from the records list, its orderno.
        server.on("user.withdrawals.info", r -> {
            for (JsonElement w : r.store.list(r.user(), "withdrawals")) {
                JsonObject o = w.getAsJsonObject();
                if (o.get("id").getAsString().equals(r.get("id")) || o.get("orderno").getAsString().equals(r.get("id"))) return o;
            }
            throw new ApiError("提现记录不存在");
        });

        // The users a user invited (their "inviter" is its id); with customerid, those of one of them.
        server.on("user.user.relationStatistics", r -> {
            JsonObject user = r.user();
            String me = user.get("id").getAsString();
            String of = r.get("customerid").isEmpty() ? me : r.get("customerid");
            JsonArray direct = invitees(r.store, me);
            boolean mine = of.equals(me);
            int indirect = 0;
            for (JsonElement u : direct) {
                String id = u.getAsJsonObject().get("customerid").getAsString();
                mine |= id.equals(of);
                indirect += invitees(r.store, id).size();
            }
            if (!mine) throw new ApiError("无权查看该用户的团队");
            JsonObject data = page(r, invitees(r.store, of), null);
            data.addProperty("total_direct_number", String.valueOf(direct.size()));
            data.addProperty("total_indirect_number", String.valueOf(indirect));
            return data;
        });
    }

    static JsonObject find(JsonArray list, String id, String missing) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new ApiError(missing);
    }

    /** Makes chosen the only default; with none chosen, keeps the current one or makes the first the default. */
    static void keepOneDefault(JsonArray list, JsonObject chosen) {
        if (chosen == null) {
            for (JsonElement e : list) {
                if ("1".equals(e.getAsJsonObject().get("isdefault").getAsString())) chosen = e.getAsJsonObject();
            }
            if (chosen == null && list.size() > 0) chosen = list.get(0).getAsJsonObject();
        }
        for (JsonElement e : list) e.getAsJsonObject().addProperty("isdefault", e == chosen ? "1" : "0");
    }

    /** 16 to 19 digits passing the Luhn check. */
    static boolean validCardNumber(String number) {
        if (!number.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String bankOf(Store store, String number) {
        for (JsonElement bank : store.object("wallet").getAsJsonArray("banks")) {
            JsonObject b = bank.getAsJsonObject();
            if (number.startsWith(b.get("bin").getAsString())) return b.get("name").getAsString();
        }
        return null;
    }

    /** Incoming amounts less outgoing ones (direction "1" in). */
    static BigDecimal net(JsonArray flows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : flows) {
            BigDecimal amount = e.getAsJsonObject().get("amount").getAsBigDecimal();
            sum = "1".equals(e.getAsJsonObject().get("direction").getAsString()) ? sum.add(amount) : sum.subtract(amount);
        }
        return sum;
    }

    /** One page (newest first) under "list", with "sum" when given. */
    static JsonObject page(Request r, JsonArray all, String sum) {
        int page = Math.max(1, r.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (sum != null) data.addProperty("sum", sum);
        return data;
    }

    static JsonArray invitees(Store store, String id) {
        JsonArray list = new JsonArray();
        store.users.values().stream().filter(u -> u.get("inviter").getAsString().equals(id))
                .sorted((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong())).forEach(u -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("customerid", u.get("id").getAsString());
                    o.addProperty("username", u.get("nickname").getAsString());
                    o.addProperty("addtime", u.has("addtime") ? u.get("addtime").getAsString() : "");
                    list.add(o);
                });
        return list;
    }
}
