/*
 * Static helpers that move bytes between files, content URIs and bitmaps on disk. copyFileAsync
 * copies on its own background thread and returns at once, while the other methods run on the
 * caller's thread. Failures are printed as stack traces rather than thrown, and copyUriToTemp
 * reports them by returning an empty string instead of a path.
 */
package app.dev.watermark.animation;

import android.graphics.Bitmap;
import android.net.Uri;

import app.dev.watermark.core.shared.state.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void copyFileAsync(String srcPath, String destFolder, String destName) {
        // The copy runs on a new thread, so this call returns before the destination file exists
        // and gives the caller no signal of completion or failure.
        new Thread(() -> {
            try {

                File dest = new File(destFolder);
                if(!dest.exists()){
                    // mkdir creates only the last folder. If a parent is missing it returns false
                    // unchecked, and the FileOutputStream below then throws into the printed stack
                    // trace.
                    dest.mkdir();
                }
                try (FileInputStream inputStream = new FileInputStream(srcPath);
                     FileOutputStream outputStream = new FileOutputStream(destFolder + "/" + destName)) {
                    byte[] buff = new byte[8];
                    int read;
                    while ((read = inputStream.read(buff)) != -1) {
                        outputStream.write(buff, 0, read);
                    }
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void saveBitmap(Bitmap b, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect. The boolean result of compress
            // is not checked.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeText(String data, String dest) {
        File file = new File(dest);
        // FileWriter truncates an existing file rather than appending, and it encodes with the
        // platform default charset.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String copyUriToTemp(Uri srcUri, String destName) {
        try (InputStream is = AppContext.context.getContentResolver().openInputStream(srcUri)) {
            // temp_file is a folder under the app's files directory. A file already there under
            // destName is overwritten.
            File tempFile = new File(AppContext.context.getFilesDir(), "temp_file");
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }
            File temp = new File(tempFile, destName);
            try (FileOutputStream fos = new FileOutputStream(temp)) {
                byte[] buff = new byte[8];
                int read;
                while ((read = is.read(buff)) != -1) {
                    fos.write(buff, 0, read);
                }

                fos.flush();
            }
            return temp.getAbsolutePath();
        } catch (Exception e) {
            // Any exception, such as an unreadable URI or a null stream failing on its first read,
            // returns an empty string, so callers must test for it before using the result as a
            // path.
            return "";
        }
    }

}
