/*
 * Row mapping for the City table: each public field carries a Column annotation naming its column,
 * and _ID is marked with Id. It repeats a subset of BaseCityItem's fields, with the boolean flags
 * held as Integer and the update time as Long.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.db.annotation.Column;
import com.b5m.lockscreen.db.annotation.Id;
import com.b5m.lockscreen.db.annotation.Table;

@Table(name = "City")
public class City extends B5MBaseItem
{
    private static final long serialVersionUID    = -5422936951109097893L;
    
    @Id(name = "_ID")
    public Integer             _ID;
    
    /** 大图地址 */
    @Column(name = "bigImg")
    public String              bigImg;
    
    /** 城市名称 */
    @Column(name = "cityName")
    public String              cityName;
    
    @Column(name = "cityPosition")
    public String              cityPosition;
    
    @Column(name = "index_d")
    public String              index_d;
    
    /** 省份 */
    @Column(name = "province")
    public String              province;
    
    /** 空气质量pm2.5 */
    @Column(name = "pm2_5")
    public String              pm2_5;
    
    /** 湿度 */
    @Column(name = "humidity")
    public String              humidity;
    
    /** 污染级别 */
    @Column(name = "quality")
    public String              quality;
    
    @Column(name = "aqi")
    public String              aqi;
    
    /** 风力 */
    @Column(name = "wnd")
    public String              wnd;
    
    /**
     * Boxed Integer rather than boolean, as are isCurrentCity and isSelected, so these flags are
     * null until set and have to be checked for null before unboxing into BaseCityItem's boolean
     * fields.
     */
    @Column(name = "containPM25")
    public Integer             containPM25;
    
    /** 是否当前城市 */
    @Column(name = "isCurrentCity")
    public Integer             isCurrentCity;
    
    @Column(name = "isSelected")
    public Integer             isSelected;
    
    /** 最后更新时间 */
    @Column(name = "lastUpdateTime")
    public Long                lastUpdateTime;
}
