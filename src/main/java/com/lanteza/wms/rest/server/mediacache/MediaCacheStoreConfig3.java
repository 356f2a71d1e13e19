/*
 * Describes one media cache store, mapped to JSON names, XML element names, and child elements of
 * the store in the media cache XML file whose Name matches {storeName}. Only annotated fields take
 * part in JSON.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLVariable;

// A MediaCache Store as listed by MediaCacheConfig3 (version 3 of MediaCacheStoreConfig)

@WMSConfig(xmlFilename = "MediaCache.xml", releaseBuild = 15089)
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
public class MediaCacheStoreConfig3 extends ConfigBase
{
	/**
	 * A store is picked by its Name child, so the name also serves as the key in every xpath of
	 * this class.
	 */
	@JsonProperty("name")
	@JacksonXmlProperty(localName = "Name")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Name/text()")
	protected String name;

	@JsonProperty("description")
	@JacksonXmlProperty(localName = "Description")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Description/text()")
	protected String description;

	@JsonProperty("path")
	@JacksonXmlProperty(localName = "Path")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Path/text()")
	protected String path;

	/**
	 * The size and write-rate values are kept as strings, exactly as written in the element text,
	 * not parsed into numbers.
	 */
	@JsonProperty("maxSize")
	@JacksonXmlProperty(localName = "MaxSize")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/MaxSize/text()")
	protected String maxSize;

	/**
	 * The write rate and its bucket size come from sibling elements of the same store.
	 */
	@JsonProperty("writeRate")
	@JacksonXmlProperty(localName = "WriteRate")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/WriteRate/text()")
	protected String writeRate;

	@JsonProperty("writeRateMaxBucketSize")
	@JacksonXmlProperty(localName = "WriteRateMaxBucketSize")
	@WMSXMLVariable(xpath = "/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/WriteRateMaxBucketSize/text()")
	protected String writeRateMaxBucketSize;
}
