/*
 * Holds shared static instances, including a kind-0 TaskExecutor that runs work inline.
 */
package tasks;

import L0.q_2;

public abstract class TaskExecutors
{

	public static final q_2 threadHelper = new q_2();
	public static final TaskExecutor directExecutor = new TaskExecutor(0);

}
