/*
 * Part of the stand-in server (see StubServer): the data, in memory, as tables of JSON objects.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Table> tables = new LinkedHashMap<>();

    /** Each key of the seed object is a table name, its value an array of rows. */
    void seed(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            Table t = table(e.getKey());
            if (e.getKey().equals("users")) {
                t.idKey("userId");
            }
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                t.insert(row.getAsJsonObject());
            }
        }
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, Table::new);
    }

    public static JsonObject page(List<JsonObject> rows, int pageStart, int pageSize) {
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        JsonArray result = new JsonArray();
        long from = (long) Math.max(pageStart - 1, 0) * pageSize;
        for (long i = from; i < rows.size() && i < from + pageSize; i++) {
            result.add(rows.get((int) i));
        }
        page.add("result", result);
        return page;
    }

    /** Text of a field, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A table: rows are JSON objects with a numeric id under the table's id key. */
    public static class Table {
        public final String name;
        public String idKey = "id";
        private final List<JsonObject> rows = new ArrayList<>();
        private long nextId = 1;

        Table(String name) {
            this.name = name;
        }

        /** Sets the key that holds each row's id (e.g. "userId"). */
        public synchronized Table idKey(String key) {
            this.idKey = key;
            return this;
        }

        /** Stores a row; gives it a new id when it has none. A row whose id is stored already is merged into it. */
        public synchronized JsonObject insert(JsonObject row) {
            JsonElement id = row.get(idKey);
            if (id == null || id.isJsonNull()) {
                row.addProperty(idKey, nextId++);
            } else {
                nextId = Math.max(nextId, id.getAsLong() + 1);
                if (get(id.getAsLong()) != null) {
                    return merge(id.getAsLong(), row);
                }
            }
            rows.add(row);
            return row;
        }

        public synchronized JsonObject get(long id) {
            for (JsonObject r : rows) {
                JsonElement e = r.get(idKey);
                if (e != null && !e.isJsonNull() && e.getAsLong() == id) {
                    return r;
                }
            }
            return null;
        }

        /** The row, or an ApiError "not_found". */
        public JsonObject require(long id) {
            JsonObject r = get(id);
            if (r == null) {
                throw new StubServer.ApiError("not_found");
            }
            return r;
        }

        /** Copies the given fields onto the row (a JSON null removes nothing, it is stored as null). */
        public synchronized JsonObject merge(long id, JsonObject fields) {
            JsonObject r = require(id);
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (!e.getKey().equals(idKey)) {
                    r.add(e.getKey(), e.getValue());
                }
            }
            return r;
        }

        public synchronized boolean delete(long id) {
            return rows.remove(get(id));
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(rows);
        }

        public synchronized List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        /** The first row whose field has this text, or null. */
        public synchronized JsonObject first(String key, String value) {
            for (JsonObject r : rows) {
                if (value != null && value.equals(str(r, key))) {
                    return r;
                }
            }
            return null;
        }
    }
}
