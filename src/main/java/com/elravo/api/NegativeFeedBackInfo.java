package com.elravo.api;

/**
 * What the user disliked about an ad, from the negative feedback panel.
 */
public class NegativeFeedBackInfo {
}
