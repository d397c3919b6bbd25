package com.elravo.api;

/**
 * Details of an ad taken from another SDK, carried with a splash product.
 */
public class SdkAdDetail {
}
