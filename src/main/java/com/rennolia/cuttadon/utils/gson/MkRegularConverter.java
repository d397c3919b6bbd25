/*
 * Converts a list of MkRegular to and from a JSON array string, creating a new Gson instance on
 * each call. The TypeToken keeps the generic element type that a plain class literal would lose.
 */
package com.rennolia.cuttadon.utils.gson;

import com.rennolia.cuttadon.api.entity.other.MkRegular;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MkRegularConverter {

    public MkRegularConverter() {
    }

    public static ArrayList<MkRegular> fromString(String value) {
        Type listType = new TypeToken<ArrayList<MkRegular>>() {
        }.getType();

        return new Gson().fromJson(value, listType);
    }

    public static String fromArrayList(ArrayList<MkRegular> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

}
