package com.elravo.dev;

/**
 * The developer tools of a debug SDK; a release build has none.
 */
public class DevManager {
}
