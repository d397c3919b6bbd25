/*
 * Holds 32 int identifiers, each taken from AndroidUtils.nextSequenceId when the class is first
 * initialised. Values are assigned one call per field in declaration order.
 */
package com.velmera;

public class TypeCodes {

    /**
     * These are not compile-time constants, since each comes from a method call. They cannot be
     * used as switch case labels, and code compiled against them reads the field at run time.
     * Reordering, inserting or removing a field changes which value every later name gets.
     */
    public static final int TYPE_1 = AndroidUtils.nextSequenceId();
    public static final int TYPE_2 = AndroidUtils.nextSequenceId();
    public static final int TYPE_3 = AndroidUtils.nextSequenceId();
    public static final int TYPE_4 = AndroidUtils.nextSequenceId();
    public static final int TYPE_5 = AndroidUtils.nextSequenceId();
    public static final int TYPE_6 = AndroidUtils.nextSequenceId();
    public static final int TYPE_7 = AndroidUtils.nextSequenceId();
    public static final int TYPE_8 = AndroidUtils.nextSequenceId();
    public static final int TYPE_9 = AndroidUtils.nextSequenceId();
    public static final int TYPE_10 = AndroidUtils.nextSequenceId();
    public static final int TYPE_11 = AndroidUtils.nextSequenceId();
    public static final int TYPE_12 = AndroidUtils.nextSequenceId();
    public static final int TYPE_13 = AndroidUtils.nextSequenceId();
    public static final int TYPE_14 = AndroidUtils.nextSequenceId();
    public static final int TYPE_15 = AndroidUtils.nextSequenceId();
    public static final int TYPE_16 = AndroidUtils.nextSequenceId();
    public static final int TYPE_17 = AndroidUtils.nextSequenceId();
    public static final int TYPE_18 = AndroidUtils.nextSequenceId();
    public static final int TYPE_19 = AndroidUtils.nextSequenceId();
    public static final int TYPE_20 = AndroidUtils.nextSequenceId();
    public static final int TYPE_21 = AndroidUtils.nextSequenceId();
    public static final int TYPE_22 = AndroidUtils.nextSequenceId();
    public static final int TYPE_23 = AndroidUtils.nextSequenceId();
    public static final int TYPE_24 = AndroidUtils.nextSequenceId();
    public static final int TYPE_25 = AndroidUtils.nextSequenceId();
    public static final int TYPE_26 = AndroidUtils.nextSequenceId();
    public static final int TYPE_27 = AndroidUtils.nextSequenceId();
    public static final int TYPE_28 = AndroidUtils.nextSequenceId();
    public static final int TYPE_29 = AndroidUtils.nextSequenceId();
    public static final int TYPE_30 = AndroidUtils.nextSequenceId();
    public static final int TYPE_31 = AndroidUtils.nextSequenceId();
    /**
     * Initialised last, so it takes the value from the final nextSequenceId call made by this
     * class.
     */
    public static final int NAVIGATION_BAR_ID = AndroidUtils.nextSequenceId();

}
