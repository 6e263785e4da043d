package com.android.xks.client.xmpp;

/**
 * 日志标识生成器。
 */
public final class LogTags {

    /**
     * 生成日志标识。
     * @param type 类的类型。
     * @return 带前缀的类简单名称
     */
    public static String tagFor(final Class type) {
        // Every tag gets the same fixed prefix in front of the simple class name.
        return "Nexora_" + type.getSimpleName();
    }
}
