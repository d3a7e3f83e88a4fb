/*
 * Gson calls deserialize for each Date value once this adapter is registered.
 */
package com.obvanix.Alarm.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Server dates are epoch milliseconds, as JsonUtils.makeJsonObject writes them.
 */
public class UtilDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A value that is not a number makes getAsLong throw, which fails the whole parse.
        return new Date(json.getAsLong());
    }
}
