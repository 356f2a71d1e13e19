/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.bootstrap;

/** The tuning settings the start applied; this stand-in's start sets none, so the JVM runs as it was launched. */
public class BootstrapTuningConfig
{
}
