/*
 * Callback that receives task events through onEvent.
 */
package com.elravo.api;

public interface IAdTaskEventListener {
    void onEvent(TaskEvent event);
}
