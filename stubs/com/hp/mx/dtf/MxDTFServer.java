// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// The password server. Its scheme is a plain one of its own (Base64 of the UTF-8 bytes), not the
// real server's.
package com.hp.mx.dtf;

import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Base64;

public class MxDTFServer implements MxDTFIfc
{
	// held here, so that the exported server is not collected
	private static MxDTFServer server;

	public String encodePW(String clearText)
	{
		return Base64.getEncoder().encodeToString(clearText.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Creates the RMI registry on the mx.rmi.port port and binds the server there as MX_DTFServer.
	 */
	public static void start() throws RemoteException
	{
		server = new MxDTFServer();
		LocateRegistry.createRegistry(MxRMIUtil.getPort())
				.rebind("MX_DTFServer", UnicastRemoteObject.exportObject(server, 0));
	}
}
