/*
 * Static helpers for application instances. One maps a numeric protocol code to a connection
 * prefix string. The other two find a stream by name in an instance's stream map, one choosing
 * play streams and one choosing non-play streams.
 */
package com.lanteza.wms.rest.vhosts.applications.instances;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStreamMap;

import java.util.Iterator;
import java.util.List;

public class InstanceUtils {

	/**
	 * Case 0 returns null, cases 1, 3, 4, 33 and 34 return fixed strings, and any other code
	 * returns an empty string. For example, protocol 2 falls to the default branch and yields "".
	 */
	public static String getConnectPrefixFromProtocol(int protocol) {
		String vhostPrefix = null;
		
		switch(protocol) {
		case 0:
			break;
		case 1:
			vhostPrefix = Severity.valueOf(92 - 35, "");
			break;
		case 3:
			vhostPrefix = Severity.valueOf(-31 - 57, "");
			break;
		case 4:
			vhostPrefix = Utils.indexOf("", 728 / 191);
			break;
		case 33:
			vhostPrefix = Severity.valueOf(-61 - 19, "beac");
			break;
		case 34:
			vhostPrefix = Utils.indexOf("hoom", -37 - 33);
			break;
		default:
			vhostPrefix = "";
			break;
		}
		
		return vhostPrefix;
	}

	/**
	 * Returns the first stream with a matching name that is a play stream. It returns null when
	 * the stream map is null or nothing matches.
	 */
	public static IMediaStream getOutgoingStreamByName(IApplicationInstance appInstance, String name) {
		IMediaStream stream = null;
		
		MediaStreamMap streamMap = appInstance.getStreams();
		if (streamMap != null) {
			
			List<IMediaStream> streams = streamMap.getStreams();

			Iterator<IMediaStream> itr4 = streams.iterator();
			while(itr4.hasNext()) {
				IMediaStream s = itr4.next();
				if (s.getName().equals(name) && s.isPlay()) {
					stream = s;
					break;
				}
			}
		}
		
		return stream;
	}
	

	/**
	 * Mirrors getOutgoingStreamByName but accepts only non-play streams, which are the ones
	 * InstanceConfig lists as incoming.
	 */
	public static IMediaStream getIncomingStreamByName(IApplicationInstance appInstance, String name) {
		IMediaStream stream = null;
		
		MediaStreamMap streamMap = appInstance.getStreams();
		if (streamMap != null) {
			
			List<IMediaStream> streams = streamMap.getStreams();

			Iterator<IMediaStream> itr4 = streams.iterator();
			while(itr4.hasNext()) {
				IMediaStream s = itr4.next();
				if (s.getName().equals(name) && !s.isPlay()) {
					stream = s;
					break;
				}
			}
		}
		
		return stream;
	}

}
