// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.core.tools.discovery;

import com.hp.mx.exceptions.MxException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DiscoverTheCMSLocalHost
{
	/**
	 * This server's own device: here the local host's name.
	 */
	public static String getTheXeDevice() throws MxException
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			throw new MxException("cannot resolve this server's own device", e);
		}
	}
}
