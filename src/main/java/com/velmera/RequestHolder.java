/*
 * Groups a current request and its configuration. Both are created eagerly, so neither field
 * starts null.
 */
package com.velmera;

public class RequestHolder {
   public RequestInfo2 currentRequest = new RequestInfo2();
   public RequestConfig2 config = new RequestConfig2();
}
