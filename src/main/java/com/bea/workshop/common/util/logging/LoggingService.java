package com.bea.workshop.common.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;

/**
 * Logs a plug-in's messages through java.util.logging, to the logger named after the plug-in's
 * class (the root logger when the plug-in is <code>null</code>). Warnings and exceptions are
 * logged at WARNING, fatal failures at SEVERE, debug messages at FINE.
 */
public final class LoggingService {

    private LoggingService() { }

    /**
     * Logs a warning.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param message the warning
     */
    public static void logWarning(Plugin plugin, String message) {
        getLogger(plugin).log(Level.WARNING, message);
    }

    /**
     * Logs an exception that the caller recovers from.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param t the exception
     */
    public static void logException(Plugin plugin, Throwable t) {
        logException(plugin, t, String.valueOf(t));
    }

    /**
     * Logs an exception that the caller recovers from, with a message.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param t the exception
     * @param message what was being done
     */
    public static void logException(Plugin plugin, Throwable t, String message) {
        getLogger(plugin).log(Level.WARNING, message, t);
    }

    /**
     * Logs a failure that should never happen.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param message the failure
     */
    public static void logFatal(Plugin plugin, String message) {
        getLogger(plugin).log(Level.SEVERE, message);
    }

    /**
     * Logs an exception that should never happen.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param t the exception
     */
    public static void logFatal(Plugin plugin, Throwable t) {
        logFatal(plugin, t, String.valueOf(t));
    }

    /**
     * Logs an exception that should never happen, with a message.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param t the exception
     * @param message what was being done
     */
    public static void logFatal(Plugin plugin, Throwable t, String message) {
        getLogger(plugin).log(Level.SEVERE, message, t);
    }

    /**
     * Logs a message for debugging.
     *
     * @param plugin the plug-in logging it; may be <code>null</code>
     * @param message the message
     */
    public static void logDebug(Plugin plugin, String message) {
        getLogger(plugin).log(Level.FINE, message);
    }

    private static Logger getLogger(Plugin plugin) {
        return Logger.getLogger(plugin == null ? "" : plugin.getClass().getName());
    }
}
