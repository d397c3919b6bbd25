/*
 * Process-wide singleton that caches device and system properties for reuse. Most getters return
 * their cached field. Only when that field is empty, or 0 for the numeric ones, do they ask
 * DeviceInfo2, the global app context or Md5Utils for a fresh value and store it. A lookup that
 * returns null or empty is therefore retried on the next call, while a non-empty value is kept for
 * the life of the process. getClientTime is re-read on every call, and getOsType and getDeviceType
 * return constants.
 */
package com.velmera.adx.model;

import android.content.Context;

import com.velmera.DeviceInfo2;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.Md5Utils;
import com.velmera.adx.util.StringUtil;
import com.velmera.common.device.oaid.sm.oaid.DeviceIdentifier;

public class DeviceInfo {

    private String androidId;
    private String androidIdMd5;
    private String oaid;
    private String agVersionCode;
    private String bootMark;

    private String orientation;
    private String hmsCoreVersion;
    private String updateMark;
    private String userAgent;
    private int screenWidthPx;
    private int screenHeightPx;
    private double screenDensity;

    private String deviceBrand;
    private String manufacturer;
    private String systemModel;
    private String systemLanguage;
    private String mac;
    private String imei;
    private String imeiMd5;
    private String imsi;
    private String osVersion;
    private String clientTime;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DeviceInfo deviceInfo;
    private DeviceInfo(){

    }

    /**
     * The unlocked first check skips synchronization once the instance exists; the second check
     * inside the lock stops two racing threads from both creating one.
     */
    public static DeviceInfo getInstance(){
        if(deviceInfo == null){
            synchronized (DeviceInfo.class){
                if(deviceInfo == null){
                    deviceInfo = new DeviceInfo();
                }
            }
        }
        return deviceInfo;
    }

    public String getOaid() {
        if(StringUtil.isEmpty(oaid)){
            // Uses the globally held app context rather than one passed in, so callers supply no
            // context here.
            oaid = DeviceIdentifier.getOAID(ContextHolder.getGlobalAppContext());
        }
        return oaid;
    }

    /**
     * The context is only used on the first successful fetch; later calls return the cached value
     * regardless of which context is passed.
     */
    public String getAgVersionCode(Context context) {
        if(StringUtil.isEmpty(agVersionCode)){
            agVersionCode = DeviceInfo2.getAgVersionCode(context);
        }
        return agVersionCode;
    }

    public String getBootMark() {
        if(StringUtil.isEmpty(bootMark)){
            bootMark = DeviceInfo2.getBootMark();
        }
        return bootMark;
    }

    public String getAndroidId(Context context) {
        if(StringUtil.isEmpty(androidId)){
            androidId = DeviceInfo2.getAndroidId(context);
        }
        return androidId;
    }

    public String getAndroidIdMd5(Context context) {
        if(StringUtil.isEmpty(androidIdMd5)){
            // Hashes via getAndroidId, so this also fills the androidId cache before the hash is
            // stored.
            androidIdMd5 = Md5Utils.md5(getAndroidId(context));
        }
        return androidIdMd5;
    }


    public String getUpdateMark() {
        if(StringUtil.isEmpty(updateMark)){
            updateMark = DeviceInfo2.getUpdateMark();
        }
        return updateMark;
    }

    public String getUserAgent(Context context) {
        if(StringUtil.isEmpty(userAgent)){
            userAgent = DeviceInfo2.getUserAgent(context);
        }
        return userAgent;
    }

    public String getSystemLanguage() {
        if(StringUtil.isEmpty(systemLanguage)){
            systemLanguage = DeviceInfo2.getSystemLanguage();
        }
        return systemLanguage;
    }

    public String getManufacturer() {
        if(StringUtil.isEmpty(manufacturer)){
            manufacturer = DeviceInfo2.getManufacturer();
        }
        return manufacturer;
    }

    public String getSystemModel() {
        if(StringUtil.isEmpty(systemModel)){
            systemModel = DeviceInfo2.getSystemModel();
        }
        return systemModel;
    }

    public String getDeviceBrand() {
        if(StringUtil.isEmpty(deviceBrand)){
            deviceBrand = DeviceInfo2.getDeviceBrand();
        }
        return deviceBrand;
    }

    public String getOsVersion() {
        if(StringUtil.isEmpty(osVersion)){
            osVersion = DeviceInfo2.getOsVersion();
        }
        return osVersion;
    }

    public String getMac(Context context) {
        if(StringUtil.isEmpty(mac)){
            mac = DeviceInfo2.getMac(context);
        }
        return mac;
    }

    //当前设备的操作系统类型，固定为安卓
    public String getOsType() {
        return "1";
    }

    //当前设备的IMEI
    public String getImei(Context context) {
        if(StringUtil.isEmpty(imei)){
            imei = DeviceInfo2.getImei(context);
        }
        return imei;
    }

    public String getImeiMd5(Context context){
        if(StringUtil.isEmpty(imeiMd5)){
            // Same pattern as getAndroidIdMd5: the raw IMEI is fetched and cached first, then
            // hashed once.
            imeiMd5 = Md5Utils.md5(getImei(context));
        }
        return imeiMd5;
    }

    public String getImsi(Context context) {
        if(StringUtil.isEmpty(imsi)){
            imsi = DeviceInfo2.getImsi(context);
        }
        return imsi;
    }

    //设备类型
    public int getDeviceType() {
        return 1;
    }

    public String getOrientation(Context context) {
        if(StringUtil.isEmpty(orientation)){
            // Converted to a string before caching, so the emptiness check applies to that string
            // form.
            orientation = String.valueOf(DeviceInfo2.getOrientation(context));
        }
        return orientation;
    }

    /**
     * 接入设备上的HMS版本号。
     * @param context 上下文对象。
     * @return 返回HMS的版本号。
     */
    public String getHmsCoreVersion(Context context){
        if(StringUtil.isEmpty(hmsCoreVersion)){
            hmsCoreVersion = DeviceInfo2.getHmsCoreVersion(context);
        }
        return hmsCoreVersion;
    }

    /**
     * 获取宽 px
     * @param context 上下文对象。
     * @return 设备的宽(px)。
     */
    public int getScreenWidthPx(Context context){
        // 0 doubles as the not-yet-fetched marker, so a lookup that returns 0 is repeated on every
        // call.
        if(screenWidthPx == 0){
            screenWidthPx = DeviceInfo2.getScreenWidthPx(context);
        }
        return screenWidthPx;
    }

    /**
     * 获取长 px
     * @param context 上下文对象。
     * @return 设备的长(px)。
     */
    public int getScreenHeightPx(Context context){
        if(screenHeightPx == 0){
            // Same 0 marker as the width.
            screenHeightPx = DeviceInfo2.getScreenHeightPx(context);
        }
        return screenHeightPx;
    }

    /**
     * 获取像素密度，表示屏幕像素的密集程度。
     * @param context 上下文对象。
     * @return 设备的the logical density of the display。
     */
    public double getScreenDensity(Context context){
        if(screenDensity == 0){
            screenDensity = StringUtil.toDouble(DeviceInfo2.getDensity(context));
        }
        return screenDensity;
    }

    public String getClientTime(){
        // Never cached: each call fetches a new value and overwrites the field.
        clientTime = DeviceInfo2.getClientTime();
        return clientTime;
    }
}
