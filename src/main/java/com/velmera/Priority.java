package com.velmera;

/**
 * Priority level of a request.
 */
public enum Priority {

    LOW,

    DEFAULT,

    HEIGHT,

    HIGHEST

}
