package com.b5m.utility;

import android.util.Log;

/**
 * Class encapsulating log methods, only errors are output
 *
 *依赖android日志类，可在日志标签中添加标识
 */
public class B5MLog {
    /**
     * Debug level. Output is disabled
     * 
     */
    public static void d(String message) {
        // Debug, info and warning all end in empty methods, so none of them produces output.
        debug("b5m_debug", message);
    }
    public static void d(String tag, String message) {
        debug(tag, message);
    }
    /**
     * Left empty, so d() calls write nothing.
     */
    public static void debug(String tag, String message) {
    }
    
    /**
     * Info level. Output is disabled
     * 
     */
    public static void i(String message) {
        info("b5m_debug", message);
    }
    public static void i(String tag, String message) {
        info(tag, message);
    }
    
    public static void info(String tag, String message) {
    }
    
    /**!< Log error, written to logcat
    * 
    */
    public static void e(String message) {
        error("b5m_error", message);
    }
    public static void e(String tag, String message) {
        error(tag, message);
    }

    //系统错误日志输出
    public static void error(String tag, String message) {
        // This is the only level that reaches logcat. Calls without a tag use "b5m_error".
        Log.e(tag, message);
    }
    
    /**
     *  Warning log level. Output is disabled
     */
    public static void w(String message) {
        warning("b5m_debug", message);
    }
    public static void w(String tag, String message) {
        warning(tag, message);
    }
    public static void warning(String tag, String message) {
    }

    // 输出已关闭
    public static void print(String message){
    }
}
