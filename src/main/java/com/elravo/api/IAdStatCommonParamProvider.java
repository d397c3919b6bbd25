package com.elravo.api;

import java.util.Map;

/**
 * The host's parameters added to every ad stat.
 */
public interface IAdStatCommonParamProvider {
    Map<String, String> getStatCommonParams();
}
