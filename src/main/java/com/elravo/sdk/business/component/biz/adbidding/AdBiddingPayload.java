/*
 * Empty payload type that parameterizes the ad bidding component stage.
 */
package com.elravo.sdk.business.component.biz.adbidding;

public class AdBiddingPayload {
}
