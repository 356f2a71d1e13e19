/*
 * A list entry that pairs an item's id with the address of its full record. In JSON both are
 * properties, and in XML both are attributes. Two entries are equal when both their ids and their
 * addresses match.
 */
package com.lanteza.wms.rest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A short entry of a list answer: the item's id and the REST address of its full record.
 */
@SuppressWarnings("serial")
public class ShortObject implements Serializable
{
	@JsonProperty("id")
	@XStreamAsAttribute
	@XStreamAlias("id")
	protected String id;

	@JsonProperty("href")
	@XStreamAsAttribute
	@XStreamAlias("href")
	protected String href;

	/**
	 * Leaves both fields null, for mappers that create the object first and then fill it.
	 */
	public ShortObject()
	{
	}

	public ShortObject(String id, String href)
	{
		this.id = id;
		this.href = href;
	}

	public String getId()
	{
		return this.id;
	}

	public String getHref()
	{
		return this.href;
	}

	/**
	 * Because of the instanceof test, a subclass instance can equal a ShortObject. Nulls match
	 * nulls, so two empty entries are equal, and hashCode hashes the same two fields so equal
	 * entries hash alike.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ShortObject))
			return false;
		return Objects.equals(this.id, ((ShortObject)o).id) && Objects.equals(this.href, ((ShortObject)o).href);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.id, this.href);
	}
}
