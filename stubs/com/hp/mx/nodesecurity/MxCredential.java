// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
package com.hp.mx.nodesecurity;

public class MxCredential
{
	private String targetNode;
	private String protocol;
	private String username;
	private String password;

	public void setTargetNode(String targetNode)
	{
		this.targetNode = targetNode;
	}

	public String getTargetNode()
	{
		return targetNode;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getUsername()
	{
		return username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}
}
