/*
 * Service with a single init call and no result.
 */
package com.elravo.api;

public interface INoahDAIService {
    void init();
}
