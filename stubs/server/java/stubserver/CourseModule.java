/*
 * Part of the stand-in server (see StubServer): the endpoints of the lesson plans and course details part.
 * Lesson plans (courses) with their attachments, standard courseware, typical cases, required training
 * aids and preview/homework questions; the question bank; subjects, categories, rooms, students; a
 * scheduled class's details, state, registered students, aid reservations, ratings and the students'
 * answers, scored against the stored right answers.
 * Tables keep their rows under "id" (the store's key) and mirror it under the app's key (courseId,
 * scheduleId ...). A lesson plan's links are kept in its row under keys starting with "_".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class CourseModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        Store.Table courses = t("courses");

        // ---- lesson plans ----
        s.on("GET", P + "/courses", req -> {
            String status = req.q("courseStatus");
            String type = req.q("courseType");
            String name = req.q("courseName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : courses.all()) {
                boolean visible = Store.str(c, "ownerId").equals(String.valueOf(req.userId)) || bool(c, "isPublic");
                if (visible && (status == null || status.equals(Store.str(c, "courseStatus")))
                        && (type == null || type.equals(Store.str(c, "courseType")))
                        && (name == null || Store.str(c, "courseName").contains(name))) {
                    rows.add(out(c));
                }
            }
            return req.page(rows);
        });
        s.on("POST", P + "/courses", req -> {
            JsonObject c = new JsonObject();
            fillCourse(c, req.json(), -1);
            c.addProperty("courseStatus", "in_design");
            return out(add(courses, c, "courseId"));
        });
        s.on("GET", P + "/courses/{id}", req -> out(course(req)));
        s.on("PUT", P + "/courses/{id}", req -> {
            JsonObject c = course(req);
            owner(c, req);
            fillCourse(c, req.json(), c.get("id").getAsLong());
            return out(c);
        });
        s.on("POST", P + "/courses/{id}/releaseCourse", req -> {
            JsonObject c = course(req);
            owner(c, req);
            if (!"in_design".equals(Store.str(c, "courseStatus"))) {
                throw new StubServer.ApiError("invalid_course_status");
            }
            c.addProperty("courseStatus", "released");
            return out(c);
        });
        s.on("DELETE", P + "/courses/{id}", req -> {
            JsonObject c = course(req);
            owner(c, req);
            if (!"in_design".equals(Store.str(c, "courseStatus"))) {
                throw new StubServer.ApiError("invalid_course_status");
            }
            courses.delete(c.get("id").getAsLong());
            return new JsonObject();
        });

        // ---- a lesson plan's attachments (files uploaded through /files) ----
        s.on("GET", P + "/courses/{id}/files", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (long fileId : ids(course(req), "_files")) {
                JsonObject f = s.store.table("files").get(fileId);
                if (f != null) {
                    JsonObject row = f.deepCopy();
                    JsonObject user = s.store.table("users").get(row.get("createdBy").getAsLong());
                    row.addProperty("createdBy", user == null ? Store.str(f, "createdBy") : Store.str(user, "fullName"));
                    rows.add(row);
                }
            }
            return req.page(rows);
        });
        s.on("POST", P + "/courses/{id}/files", req -> {
            JsonObject c = editable(req);
            for (long fileId : idList(req.jsonElement())) {
                s.store.table("files").require(fileId);
            }
            c.add("_files", longs(new TreeSet<>(idList(req.jsonElement()))));
            return new JsonObject();
        });
        s.on("DELETE", P + "/courses/{id}/files/{fileId}", req -> unlink(editable(req), "_files", req.longParam("fileId")));

        // ---- standard courseware ----
        Store.Table standard = t("standardCourses");
        s.on("GET", P + "/standardCourses", req -> {
            String active = req.q("active");
            String name = req.q("courseName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sc : standard.all()) {
                if ((active == null || active.equals(Store.str(sc, "active")))
                        && (name == null || Store.str(sc, "courseName").contains(name))) {
                    rows.add(sc);
                }
            }
            return req.page(rows);
        });
        s.on("GET", P + "/courses/{id}/standardCourses", req -> req.page(linked(standard, ids(course(req), "_standardCourses"))));
        s.on("POST", P + "/courses/{id}/standardCourses", req -> link(editable(req), "_standardCourses", standard, req));
        s.on("DELETE", P + "/courses/{id}/standardCourses/{itemId}",
                req -> unlink(editable(req), "_standardCourses", req.longParam("itemId")));

        // ---- typical cases and their medical records ----
        Store.Table cases = t("typicalCases");
        Store.Table records = t("medicalRecords");
        s.on("GET", P + "/typicalCases", req -> {
            String disease = req.q("diseaseICDName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject tc : cases.all()) {
                String icd = Store.str(tc.getAsJsonObject("diseaseICD"), "diseaseICDName");
                if (disease == null || icd.contains(disease)) {
                    rows.add(typicalCase(tc, records));
                }
            }
            return req.page(rows);
        });
        s.on("GET", P + "/typicalCases/{caseId}/medicalRecords", req -> {
            long caseId = cases.require(req.longParam("caseId")).get("id").getAsLong();
            return req.page(records.where(r -> r.get("typicalCaseId").getAsLong() == caseId));
        });
        s.on("GET", P + "/courses/{id}/typicalCases", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject tc : linked(cases, ids(course(req), "_typicalCases"))) {
                rows.add(typicalCase(tc, records));
            }
            return req.page(rows);
        });
        s.on("POST", P + "/courses/{id}/typicalCases", req -> link(editable(req), "_typicalCases", cases, req));
        s.on("DELETE", P + "/courses/{id}/typicalCases/{itemId}",
                req -> unlink(editable(req), "_typicalCases", req.longParam("itemId")));

        // ---- training aid models and the aids a lesson plan requires ----
        Store.Table models = t("trainingAidModels");
        s.on("GET", P + "/trainingAids/models", req -> {
            String name = req.q("modelName");
            return req.page(models.where(m -> name == null || Store.str(m, "modelName").contains(name)));
        });
        s.on("GET", P + "/courses/{id}/requiredTrainingAids", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(course(req), "_requiredTrainingAids")) {
                JsonObject need = e.getAsJsonObject();
                JsonObject m = models.get(need.get("modelId").getAsLong());
                if (m != null) {
                    JsonObject row = m.deepCopy();
                    for (String k : new String[]{"amount", "comments", "useFor"}) {
                        row.add(k, need.get(k) == null ? JsonNull.INSTANCE : need.get(k));
                    }
                    rows.add(row);
                }
            }
            return req.page(rows);
        });
        s.on("POST", P + "/courses/{id}/requiredTrainingAids", req -> {
            JsonObject c = editable(req);
            Map<Long, JsonObject> byModel = new LinkedHashMap<>();
            for (JsonElement e : req.jsonElement().getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                long modelId = in.get("modelId").getAsLong();
                models.require(modelId);
                String useFor = Store.str(in, "useFor");
                if (useFor != null && !useFor.equals("for_teach") && !useFor.equals("for_student") && !useFor.equals("for_all")) {
                    throw new StubServer.ApiError("invalid_use_for");
                }
                JsonObject need = new JsonObject();
                need.addProperty("modelId", modelId);
                need.addProperty("amount", in.has("amount") ? in.get("amount").getAsInt() : 0);
                need.addProperty("comments", Store.str(in, "comments"));
                need.addProperty("useFor", useFor);
                byModel.put(modelId, need);
            }
            JsonArray list = new JsonArray();
            byModel.values().forEach(list::add);
            c.add("_requiredTrainingAids", list);
            return new JsonObject();
        });
        s.on("DELETE", P + "/courses/{id}/requiredTrainingAids/{modelId}", req -> {
            JsonObject c = editable(req);
            JsonArray kept = new JsonArray();
            for (JsonElement e : arr(c, "_requiredTrainingAids")) {
                if (e.getAsJsonObject().get("modelId").getAsLong() != req.longParam("modelId")) {
                    kept.add(e);
                }
            }
            c.add("_requiredTrainingAids", kept);
            return new JsonObject();
        });

        // ---- the question bank ----
        Store.Table questions = t("questions");
        s.on("GET", P + "/questions", req -> {
            List<String> except = all(req, "exceptQuestionTypes");
            String title = req.q("questionTitle");
            boolean topOnly = "true".equals(req.q("topLevelOnly"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : questions.all()) {
                if ((!topOnly || parentOf(q) == 0) && !except.contains(Store.str(q, "questionType"))
                        && (title == null || Store.str(q, "questionTitle").contains(title))) {
                    rows.add(question(q, true));
                }
            }
            return req.page(rows);
        });
        s.on("GET", P + "/questions/{qid}", req -> question(questions.require(req.longParam("qid")), false));
        s.on("GET", P + "/questions/{qid}/answers", req -> arr(questions.require(req.longParam("qid")), "answersBean"));

        // ---- a lesson plan's preview and homework questions, with scores ----
        for (String kind : new String[]{"previewQuestions", "homeworkQuestions"}) {
            String type = kind.equals("previewQuestions") ? "preview_question" : "homework_question";
            s.on("GET", P + "/courses/{id}/" + kind, req -> {
                String parent = req.q("parentQuestionId");
                boolean topOnly = "true".equals(req.q("topLevelOnly"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject q : courseQuestions(course(req), type)) {
                    if ((!topOnly || parentOf(q) == 0) && (parent == null || String.valueOf(parentOf(q)).equals(parent))) {
                        rows.add(q);
                    }
                }
                return req.page(rows);
            });
            s.on("POST", P + "/courses/{id}/" + kind, req -> {
                JsonObject c = editable(req);
                Map<Long, Double> scores = new LinkedHashMap<>();
                for (JsonElement e : req.jsonElement().getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    long qid = in.get("questionId").getAsLong();
                    JsonObject q = questions.require(qid);
                    double score = in.has("score") ? in.get("score").getAsDouble() : 0;
                    if (score <= 0) {
                        throw new StubServer.ApiError("invalid_question_score");
                    }
                    if ("essay_question".equals(Store.str(q, "questionType")) || "completion_question".equals(Store.str(q, "questionType"))) {
                        throw new StubServer.ApiError("invalid_question_type");
                    }
                    scores.put(qid, score);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Double> e : scores.entrySet()) {
                    JsonObject q = questions.get(e.getKey());
                    // A parent with children carries the sum of its children's scores.
                    double score = e.getValue();
                    if (num(q, "childrenQuestionsNum") > 0) {
                        score = 0;
                        for (JsonObject child : children(q)) {
                            Double cs = scores.get(child.get("id").getAsLong());
                            if (cs == null) {
                                throw new StubServer.ApiError("children_question_score_missing");
                            }
                            score += cs;
                        }
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("questionId", e.getKey());
                    entry.addProperty("score", score);
                    list.add(entry);
                }
                c.add("_" + kind, list);
                return new JsonObject();
            });
            s.on("DELETE", P + "/courses/{id}/" + kind + "/{qid}", req -> {
                JsonObject c = editable(req);
                long qid = req.longParam("qid");
                JsonArray kept = new JsonArray();
                for (JsonElement e : arr(c, "_" + kind)) {
                    long id = e.getAsJsonObject().get("questionId").getAsLong();
                    JsonObject q = questions.get(id);
                    if (id != qid && (q == null || parentOf(q) != qid)) {
                        kept.add(e);
                    }
                }
                c.add("_" + kind, kept);
                return new JsonObject();
            });
        }
        // A student's view of a lesson plan's questions: flat, parents before their children.
        s.on("GET", P + "/courses/{id}/questions/", req -> {
            String type = req.q("courseQuestionType");
            boolean answers = "true".equals(req.q("showAnswers"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : courseQuestions(course(req), type == null ? "preview_question" : type)) {
                if (!answers) {
                    q.add("answersBean", new JsonArray());
                }
                rows.add(q);
            }
            return req.page(rows);
        });

        // ---- reference data ----
        Store.Table subjects = t("subjects");
        s.on("GET", P + "/subjects", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sub : subjects.all()) {
                JsonObject row = sub.deepCopy();
                JsonArray kids = new JsonArray();
                for (JsonObject child : subjects.where(c -> num(c, "parentSubjectId") == sub.get("id").getAsLong())) {
                    kids.add(child);
                }
                row.addProperty("childrenSubjectsNum", kids.size());
                row.add("childrenSubjects", kids);
                rows.add(row);
            }
            return req.page(rows);
        });
        Store.Table categories = t("courseCategories");
        s.on("GET", P + "/courseCategories", req -> req.page(categories.all()));
        Store.Table rooms = t("rooms");
        s.on("GET", P + "/rooms", req -> {
            String name = req.q("roomName");
            return req.page(rooms.where(r -> name == null || Store.str(r, "roomName").contains(name)));
        });
        s.on("GET", P + "/users/students", req -> {
            String name = req.q("fullName");
            String status = req.q("accountStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : s.store.table("users").all()) {
                String account = Store.str(u, "accountStatus") == null ? "active" : Store.str(u, "accountStatus");
                if (hasRole(u, "student") && (status == null || status.equals(account))
                        && (name == null || Store.str(u, "fullName").contains(name))) {
                    rows.add(student(u));
                }
            }
            return req.page(rows);
        });

        // ---- a scheduled class: details and state ----
        Store.Table schedules = t("courseSchedules");
        s.on("GET", P + "/courseSchedules/{sid}", req -> schedule(req));
        s.on("PUT", P + "/courseSchedules/{sid}", req -> {
            JsonObject sc = mySchedule(req);
            if (!"planning".equals(Store.str(sc, "scheduleStatus"))) {
                throw new StubServer.ApiError("invalid_course_schedule_status");
            }
            JsonObject in = req.json();
            long start = in.has("startTime") ? in.get("startTime").getAsLong() : sc.get("startTime").getAsLong();
            long end = in.has("endTime") ? in.get("endTime").getAsLong() : sc.get("endTime").getAsLong();
            long roomId = in.has("classroomId") ? in.get("classroomId").getAsLong() : sc.get("classroomId").getAsLong();
            if (start >= end) {
                throw new StubServer.ApiError("invalid_course_schedule_time");
            }
            JsonObject room = rooms.require(roomId);
            for (JsonObject other : schedules.all()) {
                if (other != sc && other.get("classroomId").getAsLong() == roomId
                        && other.get("startTime").getAsLong() < end && start < other.get("endTime").getAsLong()) {
                    throw new StubServer.ApiError("duplicate_room_in_course_schedule");
                }
            }
            for (String k : new String[]{"scheduleType", "capacity", "live", "credit", "required", "registerStartTime", "registerEndTime"}) {
                if (in.has(k)) {
                    sc.add(k, in.get(k));
                }
            }
            sc.addProperty("startTime", start);
            sc.addProperty("endTime", end);
            sc.addProperty("classroomId", roomId);
            sc.addProperty("classroomName", Store.str(room, "roomName"));
            return sc;
        });
        String[][] moves = {{"release", "planning", "released"}, {"start", "released", "started"}, {"complete", "started", "completed"}};
        for (String[] move : moves) {
            s.on("POST", P + "/courseSchedules/{sid}/" + move[0], req -> {
                JsonObject sc = schedule(req);
                if (!Store.str(sc, "teacherId").equals(String.valueOf(req.userId))) {
                    throw new StubServer.ApiError("inactive_teaching_record");
                }
                if (!move[1].equals(Store.str(sc, "scheduleStatus"))) {
                    throw new StubServer.ApiError("invalid_course_schedule_status");
                }
                sc.addProperty("scheduleStatus", move[2]);
                JsonObject body = new JsonObject();
                body.addProperty("scheduleStatus", move[2]);
                return body;
            });
        }

        // ---- registered students ----
        s.on("GET", P + "/courseSchedules/{sid}/registeredStudents", req -> {
            String name = req.q("fullName");
            List<JsonObject> rows = new ArrayList<>();
            for (long userId : ids(schedule(req), "registeredStudentIds")) {
                JsonObject u = s.store.table("users").get(userId);
                if (u != null && (name == null || Store.str(u, "fullName").contains(name))) {
                    rows.add(student(u));
                }
            }
            return req.page(rows);
        });
        s.on("POST", P + "/courseSchedules/{sid}/registeredStudents/", req -> {
            JsonObject sc = mySchedule(req);
            TreeSet<Long> all = new TreeSet<>();
            for (long userId : idList(req.jsonElement())) {
                if (!hasRole(s.store.table("users").require(userId), "student")) {
                    throw new StubServer.ApiError("user_not_found");
                }
                all.add(userId);
            }
            if (sc.has("capacity") && all.size() > sc.get("capacity").getAsLong()) {
                throw new StubServer.ApiError("out_of_capacity");
            }
            sc.add("registeredStudentIds", longs(all));
            return new JsonObject();
        });
        s.on("DELETE", P + "/courseSchedules/{sid}/registeredStudents/", req -> {
            JsonObject sc = mySchedule(req);
            List<Long> kept = ids(sc, "registeredStudentIds");
            kept.removeAll(idList(req.jsonElement()));
            sc.add("registeredStudentIds", longs(kept));
            return new JsonObject();
        });
        // A student enrols in an elective class.
        s.on("POST", P + "/courseSchedules/{sid}/registeredStudents/{userId}", req -> {
            JsonObject sc = schedule(req);
            long userId = req.longParam("userId");
            List<Long> enrolled = ids(sc, "registeredStudentIds");
            long now = System.currentTimeMillis();
            if (!"released".equals(Store.str(sc, "scheduleStatus"))) {
                throw new StubServer.ApiError("invalid_course_schedule_status");
            }
            if (enrolled.contains(userId)) {
                throw new StubServer.ApiError("duplicate_registration");
            }
            if (num(sc, "registerStartTime") > now) {
                throw new StubServer.ApiError("registration_not_start");
            }
            if (sc.has("registerEndTime") && num(sc, "registerEndTime") > 0 && num(sc, "registerEndTime") < now) {
                throw new StubServer.ApiError("exceed_deadline");
            }
            if (sc.has("capacity") && enrolled.size() >= sc.get("capacity").getAsLong()) {
                throw new StubServer.ApiError("out_of_capacity");
            }
            enrolled.add(userId);
            sc.add("registeredStudentIds", longs(enrolled));
            return new JsonObject();
        });

        // ---- training aids for a scheduled class ----
        Store.Table appointments = t("trainingAidAppointments");
        s.on("GET", P + "/courseSchedules/{sid}/TrainingAidModels/idle", req -> {
            JsonObject sc = schedule(req);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(courses.require(sc.get("courseId").getAsLong()), "_requiredTrainingAids")) {
                JsonObject need = e.getAsJsonObject();
                JsonObject m = models.get(need.get("modelId").getAsLong());
                if (m == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("amount", need.get("amount"));
                row.addProperty("idleItemsNum", idle(m, sc, appointments, schedules));
                row.addProperty("trainingAidItemsNum", reserved(m, sc, appointments));
                row.add("useFor", need.get("useFor"));
                JsonObject bean = new JsonObject();
                bean.add("modelId", m.get("id"));
                bean.add("modelName", m.get("modelName"));
                row.add("modelBean", bean);
                list.add(row);
            }
            return list;
        });
        s.on("POST", P + "/courseSchedules/{sid}/trainingAidItems/appointment", req -> {
            JsonObject sc = mySchedule(req);
            JsonObject in = req.json();
            JsonObject m = models.require(in.get("modelId").getAsLong());
            int amount = in.get("amount").getAsInt();
            if (amount <= 0) {
                throw new StubServer.ApiError("invalid_amount");
            }
            if (amount > idle(m, sc, appointments, schedules)) {
                throw new StubServer.ApiError("out_of_idle_training_aid_items");
            }
            JsonObject a = new JsonObject();
            a.add("scheduleId", sc.get("id"));
            a.add("modelId", m.get("id"));
            a.addProperty("amount", amount);
            a.addProperty("appointedBy", req.userId);
            return appointments.insert(a);
        });

        // ---- students' records: ratings and answers ----
        Store.Table studentRecords = t("studentRecords");
        s.on("POST", P + "/courseSchedules/{sid}/studentRecords/{userId}/ratings/{score}", req -> {
            JsonObject sc = schedule(req);
            JsonObject rec = record(studentRecords, sc, req);
            int score = Integer.parseInt(req.param("score"));
            if (!"completed".equals(Store.str(sc, "scheduleStatus"))) {
                throw new StubServer.ApiError("invalid_course_schedule_status");
            }
            if (score < 0 || score > 10) {
                throw new StubServer.ApiError("invalid_rating_score");
            }
            if (rec.has("ratingScore") && !rec.get("ratingScore").isJsonNull()) {
                throw new StubServer.ApiError("duplicate_rating_score");
            }
            rec.addProperty("ratingScore", score);
            return rec;
        });
        for (String kind : new String[]{"previewQuestions", "homeworkQuestions"}) {
            String type = kind.equals("previewQuestions") ? "preview_question" : "homework_question";
            s.on("POST", P + "/courseSchedules/{sid}/studentRecords/{userId}/" + kind + "/{qid}/responseAnswers", req -> {
                JsonObject sc = schedule(req);
                JsonObject rec = record(studentRecords, sc, req);
                answerable(sc, rec, type);
                JsonObject q = null;
                for (JsonObject cq : courseQuestions(courses.require(sc.get("courseId").getAsLong()), type)) {
                    if (cq.get("questionId").getAsLong() == req.longParam("qid") && num(cq, "childrenQuestionsNum") == 0) {
                        q = cq;
                    }
                }
                if (q == null) {
                    throw new StubServer.ApiError("question_not_found");
                }
                JsonElement body = req.jsonElement();
                JsonArray chosen = body.isJsonObject() ? body.getAsJsonObject().getAsJsonArray("responseAnswer") : body.getAsJsonArray();
                TreeSet<String> given = new TreeSet<>();
                for (JsonElement e : chosen) {
                    given.add(e.getAsString());
                }
                TreeSet<String> right = new TreeSet<>();
                for (JsonElement e : arr(q, "answersBean")) {
                    right.add(Store.str(e.getAsJsonObject(), "answer"));
                }
                double score = given.equals(right) ? q.get("score").getAsDouble() : 0;
                JsonObject answer = new JsonObject();
                answer.add("responseAnswer", chosen);
                answer.addProperty("score", score);
                JsonObject all = rec.has("_" + kind) ? rec.getAsJsonObject("_" + kind) : new JsonObject();
                all.add(req.param("qid"), answer);
                rec.add("_" + kind, all);
                JsonObject resp = new JsonObject();
                resp.addProperty("courseQuestionType", type);
                resp.add("question", q);
                resp.addProperty("submitted", false);
                resp.addProperty("score", score);
                resp.add("questionAnswer", q.get("answersBean"));
                resp.add("responseAnswer", chosen);
                return resp;
            });
        }
        s.on("POST", P + "/courseSchedules/{sid}/studentRecords/{userId}/questions/responseAnswers", req -> {
            JsonObject sc = schedule(req);
            JsonObject rec = record(studentRecords, sc, req);
            String type = req.q("courseQuestionType");
            if (!"preview_question".equals(type) && !"homework_question".equals(type)) {
                throw new StubServer.ApiError("invalid_course_question_type");
            }
            answerable(sc, rec, type);
            String prefix = type.startsWith("preview") ? "preview" : "homework";
            JsonObject answers = rec.has("_" + prefix + "Questions") ? rec.getAsJsonObject("_" + prefix + "Questions") : new JsonObject();
            double score = 0;
            double total = 0;
            for (JsonObject q : courseQuestions(courses.require(sc.get("courseId").getAsLong()), type)) {
                if (num(q, "childrenQuestionsNum") == 0) {
                    total += q.get("score").getAsDouble();
                    JsonObject a = answers.getAsJsonObject(Store.str(q, "questionId"));
                    score += a == null ? 0 : a.get("score").getAsDouble();
                }
            }
            rec.addProperty(prefix + "Submitted", true);
            rec.addProperty(prefix + "Score", score);
            rec.addProperty(prefix + "TotalScore", total);
            return out(rec);
        });
    }

    // ---- helpers ----

    private Store.Table t(String name) {
        return s.store.table(name);
    }

    /** Stores a new row and mirrors the store's id under the app's key. */
    static JsonObject add(Store.Table table, JsonObject row, String key) {
        table.insert(row);
        row.add(key, row.get("id"));
        return row;
    }

    /** A copy of the row without the links kept under "_" keys. */
    static JsonObject out(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** Every value of a query parameter that may repeat (exceptQuestionTypes=a&exceptQuestionTypes=b). */
    static List<String> all(StubServer.Req req, String name) throws Exception {
        List<String> values = new ArrayList<>();
        String raw = req.exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Ids sent as numbers or as strings: [3,5] or ["3","5"]. */
    static List<Long> idList(JsonElement body) {
        List<Long> ids = new ArrayList<>();
        if (body == null || !body.isJsonArray()) {
            throw new StubServer.ApiError("invalid_request");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            ids.add(Long.parseLong(e.getAsString().trim()));
        }
        return ids;
    }

    static List<Long> ids(JsonObject row, String key) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : arr(row, key)) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    static JsonArray longs(Iterable<Long> ids) {
        JsonArray a = new JsonArray();
        ids.forEach(a::add);
        return a;
    }

    private JsonObject course(StubServer.Req req) {
        return t("courses").require(req.longParam("id"));
    }

    private static void owner(JsonObject course, StubServer.Req req) {
        if (!Store.str(course, "ownerId").equals(String.valueOf(req.userId))) {
            throw new StubServer.ApiError("permission_denied");
        }
    }

    /** The lesson plan, when the caller owns it and it is still being designed. */
    private JsonObject editable(StubServer.Req req) {
        JsonObject c = course(req);
        owner(c, req);
        if (!"in_design".equals(Store.str(c, "courseStatus"))) {
            throw new StubServer.ApiError("invalid_course_status");
        }
        return c;
    }

    /** Copies the fields of a create or update onto the lesson plan, with the names they point at. */
    private void fillCourse(JsonObject c, JsonObject in, long selfId) {
        String name = Store.str(in, "courseName");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.ApiError("invalid_course_name");
        }
        for (JsonObject other : t("courses").all()) {
            if (other.get("id").getAsLong() != selfId && name.equals(Store.str(other, "courseName"))) {
                throw new StubServer.ApiError("duplicate_course_info");
            }
        }
        String ownerId = Store.str(in, "ownerId");
        JsonObject owner = ownerId == null ? null : s.store.table("users").get(Long.parseLong(ownerId));
        if (owner == null) {
            throw new StubServer.ApiError("user_not_found");
        }
        JsonObject subject = in.has("subjectId") ? t("subjects").get(in.get("subjectId").getAsLong()) : null;
        if (subject == null) {
            throw new StubServer.ApiError("subject_not_found");
        }
        JsonObject category = in.has("categoryId") ? t("courseCategories").get(in.get("categoryId").getAsLong()) : null;
        if (category == null) {
            throw new StubServer.ApiError("course_category_not_found");
        }
        c.addProperty("courseName", name);
        c.addProperty("courseType", Store.str(in, "courseType"));
        c.addProperty("description", Store.str(in, "description"));
        c.addProperty("isPublic", bool(in, "isPublic"));
        c.add("subjectId", subject.get("id"));
        c.add("subjectName", subject.get("subjectName"));
        c.add("categoryId", category.get("id"));
        c.add("categoryName", category.get("categoryName"));
        c.add("ownerId", owner.get("userId"));
        c.add("ownerName", owner.get("fullName"));
    }

    /** Replaces the lesson plan's links with the posted ids (numbers or strings), each of which must exist. */
    private static JsonObject link(JsonObject course, String key, Store.Table items, StubServer.Req req) {
        TreeSet<Long> set = new TreeSet<>();
        for (long id : idList(req.jsonElement())) {
            items.require(id);
            set.add(id);
        }
        course.add(key, longs(set));
        return new JsonObject();
    }

    private static JsonObject unlink(JsonObject course, String key, long id) {
        List<Long> ids = ids(course, key);
        if (!ids.remove(id)) {
            throw new StubServer.ApiError("not_found");
        }
        course.add(key, longs(ids));
        return new JsonObject();
    }

    private static List<JsonObject> linked(Store.Table items, List<Long> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (long id : ids) {
            JsonObject row = items.get(id);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject typicalCase(JsonObject tc, Store.Table records) {
        JsonObject row = tc.deepCopy();
        long caseId = tc.get("id").getAsLong();
        row.addProperty("medicalRecordsNum", records.where(r -> r.get("typicalCaseId").getAsLong() == caseId).size());
        return row;
    }

    static long parentOf(JsonObject q) {
        return num(q, "parentQuestionId");
    }

    private List<JsonObject> children(JsonObject q) {
        long id = q.get("id").getAsLong();
        return t("questions").where(c -> parentOf(c) == id);
    }

    /** A question as the app reads it: children embedded, [] when it has none. */
    private JsonObject question(JsonObject q, boolean withAnswers) {
        JsonObject row = q.deepCopy();
        JsonArray kids = new JsonArray();
        for (JsonObject child : children(q)) {
            kids.add(question(child, withAnswers));
        }
        row.addProperty("childrenQuestionsNum", kids.size());
        row.add("childrenQuestions", kids);
        if (!row.has("questionFile")) {
            row.add("questionFile", JsonNull.INSTANCE);
        }
        if (!withAnswers) {
            row.remove("answersBean");
        }
        return row;
    }

    /** The lesson plan's questions of one type with their scores: each parent followed by its children. */
    private List<JsonObject> courseQuestions(JsonObject course, String type) {
        String key = type.equals("preview_question") ? "_previewQuestions" : "_homeworkQuestions";
        Map<Long, Double> scores = new LinkedHashMap<>();
        for (JsonElement e : arr(course, key)) {
            scores.put(e.getAsJsonObject().get("questionId").getAsLong(), e.getAsJsonObject().get("score").getAsDouble());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Long, Double> e : scores.entrySet()) {
            JsonObject q = t("questions").get(e.getKey());
            if (q == null || parentOf(q) != 0) {
                continue;
            }
            rows.add(courseQuestion(q, e.getValue(), type));
            for (JsonObject child : children(q)) {
                Double cs = scores.get(child.get("id").getAsLong());
                if (cs != null) {
                    rows.add(courseQuestion(child, cs, type));
                }
            }
        }
        return rows;
    }

    private JsonObject courseQuestion(JsonObject q, double score, String type) {
        JsonObject row = question(q, true);
        row.add("childrenQuestions", new JsonArray());
        row.addProperty("score", score);
        row.addProperty("courseQuestionType", type);
        return row;
    }

    private JsonObject schedule(StubServer.Req req) {
        return t("courseSchedules").require(req.longParam("sid"));
    }

    /** The scheduled class, when the caller is its teacher. */
    private JsonObject mySchedule(StubServer.Req req) {
        JsonObject sc = schedule(req);
        if (!Store.str(sc, "teacherId").equals(String.valueOf(req.userId))) {
            throw new StubServer.ApiError("inactive_teaching_record");
        }
        return sc;
    }

    private static boolean hasRole(JsonObject user, String role) {
        for (JsonElement r : arr(user, "roles")) {
            if (role.equals(Store.str(r.getAsJsonObject(), "roleCode"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject student(JsonObject u) {
        JsonObject row = new JsonObject();
        row.add("userId", u.get("userId"));
        row.add("fullName", u.get("fullName"));
        row.add("picture", u.has("picture") ? u.get("picture") : JsonNull.INSTANCE);
        return row;
    }

    /** Items of the model reserved for classes whose time overlaps this one (this class included). */
    private static int taken(JsonObject model, JsonObject sc, Store.Table appointments, Store.Table schedules) {
        int n = 0;
        for (JsonObject a : appointments.where(a -> a.get("modelId").getAsLong() == model.get("id").getAsLong())) {
            JsonObject other = schedules.get(a.get("scheduleId").getAsLong());
            if (other != null && other.get("startTime").getAsLong() < sc.get("endTime").getAsLong()
                    && sc.get("startTime").getAsLong() < other.get("endTime").getAsLong()) {
                n += a.get("amount").getAsInt();
            }
        }
        return n;
    }

    private static int idle(JsonObject model, JsonObject sc, Store.Table appointments, Store.Table schedules) {
        return model.get("itemsNum").getAsInt() - taken(model, sc, appointments, schedules);
    }

    private static int reserved(JsonObject model, JsonObject sc, Store.Table appointments) {
        int n = 0;
        for (JsonObject a : appointments.where(a -> a.get("modelId").getAsLong() == model.get("id").getAsLong()
                && a.get("scheduleId").getAsLong() == sc.get("id").getAsLong())) {
            n += a.get("amount").getAsInt();
        }
        return n;
    }

    /** The student's record for the class; only the student may write it, and only when enrolled. */
    private static JsonObject record(Store.Table records, JsonObject sc, StubServer.Req req) {
        long userId = req.longParam("userId");
        if (userId != req.userId) {
            throw new StubServer.ApiError("permission_denied");
        }
        if (!ids(sc, "registeredStudentIds").contains(userId)) {
            throw new StubServer.ApiError("student_not_registered");
        }
        long sid = sc.get("id").getAsLong();
        for (JsonObject r : records.where(r -> r.get("scheduleId").getAsLong() == sid && r.get("studentId").getAsLong() == userId)) {
            return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("scheduleId", sid);
        r.addProperty("studentId", userId);
        return records.insert(r);
    }

    /** Preview questions are answered before the class ends, homework after it; a submitted set is closed. */
    private static void answerable(JsonObject sc, JsonObject rec, String type) {
        String prefix = type.startsWith("preview") ? "preview" : "homework";
        if (bool(rec, prefix + "Submitted")) {
            throw new StubServer.ApiError("question_response_answer_submitted");
        }
        boolean completed = "completed".equals(Store.str(sc, "scheduleStatus"));
        if (prefix.equals("preview") == completed) {
            throw new StubServer.ApiError("invalid_course_schedule_status");
        }
    }
}
