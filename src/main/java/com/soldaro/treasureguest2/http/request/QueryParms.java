/*
 * Collects query conditions through chained calls that each return this. ApiManager's GSON then
 * serialises the object field by field inside the {"query": ...} body. The maps keep insertion
 * order, so conditions appear in the JSON in the order they were added. Calling equal or in again
 * for the same field replaces the earlier value, while compare and order add a new entry each
 * time.
 */
package com.soldaro.treasureguest2.http.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query condition builder, sent as JSON with these field names. Empty parts mean no condition;
 * null offset/limit mean no paging.
 */
public class QueryParms {

    private final Map<String, Object> equal = new LinkedHashMap<>();
    private final List<Compare> compare = new ArrayList<>();
    /**
     * Each value array is stored as given, not copied, and GSON sends it as a JSON array under the
     * field's key.
     */
    private final Map<String, int[]> in = new LinkedHashMap<>();
    private final List<Order> order = new ArrayList<>();
    /**
     * These are Integer rather than int so that unset paging stays null; serializeNulls then sends
     * null instead of 0.
     */
    private Integer offset;
    private Integer limit;

    public QueryParms equal(String field, Object value) {
        equal.put(field, value);
        return this;
    }

    /**
     * value1 is the lower bound, value2 the upper; null means no bound. op 1 = inclusive, 0 = exclusive.
     */
    public QueryParms compare(String field, int op1, Object value1, int op2, Object value2) {
        // For example, compare("time", 1, 100, 0, 200) stands for 100 <= time < 200 and goes out
        // as {"field":"time","op1":1,"value1":100,"op2":0,"value2":200}.
        compare.add(new Compare(field, op1, value1, op2, value2));
        return this;
    }

    public QueryParms in(String field, int... values) {
        in.put(field, values);
        return this;
    }

    /**
     * dir 1 ascending, -1 descending.
     */
    public QueryParms order(String field, int dir) {
        order.add(new Order(field, dir));
        return this;
    }

    public QueryParms orderDesc(String field) {
        // Shorthand for a descending sort on field.
        return order(field, -1);
    }

    public QueryParms offset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryParms limit(int limit) {
        this.limit = limit;
        return this;
    }

    private static class Compare {
        private final String field;
        private final int op1;
        private final Object value1;
        private final int op2;
        private final Object value2;

        Compare(String field, int op1, Object value1, int op2, Object value2) {
            this.field = field;
            this.op1 = op1;
            this.value1 = value1;
            this.op2 = op2;
            this.value2 = value2;
        }
    }

    private static class Order {
        private final String field;
        private final int dir;

        Order(String field, int dir) {
            this.field = field;
            this.dir = dir;
        }
    }
}
