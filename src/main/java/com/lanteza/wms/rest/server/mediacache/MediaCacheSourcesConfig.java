/*
 * Serves the list of all MediaCache sources and the creation of new ones. loadObject loads the
 * full MediaCacheConfig and rebuilds sources as name-and-link pairs. post hands the request body
 * to a new MediaCacheSourceConfig, then copies that object's status, and any exception XML, onto
 * this response. The list is written as "sources" in JSON and as implicit "Sources" items by
 * XStream.
 */
package com.lanteza.wms.rest.server.mediacache;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("MediaCacheSources")
@WMSDescription(text="MediaCache Sources",get="Retrieves the list of MediaCache Sources",post="Adds the specified MediaCache Source to the list")
@WMSConfig(xmlFilename="MediaCache.xml"
	,restLocation="/v2/servers/{serverName}/mediacache/sources"
	,restVerbs="GET,POST"
	)
public class MediaCacheSourcesConfig extends ConfigBase
{
	/**
	 * Starts as an empty list because loadObject clears it in place. A list passed to setSources
	 * is therefore emptied and refilled by the next loadObject.
	 */
	@JsonProperty("sources")
	@XStreamImplicit(itemFieldName = "Sources")
	private List<ShortObject> sources=new ArrayList<ShortObject>();
	
	public MediaCacheSourcesConfig()
	{
	}

	
	public List<ShortObject> getSources()
	{
		return sources;
	}
	
	public void setSources(List<ShortObject> sources)
	{
		this.sources=sources;
	}	

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		boolean ret=super.isValid(context);
		return ret;
	}
	

	@Override
	public boolean hasWarnings()
	{
		// Always reports no warnings.
		return(false);
	}

	@Override
	public boolean loadObject()
	{
		MediaCacheConfig mediaCache=new MediaCacheConfig();
		// The return value of this load is not checked, and loadObject below returns true either
		// way.
		mediaCache.loadObject();
		
		this.sources.clear();
		for(MediaCacheSourceConfig p : mediaCache.mediaCacheSources)
		{
			// For example, a source named "a" with restURI ".../sources" gets the link
			// ".../sources/a".
			ShortObject shortObject=new ShortObject(p.name, this.restURI + "/" + p.name);
			this.sources.add(shortObject);
		}
		return true;
	}

	@Override
	public Representation post(Representation entity)
	{
		Representation ret=null;
		
		MediaCacheSourceConfig mediaCacheSource=new MediaCacheSourceConfig();
		ret = mediaCacheSource.post(entity, this.getRequest());
		// The status is copied before the entity is touched. When the delegate recorded an
		// exception, its XML replaces the response entity.
		this.setStatus(mediaCacheSource.getStatus());
		
		if (mediaCacheSource.currentException != null)
		{
			this.getResponse().setEntity(mediaCacheSource.currentException.getXML(), MediaType.APPLICATION_XML);
		}
		
		return ret;
	}

	public static MediaCacheSourcesConfig getObjectFromREST(WMSClientSecurity wmsClientSecurity)
	{
		Class<?> c=MediaCacheSourcesConfig.class;
		// Unlike the per-source lookups, no name is passed, so the URL comes from the class alone.
		String uri=getUrl(c);

		return (MediaCacheSourcesConfig) getObjectFromREST(uri, c, wmsClientSecurity);
	}
}
