package com.rennolia.cuttadon.view.read.page;

/**
 * The reader's page-turn modes, in the order of the anim menu's five options (仿真, 覆盖, 平移,
 * 上下, 无).
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, SCROLL, NONE
}
