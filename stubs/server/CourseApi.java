/*
 * Stand-in backend (see BackendServer): courses (research.forum.*, user.public.docollect).
 * Courses with their videos and teachers come from data/course.json; each user keeps
 * "coursenotes", "courseevaluates", "coursedynamics" (videos watched) and "collects".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class CourseApi {
    private static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("research.forum.info", r -> {
            JsonObject course = course(r, r.get("forumid"));
            String id = r.get("forumid");
            JsonObject user = r.store.userByToken(r.get("mtoken"));
            BigDecimal price = new BigDecimal(course.get("price").getAsString());
            int learners = course.get("learners").getAsInt();
            for (JsonObject u : r.store.users.values()) {
                if (!mine(r.store, u, "coursedynamics", id).isEmpty()) learners++;
            }
            JsonObject data = new JsonObject();
            data.add("coursename", course.get("coursename"));
            data.add("description", course.get("description"));
            data.addProperty("image", r.fileUrl(course.get("image").getAsString()));
            data.addProperty("pricestr", price.signum() == 0 ? "免费" : "¥" + price.toPlainString());
            data.addProperty("view", learners + "人学习");
            data.addProperty("notecount", user == null ? 0 : mine(r.store, user, "coursenotes", id).size());
            data.addProperty("evaluatecount", everyones(r, "courseevaluates", id).size());
            data.addProperty("isevaluate", user != null && !mine(r.store, user, "courseevaluates", id).isEmpty() ? "1" : "0");
            data.addProperty("is_collected", user != null && collect(r.store, user, "4", id) != null ? "1" : "0");
            JsonObject share = new JsonObject();
            share.add("title", course.get("coursename"));
            share.add("description", course.get("description"));
            share.add("image", data.get("image"));
            share.addProperty("url", r.fileUrl("course/share.html") + "?forumid=" + id);
            data.add("sharecontent", share);
            return data;
        });
        server.on("research.forum.videolist", r -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement v : course(r, r.get("forumid")).getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject().deepCopy();
                video.addProperty("videourl", r.fileUrl(video.remove("videofile").getAsString()));
                videos.add(video);
            }
            return page(r, videos);
        });
        server.on("research.forum.teacherlist", r -> {
            List<JsonObject> teachers = new ArrayList<>();
            for (JsonElement id : course(r, r.get("forumid")).getAsJsonArray("teachers")) {
                for (JsonElement t : r.store.object("course").getAsJsonArray("teachers")) {
                    if (t.getAsJsonObject().get("id").equals(id)) {
                        JsonObject teacher = t.getAsJsonObject().deepCopy();
                        teacher.addProperty("headerpic", r.fileUrl(teacher.get("headerpic").getAsString()));
                        teachers.add(teacher);
                    }
                }
            }
            return page(r, teachers);
        });
        server.on("research.forum.notelist", r -> {
            course(r, r.get("forumid"));
            return page(r, mine(r.store, r.user(), "coursenotes", r.get("forumid")));
        });
        server.on("research.forum.evaluatelist", r -> {
            course(r, r.get("forumid"));
            return page(r, everyones(r, "courseevaluates", r.get("forumid")));
        });
        server.on("research.forum.dynamiclist", r -> {
            course(r, r.get("forumid"));
            return page(r, everyones(r, "coursedynamics", r.get("forumid")));
        });
        server.on("research.forum.writenote", r -> {
            JsonObject user = r.user();
            course(r, r.get("forumid"));
            if (r.get("content").isEmpty()) throw new ApiError("请填写笔记内容");
            JsonObject note = record(r);
            note.addProperty("content", r.get("content"));
            r.store.list(user, "coursenotes").add(note);
            return null;
        });
        server.on("research.forum.writeevaluate", r -> {
            JsonObject user = r.user();
            course(r, r.get("forumid"));
            if (!mine(r.store, user, "courseevaluates", r.get("forumid")).isEmpty()) throw new ApiError("您已评价过该课程");
            if (r.get("content").isEmpty()) throw new ApiError("请填写评价内容");
            float score;
            try {
                score = Float.parseFloat(r.get("score"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score < 1 || score > 5) throw new ApiError("请选择评分");
            JsonObject evaluate = record(r);
            evaluate.addProperty("score", String.valueOf(score));
            evaluate.addProperty("content", r.get("content"));
            r.store.list(user, "courseevaluates").add(evaluate);
            return null;
        });
        server.on("research.forum.writedynamic", r -> {
            JsonObject user = r.user();
            JsonObject course = course(r, r.get("forumid"));
            JsonObject video = null;
            for (JsonElement v : course.getAsJsonArray("videos")) {
                if (v.getAsJsonObject().get("id").getAsString().equals(r.get("videoid"))) video = v.getAsJsonObject();
            }
            if (video == null) throw new ApiError("视频不存在");
            JsonArray dynamics = r.store.list(user, "coursedynamics");
            for (JsonObject d : mine(r.store, user, "coursedynamics", r.get("forumid"))) {
                if (d.get("videoid").getAsString().equals(r.get("videoid"))) dynamics.remove(d);
            }
            JsonObject dynamic = record(r);
            dynamic.addProperty("videoid", r.get("videoid"));
            dynamic.add("coursename", course.get("coursename"));
            dynamic.addProperty("studystr", "学习了《" + video.get("videoname").getAsString() + "》");
            dynamics.add(dynamic);
            return null;
        });
        server.on("user.public.docollect", r -> {
            JsonObject user = r.user();
            String type = r.get("type");
            if (!type.equals("1") && !type.equals("-1")) throw new ApiError("参数错误");
            if (r.get("objtype").equals("4")) course(r, r.get("objid"));
            JsonObject old = collect(r.store, user, r.get("objtype"), r.get("objid"));
            if (old != null) r.store.list(user, "collects").remove(old);
            if (type.equals("1")) {
                JsonObject collect = new JsonObject();
                collect.addProperty("id", r.store.newId());
                collect.addProperty("objtype", r.get("objtype"));
                collect.addProperty("objid", r.get("objid"));
                collect.addProperty("addtime", Store.now());
                r.store.list(user, "collects").add(collect);
            }
            return null;
        });
    }

    static JsonObject course(Request r, String id) {
        for (JsonElement c : r.store.object("course").getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        throw new ApiError("课程不存在");
    }

    /** A new record of the request's course: id, forumid, addtime. */
    private static JsonObject record(Request r) {
        JsonObject record = new JsonObject();
        record.addProperty("id", r.store.newId());
        record.addProperty("forumid", r.get("forumid"));
        record.addProperty("addtime", Store.now());
        return record;
    }

    /** The user's records of one course in the named list, newest first. */
    private static List<JsonObject> mine(Store store, JsonObject user, String list, String forumid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list(user, list)) {
            if (e.getAsJsonObject().get("forumid").getAsString().equals(forumid)) found.add(0, e.getAsJsonObject());
        }
        return found;
    }

    /** Every user's records of one course, newest first, each with its writer's masked mobile and head picture. */
    private static List<JsonObject> everyones(Request r, String list, String forumid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : r.store.users.values()) {
            String mobile = user.get("mobile").getAsString();
            for (JsonObject e : mine(r.store, user, list, forumid)) {
                JsonObject copy = e.deepCopy();
                copy.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                copy.addProperty("headerpic", r.fileUrl(user.get("headerpic").getAsString()));
                found.add(copy);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return found;
    }

    private static JsonObject collect(Store store, JsonObject user, String objtype, String objid) {
        for (JsonElement e : store.list(user, "collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("objtype").getAsString().equals(objtype) && c.get("objid").getAsString().equals(objid)) return c;
        }
        return null;
    }

    /** The request's page (from 1) of the rows: data.list. */
    private static JsonObject page(Request r, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : r.page(rows, PAGE_SIZE)) list.add(row);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }
}
