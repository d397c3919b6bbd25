package com.rennolia.cuttadon.api.entity.other;

/**
 * The source setting a book is read with, handed to the novel page loader.
 */
public class MkConfigSource {
}
