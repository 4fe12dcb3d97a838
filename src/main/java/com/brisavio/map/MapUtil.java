/*
 * Turns an AMap location result into one address string, or shows a toast explaining why locating
 * failed. A null location returns the literal failure text, while a failed fix returns an empty
 * string after the toast, so an empty result means the user was already told.
 */
package com.brisavio.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.brisavio.common.baseUtils.UIHelper;

public class MapUtil {
    private static final String TAG = "TAG_AMapLocation";

    public static String getLocationStr(Context context, AMapLocation location) {
        if (null == location) {
            return "定位失败";
        }
        // On success the six parts are joined with no separators, from province down to the AOI
        // name.
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            sb.append(location.getProvince()/*省信息*/);
            sb.append(location.getCity()/*城市信息*/);
            sb.append(location.getDistrict()/*城区信息*/);
            sb.append(location.getStreet()/*街道信息*/);
            sb.append(location.getStreetNum()/*街道门牌号信息*/);
            sb.append(location.getAoiName()/*周边信息*/);
        } else {
            //定位失败，按错误码提示
            switch (location.getErrorCode()) {
                // Codes 10, 13 and 14 and the permission constant each get their own toast, and
                // only code 10 also logs the SDK's detail text. Any other code gets the generic
                // failure toast.
                case 10:
                    UIHelper.ToastMessage(context, "定位功能启动失败");
                    Log.w(TAG, location.getLocationDetail());
                    break;
                case 14:
                    UIHelper.ToastMessage(context, "GPS信号弱");
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                    UIHelper.ToastMessage(context, "缺少定位权限");
                    break;
                case 13:
                    UIHelper.ToastMessage(context, "请检查SIM卡及WIFI连接状态");
                    break;
                default:
                    UIHelper.ToastMessage(context, "定位失败");
                    break;

            }
        }
        // Still empty when the error branch ran.
        return sb.toString();
    }
}
