/*
 * Callback with no arguments for a cancellation; PendingTaskCounter and the task wrappers
 * implement it.
 */
package tasks;

public interface CancelListener
{
	void onCanceled();
}
