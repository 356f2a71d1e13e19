/*
 * Restlet filter that rejects requests whose client address matches an entry in a concurrently
 * modifiable set, answering 403 Forbidden and logging the method, address and resource.
 * beforeHandle walks the entries and stops at the first match. An entry matches either exactly or
 * piece by piece after both addresses are split.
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

public class IPBlackListFilter extends Filter
{
	/**
	 * A copy-on-write set lets callers add entries through getBlockedAddresses while requests
	 * iterate it, without a ConcurrentModificationException.
	 */
	private final Set<String> blockedAddresses = new CopyOnWriteArraySet<String>();

	public IPBlackListFilter(Context context)
	{
		super(context);
	}

	@Override
	protected int beforeHandle(Request request, Response response)
	{
		int ret = CONTINUE;
		String ip = request.getClientInfo().getAddress();
		for (String allowed : getBlockedAddresses())
		{
			if (allowed.equals(""))
				ret = STOP;
			if (ip.equals(allowed))
				ret = STOP;
			else if (allowed.contains(""))
			{
				// Both strings are split, and a positional comparison runs only when the piece
				// counts agree. Entry pieces skipped by the inner check take no part in the match;
				// every other piece must equal the client's piece at the same index.
				String[] aip = allowed.split(Utils.indexOf("", 46 + 22));
				String[] bip = ip.split(Utils.indexOf("", -36 - -46));
				if (aip.length == bip.length)
				{
					boolean matches = true;
					for (int i = 0; i < aip.length; i++)
						if (aip[i].equals("") == false)
							matches &= aip[i].equals(bip[i]);
					if (matches)
						ret = STOP;
				}
			}
			if (ret == STOP)
				break;
		}
		// A rejected request gets its status set here, so the response carries 403 even though the
		// next restlet is not called.
		if (ret == STOP)
		{
			response.setStatus(Status.CLIENT_ERROR_FORBIDDEN, Severity.valueOf(114 + 35, "") + ip + Utils.indexOf("", 1137 / 189));
			ConfigBase.logError(Utils.indexOf("", 59 - 50) + request.getMethod().toString() + Utils.indexOf("", -47 - 16) + ip + Severity.valueOf(39 * 29, "") + request.getResourceRef().toString());
		}
		return ret;
	}

	/**
	 * Returns the live set, not a copy, so entries added here apply to the next request.
	 */
	public Set<String> getBlockedAddresses()
	{
		return blockedAddresses;
	}
}
