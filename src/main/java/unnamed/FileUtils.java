/*
 * Static helpers that read a JSON file and copy bundled assets into app storage. Both copy methods
 * read the asset in 4096-byte blocks, XOR each byte with 0x6f before writing it, and then run
 * chmod 755 on the result. One writes into the files directory and the other over a named database
 * file. Failures are caught inside each method, so a caller sees only a null JSON object or a
 * missing or partial file.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class FileUtils {

    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Reads the whole file in 16384-byte chunks and parses the joined text; any failure, such as a
     * missing file or invalid JSON, returns null instead of throwing.
     */
    public static JSONObject readJsonFile(String path) {
        JSONObject json = null;

        try {
            FileInputStream stream = new FileInputStream(path);
            byte buf[] = new byte[16384];
            StringBuilder sb = new StringBuilder();
            for (;;) {
                int r = stream.read(buf, 0, 16384);
                if (r < 0)
                    break;
                sb.append(new String(buf, 0, r));
            }
            stream.close();
            json = new JSONObject(sb.toString());
        }
        catch (Exception ignore) {}

        return json;
    }

    public static final void noop() {}

    public static void copyAssetExecutable(Context context, String asset, String token) {
        // The target name is the asset name with the token appended; for example, asset "enc" and
        // token "1" give files/enc1.
        String filePath = context.getFilesDir() + "/" + asset + token;
        File file = new File(filePath);

        // Any earlier copy is deleted first, so the new output is written from scratch.
        if (file.exists())
            file.delete();
        InputStream in = null;
        FileOutputStream out = null;

        byte data[] = new byte[4096];
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(filePath);
            int count;
            while ((count = in.read(data, 0, 4096)) > 0) {
                // XOR with 0x6f undoes itself, so the same step encodes and decodes. A read of 0
                // bytes also ends the loop, just as end of stream does.
                for (int i = 0; i < count; i++)
                    data[i] ^= 0x6f;
                out.write(data, 0, count);
            }
            in.close();
            out.close();

            // Makes the copy executable and waits for chmod to finish before the method returns.
            Process p = Runtime.getRuntime().exec("chmod 755 " + filePath);
            p.waitFor();
        }
        catch (Exception ignore) {}
        finally {
            // A failed copy still closes both streams.
            try { if (in != null) in.close(); } catch (IOException ignore) {}
            try { if (out != null) out.close(); } catch (IOException ignore) {}
        }
    }
    
    public static void copyAssetDatabase(Context context, String asset, String database) {
        InputStream in = null;
        FileOutputStream out = null;
        
        // The target is the app's database file with this name, and any existing one is replaced.
        File matchedFile = context.getDatabasePath(database);
        if (matchedFile.exists())
            matchedFile.delete();

        byte data[] = new byte[4096];
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(matchedFile);
            int count;
            while ((count = in.read(data, 0, 4096)) > 0) {
                for (int i = 0; i < count; i++)
                    data[i] ^= 0x6f;
                out.write(data, 0, count);
            }

            Process p = Runtime.getRuntime().exec("chmod 755 " + matchedFile.getAbsolutePath());
            p.waitFor();
        }
        catch (Exception e) {
            // Unlike copyAssetExecutable, this method prints failures instead of dropping them
            // silently.
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
