/*
 * Stand-in for the host platform's log: hands on to SLF4J.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logs at debug level, with "{}" placeholders for the arguments.
     */
    public void debug(String format, Object... arguments) {
        logger.debug(format, arguments);
    }
}
