/*
 * Contract for a swappable logging back end: five tag-and-message methods plus write, which takes
 * the level as an int.
 */
package com.nd.utilities.logger;

public interface ILoggerStrategy {

    public void i(String tag, String msg);

    public void e(String tag, String msg);

    public void d(String tag, String msg);

    public void w(String tag, String msg);

    public void v(String tag, String msg);

    public void write(int level, String tag, String msg);

}
