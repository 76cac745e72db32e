// Stand-in for the management server's class of this name: the server hosts this task and is not rebuilt here.
// The task only receives the task manager's task object.
package com.hp.mx.core.taskmanager;

public class TaskObject
{
}
