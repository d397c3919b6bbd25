/*
 * Names of the two component stages, used as keys in the component config JSON and matched against
 * each stage's stageName.
 */
package com.elravo.sdk.business.component.base;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({BizCompTriggers.AD_SEND_TRIGGER, BizCompTriggers.AD_BIDDING_TRIGGER})
@Retention(RetentionPolicy.SOURCE)
public @interface BizCompTriggers {

    String AD_SEND_TRIGGER = "ad_send_trigger";
    String AD_BIDDING_TRIGGER = "ad_bidding_trigger";
}
