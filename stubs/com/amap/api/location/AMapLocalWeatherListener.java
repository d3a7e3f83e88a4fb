// Stand-in for the AMap location SDK (not served by any registry): receives weather answers on
// the main thread.
package com.amap.api.location;

public interface AMapLocalWeatherListener {
    void onWeatherLiveSearched(AMapLocalWeatherLive live);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
