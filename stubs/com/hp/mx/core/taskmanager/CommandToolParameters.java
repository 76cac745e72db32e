// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// It holds the argument list that the task manager runs the command tool with.
package com.hp.mx.core.taskmanager;

import java.util.ArrayList;
import java.util.List;

public class CommandToolParameters
{
	private List argumentValues = new ArrayList();

	public void setArgumentValues(List argumentValues)
	{
		this.argumentValues = argumentValues;
	}

	public void addArgumentValue(String argumentValue)
	{
		argumentValues.add(argumentValue);
	}

	public List getArgumentValues()
	{
		return argumentValues;
	}
}
