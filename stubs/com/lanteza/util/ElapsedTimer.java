/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

/** Measures the time passed since it was created. */
public class ElapsedTimer
{
	private final long startNanos = System.nanoTime();

	public long getTime()
	{
		return (System.nanoTime() - startNanos) / 1000000L;
	}

	public double getTimeSeconds()
	{
		return (System.nanoTime() - startNanos) / 1000000000.0;
	}
}
