/*
 * Holds the same media cache settings as the v2 class, but serves them at the v3 REST path. Its
 * root element is MediaCacheConfig3, and its store and source lists hold the version 3 entry
 * types. It reads and writes the same MediaCache.xml xpaths, so both versions edit one file. As in
 * v2, loadObject sets the auto-value fields from the tuning handler before the base load, and a
 * MediaCacheConfig3Exception is turned into false or null.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.server.ServerTuningHandler;

import javax.validation.ConstraintValidatorContext;

import java.util.List;

/**
 * Shares the xmlFilename with the v2 class, so a PUT through either REST path changes the same
 * file.
 */
@WMSDescription(text = "Server MediaCache Version 3", get = "Retrieves the server MediaCache configuration", put = "Updates the server MediaCache configuration")
@WMSConfig(xmlFilename = "MediaCache.xml", restLocation = "/v3/servers/{serverName}/mediacache", restVerbs = "GET,PUT", releaseBuild=15089)
@JacksonXmlRootElement(localName = "MediaCacheConfig3")
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
public class MediaCacheConfig3 extends ConfigBase
{
	/**
	 * Stored as raw text from the PoolSize node, and not parsed or range-checked here.
	 */
	@JsonProperty("writerThreadPoolSize")
	@JacksonXmlProperty(localName = "WriterThreadPoolSize")
	@WMSXMLVariable(xpath = "/Root/MediaCache/WriterThreadPool/PoolSize/text()")
	protected String writerThreadPoolSize;
	
	/**
	 * Has no xpath, so it exists only in REST output. It is set by loadObject and never saved to
	 * the file.
	 */
	@JsonProperty("writerThreadPoolSizeAutoValue")
	@JacksonXmlProperty(localName = "WriterThreadPoolSizeAutoValue")
	protected String writerThreadPoolSizeAutoValue;

	@JsonProperty("readAheadThreadPoolSize")
	@JacksonXmlProperty(localName = "ReadAheadThreadPoolSize")
	@WMSXMLVariable(xpath = "/Root/MediaCache/ReadAheadThreadPool/PoolSize/text()")
	protected String readAheadThreadPoolSize;
	
	@JsonProperty("readAheadThreadPoolSizeAutoValue")
	@JacksonXmlProperty(localName = "ReadAheadThreadPoolSizeAutoValue")
	protected String readAheadThreadPoolSizeAutoValue;
	
	@JsonProperty("maxPendingWriteRequestSize")
	@JacksonXmlProperty(localName = "MaxPendingWriteRequestSize")
	@WMSXMLVariable(xpath = "/Root/MediaCache/MaxPendingWriteRequestSize/text()")
	protected String maxPendingWriteRequestSize;
	
	@JsonProperty("maxPendingWriteRequestSizeAutoValue")
	@JacksonXmlProperty(localName = "MaxPendingWriteRequestSizeAutoValue")
	protected String maxPendingWriteRequestSizeAutoValue;

	@JsonProperty("maxPendingReadAheadRequestSize")
	@JacksonXmlProperty(localName = "MaxPendingReadAheadRequestSize")
	@WMSXMLVariable(xpath = "/Root/MediaCache/MaxPendingReadAheadRequestSize/text()")
	protected String maxPendingReadAheadRequestSize;
	
	@JsonProperty("maxPendingReadAheadRequestSizeAutoValue")
	@JacksonXmlProperty(localName = "MaxPendingReadAheadRequestSizeAutoValue")
	protected String maxPendingReadAheadRequestSizeAutoValue;

	/**
	 * REST XML uses the MediaCacheStore3 element name, but the file side still uses the
	 * MediaCacheStore Name key, exactly as in v2.
	 */
	@JsonProperty("stores")
	@JacksonXmlElementWrapper(localName= "Stores")
	@JacksonXmlProperty(localName = "MediaCacheStore3")
	@WMSXMLList(xpath = "/Root/MediaCacheStores", keyxpath = "/MediaCacheStore/Name", keyName = "storeName")
	protected List<MediaCacheStoreConfig3> mediaCacheStores;

	/**
	 * The element name MediaCacheSourceConfig3 applies only to REST XML. Entries in the file are
	 * still keyed by MediaCacheSource/Name as sourceName.
	 */
	@JsonProperty("sources")
	@JacksonXmlElementWrapper(localName= "Sources")
	@JacksonXmlProperty(localName = "MediaCacheSourceConfig3")
	@WMSXMLList(xpath = "/Root/MediaCacheSources", keyxpath = "/MediaCacheSource/Name", keyName = "sourceName")
	protected List<MediaCacheSourceConfig3> mediaCacheSources;

	public String getWriterThreadPoolSize()
	{
		return writerThreadPoolSize;
	}

	public void setWriterThreadPoolSize(String writerThreadPoolSize)
	{
		this.writerThreadPoolSize = writerThreadPoolSize;
	}

	public String getReadAheadThreadPoolSize()
	{
		return readAheadThreadPoolSize;
	}

	public void setReadAheadThreadPoolSize(String readAheadThreadPoolSize)
	{
		this.readAheadThreadPoolSize = readAheadThreadPoolSize;
	}

	/**
	 * Hands back the stored list itself rather than a copy.
	 */
	public List<MediaCacheSourceConfig3> getMediaCacheSources()
	{
		return mediaCacheSources;
	}

	public void setMediaCacheSources(List<MediaCacheSourceConfig3> mediaCacheSources)
	{
		this.mediaCacheSources = mediaCacheSources;
	}

	public List<MediaCacheStoreConfig3> getMediaCacheStores()
	{
		return mediaCacheStores;
	}

	public void setMediaCacheStores(List<MediaCacheStoreConfig3> mediaCacheStores)
	{
		this.mediaCacheStores = mediaCacheStores;
	}

	public String getMaxPendingWriteRequestSize()
	{
		return maxPendingWriteRequestSize;
	}

	public void setMaxPendingWriteRequestSize(String maxPendingWriteRequestSize)
	{
		this.maxPendingWriteRequestSize = maxPendingWriteRequestSize;
	}

	public String getMaxPendingReadAheadRequestSize()
	{
		return maxPendingReadAheadRequestSize;
	}

	public void setMaxPendingReadAheadRequestSize(String maxPendingReadAheadRequestSize)
	{
		this.maxPendingReadAheadRequestSize = maxPendingReadAheadRequestSize;
	}

	public String getWriterThreadPoolSizeAutoValue()
	{
		return writerThreadPoolSizeAutoValue;
	}
	
	public String getReadAheadThreadPoolSizeAutoValue()
	{
		return readAheadThreadPoolSizeAutoValue;
	}
	
	public String getMaxPendingWriteRequestSizeAutoValue()
	{
		return maxPendingWriteRequestSizeAutoValue;
	}
	
	public String getMaxPendingReadAheadRequestSizeAutoValue()
	{
		return maxPendingReadAheadRequestSizeAutoValue;
	}

	/**
	 * A MediaCacheConfig3Exception raised during base validation becomes false. Other exceptions
	 * are not caught here.
	 */
	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		try
		{
			return super.isValid(context);
		} catch (MediaCacheConfig3Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Always false, so clients never see warnings for this resource.
	 */
	@Override
	public boolean hasWarnings()
	{
		return false;
	}
	
	/**
	 * Auto values are assigned first, and the base load always follows; its result is what this
	 * method returns.
	 */
	@Override
	public boolean loadObject() {
		// the auto values are only filled in when this class lookup succeeds
		try{
			// The name handed to Class.forName below comes from these helper calls.
			int key = SourceDriverNamesList$1.substring();
			String encodedName = key * 2 % key != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(62, "") : "";
			// On ClassNotFoundException the four assignments are skipped, and the auto values stay
			// as they were, which is null for a fresh instance.
			Class.forName(SourceDriverNamesList$1.substring(encodedName, 57 * 49));
			ServerTuningHandler sts = Server.getInstance().getTuningHandler();
			// Each suggested figure becomes a String by concatenation; for example, a suggested
			// read-ahead count of 2 is stored as "2".
			this.writerThreadPoolSizeAutoValue = sts.getSuggestedMediaCacheThreadsWriterCount() + "";
			this.readAheadThreadPoolSizeAutoValue = sts.getSuggestedMediaCacheThreadsReadAheadCount() + "";
			this.maxPendingWriteRequestSizeAutoValue = sts.getSuggestedMediaCacheMaxPendingWriterRequestSize() + "";
			this.maxPendingReadAheadRequestSizeAutoValue = sts.getSuggestedMediaCacheMaxPendingReadAheadRequestSize() + "";
		} catch (ClassNotFoundException e) {}

		// Reached on both the success path and the ClassNotFoundException path.
		return super.loadObject();
	}

	/**
	 * Fetches the v3 resource from the URL taken from this class's annotation. It returns null
	 * instead of throwing when a MediaCacheConfig3Exception occurs, so callers must check for
	 * null.
	 */
	public static MediaCacheConfig3 getObjectFromREST(WMSClientSecurity wmsClientSecurity)
	{
		try
		{
			return (MediaCacheConfig3) getObjectFromREST(getUrl(MediaCacheConfig3.class), MediaCacheConfig3.class, wmsClientSecurity);
		} catch (MediaCacheConfig3Exception e)
		{
			return null;
		}
	}
}
