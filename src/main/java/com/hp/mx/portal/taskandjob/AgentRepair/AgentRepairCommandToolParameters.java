/*
 * Holds the settings for the agent repair command tool task as strings and persists them in two
 * ways. writeXeXmlDataString emits them as "argument_"-prefixed XML properties. The two passwords
 * do not go into the XML; they are stored in the node credential store under protocol
 * "AgentRepair", keyed by generated unique ids. readXeXmlData reverses this by reading the ids
 * from XML and fetching the credentials by id. prepareToRun builds name=value command line
 * arguments, encoding passwords through the remote DTF server. cleanupForDeleteTask removes the
 * two stored credentials.
 */
package com.hp.mx.portal.taskandjob.AgentRepair;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class AgentRepairCommandToolParameters extends CommandToolParameters
{
	private static final DebugSubsystem myDebug = new DebugSubsystem(
			AgentRepairCommandToolParameters.class,
			"This debug level is for Agent Repair");

	/**
	 * These are the keys under which the login and legacy credentials are stored. They stay empty
	 * until writeXeXmlDataString generates them, or until readXeXmlData or setUniqueIds supplies
	 * them.
	 */
	private String legacyUniqueId = "";
	private String loginUniqueId = "";
	private String username = "";
	private String password = "";
	private String domain = "";
	private String snmpCommunityString = "";	


	private String fixSnmpTrapDestination = "";
	private String trustMode = "";
	private String legacyPassword = "";
	private String language = "";
	/**
	 * Both update flags and language are written to and read from XML, but addCommandLineArguments
	 * does not pass them as arguments.
	 */
	private String updateReadCommunityString = "";
	private String updateLegacyPassword = "";
	private String sshMode = "";
	private String wbemEvents = "";

	
	public AgentRepairCommandToolParameters()
	{
	}
		
/**
* 
* Get the first valid non-public community string from credentials and set it in the ctp
*/	
	public void getNonPublicCommunityString()
	{
		try
		{
			DiscoverTheCMSLocalHost.getTheXeDevice();
			// get the default credentials
			MxNodeAccessController nodeAccess =   MxNodeAccessControllerFactory.getNodeAccessController();
			// get the snmp community string from credentials
			List credList = nodeAccess.getDefaultNodeCredentialList("snmp");
			// Walk the list of credentials for snmp and find the first one where
			// the community string is not "public" and not empty
			for (Iterator iter = credList.iterator(); iter.hasNext();)
			{
				MxDefaultCredential credential = (MxDefaultCredential) iter.next();
				String readString = credential.getUsername();
				// The match is case-insensitive, so "PUBLIC" is skipped too. For the list
				// "public", "", "abc", the loop picks "abc". If no credential qualifies,
				// snmpCommunityString keeps its earlier value.
				if ((!readString.equalsIgnoreCase("public")) && (readString.length()!= 0))
				{
					snmpCommunityString = readString;
					break;
				}
			}  // end for loop
		}
		catch (MxException e)
    {
			// Only MxException is caught. It is logged, and the community string is left
			// unchanged.
			myDebug.exception("in AgentRepairCommandToolParameters constructor - error getting the first non-public read community string" + e);
			e.printStackTrace();
		}
	}  // end getNonPublicCommunityString()

	public void setUniqueIds(String loginUniqueId, String legacyUniqueId){
		this.loginUniqueId = loginUniqueId;
		this.legacyUniqueId = legacyUniqueId;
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
	
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	
	public String getDomain()
	{
		return domain;
	}
	


	public String getFixSnmpTrapDestination()
	{
		return fixSnmpTrapDestination;
	}
	
	public void setFixSnmpTrapDestination(String fixSnmpTrapDestination)
	{
		this.fixSnmpTrapDestination = fixSnmpTrapDestination;
	}
	
	public String getLegacyPassword()
	{
		return legacyPassword;
	}
	
	public void setLegacyPassword(String legacyPassword)
	{
		this.legacyPassword = legacyPassword;
	}
	
	public String getSnmpCommunityString()
	{
		return snmpCommunityString;
	}

	public void setSnmpCommunityString(String snmpCommunityString)
	{
		this.snmpCommunityString = snmpCommunityString;
	}

	public String getTrustMode()
	{
		return trustMode;
	}

	public void setTrustMode(String trustMode)
	{
		this.trustMode = trustMode;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getSshMode()
	{
		return sshMode;
	}

	public void setSshMode(String sshMode)
	{
		this.sshMode = sshMode;
	}

	public String getWbemEvents()
	{
		return wbemEvents;
	}

	public void setWbemEvents(String wbemEvents)
	{
		this.wbemEvents = wbemEvents;
	}

/**
* 
* Clean up the credentials left in MX DB when this job is deleted ( not just canceled )
*/	
	public void cleanupForDeleteTask(TaskObject task) 
	{
			// deleteUsernamePassword logs its own failures, so the legacy credential is still
			// deleted when the login deletion fails.
			deleteUsernamePassword(loginUniqueId, username, legacyPassword);
			// also delete the credential saved for the legacy administrator
			deleteUsernamePassword(legacyUniqueId, "administrator", legacyPassword);
	}

	
/**
* 
* Read from MxServer userName and password created from xeXmlData
* We ignore community string
*/	
	public String[] readUsernamePassword(String uniqueId)
	{
		// Index 0 holds the username and index 1 the password. Both stay "" when no credential
		// exists or the lookup throws.
		String[] loginData = {"", ""};
		try
		{
			MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
			// The protocol "AgentRepair" must match the one used when saving and deleting, or the
			// lookup finds nothing.
			MxCredential cred = nac.getNodeCredential(uniqueId, "AgentRepair");
			if (cred != null)
			{
					loginData[0] = cred.getUsername();
					loginData[1] = cred.getPassword();
			}
		}
		catch (MxException e)
		{
			myDebug.exception("in AgentRepairCommandToolParameters.readXeXmlDataString - error retrieving credential: " + e);
			e.printStackTrace();		
		}
		return loginData;
	}


/**
* 
* Delete from MxServer userName and password created from xeXmlData
* We ignore community string
*/	
	public void deleteUsernamePassword(String uniqueId, String username, String password)
	{
		try
		{
			MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
			MxCredential cred = new MxCredential();
			 cred.setTargetNode(uniqueId);
			 cred.setProtocol("AgentRepair");	        
			 cred.setUsername(username);
			 cred.setPassword(password);
			 nac.deleteNodeCredential(cred);
		}
		catch (MxException e)
		{
			myDebug.exception("in AgentRepairCommandToolParameters.deleteUsernamePassword - error deleting credential: " + e);
			e.printStackTrace();
		}
	}

	
/**
* 
* Save to MxServer userName and password for retrieval later by the Command Tool
* We ignore community string
*/	
	public String saveUsernamePasswordSecurely(String uniqueId, String username, String password)
	{
		// Returns uniqueId on success and "" on MxException. Callers in this class ignore the
		// result, so a failed save only shows in the log.
		try
		{
			MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
			MxCredential cred = new MxCredential();
			cred.setTargetNode(uniqueId); 
			cred.setProtocol("AgentRepair");	        
			cred.setUsername(username);
			cred.setPassword(password);
			nac.setNodeCredential(cred);
		}
		catch (MxException e)
		{
			myDebug.exception("in AgentRepairCommandToolParameters.saveUsernamePasswordSecurely() - error creating credential: "+ e);
			e.printStackTrace();
			return "";
		}
		return uniqueId;
	}
		
	
	
	/**
	 * Requests an encoded (scrambled) string from the server for
	 * a given cleartext string.
	 * @param clearText The cleartext to encode
	 * @return encText the scrambled version of same.
	 */
	public String getEncodedPassword(String clearText)
	{
		MxDTFIfc passwordServer = null;	    
		try 
		{
			// Throws when the DTF server is not bound or cannot be reached, so the tool never runs
			// with a blank password in place of the encoded one.
			passwordServer = (MxDTFIfc) MxRMIUtil.getIfc("MX_DTFServer");
			return passwordServer.encodePW(clearText);
		} 
		catch (NotBoundException e) 
		{
			throw new IllegalStateException("MX_DTFServer is not bound", e);
		} 
		catch (RemoteException e) 
		{
			throw new IllegalStateException("error encoding password", e);
		}
	}

	public String getXeXmlDataProperty(Node parent, String name)
	{
		try
		{
			// The "argument_" prefix mirrors setXeXmlDataProperty. A missing property raises
			// XeXmlException and is read as "".
			return XeXmlHelper.getSimplePropertyByName("argument_"+name, parent);
		}
		catch (XeXmlException e)
		{
			return "";
		}
	}

	public void setXeXmlDataProperty(StringBuffer sb, String name, String value)
	{
		sb.append(XeXmlHelper.simpleStringProperty("argument_"+name, value));
	}


/**
* 
* Add one command line argument of the form name=value
*/	
	public void addCommandLineArgument(String name, String value)
	{
		// An empty value becomes a single space; for example, ("dom", "") yields "dom= ". A null
		// value throws NullPointerException at length().
		StringBuffer argumentValueBuffer = new StringBuffer();
		// if the value has nonzero length, use it. 
		argumentValueBuffer.append(name).append("=");
		if (value.length() == 0) 
		{
			myDebug.fine("command line argument, {0}, was added with a space because its value is empty",
					name);

			argumentValueBuffer.append(" ");
		} 
		else 
		{
			myDebug.fine("command line argument, {0}, was added with a value.",
					name);
			argumentValueBuffer.append(value);
		}      
		addArgumentValue( argumentValueBuffer.toString() );
	}

	public String SpecialUrlEncode(String text)
	{
		// URLEncoder turns a space into "+" and "%" into "%25", and the replace then swaps "%" for
		// "$". For example, "my comm%" becomes "my+comm$25". A literal "$" encodes to "$24", so no
		// bare "$" survives, and the decode below can undo it.
		String urlEncoded = java.net.URLEncoder.encode(text);
		urlEncoded = urlEncoded.replace('%','$');
		return urlEncoded;
	}
	 
	 public String SpecialUrlDecode(String text)
	 {
		 String urlDecoded = text;
		 // This reverses SpecialUrlEncode: "my+comm$25" becomes "my+comm%25" and then decodes to
		 // "my comm%".
		 urlDecoded = urlDecoded.replace('$','%');
		 urlDecoded = java.net.URLDecoder.decode(urlDecoded);
		 return urlDecoded;
	 }

	public void addCommandLineArguments()
	{
		// Every argument is added, with a blank value when it is empty
		
		final String METHOD_NAME = "addCommandLineArguments()";
    myDebug.enter(METHOD_NAME);
		
		// Passes a new empty list to the inherited setArgumentValues before any addArgumentValue
		// call. The arguments then follow this order: user, pass, dom, read, trap, trust, admin,
		// ssh, wbem.
		setArgumentValues(new ArrayList(1));
		 
		addCommandLineArgument("user", username);	    
		// If the DTF server is unreachable, getEncodedPassword throws IllegalStateException, which
		// abandons building the rest of the arguments.
		String encpassword = getEncodedPassword(password);
		addCommandLineArgument("pass", encpassword);
		addCommandLineArgument("dom", domain);
		// The community string is passed in the same "$"-encoded form used in the XML.
		addCommandLineArgument("read", SpecialUrlEncode(snmpCommunityString));
		addCommandLineArgument("trap", fixSnmpTrapDestination);
		addCommandLineArgument("trust", trustMode);
		
		// An empty or single-space legacy password is passed unencoded, and addCommandLineArgument
		// renders both as "admin= ". Any other value is encoded first.
		if (legacyPassword.equalsIgnoreCase(" ") || legacyPassword.equalsIgnoreCase("")){
			addCommandLineArgument("admin", legacyPassword);
		}
		else {
			String enclegacyPassword = getEncodedPassword(legacyPassword);
			addCommandLineArgument("admin", enclegacyPassword);
		}
		addCommandLineArgument("ssh", sshMode);
		addCommandLineArgument("wbem", wbemEvents);
		
		 myDebug.exit(METHOD_NAME);
	}

    public void readXeXmlData(Node parent)
    throws XeXmlException {
    	myDebug.enter("readXeXmlData()");
    	
    	// Only the id is read from XML. The username and password come from the credential store
    	// under that id.
    	loginUniqueId = getXeXmlDataProperty(parent, "login");	
		String[] loginData = readUsernamePassword(loginUniqueId);
		username = loginData[0];
		password = loginData[1];    	
		domain = getXeXmlDataProperty(parent, "d");
		snmpCommunityString = SpecialUrlDecode(getXeXmlDataProperty(parent, "snmpread"));
		fixSnmpTrapDestination = getXeXmlDataProperty(parent, "snmptrap");
		trustMode = getXeXmlDataProperty(parent, "trust");
		language = getXeXmlDataProperty(parent, "lang");
		sshMode = getXeXmlDataProperty(parent, "ssh");
		wbemEvents = getXeXmlDataProperty(parent, "wbem");	
		legacyUniqueId = getXeXmlDataProperty(parent, "admin");
		loginData = readUsernamePassword(legacyUniqueId);
		// Only the password of the legacy credential is used; writeXeXmlDataString always stores
		// it with username "administrator".
		legacyPassword = loginData[1];
		updateReadCommunityString = getXeXmlDataProperty(parent, "updateRead");	
		updateLegacyPassword = getXeXmlDataProperty(parent, "updateLegacy");	
	    myDebug.exit("readXeXmlData()");
    }
 
	/**
* 
* Copy the Command Tool Parameters values for re-use by the Command Tool
*/	
 
	public String writeXeXmlDataString()
	{
	    myDebug.enter("writeXeXmlDataString()");
		StringBuffer sb = new StringBuffer(250);
	    sb.append(XeXmlHelper.classHeader(getClass().getName(), "1.0"));
		long loginId = 0;
	    long legacyId = 0;
		
		// Existing ids are reused, so rewriting the same parameters saves the credentials under
		// the same keys. Missing ids are taken from the clock in milliseconds.
		if (loginUniqueId.length() == 0)
		{
			loginId = System.currentTimeMillis();
			loginUniqueId = Long.toString(loginId);
		}
		
		if (legacyUniqueId.length() == 0)
		{
			try
			{
				// The 2 ms sleep makes the second timestamp differ from the first. If the two
				// still match, the 10 is added: for example, login 1000 and legacy 1000 gives
				// legacy 1010. When the login id already existed, loginId stays 0, so the
				// comparison cannot match.
				Thread.sleep(2);
			}
		    catch(InterruptedException e)
		    {
				myDebug.exception("writeXeXmlDataString() sleep exception " + e.toString());
		    }
			legacyId = System.currentTimeMillis();
			if (loginId == legacyId)
				legacyId += 10;  // just make sure it's different!
			legacyUniqueId = Long.toString(legacyId);
		}
	
		// The credential is saved before its id is written, but a failed save is only logged and
		// the id is still emitted.
		saveUsernamePasswordSecurely(loginUniqueId, username, password);
	    setXeXmlDataProperty(sb, "login",loginUniqueId);
	    setXeXmlDataProperty(sb, "d", domain);
	    setXeXmlDataProperty(sb, "snmpread", SpecialUrlEncode(snmpCommunityString));
	    setXeXmlDataProperty(sb, "snmptrap", fixSnmpTrapDestination);
	    setXeXmlDataProperty(sb, "trust", trustMode);
	    setXeXmlDataProperty(sb, "lang", language);
	    setXeXmlDataProperty(sb, "ssh", sshMode);
	    setXeXmlDataProperty(sb, "wbem", wbemEvents);
		// The legacy credential is always saved with username "administrator", which is the same
		// name cleanupForDeleteTask deletes with.
		saveUsernamePasswordSecurely(legacyUniqueId, "administrator", legacyPassword);
		setXeXmlDataProperty(sb, "admin", legacyUniqueId );
		setXeXmlDataProperty(sb, "updateRead", updateReadCommunityString);
	    setXeXmlDataProperty(sb, "updateLegacy", updateLegacyPassword);
	    
	    sb.append(XeXmlHelper.classTrailer());

	    myDebug.exit("writeXeXmlDataString()");
	    return ( sb.toString() );
	}



	/**
	 * All fourteen string fields are copied through setters on a new instance, including both
	 * unique ids. super.clone is not called, so inherited state is whatever a freshly constructed
	 * object has.
	 */
	public Object clone()
	{
	   AgentRepairCommandToolParameters copy = new AgentRepairCommandToolParameters();
	    copy.setDomain(domain);
		copy.setPassword(password);
		copy.setUniqueIds(loginUniqueId, legacyUniqueId);
	    copy.setUsername(username);
	    copy.setSnmpCommunityString(snmpCommunityString);
		copy.setFixSnmpTrapDestination(fixSnmpTrapDestination);
		copy.setTrustMode(trustMode);
		copy.setLanguage(language);
		copy.setLegacyPassword(legacyPassword);
	    copy.setUpdateLegacyPassword(updateLegacyPassword);
	    copy.setUpdateReadCommunityString(updateReadCommunityString);
	    copy.setSshMode(sshMode);
	    copy.setWbemEvents(wbemEvents);
	    
	    return( copy );
    }
	
	    /**
	     * The fields must already be loaded, for example by readXeXmlData, because the arguments
	     * are built from their current values.
	     */
	    public void prepareToRun() 
	    {
	    	addCommandLineArguments();
	    }

		public String getUpdateLegacyPassword() 
		{
			return updateLegacyPassword;
		}
		public void setUpdateLegacyPassword(String flag) 
		{
			updateLegacyPassword = flag;
		}
		public String getUpdateReadCommunityString() 
		{
			return updateReadCommunityString;
		}
		public void setUpdateReadCommunityString(String flag) 
		{
			updateReadCommunityString = flag;
		}
}
