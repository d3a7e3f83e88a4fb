// Stand-in for the AMap location SDK (not served by any registry): live weather. The app asks
// only for forecasts, so nothing ever answers with one of these.
package com.amap.api.location;

public class AMapLocalWeatherLive {
}
