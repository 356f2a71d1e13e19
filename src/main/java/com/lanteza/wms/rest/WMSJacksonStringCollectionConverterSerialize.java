/*
 * A Jackson serializer that writes any collection as a JSON array, in its iteration order.
 */
package com.lanteza.wms.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Collection;

/**
 * Writes a collection of strings as a JSON array of strings.
 */
@SuppressWarnings({"serial", "rawtypes"})
public class WMSJacksonStringCollectionConverterSerialize extends StdSerializer<Collection>
{
	public WMSJacksonStringCollectionConverterSerialize()
	{
		super(Collection.class);
	}

	@Override
	public void serialize(Collection value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		gen.writeStartArray();
		for (Object item : value)
		{
			// Null items stay JSON null. Every other item is written through toString, so
			// non-string items come out as their text, and an empty collection gives [].
			if (item == null)
				gen.writeNull();
			else
				gen.writeString(item.toString());
		}
		gen.writeEndArray();
	}
}
