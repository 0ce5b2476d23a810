/*
 * Gets a single location fix through the AMap location client and caches the coordinates,
 * province, city and address on a shared instance from newInstance(). The result is passed on
 * through one static LocationListener. Once a fix has succeeded, calling initLocation again
 * reports success right away from the cached fields instead of locating again.
 */
package com.mitara.pro_constellation.cautils;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.mitara.pro_constellation.cabase.CaBaseApplication;

/**
 * @describe 定位工具类
 */
// 获取用户所在位置
public class CaLocationUtils {
    public final String TAG = "定位";
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public double lat;
    public double lng;
    public String city = "";
    public String province = "";
    public String address = "";
    /**
     * Set to 0 after the first successful fix and never reset in the code shown, so it marks that
     * the cached fields are valid.
     */
    public int LOCATION_OK = -1;

    public static CaLocationUtils newInstance() {
        return CaLocationUtils.LocationHolder.instance;
    }

    /**
     * The nested holder creates the instance when newInstance first reads it, and the JVM's class
     * initialization guarantees that happens only once.
     */
    public static class LocationHolder {
        public static CaLocationUtils instance = new CaLocationUtils();
    }

    public CaLocationUtils() {

    }

    /**
     * Static, so every instance shares the same listener, and each call to setLocationListener
     * replaces the one before.
     */
    public static LocationListener locationListener;

    /**
     * @param locationListener 定位状态监听
     */
    public void setLocationListener(LocationListener locationListener) {
        CaLocationUtils.locationListener = locationListener;
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    LOCATION_OK = 0;
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    province = location.getProvince();
                    city = location.getCity();
                    address = location.getAddress();

                    if (locationListener != null) {
                        locationListener.onSuccessLocation();
                    }

                    LogUtils.i(TAG, "定位成功：lat:" + location.getLatitude() + " ,lng:" + location.getLongitude() + ",address:" + location.getAddress());
                } else {
                    if (locationListener != null) {
                        locationListener.onFailLocation();
                    }
                    Log.e(TAG, "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }

    };

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        // A cached success is only reported if a listener is set; with no listener the method goes
        // on and starts a new client.
        if (LOCATION_OK == 0 && locationListener != null) {
            locationListener.onSuccessLocation();
            return;
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(CaBaseApplication.instance.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * These lifecycle methods do nothing until initLocation has created a client, so they are safe
     * to call first.
     */
    public void onStart() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public interface LocationListener {
        void onSuccessLocation();

        void onFailLocation();
    }
}
