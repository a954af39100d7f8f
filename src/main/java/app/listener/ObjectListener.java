/*
 * Callback with one method, dispatch, that receives a b_2 result.
 */
package app.listener;

import K.b_2;

public interface ObjectListener {
    void dispatch(b_2 result);
}
