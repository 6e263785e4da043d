/*
 * Writes debug and error messages to logcat under a per-instance tag, gated by the static enabled
 * switch and the static minimum level. Each message is prefixed with the calling thread id and the
 * caller's source file and line, found by walking the current stack trace.
 */
package com.android.xks.util.common;

import android.util.Log;

/**
 * <br>功能简述:
 * <br>功能详细描述:打印helper类
 */
final public class LogHelper
{
    
    /**
     * log类级别
     */
    public static int level = Log.VERBOSE;
    
    /**
     * logcat开关
     */
    public static boolean enabled = true;
    
    /**
     * log中打印的tag,默认为CommonLog
     */
    private String tag = "CommonLog";
    
    /**
     * <br>功能简述:获取打印的线程等信息
     * <br>功能详细描述:获取打印的线程等信息
     * <br>注意:方法被其他方法调用，一般调用不被加入到打印信息中
     * 
     * @return String   返回信息
     */
    private String getCallerInfo()
    {
        // Skips native frames, Thread frames and this class's own frames, so the first remaining
        // frame is the code that called logDebug or logError. The prefix then reads [threadId:
        // FileName.java:line].
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        
        if (stackTrace != null)
        {
            for (StackTraceElement stack : stackTrace)
            {
                if (!stack.isNativeMethod() && !stack.getClassName().equals(Thread.class.getName())
                        && !stack.getClassName().equals(this.getClass().getName()))
                {
                    return "[" + Thread.currentThread().getId() + ": " + stack.getFileName() + ":"
                            + stack.getLineNumber() + "]";
                }
            }
        }
        // Null makes the log methods print the bare message with no prefix.
        return null;
    }
    
    /**
     * <br>功能简述:log.debug的打印方式
     * 
     * @param object 需要打印的输入
     */
    public final void logDebug(Object object)
    {
        // Log.DEBUG is 3 and Log.ERROR is 6, so raising level to Log.ERROR silences logDebug while
        // logError still prints.
        if (enabled && level <= Log.DEBUG)
        {
            String caller = getCallerInfo();
            String msg = (caller == null) ? object.toString() : caller + " - " + object;
            Log.d(tag, msg);
        }
    }
    
    /**
     * <br>功能简述:log.error的打印方式
     * 
     * @param object 需要打印的输入
     */
    public final void logError(Object object)
    {
        if (enabled && level <= Log.ERROR)
        {
            String caller = getCallerInfo();
            String msg = (caller == null) ? object.toString() : caller + " - " + object;
            Log.e(tag, msg);
        }
    }
    
    /**
     * <br>功能简述:设置log的标签，默认为CommonLog
     * 
     * @param str 需要设置的标签
     */
    public void setTag(String str)
    {
        tag = str;
    }
    
}
