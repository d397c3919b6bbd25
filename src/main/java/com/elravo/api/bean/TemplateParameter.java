package com.elravo.api.bean;

/**
 * Values bound into a template view.
 */
public class TemplateParameter {
    public String title;
    public String description;
    public String imageUrl;
    public String buttonText;
}
