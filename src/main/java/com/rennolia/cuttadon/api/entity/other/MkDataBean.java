package com.rennolia.cuttadon.api.entity.other;

/**
 * A stored data record, kept as JSON by MkDataBeanConverter.
 */
public class MkDataBean {
}
