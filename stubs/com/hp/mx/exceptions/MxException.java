// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.exceptions;

public class MxException extends Exception
{
	public MxException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
