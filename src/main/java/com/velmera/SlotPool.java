/*
 * Reusable pool exposing its capacity, a slot getter and indexed slot assignment.
 */
package com.velmera;

public interface SlotPool<T> extends Reusable<T> {
    int getCapacity();

    Slot<T> getSlot();

    void setSlot(int index, Slot<T> slot);
}
