/*
 * Writes an export archive to a file: an icons/ folder of PNGs from the image map, pids.txt from
 * the builder and logcat.txt from the lines, each only when its source is non-empty. writeZipFile
 * opens the file through an Adler-32 checked, buffered stream, sets the deflate level and then
 * calls the entry writers. Those writers catch and print their own IOExceptions, so a failed entry
 * does not make writeZipFile return false. It returns false only when creating or opening the
 * file, adding the folder entry or closing the archive fails.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {

    public static void writeTextEntry(ZipOutputStream stream, String name, List<String> lines) {
        ZipEntry entry;
        try {
            entry = new ZipEntry(name);
            stream.putNextEntry(entry);
            for (String line : lines)
                stream.write(line.getBytes());
            stream.closeEntry();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void writeIconEntry(ZipOutputStream stream, Bitmap bitmap, String entryName) {
        ZipEntry entry;
        try {
            entry = new ZipEntry("icons/" + entryName);
            stream.putNextEntry(entry);
            // The bitmap is encoded straight into the open entry as PNG, a lossless format for
            // which the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.closeEntry();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void writeStringEntry(ZipOutputStream stream, String entryName, StringBuilder builder) {
        ZipEntry entry;
        try {
            entry = new ZipEntry(entryName);
            stream.putNextEntry(entry);
            stream.write(builder.toString().getBytes());
            stream.closeEntry();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static boolean writeZipFile(String filePath,
                                       boolean compress,
                                       int compressLevel,
                                       List<String> lines,
                                       Map<String, CachedBitmap> imgMap,
                                       StringBuilder builder) {
        try {
            // createNewFile returns false for an existing file, which is not an error here; the
            // FileOutputStream below then truncates that file.
            new File(filePath).createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(filePath);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
        CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOut, new Adler32());
        ZipOutputStream streamWriter = new ZipOutputStream(new BufferedOutputStream(checkedOutputStream));

        // compressLevel goes straight to the Deflater, so a value outside 0 to 9 other than -1
        // makes setLevel throw IllegalArgumentException.
        if (compress)
            streamWriter.setLevel(compressLevel);
        else
            streamWriter.setLevel(Deflater.NO_COMPRESSION);

        if (!imgMap.isEmpty()) {
            // A name ending in "/" makes a directory entry, and each icon below is stored under
            // icons/ as its map key plus ".png".
            ZipEntry dir = new ZipEntry("icons/");
            try {
                streamWriter.putNextEntry(dir);
                streamWriter.closeEntry();
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }

            for (String key : imgMap.keySet())
                writeIconEntry(streamWriter, imgMap.get(key).bitmap, key + ".png");
        }
        if (builder.length() > 0)
            writeStringEntry(streamWriter, "pids.txt", builder);
        if (!lines.isEmpty())
            writeTextEntry(streamWriter, "logcat.txt", lines);

        try {
            // Closing writes the zip's central directory and closes the file beneath it; until
            // this succeeds the file is not a readable archive.
            streamWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

}
