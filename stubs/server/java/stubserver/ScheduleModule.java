/*
 * Part of the stand-in server (see StubServer): the endpoints of the course schedules part.
 * The schedule lists (a teacher's, filtered by status or by start; a student's, enrolled or open to
 * enrol, by status and type; searched by course name), creating a schedule from a lesson plan or
 * together with a new lesson plan, deleting a planned one, a student's registered courses, and the
 * answer statistics of a schedule's preview or homework questions.
 * It shares the lesson-plans part's tables (CourseModule): courseSchedules (with registeredStudentIds),
 * courses (with their questions under "_previewQuestions"/"_homeworkQuestions"), questions, rooms,
 * subjects, courseCategories and studentRecords (a student's scores and answers for one schedule).
 * That module serves a schedule's details, its state changes (release, start, complete), enrolment
 * (registeredStudents) and the rooms list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class ScheduleModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    static final String[] RECORD_KEYS = {"previewScore", "previewSubmitted", "previewTotalScore",
            "homeworkScore", "homeworkSubmitted", "homeworkTotalScore"};

    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        Store.Table schedules = s.store.table("courseSchedules");

        s.on("GET", P + "/courseSchedules", req -> {
            String teacher = req.q("teacher");
            String student = req.q("studentId");
            boolean notIn = "false".equals(req.q("studentIn"));
            boolean live = "true".equals(req.q("isLive"));
            List<String> status = list(req.q("scheduleStatus"));
            String type = req.q("scheduleType");
            String name = req.q("courseName");
            Long from = gmt(req.q("startTimeFrom"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sc : sorted(schedules.all())) {
                boolean keep = (teacher == null || teaches(sc, Long.parseLong(teacher)))
                        && (status == null || status.contains(Store.str(sc, "scheduleStatus")))
                        && (type == null || type.equals(Store.str(sc, "scheduleType")))
                        && (name == null || Store.str(sc, "courseName").contains(name))
                        && (from == null || sc.get("startTime").getAsLong() >= from);
                if (keep && student != null) {
                    // Students see a class once it is released; "studentIn=false" lists the ones they may enrol in.
                    boolean in = enrolled(sc, Long.parseLong(student));
                    keep = !"planning".equals(Store.str(sc, "scheduleStatus")) && (notIn ? !in : in)
                            && (!live || bool(sc, "live"));
                }
                if (keep) {
                    rows.add(student == null ? out(sc) : withRecord(sc, Long.parseLong(student)));
                }
            }
            return req.page(rows);
        });

        // Schedules a class from a lesson plan.
        s.on("POST", P + "/courseSchedules", req -> {
            JsonObject in = req.json();
            JsonObject course = need(s.store.table("courses"), in, "courseId", "course_not_found");
            JsonObject sc = new JsonObject();
            sc.add("courseId", course.get("id"));
            sc.add("courseName", course.get("courseName"));
            sc.add("subjectId", orNull(course, "subjectId"));
            sc.add("subjectName", orNull(course, "subjectName"));
            sc.add("courseCategoryId", orNull(course, "categoryId"));
            sc.add("courseCategoryName", orNull(course, "categoryName"));
            sc.add("courseDescription", orNull(course, "description"));
            teacher(sc, in.has("teacherId") ? in.get("teacherId").getAsLong() : req.userId);
            place(schedules, sc, in);
            sc.addProperty("scheduleType", in.has("scheduleType") ? in.get("scheduleType").getAsString() : "classroom_course");
            sc.addProperty("capacity", in.has("capacity") ? in.get("capacity").getAsLong() : 10000);
            sc.addProperty("required", bool(in, "required"));
            sc.addProperty("live", bool(in, "live"));
            sc.addProperty("credit", in.has("credit") ? in.get("credit").getAsDouble() : 0);
            if (!bool(in, "required")) {
                long start = in.has("registerStartTime") ? in.get("registerStartTime").getAsLong() : System.currentTimeMillis();
                long end = in.has("registerEndTime") ? in.get("registerEndTime").getAsLong() : sc.get("startTime").getAsLong();
                if (start > end || end > sc.get("startTime").getAsLong()) {
                    throw new StubServer.ApiError("invalid_register_time");
                }
                sc.addProperty("registerStartTime", start);
                sc.addProperty("registerEndTime", end);
            }
            return add(schedules, sc);
        });

        // Creates a lesson plan and schedules it in one go.
        s.on("POST", P + "/courseSchedules/saveCourseAndSchedule", req -> {
            JsonObject in = req.json();
            Store.Table courses = s.store.table("courses");
            String name = Store.str(in, "courseName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.ApiError("invalid_course_name");
            }
            if (courses.first("courseName", name) != null) {
                throw new StubServer.ApiError("duplicate_course_info");
            }
            JsonObject subject = num(in, "subjectId") == 0 ? null
                    : need(s.store.table("subjects"), in, "subjectId", "subject_not_found");
            JsonObject category = num(in, "categoryId") == 0 ? null
                    : need(s.store.table("courseCategories"), in, "categoryId", "course_category_not_found");
            JsonArray files = new JsonArray();
            for (long id : in.has("fileIds") ? idList(in.get("fileIds")) : new ArrayList<Long>()) {
                s.store.table("files").require(id);
                files.add(id);
            }
            JsonObject sc = new JsonObject();
            teacher(sc, req.userId);
            place(schedules, sc, in);

            JsonObject course = new JsonObject();
            course.addProperty("courseName", name);
            course.addProperty("courseType", "for_classroom_course");
            course.addProperty("courseStatus", "released");
            course.add("description", orNull(in, "description"));
            course.addProperty("isPublic", false);
            course.add("subjectId", subject == null ? JsonNull.INSTANCE : subject.get("id"));
            course.add("subjectName", subject == null ? JsonNull.INSTANCE : subject.get("subjectName"));
            course.add("categoryId", category == null ? JsonNull.INSTANCE : category.get("id"));
            course.add("categoryName", category == null ? JsonNull.INSTANCE : category.get("categoryName"));
            course.add("ownerId", sc.get("teacherId"));
            course.add("ownerName", sc.get("teacherName"));
            course.add("_files", files);
            for (String k : new String[]{"_standardCourses", "_typicalCases", "_requiredTrainingAids", "_previewQuestions", "_homeworkQuestions"}) {
                course.add(k, new JsonArray());
            }
            courses.insert(course);
            course.add("courseId", course.get("id"));

            sc.add("courseId", course.get("id"));
            sc.addProperty("courseName", name);
            sc.add("subjectId", course.get("subjectId"));
            sc.add("subjectName", course.get("subjectName"));
            sc.add("courseCategoryId", course.get("categoryId"));
            sc.add("courseCategoryName", course.get("categoryName"));
            sc.add("courseDescription", course.get("description"));
            sc.addProperty("scheduleType", "classroom_course");
            sc.addProperty("capacity", 10000);
            sc.addProperty("required", true);
            sc.addProperty("live", false);
            sc.addProperty("credit", 0);
            return add(schedules, sc);
        });

        // Only the teacher who made it may delete a schedule, and only while it is planned.
        s.on("DELETE", P + "/courseSchedules/{sid}", req -> {
            JsonObject sc = schedules.require(req.longParam("sid"));
            if (num(sc, "teacherId") != req.userId) {
                throw new StubServer.ApiError("permission_denied");
            }
            if (!"planning".equals(Store.str(sc, "scheduleStatus"))) {
                throw new StubServer.ApiError("invalid_course_schedule_status");
            }
            schedules.delete(req.longParam("sid"));
            Store.Table records = s.store.table("studentRecords");
            for (JsonObject r : records.where(r -> num(r, "scheduleId") == req.longParam("sid"))) {
                records.delete(r.get(records.idKey).getAsLong());
            }
            return new JsonObject();
        });

        // The classes a student is enrolled in, with the student's scores.
        s.on("GET", P + "/studyPlans/studyRecord/{userId}/registeredCourses", req -> {
            long userId = req.longParam("userId");
            if (userId != req.userId) {
                throw new StubServer.ApiError("permission_denied");
            }
            List<String> status = list(req.q("scheduleStatus"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sc : sorted(schedules.all())) {
                if (enrolled(sc, userId) && !"planning".equals(Store.str(sc, "scheduleStatus"))
                        && (status == null || status.contains(Store.str(sc, "scheduleStatus")))) {
                    rows.add(withRecord(sc, userId));
                }
            }
            return req.page(rows);
        });

        // For each answerable question of the class's lesson plan: how many enrolled students got it
        // right, got it wrong, or have not answered it.
        s.on("GET", P + "/courseSchedules/{sid}/answerStatics", req -> {
            JsonObject sc = schedules.get(req.longParam("sid"));
            if (sc == null) {
                throw new StubServer.ApiError("course_schedule_not_found");
            }
            String type = req.q("courseQuestionType") == null ? "preview_question" : req.q("courseQuestionType");
            String kind = type.startsWith("preview") ? "previewQuestions" : "homeworkQuestions";
            JsonObject course = s.store.table("courses").get(num(sc, "courseId"));
            Store.Table questions = s.store.table("questions");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : course == null ? new JsonArray() : arr(course, "_" + kind)) {
                long qid = e.getAsJsonObject().get("questionId").getAsLong();
                double full = e.getAsJsonObject().get("score").getAsDouble();
                JsonObject q = questions.get(qid);
                if (q == null || !questions.where(c -> num(c, "parentQuestionId") == qid).isEmpty()) {
                    continue;
                }
                int correct = 0;
                int incorrect = 0;
                int unfinished = 0;
                for (long student : ids(sc, "registeredStudentIds")) {
                    JsonObject rec = record(sc, student);
                    JsonObject answers = rec == null || !rec.has("_" + kind) ? null : rec.getAsJsonObject("_" + kind);
                    JsonObject answer = answers == null ? null : answers.getAsJsonObject(String.valueOf(qid));
                    if (answer == null) {
                        unfinished++;
                    } else if (answer.get("score").getAsDouble() >= full) {
                        correct++;
                    } else {
                        incorrect++;
                    }
                }
                JsonObject question = new JsonObject();
                question.addProperty("questionId", qid);
                question.add("questionTitle", q.get("questionTitle"));
                question.add("questionType", q.get("questionType"));
                JsonObject row = new JsonObject();
                row.add("question", question);
                row.addProperty("courseQuestionType", type);
                row.addProperty("correct", correct);
                row.addProperty("incorrect", incorrect);
                row.addProperty("unfinished", unfinished);
                rows.add(row);
            }
            return req.page(rows);
        });
    }

    // ---- helpers ----

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<Long> ids(JsonObject row, String key) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : arr(row, key)) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    /** Ids sent as numbers or as strings: [3,5] or ["3","5"]. */
    static List<Long> idList(JsonElement list) {
        List<Long> ids = new ArrayList<>();
        if (!list.isJsonArray()) {
            throw new StubServer.ApiError("invalid_request");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            ids.add(Long.parseLong(e.getAsString().trim()));
        }
        return ids;
    }

    /** A copy of the row without the links kept under "_" keys. */
    static JsonObject out(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** The class's teacher, or a teacher who assists in it. */
    private static boolean teaches(JsonObject sc, long teacher) {
        return num(sc, "teacherId") == teacher || ids(sc, "assistantTeacherIds").contains(teacher);
    }

    private static boolean enrolled(JsonObject sc, long student) {
        return ids(sc, "registeredStudentIds").contains(student);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong(r -> r.get("startTime").getAsLong()));
        return rows;
    }

    /** "released,started" -> [released, started]; null when absent. */
    private static List<String> list(String value) {
        return value == null ? null : Arrays.asList(value.split(","));
    }

    /** Date.toGMTString() text ("4 Mar 2024 16:00:00 GMT"), as the teacher's "from today" list sends it, or epoch ms. */
    private static Long gmt(String value) throws ParseException {
        if (value == null) {
            return null;
        }
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        SimpleDateFormat f = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.parse(value).getTime();
    }

    private JsonObject record(JsonObject sc, long student) {
        long sid = sc.get("id").getAsLong();
        List<JsonObject> found = s.store.table("studentRecords").where(r -> num(r, "scheduleId") == sid
                && num(r, "studentId") == student);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The class as a student sees it: with the student's preview and homework scores (null until recorded). */
    private JsonObject withRecord(JsonObject sc, long student) {
        JsonObject row = out(sc);
        JsonObject rec = record(sc, student);
        for (String k : RECORD_KEYS) {
            JsonElement v = rec == null ? null : rec.get(k);
            row.add(k, v != null ? v : k.endsWith("Submitted") ? new JsonPrimitive(false) : JsonNull.INSTANCE);
        }
        return row;
    }

    private static JsonElement orNull(JsonObject o, String key) {
        return o.has(key) ? o.get(key) : JsonNull.INSTANCE;
    }

    private static JsonObject need(Store.Table table, JsonObject in, String key, String error) {
        JsonObject row = num(in, key) == 0 ? null : table.get(in.get(key).getAsLong());
        if (row == null) {
            throw new StubServer.ApiError(error);
        }
        return row;
    }

    private void teacher(JsonObject sc, long userId) {
        JsonObject user = s.store.table("users").get(userId);
        if (user == null) {
            throw new StubServer.ApiError("user_not_found");
        }
        sc.addProperty("teacherId", userId);
        sc.add("teacherName", user.get("fullName"));
    }

    /** Time and room of a new class: the room must exist and be free then. */
    private void place(Store.Table schedules, JsonObject sc, JsonObject in) {
        if (!in.has("startTime") || !in.has("endTime")) {
            throw new StubServer.ApiError("invalid_course_schedule_time");
        }
        long start = in.get("startTime").getAsLong();
        long end = in.get("endTime").getAsLong();
        if (start >= end) {
            throw new StubServer.ApiError("invalid_course_schedule_time");
        }
        JsonObject room = need(s.store.table("rooms"), in, "classroomId", "room_not_found");
        long roomId = room.get("id").getAsLong();
        for (JsonObject other : schedules.all()) {
            if (num(other, "classroomId") == roomId
                    && other.get("startTime").getAsLong() < end && start < other.get("endTime").getAsLong()) {
                throw new StubServer.ApiError("duplicate_room_in_course_schedule");
            }
        }
        sc.addProperty("startTime", start);
        sc.addProperty("endTime", end);
        sc.addProperty("classroomId", roomId);
        sc.add("classroomName", room.get("roomName"));
    }

    private static JsonObject add(Store.Table schedules, JsonObject sc) {
        sc.addProperty("scheduleStatus", "planning");
        sc.add("registeredStudentIds", new JsonArray());
        schedules.insert(sc);
        sc.add("scheduleId", sc.get("id"));
        return out(sc);
    }
}
