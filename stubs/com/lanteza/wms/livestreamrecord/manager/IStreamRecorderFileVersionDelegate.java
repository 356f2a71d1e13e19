/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.manager;

/** Names the files of a recording when a file of that name exists already (no member is called on it here). */
public interface IStreamRecorderFileVersionDelegate
{
}
