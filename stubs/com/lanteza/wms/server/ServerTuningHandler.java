/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

/**
 * Suggests the values behind the "auto" settings, worked out from the machine it runs on:
 * thread counts from the processors the JVM sees, queue sizes from the heap the JVM may use.
 */
public class ServerTuningHandler
{
	private int processors()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	public int getSuggestedServerHandlerThreadCount()
	{
		return processors();
	}

	public int getSuggestedServerTransportThreadCount()
	{
		return processors();
	}

	public int getSuggestedHostPortStreamingProcessorCount()
	{
		return processors();
	}

	public int getSuggestedHostPortAdminProcessorCount()
	{
		return processors();
	}

	public int getSuggestedMediaCacheThreadsWriterCount()
	{
		return processors();
	}

	public int getSuggestedMediaCacheThreadsReadAheadCount()
	{
		return processors();
	}

	/** A share of the maximum heap (one sixteenth), in bytes. */
	public long getSuggestedMediaCacheMaxPendingWriterRequestSize()
	{
		return Runtime.getRuntime().maxMemory() / 16;
	}

	/** A share of the maximum heap (one sixteenth), in bytes. */
	public long getSuggestedMediaCacheMaxPendingReadAheadRequestSize()
	{
		return Runtime.getRuntime().maxMemory() / 16;
	}
}
