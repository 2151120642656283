/*
 * Part of the stand-in server (see StubServer): the endpoints of the self-tests and mistake collections part.
 *
 * Tables (seed: data/selftest.json; each row keeps the store's "id" equal to the app's own id key):
 *   subjects {subjectId, subjectName}, knowledgePoints {knowledgePointId, knowledgePointName, subjectId},
 *   questionCategories {categoryId, categoryName},
 *   questions {questionId, questionType, questionTitle, choiceOptions [text], answers [text: the right option
 *     indexes, 0-based, or the right blanks / reference text], score, analysis, categoryId, subjectId,
 *     knowledgePointId, parentQuestionId, childrenQuestionsNum, questionFile},
 *   selfTests {testId, testName, description, selfType, studentId, createdTime},
 *   testPapers {paperId, paperName, testId, subjectName, categoryName, totalScore, questionIds [n]},
 *   studentSelfTestRecords {recordId, paperId, testId, studentId, recordStatus NOT_START|STARTED|COMPLETED,
 *     totalScoreValue, startTime, submitTime},
 *   responseAnswers {recordId, questionId, responseAnswer [text], actualScore},
 *   mistakeCollections {mistakeId, studentId, questionId, sourceType, recordId, createdTime}.
 * The paper and answer endpoints work for any paper and record (online tests reuse the papers and questions).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SelfTestModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // a student's self-tests or mistake tests, newest first
        s.on("GET", P + "/selfTests", req -> {
            String student = req.q("studentId") != null ? req.q("studentId") : String.valueOf(req.userId);
            String type = req.q("selfType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.table("selfTests").where(t -> student.equals(Store.str(t, "studentId"))
                    && (type == null || type.equals(Store.str(t, "selfType"))))) {
                rows.add(0, testOut(st, t, req.userId));
            }
            return req.page(rows);
        });

        // a new self-test or mistake test of the signed-in student
        s.on("POST", P + "/selfTests", req -> {
            JsonObject in = req.json();
            String name = Store.str(in, "testName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.ApiError("test_name_required");
            }
            String type = "MISTAKE_TEST".equals(Store.str(in, "selfType")) ? "MISTAKE_TEST" : "SELF_TEST";
            String me = String.valueOf(req.userId);
            if (!st.table("selfTests").where(t -> me.equals(Store.str(t, "studentId"))
                    && name.equals(Store.str(t, "testName"))).isEmpty()) {
                throw new StubServer.ApiError("duplicate_test_name");
            }
            JsonObject t = new JsonObject();
            t.addProperty("testName", name);
            t.addProperty("description", Store.str(in, "description"));
            t.addProperty("selfType", type);
            t.addProperty("studentId", req.userId);
            t.addProperty("createdTime", System.currentTimeMillis());
            insert(st.table("selfTests"), t, "testId");
            return testOut(st, t, req.userId);
        });

        // the papers of a test with the signed-in student's record of each
        s.on("GET", P + "/selfTests/{testId}/testPapers", req -> {
            JsonObject test = own(st, req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject paper : papersOf(st, Store.str(test, "testId"))) {
                rows.add(paperOut(paper, recordOf(st, Store.str(paper, "paperId"), req.userId)));
            }
            return req.page(rows);
        });

        // a paper of stored questions picked by knowledge point, subject and category, in stored order
        s.on("POST", P + "/selfTests/{testId}/simpleAutoCreateTestPaper", req -> {
            JsonObject test = own(st, req);
            JsonObject in = req.json();
            int amount;
            try {
                amount = Integer.parseInt(String.valueOf(Store.str(in, "questionAmount")).trim());
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("invalid_question_amount");
            }
            String kp = Store.str(in, "knowledgePointId");
            String subject = Store.str(in, "subjectId");
            String category = Store.str(in, "questionCategoryId");
            if (amount <= 0) {
                throw new StubServer.ApiError("invalid_question_amount");
            }
            if (kp == null && subject == null && category == null) {
                throw new StubServer.ApiError("no_condition");
            }
            List<JsonObject> found = st.table("questions").where(q -> topLevel(q)
                    && (kp == null || kp.equals(Store.str(q, "knowledgePointId")))
                    && (subject == null || subject.equals(Store.str(q, "subjectId")))
                    && (category == null || category.equals(Store.str(q, "categoryId"))));
            if (found.size() < amount) {
                throw new StubServer.ApiError("question_not_found");
            }
            JsonObject paper = newPaper(st, test, found.subList(0, amount), req.userId,
                    subject == null ? null : name(st, "subjects", "subjectId", subject, "subjectName"),
                    category == null ? null : name(st, "questionCategories", "categoryId", category, "categoryName"));
            return paperOut(paper, recordOf(st, Store.str(paper, "paperId"), req.userId));
        });

        // the generator's pickers; a JSON null body when there is nothing to choose
        s.on("GET", P + "/knowledgePoints/simpleList", req -> picks(st, "knowledgePoints", "knowledgePointId", "knowledgePointName"));
        s.on("GET", P + "/subjects/dropDownSubjects", req -> picks(st, "subjects", "subjectId", "subjectName"));
        s.on("GET", P + "/questionCategories", req -> {
            JsonObject list = picks(st, "questionCategories", "categoryId", "categoryName");
            return list == null ? null : req.page(asList(list.getAsJsonArray("result")));
        });

        // the student starts answering
        s.on("POST", P + "/studentSelfTestRecords/{recordId}/startQuestionResponses", req -> {
            JsonObject rec = ownRecord(st, req);
            if ("NOT_START".equals(Store.str(rec, "recordStatus"))) {
                rec.addProperty("recordStatus", "STARTED");
                rec.addProperty("startTime", System.currentTimeMillis());
            }
            return recordOut(rec);
        });

        // the questions of any paper, with the right answers when asked and the signed-in student's answers
        s.on("GET", P + "/testPapers/{paperId}/questions", req -> {
            JsonObject paper = first(st, "testPapers", "paperId", req.param("paperId"));
            JsonObject rec = recordOf(st, Store.str(paper, "paperId"), req.userId);
            boolean answers = "true".equals(req.q("showAnswers"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : questionsOf(st, paper)) {
                JsonObject out = questionOut(q);
                if (answers) {
                    out.add("answersBean", answerBeans(q));
                }
                JsonObject saved = rec == null ? null : savedAnswer(st, Store.str(rec, "recordId"), Store.str(q, "questionId"));
                out.add("responseAnswer", saved == null ? new JsonArray() : saved.get("responseAnswer"));
                rows.add(out);
            }
            return req.page(rows);
        });

        // a finished paper of a test with the student's answers, scores and the right answers; [] when not finished
        s.on("GET", P + "/selfTests/{testId}/testPapers/{paperId}/responseAnswers", req -> {
            JsonObject paper = first(st, "testPapers", "paperId", req.param("paperId"));
            JsonObject rec = recordOf(st, Store.str(paper, "paperId"), req.userId);
            List<JsonObject> rows = new ArrayList<>();
            if (rec != null && "COMPLETED".equals(Store.str(rec, "recordStatus"))) {
                for (JsonObject q : questionsOf(st, paper)) {
                    JsonObject out = questionOut(q);
                    out.add("correctAnswer", answerBeans(q));
                    JsonObject saved = savedAnswer(st, Store.str(rec, "recordId"), Store.str(q, "questionId"));
                    out.add("responseAnswer", saved == null ? new JsonArray() : saved.get("responseAnswer"));
                    out.addProperty("actualScore", saved == null ? 0 : saved.get("actualScore").getAsDouble());
                    rows.add(out);
                }
            }
            return req.page(rows);
        });

        // the app posts each single answer here as a bare array (no question id: nothing to store),
        // and at the end {"answer":[{questionId, responseAnswer}]}: scored, the record completed,
        // every question not answered right goes into the student's mistake collection.
        s.on("POST", P + "/studentSelfTestRecords/{recordId}/submitResponses", req -> {
            JsonObject rec = ownRecord(st, req);
            JsonElement body = req.jsonElement();
            if (!body.isJsonObject()) {
                return new JsonObject();
            }
            if ("COMPLETED".equals(Store.str(rec, "recordStatus"))) {
                throw new StubServer.ApiError("record_completed");
            }
            JsonArray given = body.getAsJsonObject().has("answer") && body.getAsJsonObject().get("answer").isJsonArray()
                    ? body.getAsJsonObject().getAsJsonArray("answer") : new JsonArray();
            JsonObject paper = first(st, "testPapers", "paperId", Store.str(rec, "paperId"));
            String recordId = Store.str(rec, "recordId");
            double total = 0;
            for (JsonObject q : questionsOf(st, paper)) {
                String qid = Store.str(q, "questionId");
                JsonArray answer = new JsonArray();
                for (JsonElement e : given) {
                    if (e.isJsonObject() && qid.equals(Store.str(e.getAsJsonObject(), "questionId"))) {
                        answer = texts(e.getAsJsonObject().get("responseAnswer"));
                    }
                }
                if (num(q, "childrenQuestionsNum") > 0) {
                    continue;
                }
                double score = score(q, answer);
                total += score;
                JsonObject row = new JsonObject();
                row.addProperty("recordId", Long.parseLong(recordId));
                row.addProperty("questionId", Long.parseLong(qid));
                row.add("responseAnswer", answer);
                row.addProperty("actualScore", score);
                insert(st.table("responseAnswers"), row, null);
                if (score < num(q, "score")) {
                    addMistake(st, rec, q);
                }
            }
            rec.addProperty("recordStatus", "COMPLETED");
            rec.addProperty("totalScoreValue", total);
            rec.addProperty("submitTime", System.currentTimeMillis());
            return recordOut(rec);
        });

        // a student's mistake collection
        s.on("GET", P + "/mistakeCollections", req -> {
            String student = req.q("studentId") != null ? req.q("studentId") : String.valueOf(req.userId);
            String source = req.q("sourceType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.table("mistakeCollections").where(m -> student.equals(Store.str(m, "studentId"))
                    && (source == null || source.equals(Store.str(m, "sourceType"))))) {
                JsonObject out = m.deepCopy();
                out.remove("id");
                JsonObject q = first(st, "questions", "questionId", Store.str(m, "questionId"));
                out.add("questionTitle", q.get("questionTitle"));
                out.add("questionType", q.get("questionType"));
                rows.add(out);
            }
            return req.page(rows);
        });

        // a paper of the chosen mistakes (the student's own) in a mistake test
        s.on("POST", P + "/mistakeCollections/selfTest/{testId}/createMistakeCollectionPaperForAPP", req -> {
            JsonObject test = own(st, req);
            JsonObject in = req.json();
            JsonArray ids = in.has("mistakeIds") && in.get("mistakeIds").isJsonArray() ? in.getAsJsonArray("mistakeIds") : new JsonArray();
            List<JsonObject> questions = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonElement id : ids) {
                JsonObject m = st.table("mistakeCollections").first("mistakeId", id.getAsString());
                if (m == null || !String.valueOf(req.userId).equals(Store.str(m, "studentId"))) {
                    throw new StubServer.ApiError("mistake_not_found");
                }
                if (seen.add(Store.str(m, "questionId"))) {
                    questions.add(first(st, "questions", "questionId", Store.str(m, "questionId")));
                }
            }
            if (questions.isEmpty()) {
                throw new StubServer.ApiError("mistake_not_found");
            }
            JsonObject paper = newPaper(st, test, questions, req.userId, null, null);
            return paperOut(paper, recordOf(st, Store.str(paper, "paperId"), req.userId));
        });
    }

    // ---- shared by the routes (and by other parts that give papers to students) ----

    /** Stores the row and copies the store's id into the app's id key (when given). */
    static JsonObject insert(Store.Table table, JsonObject row, String key) {
        table.insert(row);
        if (key != null) {
            row.addProperty(key, row.get(table.idKey).getAsLong());
        }
        return row;
    }

    static JsonObject first(Store st, String table, String key, String value) {
        JsonObject row = st.table(table).first(key, value);
        if (row == null) {
            throw new StubServer.ApiError("not_found");
        }
        return row;
    }

    /** The test in the path, which must be the signed-in student's. */
    static JsonObject own(Store st, StubServer.Req req) {
        JsonObject test = first(st, "selfTests", "testId", req.param("testId"));
        if (!String.valueOf(req.userId).equals(Store.str(test, "studentId"))) {
            throw new StubServer.ApiError("no_permission");
        }
        return test;
    }

    static JsonObject ownRecord(Store st, StubServer.Req req) {
        JsonObject rec = first(st, "studentSelfTestRecords", "recordId", req.param("recordId"));
        if (!String.valueOf(req.userId).equals(Store.str(rec, "studentId"))) {
            throw new StubServer.ApiError("no_permission");
        }
        return rec;
    }

    static List<JsonObject> papersOf(Store st, String testId) {
        return st.table("testPapers").where(p -> testId.equals(Store.str(p, "testId")));
    }

    static JsonObject recordOf(Store st, String paperId, long studentId) {
        List<JsonObject> recs = st.table("studentSelfTestRecords").where(r -> paperId.equals(Store.str(r, "paperId"))
                && String.valueOf(studentId).equals(Store.str(r, "studentId")));
        return recs.isEmpty() ? null : recs.get(0);
    }

    /** The paper's questions in paper order, each parent followed by its children. */
    static List<JsonObject> questionsOf(Store st, JsonObject paper) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : paper.getAsJsonArray("questionIds")) {
            out.add(first(st, "questions", "questionId", id.getAsString()));
            out.addAll(st.table("questions").where(c -> id.getAsString().equals(Store.str(c, "parentQuestionId"))));
        }
        return out;
    }

    static JsonObject savedAnswer(Store st, String recordId, String questionId) {
        List<JsonObject> rows = st.table("responseAnswers").where(a -> recordId.equals(Store.str(a, "recordId"))
                && questionId.equals(Store.str(a, "questionId")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** A new paper of these questions in the test, with a record for the student. */
    static JsonObject newPaper(Store st, JsonObject test, List<JsonObject> questions, long studentId,
                               String subjectName, String categoryName) {
        String testId = Store.str(test, "testId");
        JsonObject paper = new JsonObject();
        paper.addProperty("paperName", Store.str(test, "testName") + "-试卷" + (papersOf(st, testId).size() + 1));
        paper.addProperty("testId", Long.parseLong(testId));
        paper.addProperty("subjectName", subjectName);
        paper.addProperty("categoryName", categoryName);
        JsonArray ids = new JsonArray();
        double total = 0;
        for (JsonObject q : questions) {
            ids.add(q.get("questionId").getAsLong());
            total += num(q, "score");
        }
        paper.add("questionIds", ids);
        paper.addProperty("totalScore", total);
        insert(st.table("testPapers"), paper, "paperId");
        JsonObject rec = new JsonObject();
        rec.addProperty("paperId", paper.get("paperId").getAsLong());
        rec.addProperty("testId", Long.parseLong(testId));
        rec.addProperty("studentId", studentId);
        rec.addProperty("recordStatus", "NOT_START");
        rec.addProperty("totalScoreValue", 0);
        insert(st.table("studentSelfTestRecords"), rec, "recordId");
        return paper;
    }

    static JsonObject testOut(Store st, JsonObject t, long studentId) {
        JsonObject out = t.deepCopy();
        out.remove("id");
        JsonArray papers = new JsonArray();
        int started = 0;
        int completed = 0;
        for (JsonObject p : papersOf(st, Store.str(t, "testId"))) {
            JsonObject rec = recordOf(st, Store.str(p, "paperId"), studentId);
            String status = rec == null ? "NOT_START" : Store.str(rec, "recordStatus");
            completed += "COMPLETED".equals(status) ? 1 : 0;
            started += "NOT_START".equals(status) ? 0 : 1;
            papers.add(paperOut(p, rec));
        }
        out.addProperty("testPapersNum", papers.size());
        out.add("testPapers", papers);
        out.addProperty("testStatus", papers.size() > 0 && completed == papers.size() ? "COMPLETED"
                : started > 0 ? "STARTED" : "NOT_START");
        return out;
    }

    static JsonObject paperOut(JsonObject paper, JsonObject rec) {
        JsonObject out = paper.deepCopy();
        out.remove("id");
        out.remove("questionIds");
        out.add("recordId", rec == null ? JsonNull.INSTANCE : rec.get("recordId"));
        out.addProperty("recordStatus", rec == null ? "NOT_START" : Store.str(rec, "recordStatus"));
        out.addProperty("totalScoreValue", rec == null ? 0 : num(rec, "totalScoreValue"));
        return out;
    }

    static JsonObject recordOut(JsonObject rec) {
        JsonObject out = rec.deepCopy();
        out.remove("id");
        return out;
    }

    /** A question as the answer screens read it (top-level ones carry an explicit null parent). */
    static JsonObject questionOut(JsonObject q) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"questionId", "questionType", "questionTitle", "choiceOptions", "analysis",
                "parentQuestionId", "childrenQuestionsNum", "questionFile", "score"}) {
            out.add(k, q.has(k) ? q.get(k) : JsonNull.INSTANCE);
        }
        if (topLevel(q)) {
            out.add("parentQuestionId", JsonNull.INSTANCE);
        }
        if (!out.get("choiceOptions").isJsonArray()) {
            out.add("choiceOptions", new JsonArray());
        }
        out.addProperty("childrenQuestionsNum", q.has("childrenQuestionsNum") ? q.get("childrenQuestionsNum").getAsInt() : 0);
        return out;
    }

    /** The right answers as [{"answer": text}]. */
    static JsonArray answerBeans(JsonObject q) {
        JsonArray out = new JsonArray();
        for (JsonElement a : answers(q)) {
            JsonObject b = new JsonObject();
            b.addProperty("questionId", q.get("questionId").getAsLong());
            b.addProperty("answer", a.getAsString());
            out.add(b);
        }
        return out;
    }

    /** An answer as texts: numbers become their text, nulls (empty blanks) "", trailing empty blanks dropped. */
    static JsonArray texts(JsonElement answer) {
        List<String> list = new ArrayList<>();
        if (answer != null && answer.isJsonArray()) {
            for (JsonElement e : answer.getAsJsonArray()) {
                list.add(e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString());
            }
        }
        while (!list.isEmpty() && list.get(list.size() - 1).isEmpty()) {
            list.remove(list.size() - 1);
        }
        JsonArray out = new JsonArray();
        for (String t : list) {
            out.add(t);
        }
        return out;
    }

    /**
     * The points an answer earns: choice questions the full score when the chosen options are exactly the
     * right ones; completion questions the score shared out over the blanks filled in right; essays the full
     * score when the text is the reference answer. A parent question earns nothing itself.
     */
    static double score(JsonObject q, JsonArray answer) {
        double full = num(q, "score");
        List<String> right = new ArrayList<>();
        for (JsonElement a : answers(q)) {
            right.add(a.getAsString().trim());
        }
        List<String> given = new ArrayList<>();
        for (JsonElement a : answer) {
            given.add(a.getAsString().trim());
        }
        String type = Store.str(q, "questionType");
        if ("completion_question".equals(type)) {
            int ok = 0;
            for (int i = 0; i < right.size(); i++) {
                ok += i < given.size() && right.get(i).equalsIgnoreCase(given.get(i)) ? 1 : 0;
            }
            return right.isEmpty() ? 0 : full * ok / right.size();
        }
        if ("essay_question".equals(type)) {
            return given.size() == 1 && right.size() == 1 && right.get(0).equals(given.get(0)) ? full : 0;
        }
        return !given.isEmpty() && new HashSet<>(given).equals(new HashSet<>(right)) && given.size() == right.size() ? full : 0;
    }

    /** The right answers as texts ("answers", or the answer of each "answersBean" item); none for a parent question. */
    static JsonArray answers(JsonObject q) {
        if (q.has("answers") && q.get("answers").isJsonArray()) {
            return q.getAsJsonArray("answers");
        }
        JsonArray out = new JsonArray();
        if (q.has("answersBean") && q.get("answersBean").isJsonArray()) {
            for (JsonElement b : q.getAsJsonArray("answersBean")) {
                out.add(b.getAsJsonObject().get("answer"));
            }
        }
        return out;
    }

    /** A question without a parent (a parent id null or 0). */
    static boolean topLevel(JsonObject q) {
        String parent = Store.str(q, "parentQuestionId");
        return parent == null || "0".equals(parent);
    }

    static void addMistake(Store st, JsonObject rec, JsonObject q) {
        String student = Store.str(rec, "studentId");
        String qid = Store.str(q, "questionId");
        if (!st.table("mistakeCollections").where(m -> student.equals(Store.str(m, "studentId"))
                && qid.equals(Store.str(m, "questionId"))).isEmpty()) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("studentId", Long.parseLong(student));
        m.addProperty("questionId", Long.parseLong(qid));
        m.addProperty("sourceType", "SELF_TEST");
        m.addProperty("recordId", rec.get("recordId").getAsLong());
        m.addProperty("createdTime", System.currentTimeMillis());
        insert(st.table("mistakeCollections"), m, "mistakeId");
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String name(Store st, String table, String key, String id, String nameKey) {
        JsonObject row = st.table(table).first(key, id);
        return row == null ? null : Store.str(row, nameKey);
    }

    /** {total, result:[{idKey, nameKey}]} with only these two keys per item, or null when the table is empty. */
    static JsonObject picks(Store st, String table, String idKey, String nameKey) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : st.table(table).all()) {
            JsonObject o = new JsonObject();
            o.add(idKey, r.get(idKey));
            o.add(nameKey, r.get(nameKey));
            rows.add(o);
        }
        return rows.isEmpty() ? null : Store.page(rows, 1, Integer.MAX_VALUE);
    }

    static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
