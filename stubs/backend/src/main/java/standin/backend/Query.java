// Stand-in for the app's backend: evaluates a QueryParms JSON (equal, compare, in, order, offset, limit) over JSON rows.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Query {

    private Query() {
    }

    /** {records, count}: count = rows matching before offset/limit. */
    static JsonObject run(List<JsonObject> rows, JsonObject q) {
        if (q == null) {
            q = new JsonObject();
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : rows) {
            if (matches(row, q)) {
                hits.add(row);
            }
        }
        Comparator<JsonObject> order = order(q);
        if (order != null) {
            hits.sort(order);
        }
        int offset = Math.max(0, intOr(q.get("offset"), 0));
        int limit = intOr(q.get("limit"), Integer.MAX_VALUE);
        JsonArray records = new JsonArray();
        for (int i = offset; i < hits.size() && records.size() < limit; i++) {
            records.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("count", hits.size());
        return data;
    }

    static boolean matches(JsonObject row, JsonObject q) {
        if (q.has("equal") && q.get("equal").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("equal").entrySet()) {
                JsonElement v = get(row, e.getKey());
                if (v == null || !same(v, e.getValue())) {
                    return false;
                }
            }
        }
        if (q.has("compare") && q.get("compare").isJsonArray()) {
            for (JsonElement el : q.getAsJsonArray("compare")) {
                JsonObject c = el.getAsJsonObject();
                JsonElement v = get(row, c.get("field").getAsString());
                if (v == null || v.isJsonNull()) {
                    return false;
                }
                JsonElement lo = c.get("value1");
                JsonElement hi = c.get("value2");
                if (lo != null && !lo.isJsonNull()) {
                    int r = cmp(v, lo);
                    if (intOr(c.get("op1"), 1) == 1 ? r < 0 : r <= 0) {
                        return false;
                    }
                }
                if (hi != null && !hi.isJsonNull()) {
                    int r = cmp(v, hi);
                    if (intOr(c.get("op2"), 1) == 1 ? r > 0 : r >= 0) {
                        return false;
                    }
                }
            }
        }
        if (q.has("in") && q.get("in").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("in").entrySet()) {
                JsonElement v = get(row, e.getKey());
                boolean found = false;
                if (v != null) {
                    for (JsonElement x : e.getValue().getAsJsonArray()) {
                        found |= same(v, x);
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Comparator<JsonObject> order(JsonObject q) {
        if (!q.has("order") || !q.get("order").isJsonArray()) {
            return null;
        }
        Comparator<JsonObject> result = null;
        for (JsonElement el : q.getAsJsonArray("order")) {
            String field = el.getAsJsonObject().get("field").getAsString();
            int dir = intOr(el.getAsJsonObject().get("dir"), 1) < 0 ? -1 : 1;
            Comparator<JsonObject> c = (a, b) -> dir * cmpNullable(get(a, field), get(b, field));
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    /** The row's value at a field name, or a dotted path into nested objects; null when absent. */
    static JsonElement get(JsonObject row, String path) {
        JsonElement cur = row;
        for (String part : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    static boolean same(JsonElement a, JsonElement b) {
        if (isNumber(a) && isNumber(b)) {
            return cmp(a, b) == 0;
        }
        return a.equals(b);
    }

    private static int cmpNullable(JsonElement a, JsonElement b) {
        boolean na = a == null || a.isJsonNull();
        boolean nb = b == null || b.isJsonNull();
        if (na || nb) {
            return na == nb ? 0 : na ? -1 : 1;
        }
        return cmp(a, b);
    }

    static int cmp(JsonElement a, JsonElement b) {
        if (isNumber(a) && isNumber(b)) {
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            return a.getAsString().compareTo(b.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isNumber(JsonElement e) {
        return e.isJsonPrimitive() && ((JsonPrimitive) e).isNumber();
    }

    private static int intOr(JsonElement e, int def) {
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }
}
