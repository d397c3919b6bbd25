/*
 * Cache of SourceInfo values keyed by URI, with store, lookup and clearing.
 */
package com.velmera;

public interface ResourceCache {

  SourceInfo get(String uri);

  void put(String uri, SourceInfo source);

  void clear();
}
