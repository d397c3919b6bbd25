package com.elravo.sdk.business.struct;

import com.elravo.sdk.business.ad.AdProduct;

/**
 * Parses an ad's struct out of its product.
 */
public interface StructProvider {
    AdStruct getAdStruct(AdProduct product);
}
