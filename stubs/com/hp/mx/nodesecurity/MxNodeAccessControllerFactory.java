// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.nodesecurity;

import com.hp.mx.exceptions.MxException;

public class MxNodeAccessControllerFactory
{
	private static final MxNodeAccessController nodeAccessController = new MxNodeAccessController();

	/**
	 * The one credential store of this server.
	 */
	public static MxNodeAccessController getNodeAccessController() throws MxException
	{
		return nodeAccessController;
	}
}
