package com.rennolia.cuttadon.api.entity.other;

/**
 * The add-book cell of the shelf category grid.
 */
public class MkAddBook {
}
