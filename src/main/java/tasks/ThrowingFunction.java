/*
 * Computes a value from a Task and may throw any Exception; TaskContinuationDispatcher holds one.
 */
package tasks;

public interface ThrowingFunction
{
	Object apply(Task task) throws Exception;
}
