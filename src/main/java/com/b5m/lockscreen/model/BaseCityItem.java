/*
 * Holds one city's display state for the weather screen: location and selection flags, current air
 * and weather readings as strings, a list of forecast items and one current weather item. Values
 * are filled in through setters after construction. The only derived results are getAqiString,
 * which joins quality and aqi, and isNeedToReload, which compares the stored update time with the
 * clock. resetUpdateTime and isNeedToReload work as a pair to allow one refresh per four hours.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;

import java.util.ArrayList;

public class BaseCityItem extends B5MBaseItem
{
    private static final long serialVersionUID    = -5422936951109097893L;
    
    private boolean           containPM25         = false;
    
    private boolean           isCurrentCity;
    private boolean           isSelected;
    
    /**
     * Milliseconds since the epoch of the last refresh; starting at 0 makes isNeedToReload report
     * true for a new item until resetUpdateTime or setLastUpdateTime is called.
     */
    private long              lastUpdateTime      = 0;
    
    /** 大图地址 */
    private String            bigImg              = "";
    
    /** 城市名称 */
    private String            cityName            = "";
    
    private String            cityPosition        = "0";
    
    private String            index               = "";
    
    private String            index_d             = "";
    
    /** 省份 */
    private String            province            = "";
    
    /** 空气质量pm2.5 */
    private String            pm2_5               = "";
    
    private String            data_from           = "";
    
    /** 湿度 */
    private String            humidity            = "";
    
    /** 污染级别 */
    private String            quality             = "";
    
    private String            aqi                 = "";
    
    /** 温度 */
    private String            temp                = "";
    
    /** 风力 */
    private String            wnd                 = "";
    
    /**
     * Starts as an empty list, so getWeatherInfo returns non-null until setWeatherInfo replaces
     * it; the getter hands out this same list, so callers that add to it change this item.
     */
    private ArrayList<BaseWeatherItem> weatherInfo         = new ArrayList<BaseWeatherItem>();
    
    /**
     * Public and given a new BaseWeatherItem by the constructor, so it is non-null unless
     * setWeatherItem is passed null.
     */
    public BaseWeatherItem weatherItem;
    
    /**
     * Delegates with an empty city name and not selected.
     */
    public BaseCityItem()
    {
        this("", false);
    }
    
    /**
     * Field initializers run before this body, so the string fields are already empty; isDefault
     * sets only the selected flag, not isCurrentCity.
     */
    public BaseCityItem(final String _city, final boolean isDefault)
    {
        setCityName(_city);
        setSelected(isDefault);
        weatherItem = new BaseWeatherItem();
    }
    
    public String getAqi()
    {
        return aqi;
    }
    
    /**
     * Joins with one space, e.g. quality "Good" and aqi "85" give "Good 85"; with both empty it
     * returns a single space.
     */
    public String getAqiString()
    {
        return getQuality() + " " + getAqi();
    }
    
    public String getBigImg()
    {
        return bigImg;
    }
    
    public String getCityName()
    {
        return cityName;
    }
    
    public String getCityPosition()
    {
        return cityPosition;
    }
    
    public String getHumidity()
    {
        return humidity;
    }
    
    public String getIndex()
    {
        return index;
    }
    
    public String getIndex_d()
    {
        return index_d;
    }
    
    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }
    
    public String getPm2_5()
    {
        return pm2_5;
    }
    
    public String getProvince()
    {
        return province;
    }
    
    public String getQuality()
    {
        return quality;
    }
    
    public ArrayList<BaseWeatherItem> getWeatherInfo()
    {
        return weatherInfo;
    }
    
    public BaseWeatherItem getWeatherItem()
    {
        return weatherItem;
    }
    
    public String getWnd()
    {
        return wnd;
    }
    
    public boolean isContainPM25()
    {
        return containPM25;
    }
    
    public boolean isCurrentCity()
    {
        return isCurrentCity;
    }
    
    /**
     * The limit is 4 * 60 * 60 * 1000 = 14,400,000 ms, computed in int without overflow; an update
     * at time T is due again only when more than that has passed. A clock set back before the
     * stored time gives a negative difference and false.
     */
    public boolean isNeedToReload()
    {
        return System.currentTimeMillis() - lastUpdateTime > 4 * 60 * 60 * 1000;
    }
    
    public boolean isSelected()
    {
        return isSelected;
    }
    
    /**
     * Stamps the current time, restarting the four-hour window checked by isNeedToReload.
     */
    public void resetUpdateTime()
    {
        lastUpdateTime = System.currentTimeMillis();
    }
    
    public void setAqi(final String aqi)
    {
        this.aqi = aqi;
    }
    
    public void setBigImg(final String bigImg)
    {
        this.bigImg = bigImg;
    }
    
    public void setCityName(final String cityName)
    {
        this.cityName = cityName;
    }
    
    public void setCityPosition(final String cityPosition)
    {
        this.cityPosition = cityPosition;
    }
    
    public void setContainPM25(final boolean containPM25)
    {
        this.containPM25 = containPM25;
    }
    
    public void setCurrentCity(final boolean isCurrentCity)
    {
        this.isCurrentCity = isCurrentCity;
    }
    
    public void setHumidity(final String humidity)
    {
        this.humidity = humidity;
    }
    
    public void setIndex(final String index)
    {
        this.index = index;
    }
    
    public void setIndex_d(final String index_d)
    {
        this.index_d = index_d;
    }
    
    public void setLastUpdateTime(final long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }
    
    public void setPm2_5(final String pm2_5)
    {
        this.pm2_5 = pm2_5;
    }
    
    public void setProvince(final String province)
    {
        this.province = province;
    }
    
    public void setQuality(final String quality)
    {
        this.quality = quality;
    }
    
    public void setSelected(final boolean isSelected)
    {
        this.isSelected = isSelected;
    }
    
    public void setTemp(final String temp)
    {
        this.temp = temp;
    }
    
    /**
     * Stores the given reference as is, so null is accepted and getWeatherInfo then returns null.
     */
    public void setWeatherInfo(ArrayList<BaseWeatherItem> weatherInfo)
    {
        this.weatherInfo = weatherInfo;
    }
    
    public void setWeatherItem(final BaseWeatherItem weatherItem)
    {
        this.weatherItem = weatherItem;
    }
    
    public void setWnd(final String wnd)
    {
        this.wnd = wnd;
    }
}
