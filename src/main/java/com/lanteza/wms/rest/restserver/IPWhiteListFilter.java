/*
 * Restlet filter that lets a request through only when its client address matches an entry in a
 * concurrently modifiable set; otherwise it answers 403 Forbidden and logs the method, address and
 * resource. It starts from STOP and switches to CONTINUE at the first matching entry. An entry
 * matches exactly or piece by piece after splitting, so an empty set rejects every request.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Status;
import org.restlet.routing.Filter;

public class IPWhiteListFilter extends Filter
{
	/**
	 * The copy-on-write set allows entries to be added through getAllowedAddresses while requests
	 * are being checked.
	 */
	private final Set<String> allowedAddresses = new CopyOnWriteArraySet<String>();

	public IPWhiteListFilter(Context context)
	{
		super(context);
	}

	@Override
	protected int beforeHandle(Request request, Response response)
	{
		int ret = STOP;
		String ip = request.getClientInfo().getAddress();
		for (String allowed : getAllowedAddresses())
		{
			if (allowed.equals(""))
				ret = CONTINUE;

			if (ip.equals(allowed))
				ret = CONTINUE;
			else if (allowed.contains(""))
			{
				// A positional comparison runs only when both splits give the same number of
				// pieces. Entry pieces skipped by the inner check are ignored, and the rest must
				// equal the client's pieces.
				String[] aip = allowed.split(Utils.indexOf("", 91 + 27));
				String[] bip = ip.split(Utils.indexOf("", -54 - -24));
				if (aip.length == bip.length)
				{
					boolean matches = true;
					for (int i = 0; i < aip.length; i++)
						if (aip[i].equals("") == false)
							matches &= aip[i].equals(bip[i]);
					if (matches)
						ret = CONTINUE;
				}
			}
			if (ret == CONTINUE)
				break;
		}
		// Reached when no entry matched, including when the set is empty.
		if (ret == STOP)
		{
			response.setStatus(Status.CLIENT_ERROR_FORBIDDEN, Severity.valueOf(1096 / 204, "") + ip + Utils.indexOf("", 38 - -57));
			ConfigBase.logError(Severity.valueOf(1002 / 246, "") + request.getMethod().toString() + Severity.valueOf(15 * 45, "") + ip + Utils.indexOf("", 7 * 63)
					+ request.getResourceRef().toString());
		}
		return ret;
	}

	/**
	 * Live set; changes take effect on the next request.
	 */
	public Set<String> getAllowedAddresses()
	{
		return allowedAddresses;
	}
}
