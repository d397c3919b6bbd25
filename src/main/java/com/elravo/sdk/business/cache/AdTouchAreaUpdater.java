/*
 * Pushes each ad's details to that ad's touch-area service after a request. updateTouchAreas walks
 * the adapter list, skips null adapters and products that carry no service, and hands each
 * remaining service a fresh AdInfo built by buildServiceInfo from the adapter and its product.
 */
package com.elravo.sdk.business.cache;

import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.AdInfo;

import java.util.List;

public class AdTouchAreaUpdater {

    private AdTouchAreaUpdater() {
    }

    /**
     * 更新广告的点击区域服务
     */
    public static void updateTouchAreas(AdRequestTask task, List<AdnAdapter> adapterList) {
        // A null or empty list returns at once and leaves every service untouched.
        if (CollectionUtil.isEmpty(adapterList)) {
            return;
        }
        for (AdnAdapter adapter : adapterList) {
            if (adapter == null) {
                continue;
            }
            AdProduct adProduct = adapter.getAdProduct();
            // Products without a touch-area service are skipped, so only products that carry one
            // receive an update.
            ISdkExTouchAreaService service = adProduct.getTouchAreaService();
            if (service == null) {
                continue;
            }
            service.updateService(buildServiceInfo(adapter));
        }
    }

    /**
     * 构建点击区域Service信息对象
     */
    private static AdInfo buildServiceInfo(final AdnAdapter adnAdapter) {

        // The anonymous subclass does not store the server config; it reads it through the
        // adapter's request task and ad context each time getServerConfig is called.
        AdInfo info = new AdInfo() {
            @Override
            public AdConfigProvider getServerConfig() {
                return adnAdapter.getRequestTask().getAdContext().getServerConfig();
            }
        };
        // The remaining fields are plain copies of adapter and product values taken at build time,
        // so later changes to the product are not reflected in this AdInfo.
        info.adData = adnAdapter.getAdProduct();
        info.adnId = adnAdapter.getAdnInfo().getAdnId();
        info.slotKey = adnAdapter.getAdnInfo().getSlotKey();
        info.price = adnAdapter.getPrice();
        info.hcDsp = adnAdapter.getAdProduct().getHcDsp();
        info.createType = adnAdapter.getAdProduct().getCreateType();
        info.accountId = adnAdapter.getAdProduct().getAccountId();
        info.ind1 = adnAdapter.getAdProduct().getInd1();
        info.ind2 = adnAdapter.getAdProduct().getInd2();
        info.ind3 = adnAdapter.getAdProduct().getInd3();
        return info;
    }
}
