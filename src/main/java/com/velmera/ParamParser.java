/*
 * Contract for turning a text into a map from string keys to string values.
 */
package com.velmera;

import java.util.Map;

public interface ParamParser {
   Map<String, String> parseParams(String text);
}
