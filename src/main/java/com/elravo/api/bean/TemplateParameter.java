package com.elravo.api.bean;

/**
 * Values bound into a template view.
 */
public class TemplateParameter {
}
