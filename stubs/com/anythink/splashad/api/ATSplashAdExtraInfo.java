// Stand-in for the TaKu/AnyThink mediation SDK's splash dismissal info.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
