/*
 * Callback with one method, process, that receives a k_2 stage.
 */
package app.listener;

import U1.k_2;

public interface StageListener {
    void process(k_2 stage);
}
