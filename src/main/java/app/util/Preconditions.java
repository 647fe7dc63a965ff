/*
 * Null-check helpers that throw exceptions with trimmed stack traces, so the first frame is the
 * caller and not this class. checkParameterNotNull also names the calling class and method in its
 * message.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class Preconditions {

    /**
     * 仅服务于非空参数断言
     */

    private Preconditions() {
    }
    /**
     * Throws IllegalStateException, not NullPointerException. For example, extras "config" gives
     * the message "config must not be null".
     */
    public static void checkNotNull(Object value, String extras) {
        if (value == null) {
            throw sanitize(new IllegalStateException(extras + " must not be null"));
        }
    }

    /**
     * 系统在对非空参数赋值为空值时抛出异常
     *
     * @param value  参数值
     * @param method 参数名称
     */
    public static void checkParameterNotNull(Object value, String method) {
        if (value == null) throwParameterNullException(method);
    }


    ///////////////////////////////////////// internal tools/////////////////////////////////////////

    private static <T extends Throwable> T sanitize(T throwable) {
        return trimStackTrace(throwable, Preconditions.class.getName());
    }

    /**
     * Drops every frame up to and including the last one from clazz. For a trace
     * [Preconditions.throwParameterNullException, Preconditions.checkParameterNotNull, Caller.run,
     * ...] the last match is index 1, so the trace starts at Caller.run. With no match,
     * lastMatchIdx stays -1 and nothing is removed.
     */
    static <T extends Throwable> T trimStackTrace(T throwable, String clazz) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int lastMatchIdx = -1;
        int newLength = stackTrace.length;

        for (int i = 0; i < newLength; ++i) {
            if (clazz.equals(stackTrace[i].getClassName())) {
                lastMatchIdx = i;
            }
        }

        List<StackTraceElement> stackTraces = Arrays.asList(stackTrace);
        List<StackTraceElement> subStack = stackTraces.subList(lastMatchIdx + 1, newLength);
        throwable.setStackTrace(subStack.toArray(new StackTraceElement[subStack.size()]));

        return throwable;
    }

    private static void throwParameterNullException(String parameterTrace) {
        // 下标 3：checkParameterNotNull 的调用方
        StackTraceElement thisElement = Thread.currentThread().getStackTrace()[3];
        String className = thisElement.getClassName();
        String methodName = thisElement.getMethodName();
        throw sanitize(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterTrace));
    }
}
