// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// The task only holds the page's login bean.
package com.hp.mx.portal.ui;

public class MxLoginBean
{
}
