/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.sourcecontrol.manager;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.sourcecontrol.ISourceControlSession;

/** Opens source-control sessions through the drivers of the sources it knows. */
public class SourceControlManager<T extends ISourceControlSession>
{
	private static final SourceControlManager<ISourceControlSession> instance = new SourceControlManager<ISourceControlSession>();

	@SuppressWarnings("rawtypes")
	public static SourceControlManager getInstance()
	{
		return instance;
	}

	/** A session controlling the source of the stream; null, as the stand-in has no source-control drivers. */
	public T createSourceControlSession(String streamName, IApplicationInstance appInstance)
	{
		return null;
	}
}
