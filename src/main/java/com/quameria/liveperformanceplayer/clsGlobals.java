package com.quameria.liveperformanceplayer;

/**
 * Values shared by every screen.
 */
public class clsGlobals {
    /**
     * Tag for every log line of the app.
     */
    public static final String AppName = "LivePerformancePlayer";
}
