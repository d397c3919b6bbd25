package com.elravo.api.bean;

/**
 * A template style chosen by the server for a rendered ad.
 */
public class TemplateStyleBean {
    private final int templateId;

    public TemplateStyleBean(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
