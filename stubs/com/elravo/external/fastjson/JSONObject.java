/*
 * Stand-in for the relocated fastjson library (com.elravo.external.fastjson), handing on to Gson.
 */
package com.elravo.external.fastjson;

/** Callers reach the static parsers of {@link JSON} through this name too. */
public abstract class JSONObject extends JSON {
}
