// Does the host's part, as the management server's page and task manager would: creates a new
// Agent Repair task, saves it, loads it again, runs it and deletes it.
// Usage: java -cp target/classes AgentRepairExample communities=public,,s3cret username=admin ...

import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.dtf.MxDTFServer;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.taskandjob.AgentRepair.AgentRepairBean;
import com.hp.mx.portal.taskandjob.AgentRepair.AgentRepairCommandToolParameters;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class AgentRepairExample
{
	/**
	 * The order of steps matters. Default communities are registered before the bean is
	 * initialized so the prefill can see them. The password server starts before prepareToRun,
	 * which needs it to encode passwords.
	 */
	public static void main(String[] args) throws Exception
	{
		// LinkedHashMap applies the setters in command-line order. A repeated name keeps its first
		// position but takes the last value.
		Map fields = new LinkedHashMap();
		String communities = "";
		for (int i = 0; i < args.length; i++)
		{
			// Only the first '=' splits, so values may contain '='. For example, "password=a=b"
			// gives name "password" and value "a=b". An argument without '=' exits with status 2.
			int equals = args[i].indexOf('=');
			if (equals < 0)
			{
				System.err.println("not name=value: " + args[i]);
				System.exit(2);
			}
			String name = args[i].substring(0, equals);
			String value = args[i].substring(equals + 1);
			// "communities" is kept apart from the bean fields. If it is given twice, the last
			// value wins.
			if (name.equals("communities"))
				communities = value;
			else
				fields.put(name, value);
		}

		// the server's default SNMP read community strings
		if (communities.length() != 0)
		{
			// The limit -1 keeps empty entries, so "public,,s3cret" yields three communities:
			// "public", "", "s3cret". Each becomes one default snmp credential, whose username
			// holds the community string, added in that order.
			for (Iterator iter = Arrays.asList(communities.split(",", -1)).iterator(); iter.hasNext();)
			{
				MxDefaultCredential credential = new MxDefaultCredential();
				credential.setProtocol("snmp");
				credential.setUsername((String) iter.next());
				MxNodeAccessControllerFactory.getNodeAccessController().addDefaultNodeCredential("snmp", credential);
			}
		}
		// Binds the password server in an RMI registry on mx.rmi.port, or on 1099 when that is
		// unset.
		MxDTFServer.start();

		// new task
		MxLoginBean login = new MxLoginBean();
		AgentRepairBean bean = new AgentRepairBean();
		// A null parameters object is the new-task case, in which the community string is
		// prefilled from the defaults.
		bean.initialize(login, null);
		System.out.println("Prefilled community string: " + bean.getSnmpCommunityString());
		// Fields are applied after the prefill, so a snmpCommunityString argument replaces the
		// prefilled value.
		for (Iterator iter = fields.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry field = (Map.Entry) iter.next();
			setField(bean, (String) field.getKey(), (String) field.getValue());
		}
		// Both username and password must be non-empty, otherwise the program exits with status 1.
		if (!bean.isUserInfoValid())
		{
			System.out.println("A user name and password are required.");
			System.exit(1);
		}

		// save
		bean.setArgumentValues();
		// setArgumentValues runs before the XML is written. The saved XML then holds credential
		// ids in place of the passwords.
		String xml = bean.getTaskUserParameters().writeXeXmlDataString();
		System.out.println("Task XML:");
		System.out.print(xml);

		// load
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		AgentRepairCommandToolParameters loaded = new AgentRepairCommandToolParameters();
		// Reading into a fresh object copies what the task manager does when it reloads a saved
		// task.
		loaded.readXeXmlData(root);
		AgentRepairBean editor = new AgentRepairBean();
		// Passing loaded parameters is the edit case, so the getters show the reloaded values
		// rather than a prefill.
		editor.initialize(login, loaded);
		System.out.println("Reloaded: username=" + editor.getUsername() + " domain=" + editor.getDomain()
				+ " snmpCommunityString=" + editor.getSnmpCommunityString());

		// run
		loaded.prepareToRun();
		System.out.println("Arguments:");
		// Prints the list that prepareToRun built, with the passwords encoded by the password
		// server.
		for (Iterator iter = loaded.getArgumentValues().iterator(); iter.hasNext();)
			System.out.println(iter.next());

		// delete
		loaded.cleanupForDeleteTask(new TaskObject());
		// The ids are read from the XML saved before the delete, to check what the store still
		// holds under them.
		String loginId = loaded.getXeXmlDataProperty(root, "login");
		String adminId = loaded.getXeXmlDataProperty(root, "admin");
		System.out.println("After delete, login credential: " + Arrays.asList(loaded.readUsernamePassword(loginId))
				+ ", administrator credential: " + Arrays.asList(loaded.readUsernamePassword(adminId)));
		// RMI's threads would keep the JVM alive
		System.exit(0);
	}

	/**
	 * Maps each command-line name onto its bean setter. An unknown name exits with status 2.
	 */
	private static void setField(AgentRepairBean bean, String name, String value)
	{
		switch (name)
		{
			case "username": bean.setUsername(value); break;
			case "password": bean.setPassword(value); break;
			case "domain": bean.setDomain(value); break;
			case "snmpCommunityString": bean.setSnmpCommunityString(value); break;
			case "fixSnmpTrapDestination": bean.setFixSnmpTrapDestination(value); break;
			case "trustMode": bean.setTrustMode(value); break;
			case "legacyPassword": bean.setLegacyPassword(value); break;
			case "language": bean.setLanguage(value); break;
			case "sshMode": bean.setSshMode(value); break;
			case "wbemEvents": bean.setWbemEvents(value); break;
			case "updateReadCommunityString": bean.setUpdateReadCommunityString(value); break;
			case "updateLegacyPassword": bean.setUpdateLegacyPassword(value); break;
			default:
				System.err.println("unknown field: " + name);
				System.exit(2);
		}
	}
}
