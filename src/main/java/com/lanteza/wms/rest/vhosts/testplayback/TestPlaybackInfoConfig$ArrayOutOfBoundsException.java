/*
 * An unchecked exception type that adds nothing to RuntimeException.
 */
package com.lanteza.wms.rest.vhosts.testplayback;

public class TestPlaybackInfoConfig$ArrayOutOfBoundsException
  extends RuntimeException
{}
