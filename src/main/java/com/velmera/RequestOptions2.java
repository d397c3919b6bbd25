/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.velmera;

public class RequestOptions2 {
}
