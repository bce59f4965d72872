/*
 * Gson deserializer that turns a JSON primitive into an Integer. It accepts booleans, numbers and
 * numeric text, and rejects arrays and objects with a JsonParseException.
 */
package com.bp.signage.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads an integer that the server may send as a number or as text, e.g. 12, "12" or "12.0". An
 * empty string reads as 0, and a boolean as 1 or 0.
 */
public class IntegerSerializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Expected an integer but was " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 1 : 0;
        }
        if (primitive.isNumber()) {
            // intValue drops any fraction and narrows wider numbers, so 12.7 gives 12.
            return primitive.getAsNumber().intValue();
        }
        String value = primitive.getAsString().trim();
        // Whitespace-only text is trimmed to empty and also reads as 0.
        if (value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                // Text such as "12.0" or "3.9" fails parseInt and is read as a double, then cut
                // toward zero: "3.9" gives 3 and "-3.5" gives -3.
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                // Text that is neither an integer nor a decimal, such as "abc", ends here with the
                // whole JSON value in the message.
                throw new JsonParseException("Expected an integer but was " + json, e1);
            }
        }
    }
}
