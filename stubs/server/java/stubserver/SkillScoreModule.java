/*
 * Part of the stand-in server (see StubServer): the endpoints of the teacher's tests and skill scoring part.
 * The lists of online tests (testSchedules), OSCE tests, skill tests (listSkillTestsAPP) and an online test's
 * candidates (studentTestRecords) are ExamModule's, which serves both the student's and the teacher's lists.
 *
 * Tables (seed: data/skill.json; each row keeps the store's "id" equal to its own id key):
 *   testSchedules, studentTestRecords, skillTests: ExamModule's rows; a schedule's "testPapers" holds paper ids,
 *   testPapers {paperId, paperName, scheduleId, subjectName, categoryName, totalScore, questionIds (the self-test
 *     part's questions)}; handing out gives each candidate's record a paperId,
 *   skillSelectedStations {selectedId, testId, roomId, roomName, roomType, capacity, selectedStationName,
 *     mode AUTO|MANUAL, selectedCandidateStationsNum, teacherIds [n], osceStationIds [n],
 *     currentStudentId, nextStudentId (null when none)},
 *   skillOsceStations {stationId, stationName, categoryName, subjectName, testDuration (minutes), testPurpose,
 *     description, difficulty, operationKeys [{key, keyType, description, answers, scoreValue}]},
 *   skillCandidates {candidateId, selectedId, studentId, recordStatus NOT_START|STARTED|COMPLETED|ABSENCE,
 *     queue (calling order), stationIds [n], score},
 *   skillOperationRecords {recordId, selectedId, teacherId, studentId, osceStationId, key index, score,
 *     scoreValue, comments, submitGrade},
 *   skillSignatures {selectedId, teacherId, signName}.
 * A station (selected station) calls one candidate at a time (nextStudent); starting him makes him the
 * currentStudent with the stations chosen for him, and each examiner scores each of those stations on its
 * checklist; when every checklist is submitted the candidate is COMPLETED with his score.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class SkillScoreModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    static final String SEL = P + "/skillTests/{testId}/selectedStations/{selectedId}";

    private Store st;

    @Override
    public void register(StubServer s) {
        st = s.store;
        Store.Table schedules = st.table("testSchedules");
        Store.Table selected = st.table("skillSelectedStations");
        Store.Table candidates = st.table("skillCandidates");
        Store.Table records = st.table("skillOperationRecords");

        // a released online test starts
        s.on("POST", P + "/testSchedules/{scheduleId}/start", req -> {
            JsonObject t = row(schedules, "scheduleId", req.param("scheduleId"));
            if (!"released".equals(Store.str(t, "testStatus"))) {
                throw new StubServer.ApiError("test_schedule_not_released");
            }
            t.addProperty("testStatus", "started");
            return new JsonObject();
        });
        // each candidate of the test gets one of its papers, in turn
        s.on("POST", P + "/testSchedules/{scheduleId}/students/testPapers", req -> {
            JsonObject t = row(schedules, "scheduleId", req.param("scheduleId"));
            JsonArray papers = array(t, "testPapers");
            if (papers.size() == 0) {
                throw new StubServer.ApiError("test_papers_not_found");
            }
            int i = 0;
            for (JsonObject r : st.table("studentTestRecords").where(r -> same(r, "scheduleId", t))) {
                r.add("paperId", papers.get(i++ % papers.size()));
            }
            return new JsonObject();
        });
        // the test's papers
        s.on("GET", P + "/testSchedules/{scheduleId}/testPapers", req -> {
            JsonObject t = row(schedules, "scheduleId", req.param("scheduleId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : array(t, "testPapers")) {
                JsonObject p = st.table("testPapers").first("paperId", id.getAsString());
                if (p != null) {
                    JsonObject out = p.deepCopy();
                    out.remove("id");
                    out.remove("questionIds");
                    rows.add(out);
                }
            }
            return req.page(rows);
        });

        // the rooms where this teacher examines in the test
        s.on("GET", P + "/skillTests/{testId}/getRoomsByIdAndTeacherId/{teacherId}", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sel : selected.where(x -> req.param("testId").equals(Store.str(x, "testId"))
                    && has(x, "teacherIds", req.param("teacherId")))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"roomId", "roomName", "roomType", "capacity"}) {
                    out.add(k, sel.get(k));
                }
                rows.add(out);
            }
            return req.page(rows);
        });
        // the station in that room
        s.on("GET", P + "/skillTests/{testId}/selectedStations/{roomId}/room", req -> {
            for (JsonObject sel : selected.where(x -> req.param("testId").equals(Store.str(x, "testId"))
                    && req.param("roomId").equals(Store.str(x, "roomId")))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"selectedId", "roomId", "mode"}) {
                    out.add(k, sel.get(k));
                }
                return out;
            }
            throw new StubServer.ApiError("selected_skill_station_not_found");
        });

        // the station's candidates with one record status, in calling order
        s.on("GET", SEL + "/students", req -> {
            JsonObject sel = station(req);
            String status = req.q("recordStatus");
            List<JsonObject> list = candidates.where(c -> same(c, "selectedId", sel)
                    && (status == null || status.equals(Store.str(c, "recordStatus"))));
            list.sort(Comparator.comparingLong(c -> c.get("queue").getAsLong()));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list) {
                JsonObject u = user(Store.str(c, "studentId"));
                JsonObject out = new JsonObject();
                out.add("recordStatus", c.get("recordStatus"));
                out.add("roomName", sel.get("roomName"));
                out.add("studentFullName", u.get("fullName"));
                JsonObject student = new JsonObject();
                student.add("userId", u.get("userId"));
                student.add("userNo", u.has("userNo") ? u.get("userNo") : JsonNull.INSTANCE);
                student.add("major", u.has("major") ? u.get("major") : JsonNull.INSTANCE);
                out.add("student", student);
                out.add("score", c.has("score") ? c.get("score") : JsonNull.INSTANCE);
                rows.add(out);
            }
            return req.page(rows);
        });
        // who is examined now, who is called next, the stations chosen for the examined one
        s.on("GET", SEL, req -> {
            JsonObject sel = station(req);
            JsonObject out = new JsonObject();
            String current = Store.str(sel, "currentStudentId");
            String next = Store.str(sel, "nextStudentId");
            out.add("currentStudent", current == null ? JsonNull.INSTANCE : student(current));
            out.add("currentStudentOSCEStationBeans", current == null ? new JsonArray()
                    : stationBeans(array(candidate(sel, current), "stationIds")));
            out.add("mode", sel.get("mode"));
            out.add("nextStudent", next == null ? JsonNull.INSTANCE : student(next));
            out.add("teachers", teachers(sel));
            out.add("roomName", sel.get("roomName"));
            out.add("selectedStationName", sel.get("selectedStationName"));
            return out;
        });
        // calls a candidate (the one named, or the first waiting)
        s.on("GET", SEL + "/call", req -> {
            JsonObject sel = station(req);
            if (Store.str(sel, "currentStudentId") != null) {
                throw new StubServer.ApiError("selected_skill_station_is_testing");
            }
            String next = Store.str(sel, "nextStudentId");
            String wanted = req.q("studentId");
            if (next != null && !next.equals(wanted)) {
                throw new StubServer.ApiError("selected_skill_station_exist_nextstudent");
            }
            JsonObject c;
            if (wanted != null) {
                c = candidate(sel, wanted);
                if (!"NOT_START".equals(Store.str(c, "recordStatus"))) {
                    throw new StubServer.ApiError("student_is_not_waiting");
                }
            } else {
                List<JsonObject> waiting = candidates.where(x -> same(x, "selectedId", sel)
                        && "NOT_START".equals(Store.str(x, "recordStatus")));
                waiting.sort(Comparator.comparingLong(x -> x.get("queue").getAsLong()));
                if (waiting.isEmpty()) {
                    throw new StubServer.ApiError("no_student_waiting");
                }
                c = waiting.get(0);
            }
            sel.add("nextStudentId", c.get("studentId"));
            JsonObject out = new JsonObject();
            for (String k : new String[]{"selectedStationName", "roomId", "selectedId", "roomName", "selectedCandidateStationsNum"}) {
                out.add(k, sel.get(k));
            }
            out.add("nextStudent", student(Store.str(c, "studentId")));
            out.add("teachers", teachers(sel));
            return out;
        });
        // the called candidate is skipped and goes to the end of the queue
        s.on("PUT", SEL + "/skip/{userId}", req -> {
            JsonObject sel = station(req);
            String id = req.param("userId");
            if (id.equals(Store.str(sel, "currentStudentId"))) {
                throw new StubServer.ApiError("selected_skill_station_is_testing");
            }
            if (id.equals(Store.str(sel, "nextStudentId"))) {
                sel.add("nextStudentId", JsonNull.INSTANCE);
                long last = 0;
                for (JsonObject x : candidates.where(x -> same(x, "selectedId", sel))) {
                    last = Math.max(last, x.get("queue").getAsLong());
                }
                candidate(sel, id).addProperty("queue", last + 1);
            }
            return new JsonObject();
        });
        // the candidate gives up the test
        s.on("POST", SEL + "/drop/{userId}", req -> {
            JsonObject sel = station(req);
            String id = req.param("userId");
            JsonObject c = candidate(sel, id);
            if (id.equals(Store.str(sel, "currentStudentId"))) {
                throw new StubServer.ApiError("selected_skill_station_is_testing");
            }
            if (!"NOT_START".equals(Store.str(c, "recordStatus"))) {
                throw new StubServer.ApiError("student_is_not_waiting");
            }
            c.addProperty("recordStatus", "ABSENCE");
            if (id.equals(Store.str(sel, "nextStudentId"))) {
                sel.add("nextStudentId", JsonNull.INSTANCE);
            }
            return new JsonObject();
        });
        // the station's OSCE stations
        s.on("GET", SEL + "/osceStations", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement b : stationBeans(array(station(req), "osceStationIds"))) {
                rows.add(b.getAsJsonObject());
            }
            return req.page(rows);
        });
        // the called candidate starts on the chosen stations (ids, numbers or texts); their checklists
        // are laid out for each examiner of the station
        s.on("POST", SEL + "/start/{userId}", req -> {
            JsonObject sel = station(req);
            String id = req.param("userId");
            if (!id.equals(Store.str(sel, "nextStudentId"))) {
                throw new StubServer.ApiError("nextStudent_is_not_equal");
            }
            Set<String> ids = new LinkedHashSet<>();
            JsonElement body = req.jsonElement();
            for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
                if (!has(sel, "osceStationIds", e.getAsString())) {
                    throw new StubServer.ApiError("osce_station_not_found");
                }
                ids.add(e.getAsString());
            }
            if (ids.isEmpty()) {
                throw new StubServer.ApiError("osce_station_not_found");
            }
            JsonObject c = candidate(sel, id);
            JsonArray stationIds = new JsonArray();
            for (String sid : ids) {
                stationIds.add(Long.parseLong(sid));
                JsonObject os = osceStation(sid);
                for (JsonElement t : array(sel, "teacherIds")) {
                    int k = 0;
                    for (JsonElement key : array(os, "operationKeys")) {
                        JsonObject r = new JsonObject();
                        r.add("selectedId", sel.get("selectedId"));
                        r.add("teacherId", t);
                        r.addProperty("studentId", Long.parseLong(id));
                        r.addProperty("osceStationId", Long.parseLong(sid));
                        r.addProperty("key", k++);
                        r.add("scoreValue", key.getAsJsonObject().get("scoreValue"));
                        r.add("score", key.getAsJsonObject().get("scoreValue"));
                        r.add("comments", JsonNull.INSTANCE);
                        r.addProperty("submitGrade", false);
                        insert(records, r, "recordId");
                    }
                }
            }
            c.add("stationIds", stationIds);
            c.addProperty("recordStatus", "STARTED");
            sel.addProperty("currentStudentId", Long.parseLong(id));
            sel.add("nextStudentId", JsonNull.INSTANCE);
            return stationBeans(stationIds);
        });
        // the examined candidate and one of his stations
        s.on("GET", SEL + "/currentStudent", req -> {
            JsonObject sel = station(req);
            String current = Store.str(sel, "currentStudentId");
            if (current == null) {
                throw new StubServer.ApiError("current_student_not_found");
            }
            JsonObject os = osceStation(req.q("osceStationId"));
            JsonObject out = new JsonObject();
            out.add("studentFullName", user(current).get("fullName"));
            out.addProperty("studentId", Long.parseLong(current));
            JsonObject bean = new JsonObject();
            for (String k : new String[]{"stationName", "testPurpose", "description", "difficulty"}) {
                bean.add(k, os.get(k));
            }
            bean.addProperty("testDuration", Store.str(os, "testDuration"));
            JsonArray list = new JsonArray();
            list.add(bean);
            out.add("osceStations", list);
            return out;
        });
        // an examiner's checklist for one candidate at one station, the last item first
        s.on("GET", SEL + "/operationRecords", req -> {
            JsonObject sel = station(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : records.where(r -> same(r, "selectedId", sel)
                    && eq(r, "teacherId", req.q("teacherId")) && eq(r, "studentId", req.q("studentId"))
                    && eq(r, "osceStationId", req.q("osceStationId")))) {
                JsonObject key = array(osceStation(Store.str(r, "osceStationId")), "operationKeys")
                        .get(r.get("key").getAsInt()).getAsJsonObject();
                JsonObject out = new JsonObject();
                for (String k : new String[]{"recordId", "osceStationId", "score", "comments", "submitGrade"}) {
                    out.add(k, r.get(k));
                }
                out.addProperty("scoreValue", Store.str(r, "scoreValue"));
                JsonObject op = new JsonObject();
                for (String k : new String[]{"description", "key", "keyType", "answers"}) {
                    op.add(k, key.has(k) ? key.get(k) : JsonNull.INSTANCE);
                }
                out.add("operationKey", op);
                rows.add(0, out);
            }
            return req.page(rows);
        });
        // an examiner saves scores (each between 0 and the item's points) and comments
        s.on("POST", SEL + "/saveOperationGrades/{teacherId}/student/{studentId}", req -> {
            JsonObject sel = station(req);
            JsonElement body = req.jsonElement();
            if (!body.isJsonArray()) {
                throw new StubServer.ApiError("invalid_grades");
            }
            List<Runnable> writes = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject r = records.where(x -> eq(x, "recordId", Store.str(g, "recordId"))).stream().findFirst()
                        .orElseThrow(() -> new StubServer.ApiError("operationRecord_not_found"));
                if (!same(r, "selectedId", sel) || !eq(r, "teacherId", req.param("teacherId"))
                        || !eq(r, "studentId", req.param("studentId"))) {
                    throw new StubServer.ApiError("operationRecord_not_found");
                }
                if (r.get("submitGrade").getAsBoolean()) {
                    throw new StubServer.ApiError("operationRecord_is_submit");
                }
                double score;
                try {
                    score = Double.parseDouble(Store.str(g, "score"));
                } catch (RuntimeException ex) {
                    throw new StubServer.ApiError("invalid_score");
                }
                if (score < 0 || score > r.get("scoreValue").getAsDouble()) {
                    throw new StubServer.ApiError("invalid_score");
                }
                String comments = Store.str(g, "comments");
                writes.add(() -> {
                    r.addProperty("score", score);
                    r.addProperty("comments", comments);
                });
            }
            writes.forEach(Runnable::run);
            return new JsonObject();
        });
        // an examiner submits one station's checklist; when all are in, the candidate is COMPLETED with
        // his score (the points of every checklist, averaged over the examiners)
        s.on("POST", SEL + "/submitOperationGrades/{teacherId}/osceStation/{osceStationId}/student/{studentId}", req -> {
            JsonObject sel = station(req);
            String studentId = req.param("studentId");
            List<JsonObject> mine = records.where(r -> same(r, "selectedId", sel) && eq(r, "teacherId", req.param("teacherId"))
                    && eq(r, "studentId", studentId) && eq(r, "osceStationId", req.param("osceStationId")));
            if (mine.isEmpty()) {
                throw new StubServer.ApiError("operationRecord_not_found");
            }
            for (JsonObject r : mine) {
                if (r.get("submitGrade").getAsBoolean()) {
                    throw new StubServer.ApiError("operationRecord_is_submit");
                }
            }
            for (JsonObject r : mine) {
                r.addProperty("submitGrade", true);
            }
            List<JsonObject> all = records.where(r -> same(r, "selectedId", sel) && eq(r, "studentId", studentId));
            if (all.stream().allMatch(r -> r.get("submitGrade").getAsBoolean())) {
                double sum = 0;
                Set<String> examiners = new LinkedHashSet<>();
                for (JsonObject r : all) {
                    sum += r.get("score").getAsDouble();
                    examiners.add(Store.str(r, "teacherId"));
                }
                JsonObject c = candidate(sel, studentId);
                c.addProperty("recordStatus", "COMPLETED");
                c.addProperty("score", Math.round(sum / examiners.size() * 100) / 100.0);
                if (studentId.equals(Store.str(sel, "currentStudentId"))) {
                    sel.add("currentStudentId", JsonNull.INSTANCE);
                }
            }
            return new JsonObject();
        });
        // fails with operationRecord_is_submit when the examiner has submitted every checklist of the candidate
        s.on("GET", SEL + "/checkSkillOperationRecord/{teacherId}/student/{studentId}", req -> {
            JsonObject sel = station(req);
            List<JsonObject> open = records.where(r -> same(r, "selectedId", sel) && eq(r, "teacherId", req.param("teacherId"))
                    && eq(r, "studentId", req.param("studentId")) && !r.get("submitGrade").getAsBoolean());
            if (open.isEmpty()) {
                throw new StubServer.ApiError("operationRecord_is_submit");
            }
            return new JsonObject();
        });
        // the examiner's signature for the station, as the data URL the app sent (null before)
        s.on("GET", SEL + "/getSignName/{teacherId}", req -> {
            JsonObject sig = signature(station(req), req.param("teacherId"));
            return sig == null ? JsonNull.INSTANCE : sig.get("signName");
        });
        s.on("POST", SEL + "/setSignName/{teacherId}", req -> {
            JsonObject sel = station(req);
            String sign = Store.str(req.json(), "signName");
            if (sign == null || !sign.startsWith("data:image/png;base64,") || sign.length() <= "data:image/png;base64,".length()) {
                throw new StubServer.ApiError("invalid_sign_name");
            }
            JsonObject sig = signature(sel, req.param("teacherId"));
            if (sig == null) {
                sig = new JsonObject();
                sig.add("selectedId", sel.get("selectedId"));
                sig.addProperty("teacherId", Long.parseLong(req.param("teacherId")));
                insert(st.table("skillSignatures"), sig, "signId");
            }
            sig.addProperty("signName", sign);
            return new JsonObject();
        });
    }

    /** The selected station of the path, which must belong to the path's test. */
    private JsonObject station(StubServer.Req req) {
        JsonObject sel = st.table("skillSelectedStations").first("selectedId", req.param("selectedId"));
        if (sel == null || !req.param("testId").equals(Store.str(sel, "testId"))) {
            throw new StubServer.ApiError("selected_skill_station_not_found");
        }
        return sel;
    }

    private JsonObject candidate(JsonObject sel, String studentId) {
        for (JsonObject c : st.table("skillCandidates").where(c -> same(c, "selectedId", sel) && eq(c, "studentId", studentId))) {
            return c;
        }
        throw new StubServer.ApiError("student_not_found");
    }

    private JsonObject osceStation(String id) {
        JsonObject os = st.table("skillOsceStations").first("stationId", id);
        if (os == null) {
            throw new StubServer.ApiError("osce_station_not_found");
        }
        return os;
    }

    private JsonObject user(String id) {
        JsonObject u = st.table("users").first("userId", id);
        if (u == null) {
            throw new StubServer.ApiError("student_not_found");
        }
        return u;
    }

    private JsonObject student(String id) {
        JsonObject u = user(id);
        JsonObject out = new JsonObject();
        out.add("userId", u.get("userId"));
        out.add("fullName", u.get("fullName"));
        out.add("userNo", u.has("userNo") ? u.get("userNo") : JsonNull.INSTANCE);
        out.add("picture", u.has("picture") ? u.get("picture") : JsonNull.INSTANCE);
        return out;
    }

    private JsonArray teachers(JsonObject sel) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(sel, "teacherIds")) {
            JsonObject t = new JsonObject();
            t.add("userId", id);
            t.add("fullName", user(id.getAsString()).get("fullName"));
            out.add(t);
        }
        return out;
    }

    /** The stations as the lists show them, with how many candidates took each. */
    private JsonArray stationBeans(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject os = osceStation(id.getAsString());
            JsonObject bean = new JsonObject();
            for (String k : new String[]{"stationId", "stationName", "categoryName", "subjectName", "description"}) {
                bean.add(k, os.has(k) ? os.get(k) : JsonNull.INSTANCE);
            }
            bean.addProperty("testDuration", Store.str(os, "testDuration"));
            bean.addProperty("usageCount", st.table("skillCandidates").where(c -> has(c, "stationIds", id.getAsString())).size());
            out.add(bean);
        }
        return out;
    }

    private JsonObject signature(JsonObject sel, String teacherId) {
        for (JsonObject sig : st.table("skillSignatures").where(x -> same(x, "selectedId", sel) && eq(x, "teacherId", teacherId))) {
            return sig;
        }
        return null;
    }

    private static JsonObject row(Store.Table t, String key, String id) {
        JsonObject r = t.first(key, id);
        if (r == null) {
            throw new StubServer.ApiError("not_found");
        }
        return r;
    }

    /** Stores a new row whose own id key equals the store's id. */
    private static void insert(Store.Table t, JsonObject row, String key) {
        t.insert(row);
        row.add(key, row.get(t.idKey));
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean has(JsonObject o, String key, String id) {
        for (JsonElement e : array(o, key)) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(Store.str(o, key));
    }

    private static boolean same(JsonObject r, String key, JsonObject other) {
        return eq(r, key, Store.str(other, key));
    }
}
