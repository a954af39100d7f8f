/*
 * Callback with one method, deliver, that receives a b_2 result.
 */
package app.listener;

import K.b_2;

public interface ResultListener {
    void deliver(b_2 result);
}
