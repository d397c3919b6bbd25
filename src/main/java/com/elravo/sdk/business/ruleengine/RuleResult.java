package com.elravo.sdk.business.ruleengine;

/**
 * The outcome of one rule evaluation: a value, or an error code (-401 no rule service, -402
 * service off, -403 no rule name, -404 ruler off, -501 unknown ruler).
 */
public class RuleResult {
    private int errorCode;
    private String errorMessage;
    private Object value;

    public void setError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * No error and a value.
     */
    public boolean isSuccess() {
        return errorCode == 0 && value != null;
    }

    public Object getValue() {
        return value;
    }

    public Object getResult() {
        return value;
    }

    public int getIntValue() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getIntResult() {
        return getIntValue();
    }

    public Number getNumberResult() {
        return value instanceof Number ? (Number) value : 0;
    }

    public String describe() {
        return errorCode != 0 ? "error " + errorCode + (errorMessage != null ? " " + errorMessage : "") : String.valueOf(value);
    }
}
