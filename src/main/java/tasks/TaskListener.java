/*
 * Listener contract: dispatch receives the task, and cancel detaches the listener.
 */
package tasks;

public interface TaskListener
{

	void dispatch(Task task);

	void cancel();
}
