// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.dtf;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MxDTFIfc extends Remote
{
	String encodePW(String clearText) throws RemoteException;
}
