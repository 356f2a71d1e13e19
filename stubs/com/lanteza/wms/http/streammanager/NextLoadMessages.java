/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.http.streammanager;

/** The outcome of a stream connect: an error message, or an information message on success. */
public class NextLoadMessages
{
	private String errorMsg = null;
	private String infoMsg = null;

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public String getInfoMsg()
	{
		return infoMsg;
	}

	public void setInfoMsg(String infoMsg)
	{
		this.infoMsg = infoMsg;
	}
}
