/*
 * Serializable group of six BaseStochasticBean slots: index, source, bottom, top, center and
 * table_plaque. Each slot is read and replaced through its own getter and setter, with no checks.
 */
package com.rennolia.cuttadon.api.entity.config;

import java.io.Serializable;

public class BookTCBAdBean implements Serializable {
    /**
     * One declaration creates all six fields. Each starts null and stays null until its setter
     * runs, so code calling the getters must handle null.
     */
    private BaseStochasticBean index,source,bottom,top,center,table_plaque;

    public BaseStochasticBean getIndex() {
        return index;
    }

    public void setIndex(BaseStochasticBean index) {
        this.index = index;
    }

    public BaseStochasticBean getSource() {
        return source;
    }

    public void setSource(BaseStochasticBean source) {
        this.source = source;
    }

    public BaseStochasticBean getBottom() {
        return bottom;
    }

    public void setBottom(BaseStochasticBean bottom) {
        this.bottom = bottom;
    }

    public BaseStochasticBean getTop() {
        return top;
    }

    public void setTop(BaseStochasticBean top) {
        this.top = top;
    }

    public BaseStochasticBean getCenter() {
        return center;
    }

    public void setCenter(BaseStochasticBean center) {
        this.center = center;
    }

    public BaseStochasticBean getTable_plaque() {
        return table_plaque;
    }

    public void setTable_plaque(BaseStochasticBean table_plaque) {
        this.table_plaque = table_plaque;
    }
}
