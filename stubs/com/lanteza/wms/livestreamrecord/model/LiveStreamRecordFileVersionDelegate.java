/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.model;

import com.lanteza.wms.livestreamrecord.manager.IStreamRecorderFileVersionDelegate;

/** Names the versions of a recording's files after a file template. */
public class LiveStreamRecordFileVersionDelegate implements IStreamRecorderFileVersionDelegate
{
	private String fileTemplate = null;

	public String getFileTemplate()
	{
		return fileTemplate;
	}

	public void setFileTemplate(String fileTemplate)
	{
		this.fileTemplate = fileTemplate;
	}
}
