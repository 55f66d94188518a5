/*
 * Data holder for one lock-screen style, with public fields and no behavior; it extends
 * B5MBaseItem like the other items here.
 */
package com.b5m.lockscreen.model;

import com.b5m.lockscreen.api.B5MBaseItem;

import java.util.List;

public class LockStyleItem extends B5MBaseItem
{
    private static final long                                serialVersionUID = 1L;
    public Long                                              createtime;
    
    public String                                            createuser;
    
    public String                                            lockstyleid;
    
    public String                                            previewaddr;
    
    /**
     * List form next to the single previewaddr string; it is null unless assigned.
     */
    public List<String>                                      previewaddrs;
    
    public boolean                                           pushstatus;
    
    public String                                            stylename;
    
    public int                                               styleno;
    
    public String                                            stylepackageaddr;
    
    public boolean                                           stylestatus;
    
    public String                                            thumbnailaddr;
    
    /**
     * Only isusing has an initializer; false matches what a boolean would default to anyway.
     */
    public boolean isusing = false;
}
