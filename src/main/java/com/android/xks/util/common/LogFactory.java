/*
 * Supplies one lazily created LogHelper shared by every caller. The tag is reset to CommonLog on
 * each call, so a tag set by one caller does not survive the next getLogger call.
 */
package com.android.xks.util.common;

/**
 * <br>功能简述:logger工厂
 * <br>功能详细描述:提供log的打印输出类
 */
public final class LogFactory
{
    /**
     * LogHelper的实例
     */
    private static LogHelper instance = null;
    
    /**
     * <br>功能简述:获取log实例
     * 
     * @return LogHelper  返回打印类实例
     */
    public static LogHelper getLogger()
    {
        if (instance == null)
        {
            instance = new LogHelper();
        }

        instance.setTag("CommonLog");
        return instance;
    }
}
