package huawei.wisecamera.foundation.env;

import android.app.Application;

/**
 * Process-wide environment of the app: the Application, the debug flag, the distribution channel,
 * the version and the environment name (which separates the preference files of environments).
 * The Application calls init in its onCreate, before anything reads these values.
 */
public final class FoundEnvironment {

    private static Application application;
    private static boolean debug;
    private static String chanal = "";
    private static int versionCode;
    private static String versionName = "";
    private static String environmentName = "";

    private FoundEnvironment() {
    }

    public static void init(Application app, boolean isDebug, String channel, int code, String name, String environment) {
        application = app;
        debug = isDebug;
        chanal = channel == null ? "" : channel;
        versionCode = code;
        versionName = name == null ? "" : name;
        environmentName = environment == null ? "" : environment;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The channel id the app was distributed through.
     */
    public static String getChanal() {
        return chanal;
    }

    public static int versionCode() {
        return versionCode;
    }

    public static String versionName() {
        return versionName;
    }

    public static String environmentName() {
        return environmentName;
    }

}
