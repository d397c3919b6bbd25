package com.elravo.api.bean;

/**
 * A template style chosen by the server for a rendered ad.
 */
public class TemplateStyleBean {
    private int templateId;

    public int getTemplateId() {
        return templateId;
    }
}
