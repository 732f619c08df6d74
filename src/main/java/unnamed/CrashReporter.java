package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Records a failure together with the request details it happened in.
 */
public final class CrashReporter {

    /**
     * The private constructor prevents instances; only the static method is meant for use.
     */
    private CrashReporter() {
    }

    public static void reportException(Throwable error, Map<String, String> details) {
        // A null details map is logged as "null".
        Log.e("CrashReporter", String.valueOf(details), error);
    }
}
