/*
 * Evaluates rules built by RuleProgramBuilder against three sources: the caller's input, the
 * config's server data and a DataProvider for queries. execute walks the rules in order, with each
 * Condition resolving its operand and then calling compare, and resolves the first match's output
 * against the same input and server data. Nothing is cached between calls, so a query runs again
 * on every evaluation that reaches it.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.business.ruleengine.DataProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A compiled rule list. Rules are tried in order; the first whose conditions all hold gives its
 * output, and a rule without conditions always holds. Each condition compares an operand with
 * a value by "op" (==, !=, &gt;, &gt;=, &lt;, &lt;=, in). An operand is an input key ("key"), a server
 * data key ("server"), or a data query ("query" with "params", answered by the data provider).
 * An output {"input": k} or {"server": k} reads that value; another object is returned as a
 * HashMap (as the rulers' callers read it), anything else as it is.
 */
public class RuleProgram {
    /**
     * List order is rule priority.
     */
    private final List<Rule> rules;

    /**
     * Package-private, so only classes in this package, such as RuleProgramBuilder, create
     * programs.
     */
    RuleProgram(List<Rule> rules) {
        this.rules = rules;
    }

    /** The output of the first matching rule, or null when none matches. */
    public Object execute(JSONObject input, JSONObject serverData, DataProvider provider) {
        for (Rule rule : rules) {
            boolean match = true;
            // Stops at the first failing condition, so later conditions, including their provider
            // queries, are not evaluated.
            for (Condition condition : rule.conditions) {
                if (!condition.test(input, serverData, provider)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return resolveOutput(rule.output, input, serverData);
            }
        }
        // Also null for an empty rule list; an output that is JSON null comes back as
        // JSONObject.NULL, not null.
        return null;
    }

    private static Object resolveOutput(Object output, JSONObject input, JSONObject serverData) {
        if (output instanceof JSONObject) {
            JSONObject ref = (JSONObject) output;
            // Only a single-key object counts as a reference, so {"input":"a","x":1} becomes a map
            // instead; a reference to an absent key gives null.
            if (ref.length() == 1 && ref.has("input")) {
                return input != null ? input.opt(ref.optString("input")) : null;
            }
            if (ref.length() == 1 && ref.has("server")) {
                return serverData != null ? serverData.opt(ref.optString("server")) : null;
            }
            // A shallow copy: nested objects and arrays stay org.json types.
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ref.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, ref.opt(key));
            }
            return map;
        }
        return output;
    }

    static class Rule {
        final List<Condition> conditions;
        final Object output;

        Rule(List<Condition> conditions, Object output) {
            this.conditions = conditions;
            this.output = output;
        }
    }

    static class Condition {
        final String key;
        final String serverKey;
        final String query;
        final JSONObject queryParams;
        final String op;
        final Object value;

        Condition(JSONObject json) {
            // When several are present, test uses key first, then server, then query.
            this.key = json.has("key") ? json.optString("key") : null;
            this.serverKey = json.has("server") ? json.optString("server") : null;
            this.query = json.has("query") ? json.optString("query") : null;
            this.queryParams = json.optJSONObject("params");
            // A missing op means equality; unknown ops are not checked here, only when compare
            // reaches its switch.
            this.op = json.optString("op", "==");
            this.value = json.opt("value");
            // Throwing here makes RuleProgramBuilder reject the whole rule list.
            if (key == null && serverKey == null && query == null) {
                throw new IllegalArgumentException("condition without operand: " + json);
            }
        }

        boolean test(JSONObject input, JSONObject serverData, DataProvider provider) {
            Object operand;
            if (key != null) {
                operand = input != null ? input.opt(key) : null;
            } else if (serverKey != null) {
                operand = serverData != null ? serverData.opt(serverKey) : null;
            } else {
                // A fresh object on each test, so the slot_key added below never changes the
                // compiled queryParams.
                JSONObject params = new JSONObject();
                try {
                    if (queryParams != null) {
                        for (java.util.Iterator<String> it = queryParams.keys(); it.hasNext(); ) {
                            String k = it.next();
                            params.put(k, queryParams.get(k));
                        }
                    }
                    // A slot_key from the condition's params wins; otherwise the input's, which
                    // evaluate sets from the slot it is asked about.
                    if (!params.has("slot_key") && input != null && input.has("slot_key")) {
                        params.put("slot_key", input.get("slot_key"));
                    }
                } catch (Exception ignored) {
                    // plain keys and values
                }
                // Without a provider the operand is null.
                operand = provider != null ? provider.getData(query, params, null) : null;
            }
            return compare(operand, op, value);
        }

        static boolean compare(Object operand, String op, Object value) {
            // Membership uses == on each element, so numeric text matches numbers: operand "5" is
            // in [5, 6]. A null operand or a value that is not an array is never in.
            if ("in".equals(op)) {
                if (!(value instanceof JSONArray) || operand == null) {
                    return false;
                }
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    if (compare(operand, "==", array.opt(i))) {
                        return true;
                    }
                }
                return false;
            }
            if (operand == null || value == null || value == JSONObject.NULL) {
                // With a null side, every op except != acts as equality: true only when both sides
                // are null, where a JSON null value counts as null; != holds when exactly one side
                // is set. Unknown ops are not rejected on this path.
                return "!=".equals(op) == (operand != null || (value != null && value != JSONObject.NULL));
            }
            Double a = toNumber(operand);
            Double b = toNumber(value);
            int cmp;
            if (a != null && b != null) {
                // Both sides compare as numbers when both convert, so "10" > 9 holds; otherwise
                // both become text and compare lexicographically.
                cmp = Double.compare(a, b);
            } else {
                cmp = String.valueOf(operand).compareTo(String.valueOf(value));
            }
            switch (op) {
                case "==": return cmp == 0;
                case "!=": return cmp != 0;
                case ">": return cmp > 0;
                case ">=": return cmp >= 0;
                case "<": return cmp < 0;
                case "<=": return cmp <= 0;
                // Reached only with both sides non-null; the exception leaves execute, and
                // evaluate turns it into a null result.
                default: throw new IllegalArgumentException("unknown op: " + op);
            }
        }

        /**
         * true and false count as 1 and 0, so true == 1 holds; text is parsed, so "2.5" becomes
         * 2.5.
         */
        private static Double toNumber(Object o) {
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            if (o instanceof Boolean) {
                return (Boolean) o ? 1d : 0d;
            }
            try {
                return Double.parseDouble(String.valueOf(o));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
