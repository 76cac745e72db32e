/*
 * Runs the Agent Repair bean and its parameters object the way the server's page and task manager
 * would, against the stubs. Every test shares one in-memory credential store and one password
 * server. The server is started once, on a free port, before any test. The tests cover the task's
 * life in order: prefill on a new task, editing, validation, saving credentials under generated
 * ids, reloading from XML, building the run's argument list, deleting, and cloning.
 */
package com.hp.mx.portal.taskandjob.AgentRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.MxDTFServer;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The jobs of the Agent Repair task, run as the server's page and task manager join the two
 * classes, with the stand-ins of stubs/ and the password server on a free port.
 */
public class AgentRepairTest
{
	/**
	 * The free port goes into mx.rmi.port before start(). Both the registry that MxDTFServer.start
	 * creates and every later MxRMIUtil.getIfc lookup read this property, so they meet on the same
	 * port and keep off any registry already on 1099.
	 */
	@BeforeClass
	public static void startPasswordServer() throws Exception
	{
		System.setProperty("mx.rmi.port", String.valueOf(freePort()));
		MxDTFServer.start();
	}

	/**
	 * Defaults accumulate in the shared store. First pass: "public", "PUBLIC" and "" are all
	 * passed over, so the prefill is "". Second pass: after "s3cret" and "later" are added,
	 * re-initializing picks "s3cret", the first remaining entry, not the last one.
	 */
	@Test
	public void newTaskIsPrefilledWithFirstNonPublicCommunity() throws Exception
	{
		addDefaultCommunity("public");
		addDefaultCommunity("PUBLIC");
		addDefaultCommunity("");
		AgentRepairBean bean = new AgentRepairBean();
		bean.initialize(new MxLoginBean(), null);
		assertEquals("", bean.getSnmpCommunityString());
		assertFalse(bean.isFirstTime());

		addDefaultCommunity("s3cret");
		addDefaultCommunity("later");
		bean.initialize(new MxLoginBean(), null);
		assertEquals("s3cret", bean.getSnmpCommunityString());
	}

	/**
	 * The bean was initialized with ctp, so each setter is expected to land in ctp. The first
	 * assertion checks ctp against filledTask. The second checks that the bean's getters read the
	 * same values back.
	 */
	@Test
	public void editingReadsAndWritesThroughToTheTask()
	{
		AgentRepairCommandToolParameters ctp = new AgentRepairCommandToolParameters();
		AgentRepairBean bean = new AgentRepairBean();
		bean.initialize(new MxLoginBean(), ctp);
		bean.setUsername("admin");
		bean.setPassword("loginPw");
		bean.setDomain("CORP");
		bean.setSnmpCommunityString("a+b$c%");
		bean.setFixSnmpTrapDestination("yes");
		bean.setTrustMode("all");
		bean.setLegacyPassword("adminPw");
		bean.setLanguage("en");
		bean.setSshMode("host");
		bean.setWbemEvents("on");
		bean.setUpdateReadCommunityString("true");
		bean.setUpdateLegacyPassword("false");
		// fieldsOf lists the twelve fields in a fixed order, so a value landing in the wrong field
		// shows up as a list mismatch.
		assertEquals(fieldsOf(filledTask()), fieldsOf(ctp));
		assertEquals(fieldsOf(ctp), Arrays.asList(bean.getUsername(), bean.getPassword(), bean.getDomain(),
				bean.getSnmpCommunityString(), bean.getFixSnmpTrapDestination(), bean.getTrustMode(),
				bean.getLegacyPassword(), bean.getLanguage(), bean.getSshMode(), bean.getWbemEvents(),
				bean.getUpdateReadCommunityString(), bean.getUpdateLegacyPassword()));
	}

	/**
	 * Valid only while both username and password are non-empty. Clearing the username after a
	 * valid state makes it invalid again.
	 */
	@Test
	public void userInfoNeedsUsernameAndPassword()
	{
		AgentRepairBean bean = new AgentRepairBean();
		bean.initialize(new MxLoginBean(), new AgentRepairCommandToolParameters());
		bean.setUsername("admin");
		assertFalse(bean.isUserInfoValid());
		bean.setPassword("loginPw");
		assertTrue(bean.isUserInfoValid());
		bean.setUsername("");
		assertFalse(bean.isUserInfoValid());
	}

	/**
	 * Writing twice gives identical XML, so the credential ids are made once, not on each write.
	 * The XML holds neither password. The login pair is stored under protocol "AgentRepair" with
	 * the given username, and the admin pair under a different id with username "administrator".
	 */
	@Test
	public void savingStoresCredentialsUnderIdsMadeOnce() throws Exception
	{
		AgentRepairCommandToolParameters ctp = filledTask();
		AgentRepairBean bean = new AgentRepairBean();
		bean.initialize(new MxLoginBean(), ctp);
		bean.setArgumentValues();
		String xml = ctp.writeXeXmlDataString();
		assertEquals(xml, ctp.writeXeXmlDataString());
		assertFalse(xml.contains("loginPw") || xml.contains("adminPw"));

		Element root = parse(xml);
		// The domain is saved under the property name "d".
		assertEquals("CORP", ctp.getXeXmlDataProperty(root, "d"));
		String loginId = ctp.getXeXmlDataProperty(root, "login");
		String adminId = ctp.getXeXmlDataProperty(root, "admin");
		assertNotEquals(loginId, adminId);
		MxNodeAccessController store = MxNodeAccessControllerFactory.getNodeAccessController();
		MxCredential login = store.getNodeCredential(loginId, "AgentRepair");
		assertEquals(Arrays.asList("admin", "loginPw"), Arrays.asList(login.getUsername(), login.getPassword()));
		MxCredential admin = store.getNodeCredential(adminId, "AgentRepair");
		assertEquals(Arrays.asList("administrator", "adminPw"), Arrays.asList(admin.getUsername(), admin.getPassword()));
	}

	/**
	 * A write followed by readXeXmlData into a fresh object must give back all twelve fields
	 * unchanged.
	 */
	@Test
	public void loadingGivesBackEveryFieldAsSaved() throws Exception
	{
		AgentRepairCommandToolParameters loaded = new AgentRepairCommandToolParameters();
		loaded.readXeXmlData(parse(filledTask().writeXeXmlDataString()));
		assertEquals(fieldsOf(filledTask()), fieldsOf(loaded));
	}

	/**
	 * "<class/>" has no property elements, and XeXmlHelper throws XeXmlException for a missing
	 * one, so the test expects every such lookup to be turned into "".
	 */
	@Test
	public void missingPropertiesReadAsEmpty() throws Exception
	{
		AgentRepairCommandToolParameters loaded = new AgentRepairCommandToolParameters();
		loaded.readXeXmlData(parse("<class/>"));
		assertEquals(Collections.nCopies(12, ""), fieldsOf(loaded));
	}

	/**
	 * Two prepareToRun calls still leave exactly nine entries, so the list is rebuilt rather than
	 * appended to. An empty domain goes out as "dom= ". In the community string, '+', '$' and '%'
	 * become $2B, $24 and $25, their hex codes. The language field and both update flags appear
	 * nowhere in the list.
	 */
	@Test
	public void runningBuildsTheArgumentListAnew() throws Exception
	{
		AgentRepairCommandToolParameters ctp = filledTask();
		ctp.setDomain("");
		ctp.prepareToRun();
		ctp.prepareToRun();
		// Looks up the same server the task uses, so the expected encoded passwords match whatever
		// scheme it runs.
		MxDTFIfc passwordServer = (MxDTFIfc) MxRMIUtil.getIfc("MX_DTFServer");
		assertEquals(Arrays.asList("user=admin", "pass=" + passwordServer.encodePW("loginPw"), "dom= ",
				"read=a$2Bb$24c$25", "trap=yes", "trust=all", "admin=" + passwordServer.encodePW("adminPw"),
				"ssh=host", "wbem=on"), ctp.getArgumentValues());
	}

	@Test
	public void blankAdminPasswordGoesOutAsOneSpaceAndUnencodableOnesStopTheRun() throws Exception
	{
		AgentRepairCommandToolParameters ctp = filledTask();
		ctp.setLegacyPassword(" ");
		ctp.prepareToRun();
		// Index 6 is the seventh entry, "admin=". A one-space password comes out as one space, not
		// encoded.
		assertEquals("admin= ", ctp.getArgumentValues().get(6));

		String port = System.getProperty("mx.rmi.port");
		// No registry exists on a newly chosen free port. The lookup there fails, and prepareToRun
		// is expected to turn that into IllegalStateException.
		System.setProperty("mx.rmi.port", String.valueOf(freePort()));
		try
		{
			ctp.prepareToRun();
			fail("ran without the password server");
		}
		catch (IllegalStateException e)
		{
		}
		finally
		{
			// Restores the real port so later tests still reach the password server.
			System.setProperty("mx.rmi.port", port);
		}
	}

	/**
	 * The ids come from XML written before the delete. After cleanupForDeleteTask, neither id has
	 * a credential under "AgentRepair".
	 */
	@Test
	public void deletingRemovesBothCredentials() throws Exception
	{
		AgentRepairCommandToolParameters ctp = filledTask();
		Element root = parse(ctp.writeXeXmlDataString());
		ctp.cleanupForDeleteTask(new TaskObject());
		MxNodeAccessController store = MxNodeAccessControllerFactory.getNodeAccessController();
		assertNull(store.getNodeCredential(ctp.getXeXmlDataProperty(root, "login"), "AgentRepair"));
		assertNull(store.getNodeCredential(ctp.getXeXmlDataProperty(root, "admin"), "AgentRepair"));
	}

	/**
	 * Equal XML after clone means the copy keeps both credential ids instead of generating new
	 * ones.
	 */
	@Test
	public void cloneCopiesEveryFieldAndBothIds()
	{
		AgentRepairCommandToolParameters ctp = filledTask();
		String xml = ctp.writeXeXmlDataString();
		AgentRepairCommandToolParameters copy = (AgentRepairCommandToolParameters) ctp.clone();
		assertEquals(fieldsOf(ctp), fieldsOf(copy));
		assertEquals(xml, copy.writeXeXmlDataString());
	}

	/**
	 * One distinct value per field. "a+b$c%" exercises the community string's escaping.
	 */
	private static AgentRepairCommandToolParameters filledTask()
	{
		AgentRepairCommandToolParameters ctp = new AgentRepairCommandToolParameters();
		ctp.setUsername("admin");
		ctp.setPassword("loginPw");
		ctp.setDomain("CORP");
		ctp.setSnmpCommunityString("a+b$c%");
		ctp.setFixSnmpTrapDestination("yes");
		ctp.setTrustMode("all");
		ctp.setLegacyPassword("adminPw");
		ctp.setLanguage("en");
		ctp.setSshMode("host");
		ctp.setWbemEvents("on");
		ctp.setUpdateReadCommunityString("true");
		ctp.setUpdateLegacyPassword("false");
		return ctp;
	}

	/**
	 * Same order as the bean getter list in editingReadsAndWritesThroughToTheTask, and twelve
	 * entries to match nCopies(12, "").
	 */
	private static List fieldsOf(AgentRepairCommandToolParameters ctp)
	{
		return Arrays.asList(ctp.getUsername(), ctp.getPassword(), ctp.getDomain(), ctp.getSnmpCommunityString(),
				ctp.getFixSnmpTrapDestination(), ctp.getTrustMode(), ctp.getLegacyPassword(), ctp.getLanguage(),
				ctp.getSshMode(), ctp.getWbemEvents(), ctp.getUpdateReadCommunityString(), ctp.getUpdateLegacyPassword());
	}

	/**
	 * Adds under "snmp" without setting a protocol on the credential. The store is static, so
	 * additions persist for the rest of the JVM.
	 */
	private static void addDefaultCommunity(String community) throws Exception
	{
		MxDefaultCredential credential = new MxDefaultCredential();
		credential.setUsername(community);
		MxNodeAccessControllerFactory.getNodeAccessController().addDefaultNodeCredential("snmp", credential);
	}

	/**
	 * Returns the root class element, which readXeXmlData and getXeXmlDataProperty take.
	 */
	private static Element parse(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/**
	 * Port 0 lets the OS choose. The socket closes on return, so the port is free for the registry
	 * to bind.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}
}
