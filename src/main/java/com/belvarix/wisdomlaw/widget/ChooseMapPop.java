/*
 * A full-height popup offers three map apps and passes the stored destination to whichever one the
 * user taps. The constructor inflates the layout and wires a close button, an outside-tap
 * dismissal and one button per app. Each app button first dismisses the popup, then parses the
 * latitude and longitude strings into doubles and calls the matching launcher. Each launcher
 * checks that its app package is installed and shows a warning toast if it is not; otherwise it
 * builds a deep-link URI and fires it as an ACTION_VIEW intent limited to that package. Two static
 * helpers convert between the GCJ02 and BD09 coordinate systems, and openBaiDuNavi uses one of
 * them.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.PackageUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.shashank.sony.fancytoastlib.FancyToast;

public class ChooseMapPop extends PopupWindow {

    private Context context;
    private View view;
    private View viewShade;

    /**
     * The destination name and coordinates are stored as raw strings and parsed with
     * Double.valueOf only when a map button is pressed, so text that is not numeric throws
     * NumberFormatException at that moment, not at construction.
     */
    private String BusinessName;
    private String lat;
    private String lng;

    public ChooseMapPop(Context context, String BusinessName,String lat,String lng) {
        this.context = context;
        this.BusinessName = BusinessName;
        this.lat = lat;
        this.lng = lng;
        view = LayoutInflater.from(context).inflate(R.layout.pop_choose_map, null);
        viewShade = view.findViewById(R.id.v_pop_shade);

        view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A release whose y lies above the top of pop_layout counts as a tap on the shaded area
        // and closes the popup. Returning true also for ACTION_DOWN claims the gesture, which is
        // what lets the later ACTION_UP reach this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        view.findViewById(R.id.tv_tencent_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The start latitude, longitude and name are passed as 0, 0 and "". Every launcher
                // omits the origin when the start latitude is 0, so the URI carries only the
                // destination.
                openTencentMap(context,0,0,"",Double.valueOf(lat),Double.valueOf(lng),BusinessName);
            }
        });

        view.findViewById(R.id.tv_gaode_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // openGaoDeNavi sends these values unchanged, while openBaiDuNavi treats them as
                // GCJ02 and converts them to BD09. The same lat/lng strings therefore serve all
                // three apps.
                openGaoDeNavi(context,0,0,"",Double.valueOf(lat),Double.valueOf(lng),BusinessName);
            }
        });

        view.findViewById(R.id.tv_baidu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openBaiDuNavi(context,0,0,"",Double.valueOf(lat),Double.valueOf(lng),BusinessName);
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the y of the value returned by ViewHelper.getWindowRealize for the context
        // cast to Activity, so constructing this popup with a context that is not an Activity
        // throws ClassCastException.
        this.setHeight(ViewHelper.getWindowRealize((Activity) context).y);
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With clipping disabled, the window may extend past the screen edges instead of being
        // clamped inside them.
        this.setClippingEnabled(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // BD09 坐标转 GCJ02 坐标
    public static double[] bdToGaoDe(double bd_lat,double bd_lon){
        double gg_lat;
        double gg_lon;
        // This reverses gaoDeToBaidu: it removes the 0.0065 and 0.006 offsets, then shrinks the
        // radius and turns the angle back by the small sine and cosine terms. Example: bd_lat
        // 0.006 and bd_lon 0.0065 give x = y = 0, so z = 0 and the result is {0, 0}. The
        // parameters come in as (lat, lon), but the returned array is ordered {lon, lat}.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        return new double[]{gg_lon,gg_lat};
    }

    // GCJ02 坐标转 BD09 坐标
    private static double[] gaoDeToBaidu(double gg_lon,double gg_lat){
        double bd_lat;
        double bd_lon;
        // The (lon, lat) pair is treated as polar coordinates: the radius grows by 0.00002·sin and
        // the angle by 0.000003·cos, then fixed offsets are added. Example: input (0, 0) gives z =
        // 0 and theta = 0.000003, so the result is {0.0065, 0.006}. Index 0 is longitude and index
        // 1 is latitude.
        double z = Math.sqrt(gg_lon * gg_lon + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * 52.35987755982988);
        double theta = Math.atan2(gg_lat, gg_lon) + 0.000003 * Math.cos(gg_lon * 52.35987755982988);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * 调用百度地图APP进入导航
     *
     * @param mContext
     * @param slatitude  起点纬度
     * @param slongitude 起点经度
     * @param sname      起点名称
     * @param dlatitude  终点纬度
     * @param dlongitude 终点经度
     * @param dName      终点名称
     */
    public static void openBaiDuNavi(Context mContext, double slatitude, double slongitude,
                                     String sname, double dlatitude, double dlongitude, String dName) {
        // Without the app, the toast is the only effect and no intent is fired.
        if (!PackageUtils.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
            FancyToast.showToast(mContext, mContext.getString(R.string.no_baidu_app), FancyToast.WARNING, true);
            return;
        }
        // gaoDeToBaidu takes (lon, lat) and returns {lon, lat}, which is why index 1 is read as
        // latitude and index 0 as longitude.
        double[] ends = gaoDeToBaidu(dlongitude,dlatitude);
        double destinationLatitude = ends[1];
        double destinationLongitude = ends[0];

        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?mode=driving&");
        // A start latitude of exactly 0 is read as "no origin", so an origin is added only for a
        // non-zero start latitude and is converted the same way as the destination.
        if (slatitude != 0) {
            double[] starts = gaoDeToBaidu(slongitude,slatitude);
            double startLatitude = starts[1];
            double startLongitude = starts[0];

            stringBuffer.append("origin=")
                    .append("latlng:").append(startLatitude).append(",").append(startLongitude)
                    .append("|name:").append(sname);
        }
        stringBuffer.append("&destination=")
                .append("latlng:").append(destinationLatitude).append(",").append(destinationLongitude)
                .append("|name:").append(dName);

        // setPackage restricts resolution to the checked app. If that app cannot handle the URI,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }

    /**
     * 调用高德地图APP进入导航
     *
     * @param mContext
     * @param slatitude  起点纬度
     * @param slongitude 起点经度
     * @param sname      起点名称
     * @param dlatitude  终点纬度
     * @param dlongitude 终点经度
     * @param dName      终点名称
     */
    public static void openGaoDeNavi(Context mContext, double slatitude, double slongitude,
                                     String sname, double dlatitude, double dlongitude, String dName) {
        if (!PackageUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
            FancyToast.showToast(mContext, mContext.getString(R.string.no_gaode_app), FancyToast.WARNING, true);
            return;
        }
        // The coordinates are sent exactly as received, with no conversion. The origin parameters
        // are added only when the start latitude is non-zero, and the fixed dev and t parameters
        // close the query.
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?sourceApplication=maxuslife");
        if (slatitude != 0) {
            stringBuffer.append("&sname=")
                    .append(sname)
                    .append("&slat=")
                    .append(slatitude)
                    .append("&slon=")
                    .append(slongitude);
        }
        stringBuffer.append("&dlat=")
                .append(dlatitude)
                .append("&dlon=")
                .append(dlongitude)
                .append("&dname=")
                .append(dName)
                .append("&dev=0")
                .append("&t=0");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }

    /**
     * 调用腾讯地图APP进入导航
     *
     * @param mContext
     * @param slatitude  起点纬度
     * @param slongitude 起点经度
     * @param sname      起点名称
     * @param dlatitude  终点纬度
     * @param dlongitude 终点经度
     * @param dName      终点名称
     */
    public void openTencentMap(Context mContext, double slatitude, double slongitude,
                               String sname, double dlatitude, double dlongitude, String dName) {
        if (!PackageUtils.isAppInstalled(mContext, "com.tencent.map")) {
            FancyToast.showToast(mContext, mContext.getString(R.string.no_tencent_app), FancyToast.WARNING, true);
            return;
        }
        // Unlike the other two launchers, this one is an instance method, though it reads none of
        // the fields. fromcoord and tocoord are written latitude first, then longitude, with a
        // comma between them, and the coordinates are not converted.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive&policy=0&referer=zhongshuo");

        if (slatitude != 0) {
            stringBuffer.append("&from=")
                    .append(sname)
                    .append("&fromcoord=")
                    .append(slatitude)
                    .append(",")
                    .append(slongitude);
        }
        stringBuffer.append("&to=")
                .append(dName)
                .append("&tocoord=")
                .append(dlatitude)
                .append(",")
                .append(dlongitude);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }
}
