/*
 * Callback receiving a result object; implementers here forward or count it.
 */
package tasks;

public interface SuccessListener
{
	void onSuccess(Object result);
}
