/*
 * Lists the template kinds with their id and display name, including NO_TEMPLATE (-1) for
 * self-rendered ads, and maps an id back to its kind.
 */
package com.elravo.sdk.business.render.delegate;

/**
 * 模板类型
 */

public enum TemplateType {

    NO_TEMPLATE(-1, "自渲染"),
    ABOVE_PICTURE_BELOW(TemplateId.TEMPLATE_ABOVE_PICTURE_BELOW, "上图下文"),
    LEFT_IMAGE_RIGHT_TEXT(TemplateId.TEMPLATE_BANNER_VERTICAL, "左图右文"),
    VERTICAL(TemplateId.TEMPLATE_VERTICAL, "竖版"),
    THREE_IMAGE(TemplateId.TEMPLATE_THREE_IMAGE, "三图"),
    LIVE(TemplateId.TEMPLATE_LIVE, "上图下文直播"),
    ABOVE_PICTURE_BUBBLE(TemplateId.TEMPLATE_ABOVE_PICTURE_BUBBLE, "上图下文气泡")
    ;

    private String mName;
    private int templateId;

    TemplateType(int templateid, String name) {
        mName = name;
        templateId = templateid;
    }

    public int getId() {
        return templateId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // Gives the id, a colon and the name, for example "-1:" followed by the self-render name.
        return templateId + ":" + mName;
    }

    /**
     * Compares the id against each constant in turn. Ids without a constant, such as 2 or 11
     * through 17, return null, so callers must handle null. Example: 6 gives THREE_IMAGE.
     */
    public static TemplateType fromId(int id) {
        if (id == NO_TEMPLATE.getId()) {
            return NO_TEMPLATE;
        }
        if (id == ABOVE_PICTURE_BELOW.getId()) {
            return ABOVE_PICTURE_BELOW;
        }
        if (id == LEFT_IMAGE_RIGHT_TEXT.getId()) {
            return LEFT_IMAGE_RIGHT_TEXT;
        }
        if (id == VERTICAL.getId()) {
            return VERTICAL;
        }
        if (id == THREE_IMAGE.getId()) {
            return THREE_IMAGE;
        }
        if (id == LIVE.getId()) {
            return LIVE;
        }
        if (id == ABOVE_PICTURE_BUBBLE.getId()) {
            return ABOVE_PICTURE_BUBBLE;
        }

        return null;
    }
}
