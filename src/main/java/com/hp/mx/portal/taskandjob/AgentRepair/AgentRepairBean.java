/*
 * Wraps one AgentRepairCommandToolParameters object, held in ctp, and forwards every property
 * getter and setter straight to it. initialize must run before any property access, because ctp
 * starts null and each accessor dereferences it. initialize either adopts the caller's parameters
 * or builds new ones, which it seeds with a default SNMP read community string. setArgumentValues
 * then has those parameters store their credentials and serialize themselves.
 */
package com.hp.mx.portal.taskandjob.AgentRepair;

import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

public class AgentRepairBean {

	private static final DebugSubsystem myDebug = new DebugSubsystem(
			AgentRepairBean.class,
			"This debug level is for Agent Repair");

	private MxLoginBean myUser = null;

	private String userInfoMsg = "";

	/**
	 * Starts true and is set to false at the end of initialize, even when building the parameters
	 * threw.
	 */
	private boolean firstTime = true;

	/**
	 * Stays null until initialize assigns it. Every delegating accessor below throws
	 * NullPointerException before then.
	 */
	AgentRepairCommandToolParameters ctp = null;

	public AgentRepairBean(){
		final String METHOD_NAME = "AgentRepairBean";
		myDebug.enter(METHOD_NAME);
    myDebug.exit(METHOD_NAME);
	}

	public void initialize(MxLoginBean loginBean, AgentRepairCommandToolParameters ctp){
    final String METHOD_NAME = "initialize()";
    myDebug.enter(METHOD_NAME);
		myUser = loginBean;

		try
		{
			// With no parameters supplied, a fresh object is built and its community string is
			// prefilled from the first default SNMP credential that is neither "public" nor empty.
			if (ctp == null)
			{
				this.ctp = new AgentRepairCommandToolParameters();
				this.ctp.getNonPublicCommunityString();
			}
			else 
				this.ctp = ctp; 
		}
		catch (Throwable e)
		{
			// The error is caught as Throwable and only printed, so the login bean is still kept
			// and firstTime is still cleared. ctp may then hold a partly seeded object, or its
			// previous value.
			System.out.println("Failed to get all Controllers/Clients: " + e);
			e.printStackTrace();
		}
    firstTime = false;
    myDebug.exit(METHOD_NAME);
	}
	
	public boolean isFirstTime() {
		return firstTime;
	}
	
	// Property Setters & Getters
	public void setSnmpCommunityString(String read_string)
	{
			this.ctp.setSnmpCommunityString(read_string);
	}


	public String getUsername()
	{
		return this.ctp.getUsername();
	}
	
	public void setUsername(String username)
	{
		this.ctp.setUsername(username);
	}
	
	public String getPassword()
	{
		return this.ctp.getPassword();
	}
	
	public void setPassword(String password)
	{
		this.ctp.setPassword(password);
	}

	public String getDomain()
	{
		return this.ctp.getDomain();
	}
	
	public void setDomain(String domain)
	{
		this.ctp.setDomain(domain);
	}

	
	/**
	 * Returns true only when username and password are both non-null and non-empty; the domain is
	 * not checked. For example, username "admin" with password "" gives false. Each call also
	 * resets userInfoMsg to "".
	 */
	public boolean isUserInfoValid()
	{
		boolean retval = false;
		if ((this.ctp.getUsername() != null) &&
					 (this.ctp.getPassword() != null) &&
					 (!this.ctp.getUsername().equals("")) &&
					 (!this.ctp.getPassword().equals("")))
		{
			retval = true;
		}
		userInfoMsg = "";
		return retval;
	}

	public String getFixSnmpTrapDestination()
	{
		return this.ctp.getFixSnmpTrapDestination();
	}

	public void setFixSnmpTrapDestination(String fixSnmpTrapDestination)
	{
		this.ctp.setFixSnmpTrapDestination(fixSnmpTrapDestination);
	}
	
	


	public String getLegacyPassword()
	{
		return this.ctp.getLegacyPassword();
	}

	public void setLegacyPassword(String legacyPassword)
	{
		this.ctp.setLegacyPassword(legacyPassword);
	}

	public String getSnmpCommunityString()
	{
		return this.ctp.getSnmpCommunityString();
	}

	public String getTrustMode()
	{
		return this.ctp.getTrustMode();
	}

	public void setTrustMode(String trustMode)
	{
		this.ctp.setTrustMode(trustMode);
	}

	public String getLanguage()
	{
		return this.ctp.getLanguage();
	}

	public void setLanguage(String language)
	{
		this.ctp.setLanguage(language);
	}

	public String getSshMode()
	{
		return this.ctp.getSshMode();
	}

	public void setSshMode(String sshMode)
	{
		this.ctp.setSshMode(sshMode);
	}

	public String getWbemEvents()
	{
		return this.ctp.getWbemEvents();
	}

	public void setWbemEvents(String wbemEvents)
	{
		this.ctp.setWbemEvents(wbemEvents);
	}

	public String getUserInfoMsg(){
		return userInfoMsg;
	}
	
	public String getUpdateLegacyPassword(){
		return this.ctp.getUpdateLegacyPassword();
	}
	
	public void setUpdateLegacyPassword(String flag){
		this.ctp.setUpdateLegacyPassword( flag );
	}
	public String getUpdateReadCommunityString(){
		return this.ctp.getUpdateReadCommunityString();
	}
	public void setUpdateReadCommunityString(String flag){
		this.ctp.setUpdateReadCommunityString( flag );
	}
	
	/**
	 * Returns the same instance the bean delegates to, so changes made through the bean's setters
	 * are visible in it.
	 */
	public AgentRepairCommandToolParameters getTaskUserParameters() 
	{
    final String METHOD_NAME = "getTaskUserParameters()";
    myDebug.enter(METHOD_NAME);
		return ctp;
	}
	
	/**
	 * The XML string returned by writeXeXmlDataString is discarded. The call matters for its side
	 * effects: generating the unique ids and storing the login and legacy credentials.
	 */
	public void setArgumentValues()
	{
		myDebug.enter("setArgumentValues()");
		this.ctp.writeXeXmlDataString();
	}

}
