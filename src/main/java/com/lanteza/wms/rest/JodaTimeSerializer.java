/*
 * Jackson 1.x serializer that writes a Joda DateTime as a single string produced by one shared
 * formatter built from a fixed pattern.
 */
package com.lanteza.wms.rest;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JodaTimeSerializer extends JsonSerializer<DateTime>
{
    /**
     * Joda formatters are immutable and thread-safe, so one static instance can serve every
     * serialization call.
     */
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern(Severity.valueOf(4- -29,""));

    @Override
    public void serialize(DateTime dateTime, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException, JsonProcessingException
    {
    	String dateTimeStr = formatter.print(dateTime);
        // The formatted text goes through writeObject, which emits it as a JSON string.
        jsonGenerator.writeObject(dateTimeStr);
    }
}
