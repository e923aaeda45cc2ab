package com.tencent.gps.cloudgame.opera.network.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads an int leniently: empty, null or bad values read as 0.
 */
public class JsonIntegerDefaultAdapter implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // A value getAsInt cannot read, such as an object or a non-numeric string like "12.5",
            // throws at runtime and reads as 0.
            return json.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
