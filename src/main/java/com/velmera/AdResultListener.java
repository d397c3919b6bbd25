/*
 * Callback that receives a result code, a BidSlot and an AdError2.
 */
package com.velmera;

public abstract interface AdResultListener
{
  public abstract void onResult(int code, BidSlot slot, AdError2 error);
}
