/*
 * Single-method contract for a reward operation, run through execute.
 */
package com.elravo.sdk.business.rewards;

public interface RewardTask {

    void execute();

}
