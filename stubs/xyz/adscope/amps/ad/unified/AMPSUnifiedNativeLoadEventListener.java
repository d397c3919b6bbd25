// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.unified;

import java.util.List;

import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.adscope.amps.common.AMPSError;

public interface AMPSUnifiedNativeLoadEventListener {
    void onAmpsAdLoad(List<AMPSUnifiedNativeItem> items);

    void onAmpsAdFailed(AMPSError error);
}
