package com.lanrorex.rrlogcat.free;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exports a List of LogcatDisplayEntry entities into a given File, one line per
 * entry in the form "date level/tag(pid): message".
 */

public class LogExporter {

    /**
     * Exports a List of LogcatDisplayEntry entities into a given File and packs
     * the lines, the icons and the process list into a zip file next to it.
     *
     * @param file
     *            An existing, writable file.
     * @param content
     *            A List of LogcatDisplayEntry entities.
     * @return the result of writing the zip file
     * @throws java.io.FileNotFoundException
     */

    public static boolean exportToZip(File file, List content, Map icons, Map processes)
            throws IOException {
        // The file must already exist as a writable regular file. It is never created here.
        if (file == null) {
            throw new IllegalArgumentException("File should not be null.");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + file);
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException("Should not be a directory: "
                    + file);
        }
        if (!file.canWrite()) {
            throw new IllegalArgumentException("File cannot be written: " + file);
        }
        // FileWriter replaces any existing contents of the file.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        StringBuilder sb = new StringBuilder(4096);
        List lines = new ArrayList(content.size() + 10);
        // A failed write, e.g. on a full disk, still closes the file.
        try {
            for (int i = 0; i < content.size(); i++) {
                // The pid is right-aligned to 5 characters, e.g. "2024-01 I/Tag(  123): msg". Longer
                // pids are not cut.
                sb.append(((LogcatDisplayEntry) content.get(i)).timestamp)
                        .append(" ")
                        .append(((LogcatDisplayEntry) content.get(i)).level)
                        .append("/")
                        .append(((LogcatDisplayEntry) content.get(i)).tag)
                        .append("(")
                        .append(String.format("%5s", ((LogcatDisplayEntry) content.get(i)).pid))
                        .append("): ")
                        .append(((LogcatDisplayEntry) content.get(i)).message).append("\n");
                // The same text, including its trailing "\n", is kept for the zip.
                lines.add(sb.toString());
                bufferedWriter.write(sb.toString());
                // Resetting the builder lets it be reused for the process list after the loop.
                sb.setLength(0);
            }
        } finally {
            bufferedWriter.close();
        }
        // One line per process, "name::path::owner::flag", in the map's key order.
        for(Object k : processes.keySet()) {
            // The flag is inverted: a visible process writes 0 and a hidden one writes 1.
            if(((ProcessLogStats) processes.get(k)).visible) {
                sb.append(((ProcessLogStats) processes.get(k)).name).append("::").append(((ProcessLogStats) processes.get(k)).path).append("::").append(((ProcessLogStats) processes.get(k)).owner).append("::").append("0").append("\n");
            } else {
                sb.append(((ProcessLogStats) processes.get(k)).name).append("::").append(((ProcessLogStats) processes.get(k)).path).append("::").append(((ProcessLogStats) processes.get(k)).owner).append("::").append("1").append("\n");
            }
        }
        // The zip goes next to the text file as its absolute path plus ".zip". The method returns
        // ZipArchiver's result.
        return ZipArchiver
                .writeZipFile(
                        file.getAbsolutePath() + ".zip", true, 9,
                        lines,icons, sb);
    }

    /*
     * @param bytes A size in bytes to format
     * @param si Boolean to decide 1000 or 1024 as base size
     * @return
     */

    public static String formatByteSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below the base, including negative ones, print unchanged, e.g. "999 B" or "-5 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole power of the base, e.g. 1536 with base 1024 gives exp 1.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp 1 selects k or K, up to E at exp 6. Binary units add "i": 1536 gives "1.5 KiB", and
        // 1500 with si gives "1.5 kB".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? ""
                : "i");
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
