/*
 * Callback that receives the Task itself rather than a single outcome.
 */
package tasks;

public interface CompleteListener
{
	void onComplete(Task task);
}
