/*
 * Outcome of a component run: a success flag, a status code (404 not found, 405 disabled), a
 * message and an adapter list, all package-private.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

public class BusinessResult {

    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_NOT_ALLOWED = 405;
    public static final int CODE_NOT_IMPLEMENTED = 501;

    boolean success;
    int code;
    String message;
    List<AdnAdapter> adnList;
}
