package pro.evroto.TubeClockWidgetLite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
