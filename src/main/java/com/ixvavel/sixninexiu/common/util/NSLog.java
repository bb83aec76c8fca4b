package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * @Description: 日志工具
 */

public class NSLog {

    /**
     * Default tag for the overloads that take no tag.
     */
    public static final String APP_TAG = "NineShow";
    /**
     * A message is written only when stcLevel is at or below its level. With stcLevel 1, INFO and
     * ERROR pass and DEBUG is dropped; 8 (MAX) silences everything. stcLevel starts at 0, so all
     * levels log until setLevel is called.
     */
    public static final int MAX = 8;// 最高级别
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int ERROR = 2;
    public static final boolean IS_RELEASE = false;// 是否发布版本
    public static int stcLevel;
    public static boolean file_toggle;
    /**
     * Gates only print and println, which ignore stcLevel.
     */
    public static boolean sysprint_toggle;
    /**
     * No method here sets this. While it is true, messages are prefixed with the calling thread's
     * name, e.g. "[main]hello".
     */
    public static boolean thread_toggle;

    /**
     * 输出错误级别信息，等同于 Log.e(String, String)，使用默认标签
     *
     * @param message
     */
    public static void bfE(String message) {
        // Same filtering and output as e(String).
        if (stcLevel > ERROR) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.e(APP_TAG, msg);
    }


    /**
     * 获取当前线程名称
     *
     * @return
     */
    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * 输出信息级别的信息，等同于 Log.i(String, String)，使用默认标签
     *
     * @param message
     */
    public static void i(String message) {
        if (stcLevel > INFO) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.i(APP_TAG, msg);
    }

    /**
     * <p>
     * 此方法等同于 System.out.print(Object)
     * </p>
     *
     * @param info
     */
    public static void print(Object info) {
        if (sysprint_toggle) {
            if (thread_toggle) {
                // info is replaced by the prefixed String. A null info prints as "null".
                info = "[" + getCurrentThreadName() + "]" + info;
            }
            System.out.print(info);
        }
    }

    /**
     * <p>
     * 此方法等同于 System.out.println(Object)
     * </p>
     *
     * @param info
     */
    public static void println(Object info) {
        if (sysprint_toggle) {
            if (thread_toggle) {
                info = "[" + getCurrentThreadName() + "]" + info;
            }
            System.out.println(info);
        }
    }

    /**
     * 设置日志级别<br>
     * 这些常量定义在本类中，优先级由低到高，可根据情况设置测试版本使用哪个常量<br>
     *
     * @param level
     */
    public static void setLevel(int level) {
        // Not range-checked. Any value above 2 suppresses every Log call, and a negative value
        // lets all of them through.
        stcLevel = level;
    }

    /**
     * 设置是否需要输出日志到控制台或文件
     *
     * @param toFile     是否输出到文件
     * @param toSysPrint 是否输出到控制台
     */
    public static void setLogToggle(boolean toFile, boolean toSysPrint) {
        file_toggle = toFile;
        sysprint_toggle = toSysPrint;
    }

    /**
     * <p>
     * Send a {@link #DEBUG} log message.
     * </p>
     *
     * @param message 信息
     */
    public static void d(String message) {
        if (stcLevel > DEBUG) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.d(APP_TAG, msg);
    }

    /**
     * <p>
     * Send a {@link #DEBUG} log message.
     * </p>
     *
     * @param tag     用于说明信息来自哪里
     * @param message 信息
     */
    public static void d(String tag, String message) {
        if (stcLevel > DEBUG) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.d(tag, msg);
    }

    /**
     * <p>
     * Send a {@link #ERROR} log message.
     * </p>
     *
     * @param message 消息
     */
    /** An error line, like e(message). */
    public static void logError(String message) {
        e(message);
    }

    public static void e(String message) {
        if (stcLevel > ERROR) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.e(APP_TAG, msg);
    }

    /**
     * 以级别为 {@link #INFO} 的形式输出LOG
     *
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (stcLevel > INFO) {
            return;
        }
        String message = msg;
        if (thread_toggle) {
            message = "[" + getCurrentThreadName() + "]" + message;
        }
        Log.i(tag, message);
    }

    /**
     * <p>
     * Send a {@link #ERROR} log message.
     * </p>
     *
     * @param tag     用于说明信息来自哪里
     * @param message 信息
     */
    public static void e(String tag, String message) {
        if (stcLevel > ERROR) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.e(tag, msg);
    }

    /**
     * <p>
     * Send a {@link #ERROR} log message.
     * </p>
     *
     * @param tag
     * @param message 信息
     * @param tr      日志中将会追加此异常的堆栈信息
     */
    public static void e(String tag, String message, Throwable tr) {
        if (stcLevel > ERROR) {
            return;
        }
        String msg = message;
        if (thread_toggle) {
            msg = "[" + getCurrentThreadName() + "]" + msg;
        }
        Log.e(tag, msg, tr);
    }

    /**
     * <p>
     * Send a {@link #INFO} log message.
     * </p>
     *
     * @param source 触发此次日志事件的对象
     * @param tag    用于说明信息来自哪里
     * @param msg    描述信息
     */
    public static void i(Object source, String tag, String msg) {
        if (stcLevel > INFO) {
            return;
        }
        // Adds no thread prefix even when thread_toggle is set. source must be non-null, since
        // getClass is called on it.
        Log.i(tag, "[" + source.getClass().getSimpleName() + "]" + msg);
    }


    /**
     * 以级别为 {@link #INFO} 的形式输出格式化的LOG
     *
     * @param tag
     * @param format
     * @param args
     */
    public static void i(String tag, String format, Object... args) {
        if (stcLevel > INFO) {
            return;
        }
        // Formatting happens after the level check, so filtered calls do no formatting work. A
        // format that does not match args throws IllegalFormatException to the caller.
        String temp = String.format(format, args);
        if (thread_toggle) {
            temp = "[" + getCurrentThreadName() + "]" + temp;
        }
        Log.i(tag, temp);
    }
}
