/*
 * Simple holder pairing an exchange item's id with its image link through getters and setters;
 * both stay null until set.
 */
package com.b5m.lockscreen.model;

public class ExchangeTypeInfo
{
    /** 物品的编号 */
    private String exchangeId;
    
    /** 物品图片的链接 */
    private String imageUrl;
    
    public String getExchangeId()
    {
        return exchangeId;
    }
    
    public String getImageUrl()
    {
        return imageUrl;
    }
    
    public void setExchangeId(final String exchangeId)
    {
        this.exchangeId = exchangeId;
    }
    
    public void setImageUrl(final String imageUrl)
    {
        this.imageUrl = imageUrl;
    }
    
}
