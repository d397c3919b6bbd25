/*
 * Integer ids for render templates. The values have gaps. TemplateStyle picks its layouts by these
 * ids, and TemplateType maps a subset of them to enum values.
 */
package com.elravo.sdk.business.render.delegate;

/**
 * 模板id
 */
public @interface TemplateId {

    int TEMPLATE_ABOVE_PICTURE_BELOW  = 1; // 上图下文模版
    int TEMPLATE_BANNER_VERTICAL       = 3; // 左图右文，Banner横幅模版
    int TEMPLATE_VERTICAL = 5; //竖版模版
    int TEMPLATE_THREE_IMAGE = 6; //三图模版
    int TEMPLATE_LIVE = 9; //直播
    int TEMPLATE_ABOVE_PICTURE_BUBBLE = 10;
    int TEMPLATE_VERTICAL_TV1         = 11;
    int TEMPLATE_VERTICAL_TV2         = 12;
    int TEMPLATE_LIVE_TV              = 13;
    int TEMPLATE_BANNER_LIVE          = 14; // banner横版直播
    int TEMPLATE_RECT_SHAPE           = 15;
    int TEMPLATE_MT_BANNER            = 16;
    int TEMPLATE_THREE_COMBINE  = 17;
}
