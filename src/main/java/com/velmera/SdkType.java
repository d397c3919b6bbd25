/*
 * Enum naming two SDK types, Velmera and Adx. Declaration order fixes their ordinals as 0 and 1.
 */
package com.velmera;

public enum SdkType{
    Velmera,
    Adx
}
