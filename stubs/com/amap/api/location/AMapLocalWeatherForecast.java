// Stand-in for the AMap location SDK (not served by any registry): a forecast answer, its error
// and its days (today first).
package com.amap.api.location;

import java.util.List;

public class AMapLocalWeatherForecast {

    private final AMapException mException;
    private final List<AMapLocalDayWeatherForecast> mDays;

    public AMapLocalWeatherForecast(AMapException exception, List<AMapLocalDayWeatherForecast> days) {
        mException = exception;
        mDays = days;
    }

    public AMapException getAMapException() {
        return mException;
    }

    public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
        return mDays;
    }
}
