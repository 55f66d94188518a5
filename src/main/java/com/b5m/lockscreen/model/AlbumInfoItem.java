/*
 * Plain data holder for one album picture entry, extending B5MBaseItem; every field is public and
 * there is no behavior, so callers read and write the fields directly.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;

import java.util.List;

public class AlbumInfoItem extends B5MBaseItem
{
    private static final long serialVersionUID = 1L;
    
    public String             beautypic;               // 美化图片
    
    public String             countdowntime;           // 倒计时时间
    
    /**
     * This and the expiretime and starttime fields are boxed Long, so they stay null until
     * assigned, while the int and boolean fields default to 0 and false.
     */
    public Long               createtime;              // 创建时间
    
    public String             createuser;
    
    public String             description;
    
    public Long               expiretime;
    
    public int                goldcoin;
    
    public boolean            isdisable;
    
    public String             name;
    
    public String             pic;
    
    public String             picinfoid;
    
    public String             picno;
    
    public String             pics;
    
    public String             picshare;
    
    public int                pictype;
    
    public String             picusedid;
    
    public List<String>       picusedlist;
    
    public boolean            pushstatus;              // 状态
    
    public Long               starttime;
    
    public String             usagetime;
    
    public int                usestatus;
}
