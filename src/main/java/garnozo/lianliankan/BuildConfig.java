package garnozo.lianliankan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
