// Stand-in for the TaKu/AnyThink mediation SDK's download confirmation info.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
