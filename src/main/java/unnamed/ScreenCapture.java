/*
 * Chooses a way to read the screen and runs an external encoder that saves one frame as a JPEG.
 * Static checks look at framebuffer device nodes, two fixed paths, the device brand and the SDK
 * level to decide whether capture can work and which grab method name to pass. captureScreen
 * either starts its own process and waits for it to answer an echo, or writes into a process it is
 * given. It then sends the encoder command followed by exit and waits for the process to end.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import com.ralvera.ilovevideo.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ScreenCapture {

    /**
     * outputName has ".jpg" appended by captureScreen and names the saved file.
     */
    public String label;
    public String outputName;
    public Bitmap bitmap;
    /**
     * Shared by all instances and set by the first constructor, as a file in the cache directory.
     */
    private static String framebufferPath = null;

    public ScreenCapture(String label, String outputName) {
        this.bitmap = null;
        this.label = label;
        this.outputName = outputName;
        if (framebufferPath == null)
            framebufferPath = Application.getContext().getCacheDir() + "/" + "screencap.tmp";
    }

    public static int getRotationQuarters(int displayRotation) {
        int rotation;
        int m = 0;
        try {
            // m is 360 minus the hardware rotation property, or 0 when the property is missing or
            // not a number.
            final String rotationString = SystemPropertyUtil.getSystemProperty("ro.sf.hwrotation");
            m = 360 - Integer.parseInt(rotationString);
        }
        catch (Exception ignore) {}

        // Converts the difference into quarter turns. For example, property 90 and display index 1
        // give 270 - 90 = 180, so 2. Any difference not listed, such as 0 or 360, gives 0.
        switch (m - displayRotation * 90) {

            case 90:
            case -270:
                rotation = 3;
                break;

            case 180:
            case -180:
                rotation = 2;
                break;

            case 270:
            case -90:
                rotation = 1;
                break;

            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    public static boolean hasScreencapFile() {
        boolean skip = false;
        // The same fixed path is also checked in isFramebufferAccessible, getGrabMethod and
        // captureScreen.
        if (new File(AppUtils.decodeString("tVAgCCA8eFlQZEhVUHRkJHhof")).exists())
            skip = true;
        return skip;
    }

    public static boolean canReadFile(String path) {
        // A null path (no framebuffer node found) cannot be read.
        return path != null && new File(path).canRead();
    }

    public static boolean isSpecialFramebufferDevice() {
        boolean yes = false;

        // Only brands whose lower-case names start with one of these three prefixes go on to the
        // path check; any other brand gives false.
        if (AppUtils.deviceBrand.toLowerCase().startsWith("tegra") ||
            AppUtils.deviceBrand.toLowerCase().startsWith("omap4") ||
            AppUtils.deviceBrand.toLowerCase().startsWith("mt7")) {

            String devPath = AppUtils.decodeString("tVAgCCA8eFlQZEhVUCBgJHh4VGBoL");
            if (new File(devPath).exists())
                yes = true;
        }

        return yes;
    }

    public static boolean hasFramebufferData(String path) {
        boolean result = false;
        try {
            // Inside the try, so a null path (no framebuffer node found) gives false.
            File file = new File(path);
            FileInputStream stream = new FileInputStream(file);
            // One byte is enough: any data gives true, and an empty node or an unreadable one
            // gives false.
            if (stream.read() != -1)
                result = true;
            stream.close();
        }
        catch (Exception ignore) {}
        return result;
    }

    public static int parseSmallInt(String value) {
        int result;
        
        try {
            // Keeps 0 to 3 and maps everything else to 0, including non-numbers and null; for
            // example, "2" gives 2 and "7" gives 0.
            result = Integer.parseInt(value);
            switch (result) {
                case 0:
                case 2:
                case 3:
                case 1:
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static boolean isFramebufferAccessible() {
        boolean result;
        
        result = true;
        // Capture counts as possible without the su lookup when the ABI starts with armeabi and a
        // framebuffer node has data, or when the fixed path exists. Otherwise the result depends
        // on RootShell.findSuBinary not throwing.
        if ((!AppUtils.hardwareId.toLowerCase().startsWith("armeabi") || !hasFramebufferData(findFramebufferDevice()))
                && !new File(AppUtils.decodeString("tVAgCCA8eFlQZEhVUHRkJHhof")).exists()) {
            try {
                RootShell.findSuBinary();
            }
            catch (Exception ignore) {
                result = false;
            }
        }
        return result;
    }

    public static String findFramebufferDevice() {
        String framebuffer;

        // Tries fb0 under /dev/graphics, then fb1, then /dev/fb0, and returns null when none
        // exists.
        String path = "/dev/graphics/fb0";
        File fraDev = new File(path);
        if (fraDev.exists())
            framebuffer = path;
        else {
            fraDev = new File("/dev/graphics/fb1"); // Alternative
            if (fraDev.exists())
                framebuffer = "/dev/graphics/fb1";
            else {
                fraDev = new File("/dev/fb0"); // Backup
                if (fraDev.exists())
                    framebuffer = "/dev/fb0"; 
                else
                    framebuffer = null;
            }
        }
        return framebuffer;
    }

    public static String getGrabMethod() {
        // The default "fbdev" also comes back when capture is not accessible. Otherwise the fixed
        // file gives "fbread", a special device gives "fbscreencap", and framebuffer data keeps
        // "fbdev".
        String method = "fbdev";
        
        if (isFramebufferAccessible()) {
            if (new File(AppUtils.decodeString("tVAgCCA8eFlQZEhVUHRkJHhof")).exists())
                method = "fbread";
            else if (isSpecialFramebufferDevice())
                method = "fbscreencap";
            else if (hasFramebufferData(findFramebufferDevice()))
                method = "fbdev";
        }
        return method;
    }

    public static boolean isSdkSupported() {
        boolean support = false;

        int sdkVersion = 0;
        try {
            // An SDK string that cannot be parsed counts as 0 and so is unsupported.
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (Exception ignore) {}

        // Above SDK 13 the answer comes from AppUtils.isMiDevice; at 13 or below it is false.
        if (sdkVersion > 13)
            support = AppUtils.isMiDevice();
        return support;
    }

    public static boolean canScreencap() {
        boolean supported = true;
        // False only when both the SDK check and the special-device check fail.
        if (!isSdkSupported() && !isSpecialFramebufferDevice())
            supported = false;
        return supported;
    }

    public final void captureScreen(Process process) {
        Process p = null;
        InputStream stdout = null;
        OutputStream stdin = null;

        String binaryPath = MediaEncoder.binaryPath();
        String binary = null;
        // The input path follows the same order as getGrabMethod: the fixed file, then the special
        // device path, then the first framebuffer node found, which may be null.
        if (new File(AppUtils.decodeString("tVAgCCA8eFlQZEhVUHRkJHhof")).exists())
            binary = AppUtils.decodeString("tVAgCCA8eFlQZEhVUHRkJHhof");
        else if (ScreenCapture.isSpecialFramebufferDevice())
            binary = AppUtils.decodeString("tVAgCCA8eFlQZEhVUCBgJHh4VGBoL");
        else {
            ScreenCapture.hasFramebufferData(ScreenCapture.findFramebufferDevice());
            binary = ScreenCapture.findFramebufferDevice();
        }

        String encoderCommand = "";
        String outputFile = "";
        // The extension is added to the field itself, so this object's outputName changes.
        outputName += ".jpg";
        try {
            // If the storage directory cannot be got, outputFile stays empty and the output path
            // becomes "/" plus the name.
            outputFile = AppUtils.getOrCreateStorageDir(Application.getContext());
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // The command overwrites any existing file, reads one frame with the chosen grab method
        // from the chosen input, and writes it as an mjpeg image2 file. For example, outputName
        // "shot" gives the storage directory plus /shot.jpg.
        encoderCommand = binaryPath + " -y  -f " + ScreenCapture.getGrabMethod() + " -i " + binary + " -f  image2  -c:v mjpeg -threads  0  -frames:v 1 " + outputFile + "/" + outputName + " -v info";

        // Input comes from /dev/null and stderr joins stdout, so the encoder never waits for input
        // and its errors share one stream.
        String input = encoderCommand + " </dev/null 2>&1 ";

        // With a caller's process, the command is run through the bundled tool followed by the
        // arguments nice --15.
        if (process != null)
            input = Application.getContext().getFilesDir().toString() + "/" + MediaEncoder.TOOL_NAME + " nice --15 " + input;
        
        try {
            if (process == null) {
                // Without a given process, a new one is started from a fixed command.
                p = Runtime.getRuntime().exec(AppUtils.decodeString("oTxMZExQFDU8CCQ5PEwg="));
            } else {
                p = process;
                // With a given process, sleep 3 runs before the command.
                input = "sleep 3;" + input;
            }

            stdin = p.getOutputStream();
            stdout = p.getInputStream();

            if (process == null) { // Only verify the shell when it was started here
                // Writes an echo, then polls stdout every 250 ms, which allows about 5.25 s in all
                // (one wait plus up to 20 more). No output, or a read of 0 bytes, throws and skips
                // the capture.
                stdin.write("echo\n".getBytes());
                stdin.flush();

                Thread.sleep(250L);

                for (int i = 0; i < 20; i++) {
                    if (stdout.available() > 0)
                        break;
                    Thread.sleep(250L);
                }

                if (stdout.available() == 0)
                    throw new Exception("");

                byte response[] = new byte[1024];
                if (stdout.read(response) <= 0)
                    throw new Exception("");
            }

            stdin.write((input + "\n").getBytes());
            stdin.flush();

            // exit ends the shell after the command, which lets waitFor return.
            stdin.write("exit\n".getBytes());
            stdin.flush();

            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stdin != null) {
                try {
                    stdin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stdout != null) {
                try {
                    stdout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Waits again here so the process has ended even after an exception above.
            if (p != null) {
                try {
                    p.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
