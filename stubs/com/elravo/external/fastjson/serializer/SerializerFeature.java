/*
 * Stand-in for the relocated fastjson library (com.elravo.external.fastjson), handing on to Gson.
 * Gson has no reference detection, so every feature leaves the output as it is.
 */
package com.elravo.external.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}
