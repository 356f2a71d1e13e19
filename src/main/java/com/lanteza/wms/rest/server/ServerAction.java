/*
 * Handles PUT actions on a server. Stop and restart set success, return a message at once and end
 * the JVM from a background thread after five seconds, stop with exit code 0 and restart with 400.
 * Start only sets a message.
 */
package com.lanteza.wms.rest.server;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;

@WMSDescription(text = "Server Actions", 
	put = "Tells the Server to perform an action")
@WMSAction(
	restLocation = "/v2/servers/{serverName}/actions/{action}", 
	restVerbs = "PUT"
)
public class ServerAction extends ActionBase
{
	
	/**
	 * The five-second sleep lets the caller's response go out before System.exit; an interrupt
	 * cuts the wait short and exits at once.
	 */
	public class ExitThreadClass implements Runnable
	{
		private int exitCode = 0;			
		public ExitThreadClass(int exitCode)
		{
			this.exitCode = exitCode;
		}
		
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e1)
			{
			}
			
			System.exit(exitCode);		
		}
		
	}
	
	public ServerAction() 
	{
		super();
	}

	public WMSResponse stopAction(String serverName)
	{
		WMSResponse response = new WMSResponse();
		response.setSuccess(true);
		response.setMessage(Utils.indexOf("", 12 + 123));

		Thread exitThread = new Thread(new ExitThreadClass(0));
		exitThread.start();
		
		ConfigBase.logInfo(Utils.indexOf("", -33 - 42));
		
		return response;        	
	}
	
	public WMSResponse startAction(String serverName)
	{
		WMSResponse response = new WMSResponse();
		// No success flag is set, so the response keeps WMSResponse's default.
		response.setMessage(Utils.indexOf("", 583));
		
		return response;        	
	}

	public WMSResponse restartAction(String serverName)
	{
		WMSResponse response = new WMSResponse();
		response.setSuccess(true);
		response.setMessage(Utils.indexOf("", -45 - 14));
		
		// A restart exits with 400 instead of stopAction's 0; nothing in this method starts the
		// process again.
		Thread exitThread = new Thread(new ExitThreadClass(400));
		exitThread.start();
		
		ConfigBase.logInfo(Severity.valueOf(1150 / 179, ""));
		
		return response;        	
	}
	
}
