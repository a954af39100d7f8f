/*
 * Callback receiving an exception; implementers here forward or count it.
 */
package tasks;

public interface FailureListener
{
	void onFailure(Exception exception);
}
