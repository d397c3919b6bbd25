/*
 * Turns a rule array into a RuleProgram, checking its shape as it goes. Each element must be an
 * object with an output; its optional when array must hold only objects, each turned into a
 * Condition, which itself throws when it has no operand.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.ruleengine.config.RuleEngineConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles the "rule" array of a rule config: [{"when":[conditions], "output": value}, ...].
 * A malformed rule throws, so the config is dropped as a whole.
 */
public class RuleProgramBuilder {

    /**
     * An empty array yields a program whose execute always returns null.
     */
    public static RuleProgram build(RuleEngineConfig config, JSONArray ruleJson) {
        if (ruleJson == null) {
            throw new IllegalArgumentException("rule is missing");
        }
        List<RuleProgram.Rule> rules = new ArrayList<>();
        for (int i = 0; i < ruleJson.length(); i++) {
            JSONObject item = ruleJson.optJSONObject(i);
            if (item == null || !item.has("output")) {
                throw new IllegalArgumentException("rule " + i + " has no output");
            }
            List<RuleProgram.Condition> conditions = new ArrayList<>();
            // A missing or non-array when gives no conditions, so the rule always matches.
            JSONArray when = item.optJSONArray("when");
            if (when != null) {
                for (int j = 0; j < when.length(); j++) {
                    JSONObject cond = when.optJSONObject(j);
                    if (cond == null) {
                        throw new IllegalArgumentException("rule " + i + " has a bad condition");
                    }
                    conditions.add(new RuleProgram.Condition(cond));
                }
            }
            // The output is kept raw; RuleProgram resolves input and server references when it
            // runs.
            rules.add(new RuleProgram.Rule(conditions, item.opt("output")));
        }
        return new RuleProgram(rules);
    }
}
