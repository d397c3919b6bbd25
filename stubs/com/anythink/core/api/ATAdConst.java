// Stand-in for the TaKu/AnyThink mediation SDK's constants.
package com.anythink.core.api;

public class ATAdConst {
    public static class CURRENCY {
        public static final int RMB_CENT = 2;
    }
}
