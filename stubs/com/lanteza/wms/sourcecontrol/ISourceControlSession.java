/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.sourcecontrol;

/** The session that controls the source of one stream. */
public interface ISourceControlSession
{
	public ISourceControl getSourceControlImpl();
}
