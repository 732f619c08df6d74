/*
 * Holds one file part for BaseRequestParams.buildEntity.
 */
package unnamed;

import java.io.InputStream;

final class FileParam
{

    public InputStream stream;
    public String fileName;
    public String contentType;
}
