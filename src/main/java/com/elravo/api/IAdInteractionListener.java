package com.elravo.api;

/**
 * Listener of the user's interaction with a rendered ad view.
 */
public interface IAdInteractionListener {
}
