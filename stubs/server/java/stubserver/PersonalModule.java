/*
 * Part of the stand-in server (see StubServer): the endpoints of the personal centre part.
 * A user's profile (read, and update by merge with the checks the app answers: duplicate e-mail,
 * missing or malformed ID number), titles, schools, user groups (classes and departments) and
 * their members, teachers' teaching records, and the user's picture (pictureId: an uploaded file).
 * Seed tables (stubs/server/data/personal.json) keep their ids under "id"; the replies name them
 * as the app reads them (titleId, schoolId, groupId, recordId).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PersonalModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    static final String USER = "/users/(?=\\d){id}";

    /** Profile keys the app reads; sent as explicit nulls when unset (the app tests for "null"). */
    static final String[] PROFILE = {"fullName", "gender", "userNo", "grade", "major", "email", "identificationNo",
            "personalPhoneNo", "titleId", "titleName", "titleType", "isDoctor", "bankCardNumber", "bankOutlets",
            "schoolId", "schoolName", "educationType", "educationalSystem", "degreeType", "degree", "source",
            "description", "picture"};

    /** Keys a profile update never writes: the account, and what other tables or calls own. */
    static final String[] NOT_WRITTEN = {"userId", "userName", "password", "organizationCode", "roles", "groups",
            "teachingRecord", "picture", "titleName", "titleType", "schoolName"};

    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        Store.Table users = s.store.table("users").idKey("userId");
        Store.Table titles = s.store.table("titles");
        Store.Table schools = s.store.table("schools");
        Store.Table groups = s.store.table("userGroups");
        Store.Table members = s.store.table("groupMembers");
        Store.Table records = s.store.table("teachingRecords");

        // Numeric ids only ("(?=\\d)"), so that /users/teachers, /users/students... of other modules still match theirs.
        s.on("GET", P + USER, req -> profile(users.require(req.longParam("id"))));
        s.on("PUT", P + USER, req -> {
            long id = req.longParam("id");
            JsonObject user = users.require(id);
            if (id != req.userId) {
                throw new StubServer.ApiError("access_denied");
            }
            JsonObject in = req.json();
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                fields.add(e.getKey(), e.getValue());
            }
            for (String k : NOT_WRITTEN) {
                fields.remove(k);
            }
            if (in.has("identificationNo")) {
                String no = Store.str(in, "identificationNo");
                if (no == null || !no.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    throw new StubServer.ApiError("invalid_identificationNo");
                }
            }
            String email = Store.str(in, "email");
            if (email != null && !email.isEmpty()) {
                for (JsonObject other : users.all()) {
                    if (other.get("userId").getAsLong() != id && email.equalsIgnoreCase(Store.str(other, "email"))) {
                        throw new StubServer.ApiError("duplicate_email");
                    }
                }
            }
            fields.remove("titleId");
            String titleId = Store.str(in, "titleId");
            if (titleId != null && !titleId.isEmpty()) {
                fields.addProperty("titleId", titles.require(Long.parseLong(titleId)).get("id").getAsLong());
            }
            fields.remove("schoolId");
            String schoolId = Store.str(in, "schoolId");
            if (schoolId != null) {
                fields.add("schoolId", schoolId.isEmpty() ? JsonNull.INSTANCE
                        : schools.require(Long.parseLong(schoolId)).get("id"));
            }
            fields.remove("pictureId");
            String pictureId = Store.str(in, "pictureId");
            if (pictureId != null) {
                JsonObject file = s.store.table("files").idKey("fileId").require(Long.parseLong(pictureId));
                JsonObject picture = new JsonObject();
                picture.add("fileId", file.get("fileId"));
                picture.add("fileUrl", file.get("fileUrl"));
                fields.add("picture", picture);
            }
            users.merge(id, fields);
            return profile(user);
        });

        s.on("GET", P + "/titles", req -> req.page(titles.where(t ->
                (req.q("titleType") == null || req.q("titleType").equals(Store.str(t, "titleType")))
                        && (req.q("titleName") == null || contains(t, "titleName", req.q("titleName"))))
                .stream().map(t -> named(t, "titleId")).collect(java.util.stream.Collectors.toList())));
        s.on("GET", P + "/schools", req -> req.page(schools.where(t ->
                req.q("schoolName") == null || contains(t, "schoolName", req.q("schoolName")))
                .stream().map(t -> named(t, "schoolId")).collect(java.util.stream.Collectors.toList())));

        s.on("GET", P + "/userGroups", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups.where(g ->
                    (req.q("groupType") == null || req.q("groupType").equals(Store.str(g, "groupType")))
                            && (req.q("groupName") == null || contains(g, "groupName", req.q("groupName"))))) {
                out.add(group(g));
            }
            return req.page(out);
        });
        s.on("GET", P + "/userGroups/{gid}/members", req -> {
            long gid = groups.require(req.longParam("gid")).get("id").getAsLong();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : memberships(gid, null)) {
                JsonObject u = users.get(m.get("userId").getAsLong());
                if (u != null) {
                    out.add(member(u));
                }
            }
            return req.page(out);
        });
        s.on("POST", P + "/userGroups/{gid}/members/{uid}", req -> {
            long gid = groups.require(req.longParam("gid")).get("id").getAsLong();
            long uid = users.require(req.longParam("uid")).get("userId").getAsLong();
            if (!memberships(gid, uid).isEmpty()) {
                throw new StubServer.ApiError("duplicate_member");
            }
            JsonObject m = new JsonObject();
            m.addProperty("groupId", gid);
            m.addProperty("userId", uid);
            members.insert(m);
            return group(groups.require(gid));
        });
        s.on("DELETE", P + "/userGroups/{gid}/members/{uid}", req -> {
            long gid = groups.require(req.longParam("gid")).get("id").getAsLong();
            List<JsonObject> found = memberships(gid, req.longParam("uid"));
            if (found.isEmpty()) {
                throw new StubServer.ApiError("not_found");
            }
            for (JsonObject m : found) {
                members.delete(m.get("id").getAsLong());
            }
            return new JsonObject();
        });

        s.on("GET", P + "/teachingRecords/{id}", req -> record(records.require(req.longParam("id"))));
        s.on("PUT", P + "/teachingRecords/{id}", req -> {
            JsonObject rec = records.require(req.longParam("id"));
            if (rec.get("userId").getAsLong() != req.userId) {
                throw new StubServer.ApiError("access_denied");
            }
            JsonObject in = req.json();
            JsonObject fields = new JsonObject();
            for (String k : new String[]{"career", "teacherType", "teacherStatus", "description"}) {
                if (in.has(k)) {
                    String v = Store.str(in, k);
                    fields.add(k, v == null || v.isEmpty() || "null".equals(v) ? JsonNull.INSTANCE
                            : new com.google.gson.JsonPrimitive(v));
                }
            }
            // Dates come as text: epoch ms, or "null".
            for (String k : new String[]{"startDate", "endDate"}) {
                if (in.has(k)) {
                    String v = Store.str(in, k);
                    if (v == null || v.isEmpty() || "null".equals(v)) {
                        fields.add(k, JsonNull.INSTANCE);
                    } else if (v.matches("-?\\d+")) {
                        fields.addProperty(k, Long.parseLong(v));
                    } else {
                        throw new StubServer.ApiError("invalid_date");
                    }
                }
            }
            return record(records.merge(rec.get("id").getAsLong(), fields));
        });
    }

    private static boolean contains(JsonObject row, String key, String text) {
        String v = Store.str(row, key);
        return v != null && v.contains(text);
    }

    /** A copy of a seed row with its id under the name the app reads. */
    private static JsonObject named(JsonObject row, String idName) {
        JsonObject out = row.deepCopy();
        out.remove("id");
        out.add(idName, row.get("id"));
        return out;
    }

    private List<JsonObject> memberships(long gid, Long uid) {
        return s.store.table("groupMembers").where(m -> m.get("groupId").getAsLong() == gid
                && (uid == null || m.get("userId").getAsLong() == uid));
    }

    /** A group with all ten keys the app reads. */
    private JsonObject group(JsonObject g) {
        JsonObject out = new JsonObject();
        long gid = g.get("id").getAsLong();
        out.addProperty("groupId", gid);
        out.add("groupName", value(g, "groupName"));
        out.add("groupType", value(g, "groupType"));
        out.add("description", value(g, "description"));
        out.add("managerId", value(g, "managerId"));
        String managerId = Store.str(g, "managerId");
        JsonObject manager = managerId == null ? null : s.store.table("users").get(Long.parseLong(managerId));
        out.add("managerName", manager == null ? JsonNull.INSTANCE : value(manager, "fullName"));
        out.add("createdBy", value(g, "createdBy"));
        out.add("createdTime", value(g, "createdTime"));
        out.addProperty("membersNum", memberships(gid, null).size());
        out.add("members", JsonNull.INSTANCE);
        return out;
    }

    private JsonObject member(JsonObject u) {
        JsonObject out = new JsonObject();
        out.add("userId", u.get("userId"));
        out.add("userName", value(u, "userName"));
        out.add("fullName", value(u, "fullName"));
        JsonObject title = title(u);
        out.add("titleName", title == null ? JsonNull.INSTANCE : title.get("titleName"));
        return out;
    }

    private JsonObject title(JsonObject u) {
        String titleId = Store.str(u, "titleId");
        return titleId == null ? null : s.store.table("titles").get(Long.parseLong(titleId));
    }

    private static JsonObject record(JsonObject r) {
        JsonObject out = named(r, "recordId");
        for (String k : new String[]{"userId", "career", "teacherType", "teacherStatus", "description", "startDate", "endDate"}) {
            out.add(k, value(r, k));
        }
        return out;
    }

    /** The user as GET users/{id} answers: profile fields (explicit nulls), names of the title and
     * school, the groups the user belongs to, and the teaching record (null for a student). */
    private JsonObject profile(JsonObject user) {
        JsonObject out = AccountsModule.publicUser(user);
        for (String k : PROFILE) {
            if (!out.has(k)) {
                out.add(k, JsonNull.INSTANCE);
            }
        }
        JsonObject title = title(user);
        out.add("titleName", title == null ? JsonNull.INSTANCE : title.get("titleName"));
        out.add("titleType", title == null ? JsonNull.INSTANCE : title.get("titleType"));
        String schoolId = Store.str(user, "schoolId");
        JsonObject school = schoolId == null ? null : s.store.table("schools").get(Long.parseLong(schoolId));
        out.add("schoolName", school == null ? JsonNull.INSTANCE : school.get("schoolName"));
        long id = user.get("userId").getAsLong();
        JsonArray groups = new JsonArray();
        for (JsonObject m : s.store.table("groupMembers").where(m -> m.get("userId").getAsLong() == id)) {
            JsonObject g = s.store.table("userGroups").get(m.get("groupId").getAsLong());
            if (g != null) {
                groups.add(group(g));
            }
        }
        out.add("groups", groups);
        List<JsonObject> recs = s.store.table("teachingRecords").where(r -> r.get("userId").getAsLong() == id);
        out.add("teachingRecord", recs.isEmpty() ? JsonNull.INSTANCE : record(recs.get(0)));
        return out;
    }

    private static JsonElement value(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? JsonNull.INSTANCE : e;
    }
}
