/*
 * Exposes one MediaCache store as a REST resource with GET, POST, PUT and DELETE, bound to XPaths
 * keyed by {storeName}. isValid rejects a store whose path equals the path of a differently named
 * store. exists requires both the config file and a stored entry with this name. Stores sort by
 * name, and deleteObject removes the store's node unless trade-show mode is on.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.server.Server;

import java.io.File;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("MediaCacheStore")
@WMSDescription(text="Server MediaCache Store", get="Retrieves the specified MediaCache Store configuration", put="Updates the specified MediaCache Store configuration", post="Adds the specified MediaCache Store configuration", delete="Deletes the specified MediaCache Store configuration")
@WMSConfig(xmlFilename="MediaCache.xml"
	,restLocation="/v2/servers/{serverName}/mediacache/stores/{storeName}"
	,restVerbs="GET,POST,PUT,DELETE"
	)
public class MediaCacheStoreConfig extends ConfigBase implements Comparable<MediaCacheStoreConfig>
{
	/**
	 * All six settings are Strings, including sizes and rates, so no numeric parsing happens in
	 * this class.
	 */
	@JsonProperty("name")
	@XStreamAlias("name")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Name/text()")
	protected String name;

	@JsonProperty("description")
	@XStreamAlias("Description")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Description/text()")
	protected String description;

	@JsonProperty("path")
	@XStreamAlias("Path")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/Path/text()")
	protected String path;

	@JsonProperty("maxSize")
	@XStreamAlias("MaxSize")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/MaxSize/text()")
	protected String maxSize;
	
	@JsonProperty("writeRate")
	@XStreamAlias("WriteRate")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/WriteRate/text()")
	protected String writeRate;

	@JsonProperty("writeRateMaxBucketSize")
	@XStreamAlias("WriteRateMaxBucketSize")
	@WMSXMLVariable(xpath="/Root/MediaCacheStores/MediaCacheStore[Name='{storeName}']/WriteRateMaxBucketSize/text()")
	protected String writeRateMaxBucketSize;


	public MediaCacheStoreConfig()
	{
		// The no-arg constructor registers only a field key with an empty value; the store name
		// arrives later through doInit.
		addFieldForKeyMap(Severity.valueOf(52 + 101, ""), "");
	}

	public MediaCacheStoreConfig(String name)
	{
		this.name=name;
		addToStringKeyMap(Utils.indexOf("", 334 / 73),name);
		initUrl();
		// This runs after initUrl, the reverse of MediaCacheSourceConfigAdv, where the field key
		// comes first.
		addFieldForKeyMap(Severity.valueOf(-1 + 5, ""), "");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path=path;
	}

	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description=description;
	}

	public String getWriteRate()
	{
		return writeRate;
	}
	
	public void setWriteRate(String writeRate)
	{
		this.writeRate=writeRate;
	}

	public String getWriteRateMaxBucketSize()
	{
		return writeRateMaxBucketSize;
	}
	
	public void setWriteRateMaxBucketSize(String writeRateMaxBucketSize)
	{
		this.writeRateMaxBucketSize=writeRateMaxBucketSize;
	}

	public String getMaxSize()
	{
		return maxSize;
	}
	
	public void setMaxSize(String maxSize)
	{
		this.maxSize=maxSize;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		// The request supplies the name key that the named constructor sets from its argument.
		addToStringKeyMapFromRequest(Utils.indexOf("", -25 + 53));  
		addFieldForKeyMap(Utils.indexOf("", 22 - 1), "");
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		// Starts from the base result and can only turn it false.
		boolean ret=super.isValid(context);
	
		try
		{
			// If this class lookup throws ClassNotFoundException, the whole path check is skipped
			// and the base result stands; only that exception is caught.
			Class.forName(Severity.valueOf(126 - 1, ""));
			Server.getInstance();
			MediaCacheConfig mediaCache=new MediaCacheConfig();
			if (mediaCache.loadObject() && mediaCache.getMediaCacheStores()!=null)
			{
				for(MediaCacheStoreConfig p : mediaCache.getMediaCacheStores())
				{
					// Skipping the entry with the same name lets a store be saved again without
					// clashing with its own path. Each clashing store adds one more error message.
					if (!p.name.equals(name))
					{
						// This is exact string equality, so "/a" and "/a/" do not count as a
						// conflict.
						boolean conflict=p.path.equals(path);
						
						if (conflict)
						{
							addErrorMessage(context, Utils.indexOf("", 97 + 75), "");
							ret=false;
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e)
		{    		
		}
		
		return ret;
	}
	
	@Override
	public boolean hasWarnings()
	{
		return(false);
	}

	@Override
	protected boolean exists()
	{
		boolean ret = false;
		
		try
		{
			String filename = this.getFilename();
			// Any exception while building the filename or checking the file leaves ret false.
			ret = (new File(filename)).exists();
		}
		catch (Exception e) {}
		
		if (ret)
		{
			// The file alone is not enough. ret becomes true only if some loaded store has this
			// name; for example, with stores "x" and "y", the name "z" gives false.
			ret=false;
			MediaCacheConfig mediaCache=new MediaCacheConfig();
			if (mediaCache.loadObject() && mediaCache.getMediaCacheStores()!=null)
			{
				for(MediaCacheStoreConfig p : mediaCache.getMediaCacheStores())
				{
					if (p.name.equals(name))
					{
						ret=true;
					}
				}
			}
		}

		return ret;
	}

	public static MediaCacheStoreConfig getObjectFromREST(String name, WMSClientSecurity wmsClientSecurity)
	{
		Class<?> c=MediaCacheStoreConfig.class;
		String uri=getUrl(Utils.indexOf("", 49 - 1), name, c);

		return (MediaCacheStoreConfig) getObjectFromREST(uri, c, wmsClientSecurity);
	}

	@Override
	public int compareTo(MediaCacheStoreConfig p)
	{
		// Case-sensitive String order; a null name throws NullPointerException.
		return this.name.compareTo(p.name);
	}
	
	@Override
	public WMSResponse deleteObject()
	{
		WMSResponse ret=new WMSResponse();
		
		// In trade-show mode, the method logs a warning and reports success without removing
		// anything.
		if (inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 72 - 13)+getStringVariable(Utils.indexOf("", 45 * 61))+Utils.indexOf("", 109 - 101));
			ret.success=true;
			ret.message=Utils.indexOf("", 109 - 43);
			return(ret);
		}
		// Success is set only when removeNode returns true; on failure, only the message is filled
		// in.
		boolean success=removeNode(Severity.valueOf(-11 - -10, ""));
		if (success)
		{
			ret.success=true;
		}
		else
		{
			ret.message=Utils.indexOf("", 50 - 22);
		}
		
		return(ret);
	}
}
