// Stand-in for the AMap location SDK (not served by any registry): no location or weather
// service behind it. A forecast request is answered from the system property "amap.weather",
// "city,dayWeather,dayTemp,nightTemp" (e.g. "北京,晴,25,15"), as today's forecast with error code
// 0; when the property is unset the answer has error code 1 and no days. The listener is called
// on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    public static final int WEATHER_TYPE_FORECAST = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    /** Only WEATHER_TYPE_FORECAST is answered, the one type the app asks for. */
    public void requestWeatherUpdates(int type, final AMapLocalWeatherListener listener) {
        if (type != WEATHER_TYPE_FORECAST) {
            return;
        }
        String weather = System.getProperty("amap.weather");
        List<AMapLocalDayWeatherForecast> days = new ArrayList<AMapLocalDayWeatherForecast>();
        int errorCode = 1;
        if (weather != null) {
            String[] parts = weather.split(",");
            days.add(new AMapLocalDayWeatherForecast(parts[0], parts[1], parts[2], parts[3]));
            errorCode = 0;
        }
        final AMapLocalWeatherForecast forecast = new AMapLocalWeatherForecast(new AMapException(errorCode), days);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeatherForecaseSearched(forecast);
            }
        });
    }

    /** Drops an answer not yet delivered. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
