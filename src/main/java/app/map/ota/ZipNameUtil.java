/*
 * Checks whether a file name looks like a version-4 archive name such as bkk-v4.10.zip, and
 * whether it also carries a third version number.
 */
package app.map.ota;

import java.util.regex.Pattern;

public class ZipNameUtil {
    public static final Pattern SHORT_NAME_PATTERN = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.zip");

    // eg bkk-v4.10.50.zip
    public static final Pattern LONG_NAME_PATTERN = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.[0-9]+\\.zip");

    public static boolean isFullZipName(String name) {
        if (!isZipName(name))
            return false;

        // bkk-v4.10.50.zip splits on dots into bkk-v4, 10, 50 and zip, so four parts with a
        // numeric parts[2] mark the long form.
        String[] parts = name.split("\\.");

        if (parts.length != 4)
            return false;

        return parts[2].matches("\\d+");
    }

    public static boolean isZipName(String name) {
        if (name == null)
            return false;

        if (!SHORT_NAME_PATTERN.matcher(name).matches()
                && !LONG_NAME_PATTERN.matcher(name).matches()) {
            return false;
        }

        try {
            String[] parts = name.split("\\.");
            return parts.length > 2 && parts[1].matches("\\d+");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
