/*
 * A Jackson deserializer that always returns a new list of strings. A JSON array gives one element
 * per item, a single scalar gives a one-element list, and JSON null gives an empty list.
 */
package com.lanteza.wms.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array of strings, or a single string, into a list of strings.
 */
@SuppressWarnings({"serial", "rawtypes"})
public class WMSJacksonStringCollectionConverterDeserialize extends StdDeserializer<List>
{
	public WMSJacksonStringCollectionConverterDeserialize()
	{
		super(List.class);
	}

	@Override
	public List deserialize(JsonParser parser, DeserializationContext context) throws IOException
	{
		List<String> result = new ArrayList<String>();
		// The parser is already on the field's first token. When that token starts an array, the
		// loop advances through it up to the closing bracket.
		if (parser.currentToken() == JsonToken.START_ARRAY)
		{
			// A null element is kept as null instead of being turned into text. Other scalars,
			// numbers included, are added as their text form.
			while (parser.nextToken() != JsonToken.END_ARRAY)
				result.add(parser.currentToken() == JsonToken.VALUE_NULL ? null : parser.getValueAsString());
		}
		else if (parser.currentToken() != JsonToken.VALUE_NULL)
			result.add(parser.getValueAsString());
		// The list is mutable, and it is never null even when the input was null.
		return result;
	}
}
