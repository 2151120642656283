/*
 * Part of the stand-in server (see StubServer): the endpoints of the student's exam schedule part.
 * OSCE tests with their stations and time blocks, online tests (testSchedules) and the students'
 * records in them, skill tests. A student sees the tests he has a record in (or is listed in);
 * a teacher the tests he examines.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ExamModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";

    @Override
    public void register(StubServer s) {
        Store.Table osce = s.store.table("osceTests").idKey("testId");
        Store.Table schedules = s.store.table("testSchedules").idKey("scheduleId");
        Store.Table records = s.store.table("studentTestRecords").idKey("recordId");
        Store.Table skills = s.store.table("skillTests").idKey("testId");
        Store.Table users = s.store.table("users").idKey("userId");

        // OSCE tests: the list, and one test's time blocks (the body is the array itself)
        s.on("GET", P + "/osceTests", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : osce.where(t -> listed(t, req) && named(t, req) && inTime(t, "testTime", req))) {
                JsonObject out = visible(t);
                out.addProperty("selectedOSCEStationNum", String.valueOf(array(t, "osceStations").size()));
                out.addProperty("testTimeBlockNum", String.valueOf(array(t, "testTimeBlock").size()));
                rows.add(out);
            }
            return req.page(rows);
        });
        s.on("GET", P + "/osceTests/{testId}/timeBlocks", req -> {
            List<JsonObject> blocks = new ArrayList<>();
            for (JsonElement b : array(osce.require(req.longParam("testId")), "testTimeBlock")) {
                blocks.add(b.getAsJsonObject());
            }
            return req.page(blocks).get("result");
        });

        // Online tests: the list (a student's own, or a teacher's), with the student's status in each
        s.on("GET", P + "/testSchedules", req -> {
            Set<String> statuses = values(req, "testStatus");
            String student = req.q("studentId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : schedules.where(t -> named(t, req) && inTime(t, "testTime", req)
                    && (req.q("useFor") == null || req.q("useFor").equals(Store.str(t, "useFor")))
                    && (statuses.isEmpty() || statuses.contains(Store.str(t, "testStatus")))
                    && (student == null || record(records, t, student) != null)
                    && (req.q("teacherId") == null || teaches(t, req.q("teacherId"))))) {
                JsonObject out = visible(t);
                out.addProperty("testPapersNum", array(t, "testPapers").size());
                out.addProperty("registeredStudentsNum", records.where(r -> same(r, "scheduleId", t)).size());
                JsonObject rec = student == null ? null : record(records, t, student);
                out.add("studentStatus", rec == null ? null : rec.get("studentStatus"));
                rows.add(out);
            }
            return req.page(rows);
        });
        // When the student first entered the test (0 before), and his record must exist
        s.on("GET", P + "/testSchedules/{scheduleId}/answerSheets/{studentId}/getActualStartTime", req -> {
            JsonObject rec = requireRecord(records, schedules.require(req.longParam("scheduleId")), req.param("studentId"));
            JsonObject out = new JsonObject();
            out.addProperty("actualStartTime", rec.get("actualStartTime") == null || rec.get("actualStartTime").isJsonNull()
                    ? 0 : rec.get("actualStartTime").getAsLong());
            return out;
        });

        // Answering an online test: the questions of its papers (the self-test part's papers and
        // questions), each answer saved as it is given, the sheet submitted and scored, then reviewed
        s.on("POST", P + "/testSchedules/{scheduleId}/students/{studentId}/start", req -> {
            JsonObject rec = requireRecord(records, schedules.require(req.longParam("scheduleId")), req.param("studentId"));
            if ("NOT_START".equals(Store.str(rec, "studentTestRecordStatus"))) {
                rec.addProperty("studentTestRecordStatus", "STARTED");
                rec.addProperty("studentStatus", "in_test");
                rec.addProperty("actualStartTime", System.currentTimeMillis());
            }
            return recordOut(rec, users);
        });
        s.on("GET", P + "/testSchedules/{scheduleId}/answerSheets/{studentId}/questions/responseAnswersTemp", req -> {
            JsonObject t = schedules.require(req.longParam("scheduleId"));
            JsonObject rec = requireRecord(records, t, req.param("studentId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : questions(s.store, t)) {
                JsonObject out = SelfTestModule.questionOut(q);
                out.add("answersBean", SelfTestModule.answerBeans(q));
                out.add("responseAnswer", saved(rec, "answers", q));
                rows.add(out);
            }
            return req.page(rows);
        });
        s.on("POST", P + "/testSchedules/{scheduleId}/answerSheets/{studentId}/questions/saveResponseAnswers/{questionId}", req -> {
            JsonObject t = schedules.require(req.longParam("scheduleId"));
            JsonObject rec = open(requireRecord(records, t, req.param("studentId")));
            boolean asked = false;
            for (JsonObject q : questions(s.store, t)) {
                asked |= req.param("questionId").equals(Store.str(q, "questionId"));
            }
            if (!asked) {
                throw new StubServer.ApiError("question_not_found");
            }
            if (!rec.has("answers") || !rec.get("answers").isJsonObject()) {
                rec.add("answers", new JsonObject());
            }
            rec.getAsJsonObject("answers").add(req.param("questionId"), SelfTestModule.texts(req.jsonElement()));
            return new JsonObject();
        });
        s.on("POST", P + "/testSchedules/{scheduleId}/answerSheets/{studentId}/questions/submitResponseAnswers", req -> {
            JsonObject t = schedules.require(req.longParam("scheduleId"));
            JsonObject rec = open(requireRecord(records, t, req.param("studentId")));
            JsonObject scores = new JsonObject();
            double total = 0;
            for (JsonObject q : questions(s.store, t)) {
                double score = SelfTestModule.score(q, saved(rec, "answers", q));
                scores.addProperty(Store.str(q, "questionId"), score);
                total += score;
            }
            rec.add("scores", scores);
            rec.addProperty("totalScore", total);
            rec.addProperty("studentTestRecordStatus", "COMPLETED");
            rec.addProperty("studentStatus", "completed");
            return recordOut(rec, users);
        });
        s.on("GET", P + "/testSchedules/{scheduleId}/answerSheets/{studentId}/questions/responseAnswers/answers", req -> {
            JsonObject t = schedules.require(req.longParam("scheduleId"));
            JsonObject rec = requireRecord(records, t, req.param("studentId"));
            List<JsonObject> rows = new ArrayList<>();
            if ("COMPLETED".equals(Store.str(rec, "studentTestRecordStatus"))) {
                for (JsonObject q : questions(s.store, t)) {
                    JsonObject out = SelfTestModule.questionOut(q);
                    out.add("correctAnswer", SelfTestModule.answerBeans(q));
                    out.add("responseAnswer", saved(rec, "answers", q));
                    out.addProperty("actualScore", rec.getAsJsonObject("scores").get(Store.str(q, "questionId")).getAsDouble());
                    rows.add(out);
                }
            }
            return req.page(rows);
        });

        // The students' records: a student's, by the status of their tests; a test's candidates
        s.on("GET", P + "/studentTestRecords/listStudentTestRecordsBySQL", req -> {
            Set<String> statuses = values(req, "testStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : records.where(r -> req.q("studentId") == null || req.q("studentId").equals(Store.str(r, "studentId")))) {
                JsonObject t = schedules.get(r.get("scheduleId").getAsLong());
                if (t != null && (statuses.isEmpty() || statuses.contains(Store.str(t, "testStatus")))) {
                    JsonObject out = recordOut(r, users);
                    out.add("testSchedule", visible(t));
                    rows.add(out);
                }
            }
            return req.page(rows);
        });
        s.on("GET", P + "/studentTestRecords", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : records.where(r -> req.q("scheduleId") == null || req.q("scheduleId").equals(Store.str(r, "scheduleId")))) {
                rows.add(recordOut(r, users));
            }
            return req.page(rows);
        });

        // Skill tests: the student's list, the teacher's list, one test
        s.on("GET", P + "/skillTests", req -> req.page(skillList(skills, req)));
        s.on("GET", P + "/skillTests/listSkillTestsAPP", req -> req.page(skillList(skills, req)));
        s.on("GET", P + "/skillTests/{testId}", req -> skillOut(skills.require(req.longParam("testId"))));
    }

    /** The questions of the online test's papers, each parent followed by its children. */
    private static List<JsonObject> questions(Store st, JsonObject schedule) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement paperId : array(schedule, "testPapers")) {
            out.addAll(SelfTestModule.questionsOf(st, SelfTestModule.first(st, "testPapers", "paperId", paperId.getAsString())));
        }
        return out;
    }

    /** The student's saved answer to the question ([] when none). */
    private static JsonArray saved(JsonObject rec, String key, JsonObject q) {
        JsonElement all = rec.get(key);
        JsonElement a = all != null && all.isJsonObject() ? all.getAsJsonObject().get(Store.str(q, "questionId")) : null;
        return a != null && a.isJsonArray() ? a.getAsJsonArray() : new JsonArray();
    }

    /** The record of a sheet that may still be answered: not submitted yet. */
    private static JsonObject open(JsonObject rec) {
        if ("COMPLETED".equals(Store.str(rec, "studentTestRecordStatus"))) {
            throw new StubServer.ApiError("answer_sheet_submitted");
        }
        return rec;
    }

    private static List<JsonObject> skillList(Store.Table skills, StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : skills.where(t -> listed(t, req) && named(t, req) && inTime(t, "startTime", req))) {
            rows.add(skillOut(t));
        }
        return rows;
    }

    private static JsonObject skillOut(JsonObject t) {
        JsonObject out = visible(t);
        out.addProperty("selectedStationsNum", String.valueOf(array(t, "selectedStations").size()));
        out.addProperty("testTimeBlocksNum", String.valueOf(array(t, "timeBlocks").size()));
        return out;
    }

    /** A record as the lists show it: the student's name and major with it. */
    private static JsonObject recordOut(JsonObject r, Store.Table users) {
        JsonObject out = r.deepCopy();
        out.remove("id");
        out.remove("answers");
        out.remove("scores");
        JsonObject u = users.get(r.get("studentId").getAsLong());
        JsonObject student = new JsonObject();
        student.addProperty("userId", r.get("studentId").getAsLong());
        student.add("fullName", u == null ? null : u.get("fullName"));
        student.add("major", u == null || !u.has("major") ? null : u.get("major"));
        out.add("student", student);
        return out;
    }

    static JsonObject record(Store.Table records, JsonObject schedule, String studentId) {
        for (JsonObject r : records.where(r -> same(r, "scheduleId", schedule) && studentId.equals(Store.str(r, "studentId")))) {
            return r;
        }
        return null;
    }

    static JsonObject requireRecord(Store.Table records, JsonObject schedule, String studentId) {
        JsonObject r = record(records, schedule, studentId);
        if (r == null) {
            throw new StubServer.ApiError("student_test_record_not_found");
        }
        return r;
    }

    private static boolean same(JsonObject r, String key, JsonObject schedule) {
        return Store.str(schedule, key).equals(Store.str(r, key));
    }

    /** The test's row without the lists of who takes and who examines it (nor the seed's row number "id"). */
    private static JsonObject visible(JsonObject t) {
        JsonObject out = t.deepCopy();
        out.remove("id");
        out.remove("studentIds");
        out.remove("teacherIds");
        return out;
    }

    /** Whether the student (studentId) takes, or the teacher (teacherId) examines, the test. */
    private static boolean listed(JsonObject t, StubServer.Req req) {
        return (req.q("studentId") == null || contains(array(t, "studentIds"), req.q("studentId")))
                && (req.q("teacherId") == null || contains(array(t, "teacherIds"), req.q("teacherId")));
    }

    private static boolean teaches(JsonObject t, String teacherId) {
        for (JsonElement e : array(t, "testTeachers")) {
            if (teacherId.equals(Store.str(e.getAsJsonObject(), "userId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (id.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean named(JsonObject t, StubServer.Req req) {
        String name = req.q("testName");
        return name == null || String.valueOf(Store.str(t, "testName")).contains(name);
    }

    /** testTimeFrom / testTimeTo as the app sends them: Y/M/D/HH:mm. */
    private static boolean inTime(JsonObject t, String key, StubServer.Req req) {
        long time = t.has(key) && !t.get(key).isJsonNull() ? t.get(key).getAsLong() : 0;
        return (req.q("testTimeFrom") == null || time >= parse(req.q("testTimeFrom")))
                && (req.q("testTimeTo") == null || time <= parse(req.q("testTimeTo")));
    }

    private static long parse(String text) {
        try {
            return new SimpleDateFormat("yyyy/M/d/HH:mm").parse(text).getTime();
        } catch (ParseException e) {
            throw new StubServer.ApiError("invalid_time");
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Every value of a query parameter, repeated (a=1&a=2) or comma-separated (a=1,2). */
    private static Set<String> values(StubServer.Req req, String name) throws Exception {
        Set<String> out = new HashSet<>();
        String raw = req.exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    for (String v : URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8").split(",")) {
                        if (!v.isEmpty()) {
                            out.add(v);
                        }
                    }
                }
            }
        }
        return out;
    }
}
