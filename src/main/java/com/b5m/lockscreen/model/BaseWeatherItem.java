/*
 * Holds one day's forecast as display strings (dates, weather, morning and afternoon icons, titles
 * and wind) and builds data for a temperature chart. generateTemp gives 13 labels two hours apart
 * and generateText(low, high) gives 13 integer temperatures, so index i of one pairs with index i
 * of the other. The wind and date getters join fields into single display strings.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;

public class BaseWeatherItem extends B5MBaseItem
{
    private static final long serialVersionUID = -724073986639570460L;
    
    private static final int  count            = 13;
    private static final double  PI               = 3.141592502593994;
    
    private String            date             = "";
    private String            date_nongli      = "";
    /**
     * Only setters exist for tempLow and tempHigh; generateText takes its bounds as arguments
     * instead of reading these fields.
     */
    private String            tempLow          = "";                  // 保存温度的最小值
    private String            tempHigh         = "";                  // 保存温度的最大值
    private String            weather          = "";
    private String            imgAM            = "";
    private String            imgPM            = "";
    private String            imgTitleAM       = "";
    private String            imgTitlePM       = "";
    private String            windAM           = "";
    private String            windSizeAM       = "";
    private String            windPM           = "";
    private String            windSizePM       = "";
    
    /**
     * Labels are 2 * i followed by 时 for i = 0..12, giving 0 through 24 in steps of two.
     */
    public String[] generateTemp()
    {
        String[] temps = new String[count];
        for (int i = 0; i < count; i++)
        {
            temps[i] = 2 * i + "时";
        }
        return temps;
    }
    
    public int[] generateText()
    {
        return null;
    }
    
    // 在最低温与最高温之间按正弦曲线取13个点
    public int[] generateText(final String low, final String high)
    {
        // Each bound must end in one trailing character, which is dropped before parsing, so "10x"
        // parses as 10. If either string is empty both bounds stay 0 and every point is 0; null
        // throws NullPointerException and a non-numeric or one-character string throws
        // NumberFormatException.
        int minTemp = 0;
        int maxTemp = 0;
        if (low.length() > 0 && high.length() > 0)
        {
            minTemp = Integer.valueOf(low.substring(0, low.length() - 1));
            maxTemp = Integer.valueOf(high.substring(0, high.length() - 1));
        }
        // 1.0F makes the division floating point, so low 10 and high 21 give base 15.5 and offset
        // 5.5 instead of truncated 15 and 5.
        double base = 1.0F * (minTemp + maxTemp) / 2;
        double offset = 1.0F * (maxTemp - minTemp) / 2;
        int[] result = new int[count];
        
        for (int i = 0; i < count; i++)
        {
            // degree runs from -PI at i = 0 to 2 * PI at i = 12 in quarter steps, one and a half
            // sine periods: with low 10 and high 20 the point is about 15 at i = 0, about 10 at i
            // = 2 and i = 10, and about 20 at i = 6.
            double degree = PI * i * 3.0 / 12.0 - PI;
            // The int cast truncates toward zero, so a value just below a whole number becomes the
            // one beneath it.
            result[i] = (int) (base + offset * Math.sin(degree));
        }
        return result;
    }
    
    public String getDate()
    {
        return date;
    }
    
    public String getDate_nongli()
    {
        return date_nongli;
    }
    
    public String getImgAM()
    {
        return imgAM;
    }
    
    public String getImgPM()
    {
        return imgPM;
    }
    
    public String getImgTitleAM()
    {
        return imgTitleAM;
    }
    
    public String getImgTitlePM()
    {
        return imgTitlePM;
    }
    
    public String getTotalDate()
    {
        return getDate() + " " + getDate_nongli();
    }
    
    public String getWeather()
    {
        return weather;
    }
    
    public String getWindAM()
    {
        return windAM;
    }
    
    /**
     * E.g. windAM "N" and windSizeAM "3" give "AM N 3"; getWindPMString builds the same shape with
     * PM.
     */
    public String getWindAMString()
    {
        return "AM " + getWindAM() + " " + getWindSizeAM();
    }
    
    public String getWindPM()
    {
        return windPM;
    }
    
    public String getWindPMString()
    {
        return "PM " + getWindPM() + " " + getWindSizePM();
    }
    
    public String getWindSizeAM()
    {
        return windSizeAM;
    }
    
    public String getWindSizePM()
    {
        return windSizePM;
    }
    
    public void setDate(final String date)
    {
        this.date = date;
    }
    
    public void setDate_nongli(final String date_nongli)
    {
        this.date_nongli = date_nongli;
    }
    
    public void setImgAM(final String imgAM)
    {
        this.imgAM = imgAM;
    }
    
    public void setImgPM(final String imgPM)
    {
        this.imgPM = imgPM;
    }
    
    public void setImgTitleAM(final String imgTitleAM)
    {
        this.imgTitleAM = imgTitleAM;
    }
    
    public void setImgTitlePM(final String imgTitlePM)
    {
        this.imgTitlePM = imgTitlePM;
    }
    
    public void setTempHigh(final String tempHigh)
    {
        this.tempHigh = tempHigh;
    }
    
    public void setTempLow(final String tempLow)
    {
        this.tempLow = tempLow;
    }
    
    public void setWeather(final String weather)
    {
        this.weather = weather;
    }
    
    public void setWindAM(final String windAM)
    {
        this.windAM = windAM;
    }
    
    public void setWindPM(final String windPM)
    {
        this.windPM = windPM;
    }
    
    public void setWindSizeAM(final String windSizeAM)
    {
        this.windSizeAM = windSizeAM;
    }
    
    public void setWindSizePM(final String windSizePM)
    {
        this.windSizePM = windSizePM;
    }
    
}
