package com.elravo.sdk.business.struct;

/**
 * Parses an ad's struct out of its product.
 */
public interface StructProvider {
}
