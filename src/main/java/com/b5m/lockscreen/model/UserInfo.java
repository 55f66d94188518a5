/*
 * Keeps the current user's account and lock-screen settings in memory and optionally persists each
 * change. Each setter assigns its field first and then, unless skipSave is true, writes the new
 * value through B5MPreferenceHelper under a fixed key using the stored context. Getters only
 * return the in-memory fields; nothing in this class reads the preferences back, so values loaded
 * elsewhere are pushed in with skipSave true to avoid writing them again.
 */
package com.b5m.lockscreen.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.utility.B5MPreferenceHelper;

public class UserInfo
{
    /** 上下文 */
    private Context context;
    
    /** 是否接受推送 */
    private boolean pushOn           = true;
    
    /** 是否已回答 */
    private boolean answered         = false;
    
    /** 用户ID */
    private String  userId           = "";
    
    /** 用户名称 */
    private String  userName         = "";
    
    /** 用户密码 */
    private String  passWord         = "YOUR_DEFAULT_PASSWORD_HASH";
    
    /** 用户昵称 */
    private String  nickName         = "";
    
    /** 用户金币数 */
    private int     coinCount        = 0;
    
    /** 当前版本 */
    private String  currentVersion   = "";
    
    /** Token */
    private String  token            = "";
    
    /** 渠道号 */
    private String  channelId        = "16001";
    
    /** 是否启用锁屏 */
    private boolean enableLockScreen = true;
    
    /** 图案标记 */
    private String  patternWords;
    
    /** 是否禁用系统锁屏 */
    private boolean disableSysLock   = true;
    
    /** 城市code */
    private String  cityCode;
    
    /**
     * Saved under the key "showStatusBar", spelled differently from this field and its setter.
     */
    private boolean showStabusbar    = true;
    
    /**
     * Fields keep their declared defaults after construction; cityCode and patternWords start
     * null.
     */
    public UserInfo(Context _context, SharedPreferences _sp)
    {
        context = _context;
    }
    
    public String getChannelId()
    {
        return channelId;
    }
    
    public String getCityCode()
    {
        return cityCode;
    }
    
    public int getCoinCount()
    {
        return coinCount;
    }
    
    public String getCurrentVersion()
    {
        return currentVersion;
    }
    
    /**
     * Defaults to true, as do enableLockScreen, pushOn and showStabusbar, until a setter changes
     * it.
     */
    public boolean getDisableSysLock()
    {
        return disableSysLock;
    }
    
    public boolean getEnableLockScreen()
    {
        return enableLockScreen;
    }
    
    public String getNickName()
    {
        return nickName;
    }
    
    public String getPassWord()
    {
        return passWord;
    }
    
    public String getPatternWords()
    {
        return patternWords;
    }
    
    public boolean getShowStabusbar()
    {
        return showStabusbar;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public boolean isAnswered()
    {
        return answered;
    }
    
    public boolean isPushOn()
    {
        return pushOn;
    }
    
    // skipSave 为 true 时只更新内存中的值，不写入偏好设置
    public void setAnswered(final boolean _answered, boolean skipSave)
    {
        answered = _answered;
        // Each setter has its own fixed key string, "isanswered" here; renaming one leaves values
        // saved under the old key unreachable.
        if (!skipSave)
        {
            B5MPreferenceHelper.saveBooleanValue(context, "isanswered", _answered);
        }
    }
    
    /**
     * channelId keeps its declared default "16001" until this is called.
     */
    public void setChannelId(final String _channelId, boolean skipSave)
    {
        this.channelId = _channelId;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "channelid", _channelId);
        }
    }
    
    public void setCityCode(final String code, boolean skipSave)
    {
        cityCode = code;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "citycode", cityCode);
        }
    }
    
    public void setCoinCount(final int _coinCount, boolean skipSave)
    {
        // checkCoinCount runs after the field update and before the save, and runs even when
        // skipSave is true; the cast throws ClassCastException if context is not the
        // LockScreenApplication instance.
        coinCount = _coinCount;
        ((LockScreenApplication) context).checkCoinCount();
        if (!skipSave)
        {
            B5MPreferenceHelper.saveIntValue(context, "coincount", _coinCount);
        }
    }
    
    public void setCurrentVersion(final String _currentVersion, boolean skipSave)
    {
        currentVersion = _currentVersion;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "currentversion", _currentVersion);
        }
    }
    
    public void setDisableSysLock(final boolean disableSysLock, boolean skipSave)
    {
        this.disableSysLock = disableSysLock;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveBooleanValue(context, "disablesyslock", disableSysLock);
        }
    }
    
    public void setEnableLockScreen(final boolean enable, boolean skipSave)
    {
        enableLockScreen = enable;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveBooleanValue(context, "enable_lockscreen", enable);
        }
    }
    
    public void setNickName(final String _nickName, boolean skipSave)
    {
        nickName = _nickName;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "nickname", _nickName);
        }
    }
    
    public void setPassWord(final String _passWord, boolean skipSave)
    {
        passWord = _passWord;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "password", _passWord);
        }
    }
    
    /**
     * The pattern is saved under "lock_key", not a key named after the field.
     */
    public void setPatternWords(final String _words, boolean skipSave)
    {
        patternWords = _words;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "lock_key", _words);
        }
    }
    
    public void setPushOn(final boolean _pushOn, boolean skipSave)
    {
        pushOn = _pushOn;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveBooleanValue(context, "ispushon", _pushOn);
        }
    }
    
    public void setShowStabusbar(final boolean stabusbar, boolean skipSave)
    {
        showStabusbar = stabusbar;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveBooleanValue(context, "showStatusBar", stabusbar);
        }
    }
    
    public void setToken(final String _token, boolean skipSave)
    {
        token = _token;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "token", _token);
        }
    }
    
    public void setUserId(final String _userId, boolean skipSave)
    {
        userId = _userId;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "userid", _userId);
        }
    }
    
    public void setUserName(final String _userName, boolean skipSave)
    {
        userName = _userName;
        if (!skipSave)
        {
            B5MPreferenceHelper.saveStringValue(context, "username", _userName);
        }
    }
    
    @Override
    public String toString()
    {
        // Covers the account fields, push and answered flags, version, token and channel, but not
        // cityCode, patternWords, enableLockScreen, disableSysLock or showStabusbar.
        return "userId = " + userId + "  userName = " + userName + "  passWord = " + passWord + "  nickName = " + nickName + "  coinCount = " + coinCount
               + "  isPushOn = " + pushOn + "  isAnswered = " + answered + "  currentVersion = " + currentVersion + "  token = " + token
               + "  channelId = " + channelId;
    }
}
