// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.core.utilities.xmlserialize;

public class XeXmlException extends Exception
{
	public XeXmlException(String message)
	{
		super(message);
	}
}
