/*
 * Callback that receives one int result code through onResult.
 */
package com.elravo.api;

public interface IRewardConsumeCallback {
    void onResult(int code);
}
