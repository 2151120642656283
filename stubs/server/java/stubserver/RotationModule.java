/*
 * Part of the stand-in server (see StubServer): the endpoints of the department rotation part.
 * Clinical rotations (a student in a teaching department, with mentor, supervisor and director), the
 * check-in and check-out, the exit summary and the teachers' feedback, the requirements of each
 * department, the ten kinds of student records with their review, the department's teachers and the
 * disease (ICD) list. The app calls these under /webappv2 (and the ICD list under /witwin-ctts-web);
 * every route answers under both prefixes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RotationModule implements StubServer.Module {
    static final String[] PREFIXES = {"/witwin-ctts-web", "/webappv2"};
    static final String ROTATIONS = "studentClinicalRotationRecords";
    static final String ROTATION_ID = "studentClinicalRotationRecordId";

    /** One kind of student record: its resource, own id key, requirement key and the count key of the rotation. */
    static class Kind {
        final String resource;
        final String idKey;
        final String requirementKey;
        final String countKey;
        final String[] timeKeys;

        Kind(String resource, String idKey, String requirementKey, String countKey, String... timeKeys) {
            this.resource = resource;
            this.idKey = idKey;
            this.requirementKey = requirementKey;
            this.countKey = countKey;
            this.timeKeys = timeKeys;
        }
    }

    static final Kind CASE = new Kind("studentMedicalCaseRecords", "studentMedicalCaseRecordId",
            "phaseScheduleMedicalCaseRequirementId", "studentMedicalCaseRecordsNum", "caseTime");
    static final Kind OPERATION = new Kind("studentOperationRecords", "studentOperationRecordId",
            "phaseScheduleOperationRequirementId", "studentOperationRecordsNum", "operationTime");
    static final Kind ACTIVITY = new Kind("studentActivityRecords", "studentActivityRecordId",
            "phaseScheduleActivityRequirementId", "studentActivityRecordsNum", "activityTime");
    static final List<Kind> KINDS = Arrays.asList(CASE, OPERATION, ACTIVITY,
            new Kind("studentTutoringRecords", "studentTutoringRecordId", null, "studentTutoringRecordsNum",
                    "tutoringStartTime", "tutoringEndTime"),
            new Kind("studentResearchRecords", "studentResearchRecordId", null, "studentResearchRecordsNum",
                    "researchStartTime", "researchEndTime"),
            new Kind("studentAwardRecords", "studentAwardRecordId", null, "studentAwardRecordsNum", "awardTime"),
            new Kind("studentEssayPaperRecords", "studentEssayPaperRecordId", null, "studentEssayPaperRecordsNum",
                    "publishedTime"),
            new Kind("studentRescueRecords", "studentRescueRecordId", null, "studentRescueRecordsNum", "rescueTime"),
            new Kind("studentTreatmentRecords", "studentTreatmentRecordId", null, "studentTreatmentRecordsNum",
                    "visitTime"),
            new Kind("studentMalpracticeRecords", "studentMalpracticeRecordId", null, "studentMalpracticeRecordsNum",
                    "accidentTime"));

    /** The three feedback roles of the exit summary: role id key, feedback key, error code once submitted. */
    static final String[][] ROLES = {
            {"Mentor", "mentorId", "mentorFeedback", "mentor_feedback_is_submit"},
            {"Supervisor", "supervisorId", "supervisorFeedback", "supervisor_feedback_is_submit"},
            {"Director", "directorId", "directorFeedback", "director_feedback_is_submit"}};

    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        keyed(ROTATIONS, ROTATION_ID);
        keyed("phaseScheduleMedicalCaseRequirements", CASE.requirementKey);
        keyed("phaseScheduleOperationRequirements", OPERATION.requirementKey);
        keyed("phaseScheduleActivityRequirements", ACTIVITY.requirementKey);
        keyed("teacherAssignments", "teacherAssignmentId");
        keyed("diseaseICDs", "diseaseICDId");
        for (Kind k : KINDS) {
            keyed(k.resource, k.idKey);
        }
        for (String p : PREFIXES) {
            registerRotations(p);
            for (Kind k : KINDS) {
                registerRecords(p, k);
            }
            s.on("GET", p + "/teacherAssignments/dropdown", req -> {
                String dept = req.q("teachingDepartmentId");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : table("teacherAssignments").where(r -> eq(r, "teachingDepartmentId", dept))) {
                    JsonObject t = new JsonObject();
                    t.add("userId", a.get("userId"));
                    t.addProperty("fullName", fullName(Store.str(a, "userId")));
                    t.add("teachingDepartmentId", a.get("teachingDepartmentId"));
                    out.add(t);
                }
                return req.page(out);
            });
            s.on("GET", p + "/diseaseICDs", req -> {
                boolean topOnly = "true".equals(req.q("topLevelOnly"));
                String name = req.q("diseaseICDName");
                return req.page(table("diseaseICDs").where(r -> (!topOnly || Store.str(r, "parentId") == null)
                        && (name == null || String.valueOf(Store.str(r, "diseaseICDName")).contains(name))));
            });
        }
    }

    // ---- rotations ----

    private void registerRotations(String p) {
        String base = p + "/" + ROTATIONS;
        s.on("GET", base, req -> {
            String student = req.q("studentId");
            String teacher = req.q("mentorId");
            String status = req.q("rotationStatus");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : table(ROTATIONS).where(r -> (student == null || eq(r, "studentId", student))
                    && (teacher == null || isTeacherOf(r, teacher))
                    && (status == null || eq(r, "rotationStatus", status)))) {
                out.add(rotationView(r));
            }
            return req.page(out);
        });
        s.on("PUT", base + "/massUpdate", req -> {
            JsonElement body = req.jsonElement();
            JsonArray items = new JsonArray();
            if (body.isJsonArray()) {
                items = body.getAsJsonArray();
            } else {
                items.add(body);
            }
            for (JsonElement e : items) {
                JsonObject change = e.getAsJsonObject();
                JsonObject r = rotation(Store.str(change, ROTATION_ID));
                requireTeacher(r, req);
                String mentor = Store.str(change, "mentorId");
                if (mentor == null || user(mentor) == null) {
                    throw new StubServer.ApiError("invalid_mentor");
                }
                r.add("mentorId", change.get("mentorId"));
            }
            return new JsonObject();
        });
        s.on("GET", base + "/{id}", req -> rotationView(rotation(req.param("id"))));
        s.on("PUT", base + "/{id}/startStudentClinicalRotation", req -> {
            JsonObject r = rotation(req.param("id"));
            requireTeacher(r, req);
            if (!eq(r, "rotationStatus", "not_start")) {
                throw new StubServer.ApiError("invalid_rotation_status");
            }
            if (Store.str(r, "mentorId") == null) {
                throw new StubServer.ApiError("mentor_is_required");
            }
            long now = System.currentTimeMillis();
            if (!withinPlan(r, now)) {
                throw new StubServer.ApiError("invalid_check_in_time_or_check_out_time");
            }
            r.addProperty("rotationStatus", "in_department");
            r.addProperty("checkInTime", now);
            return rotationView(r);
        });
        s.on("PUT", base + "/{id}/completeStudentClinicalRotation", req -> {
            JsonObject r = rotation(req.param("id"));
            requireTeacher(r, req);
            if (!eq(r, "rotationStatus", "in_department")) {
                throw new StubServer.ApiError("invalid_rotation_status");
            }
            long now = System.currentTimeMillis();
            if (!withinPlan(r, now) || now < time(r, "checkInTime")) {
                throw new StubServer.ApiError("invalid_check_in_time_or_check_out_time");
            }
            r.addProperty("rotationStatus", "off_department");
            r.addProperty("checkOutTime", now);
            return rotationView(r);
        });
        for (String action : new String[]{"save", "submit"}) {
            s.on("POST", base + "/{id}/" + action + "CheckOutSummary", req -> {
                JsonObject r = rotation(req.param("id"));
                if (!eq(r, "studentId", String.valueOf(req.userId))) {
                    throw new StubServer.ApiError("permission_denied");
                }
                if (Boolean.TRUE.equals(flag(r, "studentSummarySubmitted"))) {
                    throw new StubServer.ApiError("student_check_out_summary_is_submit");
                }
                r.add("studentSummary", req.json().get("studentSummary"));
                if (action.equals("submit")) {
                    r.addProperty("studentSummarySubmitted", true);
                }
                return rotationView(r);
            });
            for (String[] role : ROLES) {
                s.on("POST", base + "/{id}/" + action + role[0] + "Feedback", req -> {
                    JsonObject r = rotation(req.param("id"));
                    if (!eq(r, role[1], String.valueOf(req.userId))) {
                        throw new StubServer.ApiError("permission_denied");
                    }
                    if (Boolean.TRUE.equals(flag(r, role[2] + "Submitted"))) {
                        throw new StubServer.ApiError(role[3]);
                    }
                    r.add(role[2], req.json().get(role[2]));
                    if (action.equals("submit")) {
                        r.addProperty(role[2] + "Submitted", true);
                    }
                    return rotationView(r);
                });
            }
        }
        s.on("GET", base + "/{id}/" + CASE.resource + "/summary", req -> {
            JsonObject r = rotation(req.param("id"));
            return summary(r, CASE, "phaseScheduleMedicalCaseRequirements", "MedicalCaseRecordsNum");
        });
        s.on("GET", base + "/{id}/" + OPERATION.resource + "/summary", req -> {
            JsonObject r = rotation(req.param("id"));
            return summary(r, OPERATION, "phaseScheduleOperationRequirements", "OperationRecordsNum");
        });
        s.on("GET", base + "/{id}/" + ACTIVITY.resource + "/summary", req -> {
            JsonObject r = rotation(req.param("id"));
            JsonObject page = summary(r, ACTIVITY, "phaseScheduleActivityRequirements", "ActivityRecordsNum");
            for (JsonElement e : page.getAsJsonArray("result")) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("activityRecordsNum", records(ACTIVITY, r, Store.str(row, ACTIVITY.requirementKey)).size());
            }
            return page;
        });
    }

    /** The requirements of the rotation's department, each with its records counted by review status. */
    private JsonObject summary(JsonObject rotation, Kind kind, String requirements, String countSuffix) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : table(requirements).where(q -> eq(q, "teachingDepartmentId",
                Store.str(rotation, "teachingDepartmentId")))) {
            JsonObject row = q.deepCopy();
            int approved = 0, rejected = 0, waiting = 0;
            for (JsonObject rec : records(kind, rotation, Store.str(q, kind.requirementKey))) {
                String st = Store.str(rec, "reviewStatus");
                if ("approved".equals(st)) {
                    approved++;
                } else if ("rejected".equals(st)) {
                    rejected++;
                } else {
                    waiting++;
                }
            }
            row.addProperty("approved" + countSuffix, approved);
            row.addProperty("rejected" + countSuffix, rejected);
            row.addProperty("waitingApproval" + countSuffix, waiting);
            out.add(row);
        }
        return Store.page(out, 1, Integer.MAX_VALUE);
    }

    private List<JsonObject> records(Kind kind, JsonObject rotation, String requirementId) {
        String rid = Store.str(rotation, ROTATION_ID);
        return table(kind.resource).where(rec -> eq(rec, ROTATION_ID, rid)
                && (requirementId == null || eq(rec, kind.requirementKey, requirementId)));
    }

    /** The rotation as the app reads it: names of the people and the number of records of each kind. */
    private JsonObject rotationView(JsonObject r) {
        JsonObject out = r.deepCopy();
        out.add("studentFullName", nameOrNull(Store.str(r, "studentId")));
        out.add("mentorFullName", nameOrNull(Store.str(r, "mentorId")));
        out.add("supervisorFullName", nameOrNull(Store.str(r, "supervisorId")));
        out.add("directorFullName", nameOrNull(Store.str(r, "directorId")));
        for (String key : new String[]{"mentorId", "supervisorId", "directorId", "studentSummary", "mentorFeedback",
                "supervisorFeedback", "directorFeedback", "checkInTime", "checkOutTime"}) {
            if (!out.has(key)) {
                out.add(key, JsonNull.INSTANCE);
            }
        }
        for (Kind k : KINDS) {
            out.addProperty(k.countKey, records(k, r, null).size());
        }
        return out;
    }

    // ---- the ten kinds of records ----

    private void registerRecords(String p, Kind k) {
        String base = p + "/" + k.resource;
        s.on("GET", base, req -> {
            String rotation = req.q(ROTATION_ID);
            String requirement = k.requirementKey == null ? null : req.q(k.requirementKey);
            String status = req.q("reviewStatus");
            return req.page(table(k.resource).where(rec -> (rotation == null || eq(rec, ROTATION_ID, rotation))
                    && (requirement == null || eq(rec, k.requirementKey, requirement))
                    && (status == null || eq(rec, "reviewStatus", status))));
        });
        s.on("GET", base + "/{id}", req -> table(k.resource).require(req.longParam("id")));
        s.on("POST", base, req -> {
            JsonObject in = req.json();
            JsonObject r = rotation(Store.str(in, ROTATION_ID));
            if (!eq(r, "studentId", String.valueOf(req.userId))) {
                throw new StubServer.ApiError("permission_denied");
            }
            if (!eq(r, "rotationStatus", "in_department")) {
                throw new StubServer.ApiError("invalid_rotation_status");
            }
            JsonObject rec = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : in.entrySet()) {
                rec.add(e.getKey(), e.getValue());
            }
            rec.remove(k.idKey);
            rec.addProperty("studentId", req.userId);
            rec.addProperty("reviewStatus", "waiting_approval");
            rec.add("reviewerId", JsonNull.INSTANCE);
            rec.add("reviewerFullName", JsonNull.INSTANCE);
            if (!rec.has("reviewerComments")) {
                rec.add("reviewerComments", JsonNull.INSTANCE);
            }
            rec.addProperty("createdTime", System.currentTimeMillis());
            derive(k, rec);
            return table(k.resource).insert(rec);
        });
        s.on("PUT", base + "/{id}", req -> {
            JsonObject rec = table(k.resource).require(req.longParam("id"));
            if (!eq(rec, "studentId", String.valueOf(req.userId))) {
                throw new StubServer.ApiError("permission_denied");
            }
            if (!eq(rec, "reviewStatus", "waiting_approval")) {
                throw new StubServer.ApiError("record_is_reviewed");
            }
            JsonObject in = req.json();
            for (String fixed : new String[]{ROTATION_ID, "studentId", "reviewStatus", "reviewerId",
                    "reviewerFullName", "createdTime"}) {
                in.remove(fixed);
            }
            table(k.resource).merge(req.longParam("id"), in);
            derive(k, rec);
            return rec;
        });
        s.on("PUT", base + "/{id}/review", req -> {
            JsonObject rec = table(k.resource).require(req.longParam("id"));
            requireTeacher(rotation(Store.str(rec, ROTATION_ID)), req);
            JsonObject in = req.json();
            String status = Store.str(in, "reviewStatus");
            if (!"approved".equals(status) && !"rejected".equals(status)) {
                throw new StubServer.ApiError("invalid_review_status");
            }
            if (!eq(rec, "reviewStatus", "waiting_approval")) {
                throw new StubServer.ApiError("record_is_reviewed");
            }
            rec.addProperty("reviewStatus", status);
            // The reviewer is the one the app names in the body.
            String reviewer = Store.str(in, "reviewerId");
            rec.add("reviewerId", reviewer == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(reviewer));
            rec.add("reviewerFullName", nameOrNull(reviewer));
            rec.add("reviewerComments", in.has("reviewerComments") ? in.get("reviewerComments") : JsonNull.INSTANCE);
            rec.addProperty("reviewTime", System.currentTimeMillis());
            return rec;
        });
    }

    /** Times as numbers (the app posts them as digit strings), and the names that go with the ids. */
    private void derive(Kind k, JsonObject rec) {
        for (String t : k.timeKeys) {
            String v = Store.str(rec, t);
            if (v != null && v.matches("-?\\d+")) {
                rec.addProperty(t, Long.parseLong(v));
            }
        }
        if (rec.has("doctorId")) {
            rec.add("doctorFullName", nameOrNull(Store.str(rec, "doctorId")));
        }
        if (rec.has("diseaseICDId")) {
            JsonObject d = byId("diseaseICDs", Store.str(rec, "diseaseICDId"));
            rec.add("diseaseICDName", d == null ? JsonNull.INSTANCE : d.get("diseaseICDName"));
        }
        if (rec.has("accidentDepartmentId")) {
            String dept = Store.str(rec, "accidentDepartmentId");
            JsonObject g = byId("userGroups", dept);
            if (g != null) {
                rec.add("accidentDepartmentName", g.get("groupName"));
            } else if (dept == null || dept.isEmpty()) {
                rec.add("accidentDepartmentName", JsonNull.INSTANCE);
            }
        }
        if (rec.has("fileId")) {
            JsonObject f = byId("files", Store.str(rec, "fileId"));
            rec.add("file", f == null ? JsonNull.INSTANCE : f.deepCopy());
        }
    }

    // ---- helpers ----

    /** Sets a table's id key once its rows (seeded before the modules registered) are in. */
    private void keyed(String name, String key) {
        Store.Table t = table(name);
        long max = 0;
        for (JsonObject r : t.all()) {
            r.remove("id");
            if (Store.str(r, key) != null) {
                max = Math.max(max, r.get(key).getAsLong());
            }
        }
        t.idKey(key);
        if (max > 0) {
            JsonObject bump = new JsonObject();
            bump.addProperty(key, max);
            t.insert(bump);
        }
    }

    private Store.Table table(String name) {
        return s.store.table(name);
    }

    private JsonObject rotation(String id) {
        JsonObject r = byId(ROTATIONS, id);
        if (r == null) {
            throw new StubServer.ApiError("not_found");
        }
        return r;
    }

    private JsonObject byId(String tableName, String id) {
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        return table(tableName).get(Long.parseLong(id));
    }

    private JsonObject user(String id) {
        return byId("users", id);
    }

    private String fullName(String userId) {
        JsonObject u = user(userId);
        return u == null ? null : Store.str(u, "fullName");
    }

    private JsonElement nameOrNull(String userId) {
        String n = fullName(userId);
        return n == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(n);
    }

    /** The user mentors, supervises or directs this rotation. */
    private static boolean isTeacherOf(JsonObject r, String userId) {
        return eq(r, "mentorId", userId) || eq(r, "supervisorId", userId) || eq(r, "directorId", userId);
    }

    private static void requireTeacher(JsonObject r, StubServer.Req req) {
        if (!isTeacherOf(r, String.valueOf(req.userId))) {
            throw new StubServer.ApiError("permission_denied");
        }
    }

    /** Inside the planned period of the rotation (when one is set). */
    private static boolean withinPlan(JsonObject r, long now) {
        long from = time(r, "rotationStartTime");
        long to = time(r, "rotationEndTime");
        return (from == 0 || now >= from) && (to == 0 || now <= to);
    }

    private static long time(JsonObject r, String key) {
        String v = Store.str(r, key);
        return v == null ? 0 : Long.parseLong(v);
    }

    private static Boolean flag(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean eq(JsonObject r, String key, String value) {
        return value != null && value.equals(Store.str(r, key));
    }
}
