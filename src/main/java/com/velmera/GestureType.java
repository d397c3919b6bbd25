package com.velmera;

/**
 * The ad's interaction gesture, as the server's {@code interaction_type}.
 */
public enum GestureType {
    SHAKE(1),
    TWIST(2),
    SLIDE(3);

    private final int value;

    GestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
