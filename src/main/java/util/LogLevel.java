package util;

/**
 * The level of a Meltaro log line.
 */
public enum LogLevel {
    DEBUG
}
