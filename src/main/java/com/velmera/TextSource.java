package com.velmera;

/**
 * An object that can provide text on demand.
 */
public interface TextSource {
	String getText();

	StringBuilder appendTo(StringBuilder builder);
}
