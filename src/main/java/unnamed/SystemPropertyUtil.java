package unnamed;

import android.os.SystemProperties;

/**
 * Reads a system property (such as ro.product.model); an unset one gives "".
 */
final class SystemPropertyUtil {
	static String getSystemProperty(String key) {
		// SystemProperties is not part of the public SDK, so this needs the platform's classes to
		// compile.
		return SystemProperties.get(key);
	}
}
