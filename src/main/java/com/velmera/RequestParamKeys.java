/*
 * String keys for building request parameters, grouped into nested interfaces for device, network,
 * location, ad request, app info, apps and page info. Interface fields are implicitly public
 * static final, so every entry is a compile-time constant.
 */
package com.velmera;

public interface RequestParamKeys {
    String ID = "id";
    String TIMESTAMP = "timestamp";
    String SDK_VERSION = "sdk_version";
    String SDK_VERSION_CODE = "sdk_version_code";
    String DEVICE = "device";
    String APP = "app";
    String ZONE = "zone";
    String EXT = "ext";

    String SCENE = "scene";

    interface DeviceKeys {
        String DEVICE_TYPE = "device_type";
        String IMEI = "imei";
        String IMEI_MD5 = "Imei_md5";

        String ANDROID_ID = "android_id";
        String ANDROID_ID_MD5 = "android_id_md5";
        String OAID = "oaid";

        String MAC = "mac";
        String BOOT_MARK = "bootMark";
        String UPDATE_MARK = "updateMark";
        String LANGUAGE = "language";
        String MANUFACTURER = "manu";
        String BRAND = "brand";
        String MODEL = "model";
        String WIDTH = "width";
        String HEIGHT = "height";
        String OS_TYPE = "os_type";
        String OS_VERSION = "os_version";
        String USER_AGENT = "user_agent";
        String PPI = "ppi";
        String DENSITY = "density";
        String ORIENTATION = "orientation";
        String IMSI = "imsi";
        String HMS_CORE_VERSION = "hms_core_version";
        String HUAWEI_AG_VERSION = "huawei_ag_version";
        String CLIENT_TIME = "client_time";
        String NET_WORK = "net_work";

        String APP_LIST = "app_list";

        /**
         * These keys sit inside DeviceKeys but name per-app fields: name, bundle, install type,
         * version, first time and update time.
         */
        String NAME = "name";
        String BUNDLE = "bundle";
        String INSTALL_TYPE = "install_type";
        String VERSION = "version";
        String FIRST_TIME = "first_time";
        String UPDATE_TIME = "update_time";

        String GEO = "geo";

        String BOOT_TIME = "boot_time";
        String STORE_VC = "store_vc";
    }

    interface NetworkKeys {
        String IP = "ip";
        String IP_V6 = "ip_v6";
        String ISP_TYPE = "isp_type";
        String NETWORK_TYPE = "network_type";
    }

    interface LocationKeys {
        String LON = "lon";
        String LAT = "lat";
    }

    interface AdRequestKeys {
        /**
         * The value "id" also appears at top level, and bundle and version recur in DeviceKeys and
         * AppInfoKeys. Which constant applies depends on the object being filled, not on the
         * value.
         */
        String ID = "id";
        String NUM = "num";
        String MIN_PRICE = "min_price";
        String AD_FORMAT = "ad_format";
        String SUPPER_TWIST = "supper_twist";
        String TEMP_VERSION = "temp_version";
    }

    interface AppInfoKeys {
        String APP_ID = "app_id";
        String APP_NAME = "app_name";
        String BUNDLE = "bundle";
        String VERSION = "version";
    }

    interface AppsKeys {
        String APPS = "apps";
    }

    interface PageInfoKeys {
        String TITLE = "title";
        String SEARCH_KEY_WORDS = "search_key_words";
        String REFERRER = "referrer";
        String CCE = "cce";
    }
}
