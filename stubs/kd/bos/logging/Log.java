// Stand-in for the kd.bos platform: a logger.
package kd.bos.logging;

public interface Log {

    void info(String msg);

    void debug(String msg);
}
