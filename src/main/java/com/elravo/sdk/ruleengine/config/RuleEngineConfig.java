package com.elravo.sdk.ruleengine.config;

import android.util.Pair;

import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.sdk.ruleengine.RuleProgram;

import org.json.JSONObject;

/**
 * One rule config of a slot as the server sends it: a scene, its rules with their data, and the
 * MD5 that vouches for them. The parsed program is kept beside it.
 */
public class RuleEngineConfig {
    public String scene;
    public String test_mode;
    public String rule_and_data;
    public String rule_and_data_md5;

    @JSONField(serialize = false, deserialize = false)
    public transient Pair<RuleProgram, JSONObject> ruleProgramData;
    @JSONField(serialize = false, deserialize = false)
    public transient boolean alreadyParse;

    public RuleEngineConfig() {
    }

    @Override
    public String toString() {
        return "RuleEngineConfig{scene=" + scene + ", test_mode=" + test_mode + "}";
    }
}
