package com.velmera;

/**
 * Holds a Priority together with an integer index; the two are set independently.
 */
public interface StateHolder {

    /**
     * 获取当前优先级
     *
     * @return Priority 当前优先级
     */
    Priority getPriority();

    /**
     * 设置当前优先级
     *
     * @param priority 优先级
     */
    void setPriority(Priority priority);

    /**
     * 设置状态索引
     *
     * @param index 索引值
     */
    void setIndex(int index);

    /**
     * 获取状态索引
     *
     * @return 索引值
     */
    int getIndex();
}
