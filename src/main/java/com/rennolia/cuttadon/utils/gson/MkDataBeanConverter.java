/*
 * Converts one MkDataBean to and from a JSON string through GsonConvert, using a TypeToken for the
 * target type. A null string returns null without reaching the parser.
 */
package com.rennolia.cuttadon.utils.gson;

import com.rennolia.cuttadon.api.entity.other.MkDataBean;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MkDataBeanConverter {

    public MkDataBeanConverter() {
    }

    public MkDataBean stringToSomeObjectList(String data) {
        if (data == null) {
            return null;
        }
        Type listType = new TypeToken<MkDataBean>() {
        }.getType();
        return GsonConvert.fromJson(data, listType);
    }

    public String someObjectListToString(MkDataBean someObjects) {
        return GsonConvert.toJson(someObjects);
    }

}
