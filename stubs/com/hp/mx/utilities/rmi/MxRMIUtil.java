// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.utilities.rmi;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class MxRMIUtil
{
	/**
	 * Looks the name up in the RMI registry on localhost, at the mx.rmi.port port.
	 */
	public static Remote getIfc(String name) throws NotBoundException, RemoteException
	{
		return LocateRegistry.getRegistry("localhost", getPort()).lookup(name);
	}

	/**
	 * The setting mx.rmi.port, a system property, and 1099 when it is unset.
	 */
	public static int getPort()
	{
		return Integer.getInteger("mx.rmi.port", Registry.REGISTRY_PORT).intValue();
	}
}
