/*
 * An IOException that also carries the file it concerns; the file may be null.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class FileIOException extends IOException {

    public File file = null;

    public FileIOException(File file, String message) {
        super(message);
        this.file = file;
    }

}
