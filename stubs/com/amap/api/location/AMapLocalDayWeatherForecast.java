// Stand-in for the AMap location SDK (not served by any registry): one day of a forecast.
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {

    private final String mCity;
    private final String mDayWeather;
    private final String mDayTemp;
    private final String mNightTemp;

    public AMapLocalDayWeatherForecast(String city, String dayWeather, String dayTemp, String nightTemp) {
        mCity = city;
        mDayWeather = dayWeather;
        mDayTemp = dayTemp;
        mNightTemp = nightTemp;
    }

    public String getCity() {
        return mCity;
    }

    public String getDayWeather() {
        return mDayWeather;
    }

    public String getDayTemp() {
        return mDayTemp;
    }

    public String getNightTemp() {
        return mNightTemp;
    }
}
