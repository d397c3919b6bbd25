/*
 * Mutable holder for a network type, a source and a validity flag, with chaining setters. merge
 * combines two states so that validity becomes true if either is valid and the network type with
 * the lower level is kept.
 */
package com.velmera;

public class SessionState {
    private NetworkType primary;
    private PrimarySource secondary;
    private boolean valid;

    public SessionState() {
        reset();
    }

    public SessionState(SessionState sessionState) {
        // With a null argument the copy keeps Java defaults: invalid, no network type, no source.
        copyFrom(sessionState);
    }

    public NetworkType getPrimary() {
        return primary;
    }

    public PrimarySource getSecondary() {
        return secondary;
    }

    public SessionState setPrimary(NetworkType primary) {
        this.primary = primary;
        return this;
    }

    public SessionState setSecondary(PrimarySource secondary) {
        this.secondary = secondary;
        return this;
    }

    public SessionState setValid(boolean valid) {
        this.valid = valid;
        return this;
    }


    public StringBuilder appendTo(StringBuilder stringBuilder) {
        return stringBuilder;
    }

    public void reset() {
        this.valid = false;
        this.primary = null;
        this.secondary = null;
    }

    public void merge(SessionState s) {
        if (s == null) return;
        if (!this.valid) {
            this.valid = s.valid;
        }
        // When this state has no type it takes the other's, even null, and the source is always
        // cleared.
        if (this.primary == null) {
            this.primary = s.primary;
            this.secondary = null;
        } else {
            NetworkType p;
            // 仅当对方级别更低时才替换
            if ((p = s.getPrimary()) != null && p.getLevel() < this.primary.getLevel()) {
                this.primary = p;
                this.secondary = null;
            }

        }
    }

    public boolean isValid() {
        return this.valid;
    }

    public void copyFrom(SessionState s) {
        if (s == null) return;
        this.valid = s.valid;
        this.primary = s.primary;
        this.secondary = s.secondary;
    }
}
