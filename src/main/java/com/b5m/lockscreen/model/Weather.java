/*
 * Row mapping for the Weather table, holding current conditions for one city: readings, icons,
 * cover image, temperatures, air values and the dressing index. The numeric readings aqi, temp and
 * pm25 are boxed Integer and stay null when absent, while highTemp and lowTemp are kept as
 * strings.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.db.annotation.Column;
import com.b5m.lockscreen.db.annotation.Id;
import com.b5m.lockscreen.db.annotation.Table;

@Table(name = "Weather")
public class Weather extends B5MBaseItem
{
    private static final long serialVersionUID = 1L;
    
    @Id(name = "_ID")
    public Integer _ID;

    /** 天气实况  指数 */
    @Column(name = "aqi")
    public Integer aqi;

    /** 天气实况  城市名称 */
    @Column(name = "cityName")
    public String cityName;

    /** 封面 */
    @Column(name = "coverImg")
    public String coverImg;

    /** 天气实况  天气状况 */
    @Column(name = "weatherDesc")
    public String weatherDesc;

    /** 天气实况  天气图标 */
    @Column(name = "weatherImg")
    public String weatherImg;
    
    /** 天气实况  当前温度数值,整数 */
    @Column(name = "temp")
    public Integer temp;

    /**
     * A String like lowTemp, unlike the Integer temp.
     */
    @Column(name = "highTemp")
    public String highTemp;
    
    /** 天气实况  最低温度 */
    @Column(name = "lowTemp")
    public String lowTemp;

    /** 天气实况  pm25值 */
    @Column(name = "pm25")
    public Integer pm25;

    /** 天气实况  当前风力 */
    @Column(name = "wind")
    public String wind;

    /** 天气实况  空气质量 */
    @Column(name = "air_quality")
    public String air_quality;

    /** 天气实况  穿衣指数关键字 */
    @Column(name = "keywords")
    public String keywords;

    /** 天气实况  穿衣指数详细描述 */
    @Column(name = "dressing")
    public String dressing;

    /**
     * Lists every column except _ID and cityName; an object with nothing set prints each value as
     * null.
     */
    @Override
    public String toString()
    {
        return "Weather [pm25=" + pm25 + ", coverImg=" + coverImg + ", keywords=" + keywords + ", air_quality=" + air_quality + ", wind=" + wind + ", temp="
               + temp + ", dressing=" + dressing + ", weatherImg=" + weatherImg + ", weatherDesc=" + weatherDesc + ", aqi=" + aqi + ", highTemp=" + highTemp
               + ", lowTemp=" + lowTemp + "]";
    }
}
