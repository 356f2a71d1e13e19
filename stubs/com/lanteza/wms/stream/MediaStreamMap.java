/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/** The streams of an application instance and their name groups, held in memory. */
public class MediaStreamMap
{
	private final List<IMediaStream> streams = new CopyOnWriteArrayList<IMediaStream>();
	private final Set<MediaStreamMapGroup> nameGroups = new CopyOnWriteArraySet<MediaStreamMapGroup>();

	public List<IMediaStream> getStreams()
	{
		return new ArrayList<IMediaStream>(streams);
	}

	public void addStream(IMediaStream stream)
	{
		streams.add(stream);
	}

	public void removeStream(IMediaStream stream)
	{
		streams.remove(stream);
	}

	/** The published (incoming) stream of that name; null when none. */
	public IMediaStream getStream(String name)
	{
		for (IMediaStream stream : streams)
		{
			if (!stream.isPlay() && stream.getName().equals(name))
				return stream;
		}
		return null;
	}

	/** The names of the published (incoming) streams. */
	public List<String> getPublishStreamNames()
	{
		List<String> names = new ArrayList<String>();
		for (IMediaStream stream : streams)
		{
			if (!stream.isPlay() && !names.contains(stream.getName()))
				names.add(stream.getName());
		}
		return names;
	}

	public Set<MediaStreamMapGroup> getNameGroups()
	{
		return nameGroups;
	}

	public MediaStreamMapGroup getNameGroupByGroupName(String groupName)
	{
		for (MediaStreamMapGroup group : nameGroups)
		{
			if (group.getName().equals(groupName))
				return group;
		}
		return null;
	}
}
