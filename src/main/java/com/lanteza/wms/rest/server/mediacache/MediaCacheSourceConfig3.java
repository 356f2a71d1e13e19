/*
 * Describes one media cache source, mapped three ways: JSON names, XML element names, and
 * locations in the media cache XML file. Only the annotated fields take part in JSON, because
 * automatic detection is off for fields, getters, setters and creators. Most fields read the text
 * of a child element of the source whose Name matches {sourceName}; the S3 fields read named
 * properties under that source, with given defaults.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;

// A MediaCache Source as listed by MediaCacheConfig3 (version 3 of MediaCacheSourceConfig)

@WMSConfig(xmlFilename = "MediaCache.xml", releaseBuild = 15089)
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
public class MediaCacheSourceConfig3 extends ConfigBase
{
	/**
	 * Each xpath picks the source by its Name child, so two sources with the same name select the
	 * same element.
	 */
	@JsonProperty("name")
	@JacksonXmlProperty(localName = "Name")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Name/text()")
	protected String name;

	@JsonProperty("type")
	@JacksonXmlProperty(localName = "Type")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Type/text()")
	protected String type;

	@JsonProperty("description")
	@JacksonXmlProperty(localName = "Description")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Description/text()")
	protected String description;

	@JsonProperty("basePath")
	@JacksonXmlProperty(localName = "BasePath")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/BasePath/text()")
	protected String basePath;

	@JsonProperty("prefix")
	@JacksonXmlProperty(localName = "Prefix")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/Prefix/text()")
	protected String prefix;

	/**
	 * The time-to-live bounds are read as longs from the element text.
	 */
	@JsonProperty("minTimeToLive")
	@JacksonXmlProperty(localName = "MinTimeToLive")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/MinTimeToLive/text()")
	protected long minTimeToLive;

	@JsonProperty("maxTimeToLive")
	@JacksonXmlProperty(localName = "MaxTimeToLive")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/MaxTimeToLive/text()")
	protected long maxTimeToLive;

	/**
	 * The S3 flags come from properties that default to "false" when missing.
	 */
	@JsonProperty("isAmazonS3")
	@JacksonXmlProperty(localName = "IsAmazonS3")
	@WMSXMLProperty(root = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name = "isAmazonS3", defaultValue = "false")
	protected boolean isAmazonS3;

	@JsonProperty("s3BucketNameInDomain")
	@JacksonXmlProperty(localName = "S3BucketNameInDomain")
	@WMSXMLProperty(root = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name = "s3BucketNameInDomain", defaultValue = "false")
	protected boolean s3BucketNameInDomain;

	/**
	 * The S3 credentials default to empty when their properties are missing.
	 */
	@JsonProperty("awsAccessKeyId")
	@JacksonXmlProperty(localName = "AWSAccessKeyId")
	@WMSXMLProperty(root = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name = "awsAccessKeyId", defaultValue = "")
	protected String awsAccessKeyId;

	@JsonProperty("awsSecretAccessKey")
	@JacksonXmlProperty(localName = "AWSSecretAccessKey")
	@WMSXMLProperty(root = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']", name = "awsSecretAccessKey", defaultValue = "")
	protected String awsSecretAccessKey;

	/**
	 * The pass-through flag and the two class names come from plain child elements, like the
	 * fields above.
	 */
	@JsonProperty("isPassThru")
	@JacksonXmlProperty(localName = "IsPassThru")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/IsPassThru/text()")
	protected boolean isPassThru;

	@JsonProperty("baseClass")
	@JacksonXmlProperty(localName = "BaseClass")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/BaseClass/text()")
	protected String baseClass;

	@JsonProperty("readerClass")
	@JacksonXmlProperty(localName = "ReaderClass")
	@WMSXMLVariable(xpath = "/Root/MediaCacheSources/MediaCacheSource[Name='{sourceName}']/ReaderClass/text()")
	protected String readerClass;
}
