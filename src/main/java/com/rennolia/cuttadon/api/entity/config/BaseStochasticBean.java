package com.rennolia.cuttadon.api.entity.config;

import java.io.Serializable;

/**
 * An ad place's random-ad setting of the server ad config.
 */
public class BaseStochasticBean implements Serializable {
}
