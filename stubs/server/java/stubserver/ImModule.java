/*
 * Part of the stand-in server (see StubServer): question groups (QAGroup) and their chat archive, the webcast
 * list of the live-video site, and the demo video's file. Departments and their members are the personal
 * centre's user groups (tables userGroups and groupMembers, see PersonalModule); the subjects the asker picks
 * are the lesson plans' subjects (GET subjects, see CourseModule).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ImModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";

    @Override
    public void register(StubServer s) {
        Store.Table groups = s.store.table("QAGroup").idKey("qaGroupId");
        Store.Table webcasts = s.store.table("webcasts");

        // question groups by member, creator and status, newest first
        s.on("GET", P + "/QAGroup", req -> {
            String member = req.q("memberId");
            String creator = req.q("createdBy");
            String status = req.q("status");
            List<JsonObject> rows = groups.where(g ->
                    (member == null || ids(g.get("tribeMembersIds")).contains(Long.parseLong(member)))
                            && (creator == null || creator.equals(Store.str(g, "createdBy")))
                            && (status == null || status.equals(Store.str(g, "status"))));
            rows.sort(Comparator.comparingLong((JsonObject g) -> g.get("createdTime").getAsLong()).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : rows) {
                out.add(withMembers(g, s.store));
            }
            return req.page(out);
        });
        // asking for help: a new question group of the asker and the chosen departments' members
        s.on("POST", P + "/QAGroup", req -> {
            JsonObject in = req.json();
            String description = Store.str(in, "questionDescription");
            if (description == null || description.trim().isEmpty()) {
                throw new StubServer.ApiError("invalid_question_description");
            }
            Set<Long> departments = ids(in.get("departmentIds"));
            if (departments.isEmpty()) {
                throw new StubServer.ApiError("no_department");
            }
            Set<Long> members = new LinkedHashSet<>();
            members.add(req.userId);
            for (long d : departments) {
                JsonObject department = s.store.table("userGroups").get(d);
                if (department == null || !"department_type".equals(Store.str(department, "groupType"))) {
                    throw new StubServer.ApiError("not_found");
                }
                for (JsonObject m : s.store.table("groupMembers").where(gm -> gm.get("groupId").getAsLong() == d)) {
                    members.add(m.get("userId").getAsLong());
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("qaGroupId", nextId(groups, "qaGroupId"));
            g.addProperty("questionTitle", Store.str(in, "questionTitle"));
            g.addProperty("questionDescription", description.trim());
            g.addProperty("status", "PLANNING");
            g.addProperty("createdBy", req.userId);
            g.addProperty("createdTime", System.currentTimeMillis());
            // the chat service's tribe of this group
            g.addProperty("tribeId", nextId(groups, "tribeId"));
            g.add("tribeMembersIds", toArray(members));
            g.add("departmentIds", toArray(departments));
            g.add("subjectIds", toArray(ids(in.get("subjectIds"))));
            g.add("messages", new JsonArray());
            groups.insert(g);
            return withMembers(g, s.store);
        });
        // a member closes the question
        s.on("POST", P + "/QAGroup/{id}/solved", req -> {
            JsonObject g = groups.require(req.longParam("id"));
            if (!ids(g.get("tribeMembersIds")).contains(req.userId)) {
                throw new StubServer.ApiError("not_member");
            }
            JsonObject change = new JsonObject();
            change.addProperty("status", "SOLVED");
            change.addProperty("solvedTime", System.currentTimeMillis());
            return withMembers(groups.merge(req.longParam("id"), change), s.store);
        });
        // the live-video site's webcast list (its own format, no envelope, no token)
        s.open("GET", "/integration/site/webcast/page", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("code", "0");
            JsonArray list = new JsonArray();
            for (JsonObject w : webcasts.all()) {
                list.add(w);
            }
            out.add("list", list);
            return new StubServer.Raw("application/json;charset=UTF-8",
                    Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        });
        // seeded files with their content (the demo video), served by FilesModule at their fileUrl
        for (JsonObject f : s.store.table("files").where(f -> f.has("contentBase64"))) {
            for (StubServer.Module m : StubServer.MODULES) {
                if (m instanceof FilesModule) {
                    ((FilesModule) m).contents.put(Store.str(f, "fileUrl"), new StubServer.Raw(Store.str(f, "contentType"),
                            Base64.getDecoder().decode(Store.str(f, "contentBase64"))));
                }
            }
            f.remove("contentBase64");
        }
    }

    /** The group as the app reads it: with its members (tribeMembers; the title's name from the titles table). */
    private static JsonObject withMembers(JsonObject g, Store store) {
        JsonObject out = g.deepCopy();
        JsonArray members = new JsonArray();
        for (long id : ids(g.get("tribeMembersIds"))) {
            JsonObject u = store.table("users").get(id);
            if (u != null) {
                JsonObject m = new JsonObject();
                m.addProperty("userId", id);
                for (String key : new String[]{"fullName", "personalPhoneNo", "userName"}) {
                    m.add(key, u.has(key) ? u.get(key) : JsonNull.INSTANCE);
                }
                String titleId = Store.str(u, "titleId");
                JsonObject title = titleId == null ? null : store.table("titles").get(Long.parseLong(titleId));
                m.add("titleName", title == null ? JsonNull.INSTANCE : title.get("titleName"));
                members.add(m);
            }
        }
        out.add("tribeMembers", members);
        return out;
    }

    /** The ids in an array of ids (numbers or texts). */
    static Set<Long> ids(JsonElement array) {
        Set<Long> out = new LinkedHashSet<>();
        if (array == null || !array.isJsonArray()) {
            return out;
        }
        for (JsonElement e : array.getAsJsonArray()) {
            if (e != null && e.isJsonPrimitive()) {
                try {
                    out.add(Long.parseLong(e.getAsString().trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    private static JsonArray toArray(Set<Long> ids) {
        JsonArray a = new JsonArray();
        for (long id : ids) {
            a.add(id);
        }
        return a;
    }

    /** One past the highest value of this key in the table (seeded rows keep their own ids). */
    private static long nextId(Store.Table t, String key) {
        long max = 0;
        for (JsonObject r : t.all()) {
            if (r.get(key) != null && !r.get(key).isJsonNull()) {
                max = Math.max(max, r.get(key).getAsLong());
            }
        }
        return max + 1;
    }
}
