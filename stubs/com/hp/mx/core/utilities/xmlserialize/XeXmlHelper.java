// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// Its task XML is a plain format of its own: a class element holding one property element each.
package com.hp.mx.core.utilities.xmlserialize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XeXmlHelper
{
	public static String classHeader(String className, String version)
	{
		return "<class name=\"" + escape(className) + "\" version=\"" + escape(version) + "\">\n";
	}

	public static String classTrailer()
	{
		return "</class>\n";
	}

	public static String simpleStringProperty(String name, String value)
	{
		return "<property name=\"" + escape(name) + "\">" + escape(value) + "</property>\n";
	}

	/**
	 * The text of parent's property element of that name.
	 */
	public static String getSimplePropertyByName(String name, Node parent) throws XeXmlException
	{
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child instanceof Element && child.getNodeName().equals("property")
					&& ((Element) child).getAttribute("name").equals(name))
			{
				return child.getTextContent();
			}
		}
		throw new XeXmlException("no property " + name);
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
