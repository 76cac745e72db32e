// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// The server's credential store, held in memory.
package com.hp.mx.nodesecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MxNodeAccessController
{
	// keyed by [target node, protocol]
	private final Map credentials = new HashMap();

	// protocol to its default credentials, in the order they were added
	private final Map defaultCredentials = new HashMap();

	public void setNodeCredential(MxCredential credential)
	{
		credentials.put(Arrays.asList(credential.getTargetNode(), credential.getProtocol()), credential);
	}

	public MxCredential getNodeCredential(String node, String protocol)
	{
		return (MxCredential) credentials.get(Arrays.asList(node, protocol));
	}

	public void deleteNodeCredential(MxCredential credential)
	{
		credentials.remove(Arrays.asList(credential.getTargetNode(), credential.getProtocol()));
	}

	public List getDefaultNodeCredentialList(String protocol)
	{
		List list = (List) defaultCredentials.get(protocol);
		return list == null ? new ArrayList() : new ArrayList(list);
	}

	public void addDefaultNodeCredential(String protocol, MxDefaultCredential credential)
	{
		List list = (List) defaultCredentials.get(protocol);
		if (list == null)
		{
			list = new ArrayList();
			defaultCredentials.put(protocol, list);
		}
		list.add(credential);
	}
}
