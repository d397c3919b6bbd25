/*
 * Response data readable as text or bytes in a charset, plus headers.
 */
package com.velmera;

import java.util.Map;

public interface DataSource2 {
    String readString(String charset);
    byte[] readBytes(String charset);

    Map<String, String> getHeaders();
}
