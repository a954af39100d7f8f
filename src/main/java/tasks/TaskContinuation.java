/*
 * Maps a prior result to a new Task; TaskListenerWrapper's kind-4 form takes one.
 */
package tasks;

public interface TaskContinuation
{
	Task then(Object result);
}
