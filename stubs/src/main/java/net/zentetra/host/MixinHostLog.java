/* Routes the Mixin library's log to SLF4J, so its warnings and errors are printed with the host's own lines. */
package net.zentetra.host;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Maps Mixin's levels onto SLF4J: FATAL and ERROR both go to error, any other level without a
 * match goes to trace, and throwing() logs at debug.
 */
public class MixinHostLog extends LoggerAdapterAbstract {
    private final Logger log;

    public MixinHostLog(String name) {
        super(name);
        this.log = LoggerFactory.getLogger(name);
    }

    @Override
    public String getType() {
        return "SLF4J";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        switch (level) {
            case FATAL, ERROR -> log.error(message, params);
            case WARN -> log.warn(message, params);
            case INFO -> log.info(message, params);
            case DEBUG -> log.debug(message, params);
            default -> log.trace(message, params);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        switch (level) {
            case FATAL, ERROR -> log.error(message, t);
            case WARN -> log.warn(message, t);
            case INFO -> log.info(message, t);
            case DEBUG -> log.debug(message, t);
            default -> log.trace(message, t);
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log.debug("Throwing " + t, t);
        return t;
    }
}
