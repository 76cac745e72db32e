// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// A protocol's default credential. For "snmp" the username holds the read community string.
package com.hp.mx.nodesecurity;

public class MxDefaultCredential extends MxCredential
{
}
