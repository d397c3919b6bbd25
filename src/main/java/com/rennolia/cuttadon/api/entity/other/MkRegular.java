package com.rennolia.cuttadon.api.entity.other;

/**
 * A stored rule, kept as a JSON list by MkRegularConverter.
 */
public class MkRegular {
}
