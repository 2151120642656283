/*
 * Part of the stand-in server (see StubServer): the endpoints of the leave part. The teachers one may
 * choose as approver; the absence items (a student's weekly timetable) that fall into a time range; leave
 * requests (apply, list with filters and paging, re-submit, withdraw, review); the text messages sent to
 * the reviewer on a new request and to the applicant after a review (kept in the table mobileMessages).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Serves leave requests from the tables users, attendanceItems, leaveRequests and mobileMessages.
 * Create and re-submit both normalize the body with fields and check it with requireFields and
 * checkDuplicate. They then reset the status to waiting_approval and recompute leaveRecords with
 * absences, which walks day by day from the start of the first day to the range end, for at most
 * 3660 days, and keeps each weekly timetable entry that overlaps the range. Only the applicant may
 * re-submit or withdraw, and only the named reviewer may review a waiting request. Each request
 * response goes through view, which swaps id for leaveRequestId and embeds the user, reviewer and
 * file.
 */
class LeaveModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    static final List<String> TYPES = Arrays.asList("PERSONAL_LEAVE", "SICK_LEAVE", "MATERNITY_LEAVE", "DAY_OFF");
    static final String WAITING = "waiting_approval";

    @Override
    public void register(StubServer s) {
        Store.Table users = s.store.table("users");
        Store.Table items = s.store.table("attendanceItems");
        Store.Table leaves = s.store.table("leaveRequests");
        Store.Table messages = s.store.table("mobileMessages");

        s.on("GET", P + "/users/teachers", req -> {
            String status = req.q("accountStatus");
            List<JsonObject> rows = users.where(u -> hasRole(u, "teacher")
                    && (status == null || status.equals(Store.str(u, "accountStatus"))));
            rows.replaceAll(AccountsModule::publicUser);
            return req.page(rows);
        });

        s.on("GET", P + "/attendance/items", req -> {
            Long from = time(req.q("leaveTimeStart"));
            Long to = time(req.q("leaveTimeEnd"));
            if (req.q("userId") == null || from == null || to == null) {
                throw new StubServer.ApiError("invalid_parameter");
            }
            return absences(items, Long.parseLong(req.q("userId")), from, to);
        });

        s.on("POST", P + "/attendance/leaveRequests", req -> {
            JsonObject row = fields(req.json());
            requireFields(row);
            checkDuplicate(leaves, row, -1);
            row.addProperty("approvalStatus", WAITING);
            row.add("reviewerComments", JsonNull.INSTANCE);
            row.addProperty("createdTime", System.currentTimeMillis());
            row.add("leaveRecords", absences(items, row.get("userId").getAsLong(),
                    row.get("leaveTimeStart").getAsLong(), row.get("leaveTimeEnd").getAsLong()));
            return view(s, leaves.insert(row));
        });

        s.on("GET", P + "/attendance/leaveRequests", req -> {
            String userId = req.q("userId");
            String reviewerId = req.q("reviewerId");
            String status = req.q("approvalStatus");
            String name = req.q("fullName");
            List<JsonObject> rows = leaves.where(r -> (userId == null || userId.equals(Store.str(r, "userId")))
                    && (reviewerId == null || reviewerId.equals(Store.str(r, "reviewerId")))
                    && (status == null || status.equals(Store.str(r, "approvalStatus")))
                    && (name == null || fullName(users, r.get("userId")).contains(name)));
            rows.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
            rows.replaceAll(r -> view(s, r));
            return req.page(rows);
        });

        // Re-submit: the applicant's changed request goes back to the reviewer.
        s.on("PUT", P + "/attendance/leaveRequests/{id}", req -> {
            long id = req.longParam("id");
            JsonObject old = ownRequest(leaves, id, req.userId);
            JsonObject row = fields(req.json());
            requireFields(row);
            if (row.get("userId").getAsLong() != old.get("userId").getAsLong()) {
                throw new StubServer.ApiError("forbidden");
            }
            checkDuplicate(leaves, row, id);
            row.addProperty("approvalStatus", WAITING);
            row.add("reviewerComments", JsonNull.INSTANCE);
            row.add("leaveRecords", absences(items, row.get("userId").getAsLong(),
                    row.get("leaveTimeStart").getAsLong(), row.get("leaveTimeEnd").getAsLong()));
            return view(s, leaves.merge(id, row));
        });

        // Withdraw: the applicant removes a request that is not approved.
        s.on("DELETE", P + "/attendance/leaveRequests/{id}", req -> {
            long id = req.longParam("id");
            if ("approved".equals(Store.str(ownRequest(leaves, id, req.userId), "approvalStatus"))) {
                throw new StubServer.ApiError("already_approved");
            }
            leaves.delete(id);
            return new JsonObject();
        });

        s.on("POST", P + "/attendance/leaveRequests/{id}/review", req -> {
            long id = req.longParam("id");
            JsonObject row = leaves.require(id);
            JsonObject in = req.json();
            String status = Store.str(in, "approvalStatus");
            if (!"approved".equals(status) && !"rejected".equals(status)) {
                throw new StubServer.ApiError("invalid_parameter");
            }
            if (req.userId != row.get("reviewerId").getAsLong()) {
                throw new StubServer.ApiError("forbidden");
            }
            if (!WAITING.equals(Store.str(row, "approvalStatus"))) {
                throw new StubServer.ApiError("already_reviewed");
            }
            JsonObject change = new JsonObject();
            change.addProperty("approvalStatus", status);
            change.addProperty("reviewerComments", Store.str(in, "reviewerComments"));
            change.addProperty("reviewedTime", System.currentTimeMillis());
            return view(s, leaves.merge(id, change));
        });

        s.on("POST", P + "/mobileMessage/leaveRequestReviewer/{id}/send", req -> {
            JsonObject row = leaves.require(req.longParam("id"));
            return messages.insert(message(row.get("reviewerId"), row,
                    fullName(users, row.get("userId")) + "提交了请假申请，请及时审批"));
        });

        s.on("POST", P + "/mobileMessage/leaveRequestSponsor/{id}/send", req -> {
            JsonObject row = leaves.require(req.longParam("id"));
            String status = Store.str(row, "approvalStatus");
            if (WAITING.equals(status)) {
                throw new StubServer.ApiError("not_reviewed");
            }
            return messages.insert(message(row.get("userId"), row,
                    "您的请假申请" + ("approved".equals(status) ? "已同意" : "未同意")));
        });
    }

    static boolean hasRole(JsonObject user, String role) {
        JsonElement roles = user.get("roles");
        if (roles == null || !roles.isJsonArray()) {
            return false;
        }
        for (JsonElement r : roles.getAsJsonArray()) {
            if (role.equals(Store.str(r.getAsJsonObject(), "roleCode"))) {
                return true;
            }
        }
        return false;
    }

    /** The app sends times in the query as text "yyyy/MM/dd HH:mm". */
    static Long time(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(text.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The student's timetable entries (weekday 1 = Monday .. 7 = Sunday, times "HH:mm") that fall into
     * [from, to), one per occurrence, in time order.
     */
    static JsonArray absences(Store.Table items, long userId, long from, long to) {
        JsonArray out = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<JsonObject> mine = items.where(i -> i.get("userId").getAsLong() == userId);
        mine.sort((a, b) -> Store.str(a, "startTime").compareTo(Store.str(b, "startTime")));
        for (int n = 0; day.getTimeInMillis() < to && n < 3660; n++) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            for (JsonObject i : mine) {
                if (i.get("weekday").getAsInt() != weekday) {
                    continue;
                }
                long start = at(day, Store.str(i, "startTime"));
                long end = at(day, Store.str(i, "endTime"));
                if (start < to && end > from) {
                    JsonObject a = new JsonObject();
                    a.add("itemId", i.get("id"));
                    a.add("itemName", i.get("itemName"));
                    a.addProperty("startTime", start);
                    a.addProperty("endTime", end);
                    out.add(a);
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static long at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c.getTimeInMillis();
    }

    /** The fields of a request the app sends, ids as numbers. */
    static JsonObject fields(JsonObject in) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"userId", "reviewerId", "fileId", "leaveTimeStart", "leaveTimeEnd"}) {
            String v = Store.str(in, k);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                row.add(k, JsonNull.INSTANCE);
            } else {
                try {
                    row.addProperty(k, Long.parseLong(v));
                } catch (NumberFormatException e) {
                    throw new StubServer.ApiError("invalid_parameter");
                }
            }
        }
        for (String k : new String[]{"userType", "leaveType", "leaveReason"}) {
            row.addProperty(k, Store.str(in, k));
        }
        return row;
    }

    static void requireFields(JsonObject row) {
        for (String k : new String[]{"userId", "reviewerId", "leaveTimeStart", "leaveTimeEnd"}) {
            if (row.get(k).isJsonNull()) {
                throw new StubServer.ApiError("invalid_parameter");
            }
        }
        if (!TYPES.contains(Store.str(row, "leaveType"))
                || row.get("leaveTimeStart").getAsLong() >= row.get("leaveTimeEnd").getAsLong()) {
            throw new StubServer.ApiError("invalid_parameter");
        }
    }

    /** A request of the same user whose time overlaps, and that was not rejected, is a duplicate. */
    static void checkDuplicate(Store.Table leaves, JsonObject row, long except) {
        long user = row.get("userId").getAsLong();
        long from = row.get("leaveTimeStart").getAsLong();
        long to = row.get("leaveTimeEnd").getAsLong();
        boolean clash = !leaves.where(r -> r.get("id").getAsLong() != except
                && r.get("userId").getAsLong() == user
                && !"rejected".equals(Store.str(r, "approvalStatus"))
                && r.get("leaveTimeStart").getAsLong() < to && r.get("leaveTimeEnd").getAsLong() > from).isEmpty();
        if (clash) {
            throw new StubServer.ApiError("duplicate_leave_request");
        }
    }

    static JsonObject ownRequest(Store.Table leaves, long id, long userId) {
        JsonObject row = leaves.require(id);
        if (row.get("userId").getAsLong() != userId) {
            throw new StubServer.ApiError("forbidden");
        }
        return row;
    }

    static String fullName(Store.Table users, JsonElement userId) {
        JsonObject u = userId == null || userId.isJsonNull() ? null : users.get(userId.getAsLong());
        String name = u == null ? null : Store.str(u, "fullName");
        return name == null ? "" : name;
    }

    static JsonObject message(JsonElement to, JsonObject leave, String content) {
        JsonObject m = new JsonObject();
        m.add("receiverId", to);
        m.add("leaveRequestId", leave.get("id"));
        m.addProperty("content", content);
        m.addProperty("sentTime", System.currentTimeMillis());
        return m;
    }

    /** A request as the app reads it: applicant, reviewer and file as objects. */
    static JsonObject view(StubServer s, JsonObject row) {
        JsonObject v = row.deepCopy();
        v.remove("id");
        v.add("leaveRequestId", row.get("id"));
        Store.Table users = s.store.table("users");
        v.add("user", person(users, row.get("userId")));
        v.add("reviewer", person(users, row.get("reviewerId")));
        JsonElement fileId = row.get("fileId");
        JsonObject file = fileId == null || fileId.isJsonNull() ? null : s.store.table("files").get(fileId.getAsLong());
        v.add("file", file == null ? JsonNull.INSTANCE : file);
        return v;
    }

    private static JsonElement person(Store.Table users, JsonElement id) {
        JsonObject u = id == null || id.isJsonNull() ? null : users.get(id.getAsLong());
        if (u == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject p = new JsonObject();
        p.add("userId", u.get("userId"));
        p.add("fullName", u.get("fullName"));
        return p;
    }
}
