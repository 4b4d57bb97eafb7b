// Stand-in for the app's backend: the capture statistics (by person type, gender, age group, person).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Stats {

    private static final int[] AGE_UPPER = {20, 30, 40, 50};
    private static final String[] AGE_LABELS = {"(0,20]", "(20,30]", "(30,40]", "(40,50]", "(50,100]"};

    private Stats() {
    }

    /** staticsPersonType: captures in [startTime,endTime] per requested person type, one unit per type present. */
    static JsonObject personType(List<JsonObject> captures, JsonObject body) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        JsonElement types = body.get("personTypes");
        boolean all = types == null || !types.isJsonArray() || types.getAsJsonArray().size() == 0;
        if (!all) {
            for (JsonElement t : types.getAsJsonArray()) {
                counts.putIfAbsent(t.getAsInt(), 0);
            }
        }
        for (JsonObject c : inRange(captures, body)) {
            int t = intOf(c, "personType", 0);
            if (all || counts.containsKey(t)) {
                counts.merge(t, 1, Integer::sum);
            }
        }
        return units(counts, "personType");
    }

    /** staticsDistinctAgeOrGender: by gender, or by age group of the capture's age (at most 5 labels). */
    static JsonObject ageOrGender(List<JsonObject> captures, JsonObject body) {
        boolean byGender = flag(body, "distinctGender");
        boolean byAge = flag(body, "distinctAgeGeneration");
        if (!byGender && !byAge) {
            throw new BackendServer.Fail(1, "请选择统计方式");
        }
        Map<Object, Integer> counts = byGender ? new TreeMap<>() : new LinkedHashMap<>();
        if (!byGender) {
            for (String label : AGE_LABELS) {
                counts.put(label, 0);
            }
        }
        for (JsonObject c : inRange(captures, body)) {
            if (byGender) {
                counts.merge(intOf(c, "gender", 0), 1, Integer::sum);
            } else {
                counts.merge(ageLabel(intOf(c, "age", 0)), 1, Integer::sum);
            }
        }
        return units(counts, byGender ? "gender" : "generation");
    }

    /** staticsPersonTypeByQuickTimeCondition: captures per personId (-1 = unrecognised) in the condition's period. */
    static JsonObject byPerson(List<JsonObject> captures, JsonObject body, ZoneId zone) {
        JsonElement tc = body.get("timeCondition");
        String condition = tc == null || tc.isJsonNull() ? "" : tc.getAsString();
        if (!"today".equals(condition)) {
            throw new BackendServer.Fail(1, "不支持的时间条件:" + condition);
        }
        LocalDate today = LocalDate.now(zone);
        long start = today.atStartOfDay(zone).toInstant().toEpochMilli();
        long end = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1;
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : captures) {
            long t = c.get("timestamp").getAsLong();
            if (t >= start && t <= end) {
                int pid = intOf(c, "personId", -1);
                counts.merge(pid > 0 ? pid : -1, 1, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> a.getValue().equals(b.getValue())
                ? Integer.compare(a.getKey(), b.getKey()) : Integer.compare(b.getValue(), a.getValue()));
        Map<Object, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : list) {
            sorted.put(e.getKey(), e.getValue());
        }
        return units(sorted, "personId");
    }

    static String ageLabel(int age) {
        for (int i = 0; i < AGE_UPPER.length; i++) {
            if (age <= AGE_UPPER[i]) {
                return AGE_LABELS[i];
            }
        }
        return AGE_LABELS[AGE_LABELS.length - 1];
    }

    private static List<JsonObject> inRange(List<JsonObject> captures, JsonObject body) {
        long start = body.has("startTime") && !body.get("startTime").isJsonNull()
                ? body.get("startTime").getAsLong() : Long.MIN_VALUE;
        long end = body.has("endTime") && !body.get("endTime").isJsonNull()
                ? body.get("endTime").getAsLong() : Long.MAX_VALUE;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : captures) {
            long t = c.get("timestamp").getAsLong();
            if (t >= start && t <= end) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject units(Map<?, Integer> counts, String key) {
        JsonArray units = new JsonArray();
        for (Map.Entry<?, Integer> e : counts.entrySet()) {
            if (e.getValue() > 0) {
                JsonObject u = new JsonObject();
                if (e.getKey() instanceof Number) {
                    u.addProperty(key, (Number) e.getKey());
                } else {
                    u.addProperty(key, e.getKey().toString());
                }
                u.addProperty("count", e.getValue());
                units.add(u);
            }
        }
        JsonObject result = new JsonObject();
        result.add("dataUnits", units);
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }
}
