/*
 * Contract for preparing a request task's slot, checking whether a slot key is supported, and
 * receiving the task's adapters once they are ready.
 */
package com.elravo.sdk.service;

import java.util.List;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

public interface SlotController {

    void prepareSlot(AdRequestTask task);

    boolean isSupported(String slotKey);

    void onAdaptersReady(AdRequestTask task, List<AdnAdapter> adapters);
}
