// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// The debug log of one class, handed on to java.util.logging.
package com.hp.mx.utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DebugSubsystem
{
	private final Logger logger;

	public DebugSubsystem(Class owner, String description)
	{
		logger = Logger.getLogger(owner.getName());
	}

	public void enter(String method)
	{
		logger.entering(logger.getName(), method);
	}

	public void exit(String method)
	{
		logger.exiting(logger.getName(), method);
	}

	/**
	 * The pattern takes the params at {0}, {1} and so on.
	 */
	public void fine(String pattern, Object... params)
	{
		logger.log(Level.FINE, pattern, params);
	}

	public void exception(String message)
	{
		logger.warning(message);
	}
}
