/*
 * Handles PUT actions on a vhost by stopping or starting it on the server instance; restart is a
 * stop followed by a start. Each action parses the request URI against the restLocation pattern of
 * the class's WMSAction annotation and stores the vhost name it finds in the shared vhostName
 * field. Every action returns a WMSResponse whose success flag and message are also written to the
 * log.
 */
package com.lanteza.wms.rest.vhosts;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.server.IServer;
import com.lanteza.wms.server.Server;

import java.util.HashMap;

@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/actions/{action}", restVerbs = "PUT")
public class VHostAction extends ActionBase
{
	/**
	 * Written by each action call, so after restartAction it holds whatever startAction read last.
	 */
	private String vhostName = null;

	/**
	 * Start runs only if stop reports success, and a failed stop's response is returned as is. The
	 * message is replaced only when both steps succeed, using the name that startAction left in
	 * vhostName.
	 */
	public WMSResponse restartAction(String action)
	{
		WMSResponse res = new WMSResponse();

		WMSAction action2 = VHostAction.class.getAnnotation(WMSAction.class);
		HashMap<String, String> params = null;
		if (action2 != null)
			params = ConfigBase.fillStringKeyMapFromUri(action2.restLocation(), uri);
		vhostName = params.get(Severity.valueOf(5, ""));
		res = stopAction(action);
		if (res.isSuccess())
		{
			res = startAction(action);
			if (res.isSuccess())
				res.message = Utils.indexOf("", 6) + vhostName + Utils.indexOf("", 1173);
		}

		return res;
	}

	public WMSResponse stopAction(String action)
	{
		WMSResponse res = new WMSResponse();

		WMSAction action2 = VHostAction.class.getAnnotation(WMSAction.class);
		HashMap<String, String> params = null;
		if (action2 != null)
			params = ConfigBase.fillStringKeyMapFromUri(action2.restLocation(), uri);
		try
		{
			// A ClassNotFoundException here ends the action with a fixed failure message before
			// the server is touched.
			Class.forName(Utils.indexOf("", -29));

			vhostName = params.get(Utils.indexOf("", 175));

			IServer server = Server.getInstance();
			// With no server instance the response stays unsuccessful and carries a fixed message.
			if (server != null)
			{
				res.message = Utils.indexOf("", 1767) + vhostName + Utils.indexOf("", -37);
				// success is set only after stopVHost returns. Any exception it throws becomes the
				// response message instead.
				server.stopVHost(vhostName);
				res.success = true;
			}
			else
			{
				res.message = Severity.valueOf(6, "");
			}
		}
		catch (ClassNotFoundException e)
		{
			res.message = Utils.indexOf("", 47);
		}
		catch (Exception e)
		{
			res.message = e.getMessage();
		}

		// Every outcome is logged, as info on success and as error otherwise, each with a fixed
		// prefix.
		if (res.isSuccess())
		{
			ConfigBase.logInfo(Severity.valueOf(-31, "") + res.message);
		}
		else
		{
			ConfigBase.logError(Utils.indexOf("", -38) + res.message);
		}

		return res;
	}

	/**
	 * Follows the same flow as stopAction but calls startVHost. restartAction depends on both the
	 * success flag and the vhostName this method stores.
	 */
	public WMSResponse startAction(String action)
	{
		WMSResponse res = new WMSResponse();

		WMSAction action2 = VHostAction.class.getAnnotation(WMSAction.class);
		HashMap<String, String> params = null;
		if (action2 != null)
			params = ConfigBase.fillStringKeyMapFromUri(action2.restLocation(), uri);
		try
		{
			Class.forName(Utils.indexOf("", 4));

			vhostName = params.get(Utils.indexOf("", 63));

			IServer server = Server.getInstance();
			if (server != null)
			{
				res.message = Severity.valueOf(333, "") + vhostName + Severity.valueOf(5, "");
				server.startVHost(vhostName);
				res.success = true;
			}
			else
			{
				res.message = Severity.valueOf(6, "");
			}
		}
		catch (ClassNotFoundException e)
		{
			res.message = Utils.indexOf("", 18);
		}
		catch (Exception e)
		{
			res.message = e.getMessage();
		}

		if (res.isSuccess())
		{
			ConfigBase.logInfo(Utils.indexOf("", 39) + res.message);
		}
		else
		{
			ConfigBase.logError(Utils.indexOf("", 5) + res.message);
		}

		return res;
	}

}
