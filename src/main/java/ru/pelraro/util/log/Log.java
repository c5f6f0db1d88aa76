/*
 * Each instance fixes its tag and minimum level when it is created. Every public method goes
 * through write, which drops messages below that level and otherwise prints them through
 * android.util.Log.println, adding the stack trace when a throwable is given. The annotation is
 * read only at creation.
 */
package ru.pelraro.util.log;

/**
 * A tagged logger over android.util.Log. For a class, the tag and the lowest level written come from its
 * {@link LogConfig}; without one, the simple name and every level.
 */
public final class Log {

    private final String tag;
    private final Level level;

    private Log(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public static Log getLog(Class<?> clazz) {
        LogConfig config = clazz.getAnnotation(LogConfig.class);
        return config == null ? new Log(clazz.getSimpleName(), Level.V) : new Log(config.logTag(), config.logLevel());
    }

    /**
     * A plain tag has no annotation to read, so every level is written.
     */
    public static Log getLog(String tag) {
        return new Log(tag, Level.V);
    }

    /** The tag that the named class's LogConfig gives, or null. */
    public static String getLogName(String className) {
        try {
            LogConfig config = Class.forName(className).getAnnotation(LogConfig.class);
            return config == null ? null : config.logTag();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void v(String message) {
        write(Level.V, message, null);
    }

    public void d(String message) {
        write(Level.D, message, null);
    }

    public void d(String message, Throwable error) {
        write(Level.D, message, error);
    }

    public void i(String message) {
        write(Level.I, message, null);
    }

    public void w(String message) {
        write(Level.W, message, null);
    }

    public void w(String message, Throwable error) {
        write(Level.W, message, error);
    }

    public void e(String message) {
        write(Level.E, message, null);
    }

    public void e(String message, Throwable error) {
        write(Level.E, message, error);
    }

    private void write(Level messageLevel, String message, Throwable error) {
        // Compares enum order, with V lowest: at level D, v calls are dropped and d, i, w and e
        // are written.
        if (messageLevel.compareTo(level) < 0) {
            return;
        }
        // String.valueOf prints a null message as "null". With a throwable, the message and the
        // stack trace are joined by a newline.
        String text = error == null ? String.valueOf(message)
                : message + '\n' + android.util.Log.getStackTraceString(error);
        android.util.Log.println(messageLevel.priority, tag, text);
    }
}
