/*
 * Stores byte payloads on disk, one file per key, with an in-memory index in access order that
 * tracks the total size and evicts the least recently used entries. Each file holds a header (a
 * fixed marker, the key, the expiry time and the etag, in little-endian with length-prefixed UTF-8
 * strings) followed by the raw data. put prunes, writes the file and records the entry; get checks
 * the stored key and reads the rest of the file. readEntries rebuilds the index from existing
 * files, and every public entry point is synchronized on the cache.
 */
package com.android.Mobi.fmutils.cache;

import android.os.SystemClock;

import com.android.Mobi.fmutils.FMLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {
    /**
     * accessOrder is true, so each get moves its key to the end and iteration runs from least to
     * most recently used, which prune relies on.
     */
    private final Map<String, CacheEntryHeader> entries = new LinkedHashMap<String, CacheEntryHeader>(
            16, 0.75F, true);
    private final File directory;
    private final int maxSize;

    /**
     * Running total of indexed entry sizes in bytes, kept in step by recordEntry, remove, prune
     * and clear.
     */
    private long size = 0;

    public DiskLruCache(File cacheDir, int maxSizeBytes) {
        this.directory = cacheDir;
        this.maxSize = maxSizeBytes;
    }


    public synchronized void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        size = 0;
        FMLog.debug("Cache cleared.");
    }


    /**
     * Returns null when the key is not indexed, when the stored key differs (file names are
     * hashes, so two keys can share a file), or when reading fails, in which case remove drops the
     * entry and its file.
     */
    public synchronized CacheValue get(String key) {
        CacheEntryHeader entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        File file = fileFor(key);
        CountingInputStream in = null;
        try {
            in = new CountingInputStream(new FileInputStream(file));
            // The header is read to move past it and to check that it belongs to this key. Expiry
            // and etag come from the in-memory entry instead.
            CacheEntryHeader header = CacheEntryHeader.readFrom(in);
            if (!key.equals(header.key)) {
                // Only the index entry is dropped here, and the file stays on disk.
                size -= entry.size;
                entries.remove(key);
                return null;
            }
            // The payload length is the file length minus the header bytes counted so far, e.g. a
            // 1,000-byte file with a 60-byte header gives 940 bytes.
            byte[] data = readFully(in, (int) (file.length() - in.bytesRead));
            return entry.toCacheValue(data);
        } catch (IOException e) {
            FMLog.debug("%s: %s", file.getAbsolutePath(), e.toString());
            remove(key);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Loads headers only, never payloads. Expired or unreadable files are deleted and the rest are
     * indexed, while a missing directory is created and nothing is loaded.
     */
    public synchronized void readEntries() {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                FMLog.error("Unable to create cache dir %s", directory.getAbsolutePath());
            }
            return;
        }

        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                CacheEntryHeader entry = CacheEntryHeader.readFrom(fis);

                if (entry.isExpired()) {
                    file.delete();
                    continue;
                }

                // Size here is the whole file length including the header, whereas put records
                // only the data length.
                entry.size = file.length();
                recordEntry(entry.key, entry);
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }


    /**
     * Makes room first, then writes the header and data to the key's file, replacing any earlier
     * file. On failure the partial file is deleted and no entry is recorded.
     */
    public synchronized void put(String key, CacheValue value) {
        prune(value.data.length);
        File file = fileFor(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            CacheEntryHeader entry = new CacheEntryHeader(key, value);
            if (!entry.writeTo(fos)) {
                throw new IOException("Could not write header");
            }
            fos.write(value.data);
            // Closed before recordEntry, so an entry is indexed only after its data has been
            // written without error.
            fos.close();
            recordEntry(key, entry);
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (!file.delete()) {
                FMLog.debug("Could not clean up file %s",
                        file.getAbsolutePath());
            }
        }
    }


    /**
     * Deletes the file even when the key is not indexed, and a failed delete is only logged.
     */
    public synchronized void remove(String key) {
        boolean deleted = fileFor(key).delete();
        CacheEntryHeader entry = entries.get(key);
        if (entry != null) {
            size -= entry.size;
            entries.remove(key);
        }
        if (!deleted) {
            FMLog.debug("Could not delete cache entry for key=%s, filename=%s",
                    key, keyToFileName(key));
        }
    }

    /**
     * Hashes each half of the key separately and joins the two decimal values. For "abcd",
     * "ab".hashCode() is 3105 and "cd".hashCode() is 3169, giving "31053169". An odd-length key
     * puts the extra character in the second half, and a negative hash adds a minus sign.
     */
    private String keyToFileName(String key) {
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength)
                .hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength)
                .hashCode());
        return localFilename;
    }


    public File fileFor(String key) {
        return new File(directory, keyToFileName(key));
    }


    /**
     * Does nothing while size plus the incoming bytes stays below maxSize. Otherwise it deletes
     * entries from the least recently used end until the total falls below 90% of maxSize. With a
     * 52,428,800-byte limit, it stops once size + neededSpace < 47,185,920, leaving headroom
     * before the next prune.
     */
    private void prune(int neededSpace) {
        if ((size + neededSpace) < maxSize) {
            return;
        }
        if (FMLog.DEBUG) {
            FMLog.verbose("Pruning old cache entries.");
        }

        long before = size;
        int prunedFiles = 0;
        long startTime = SystemClock.elapsedRealtime();

        Iterator<Map.Entry<String, CacheEntryHeader>> iterator = entries.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntryHeader> entry = iterator.next();
            CacheEntryHeader e = entry.getValue();
            boolean deleted = fileFor(e.key).delete();
            size -= e.size;
            if (!deleted) {
                FMLog.debug("Could not delete cache entry for key=%s, filename=%s",
                        e.key, keyToFileName(e.key));
            }
            // Removing through the iterator avoids ConcurrentModificationException. The entry
            // leaves the index even when its file could not be deleted.
            iterator.remove();
            prunedFiles++;

            if ((size + neededSpace) < maxSize * 0.9F) {
                break;
            }
        }

        if (FMLog.DEBUG) {
            // size - before is negative here, so the freed bytes are logged as a negative number.
            FMLog.verbose("pruned %d files, %d bytes, %d ms", prunedFiles,
                    (size - before), SystemClock.elapsedRealtime() - startTime);
        }
    }

    //记录缓存
    private void recordEntry(String key, CacheEntryHeader entry) {
        // Re-adding a key adjusts size by the difference only, e.g. replacing a 300-byte entry
        // with a 500-byte one adds 200.
        if (!entries.containsKey(key)) {
            size += entry.size;
        } else {
            CacheEntryHeader oldEntry = entries.get(key);
            size += (entry.size - oldEntry.size);
        }
        entries.put(key, entry);
    }


    /**
     * Loops because one read may return fewer bytes than asked. Throws if the stream ends early,
     * so a truncated file is reported instead of returned short.
     */
    private static byte[] readFully(InputStream in, int length)
            throws IOException {
        byte[] bytes = new byte[length];
        int count;
        int pos = 0;
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos
                    + " bytes");
        }
        return bytes;
    }

    /**
     * Counts the bytes consumed so get can tell where the header ends. Both overrides feed the
     * counter, and FilterInputStream's read(byte[]) goes through the three-argument form.
     */
    private static class CountingInputStream extends FilterInputStream {
        private int bytesRead = 0;

        private CountingInputStream(InputStream in) {
            super(in);
        }


        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                bytesRead++;
            }
            return result;
        }


        public int read(byte[] buffer, int offset, int count) throws IOException {
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                bytesRead += result;
            }
            return result;
        }
    }


    /**
     * Payload plus metadata passed in and out of the cache. expiryTime is in epoch milliseconds
     * and is compared with System.currentTimeMillis.
     */
    public static class CacheValue {
        public byte[] data;
        public String etag;
        public long expiryTime;

        public CacheValue() {
        }

        public CacheValue(byte[] data, String etag) {
            this.data = data;
            this.etag = etag;
        }


        public boolean isExpired() {
            return this.expiryTime < System.currentTimeMillis();
        }


        public boolean isStale() {
            return this.expiryTime < System.currentTimeMillis();
        }
    }

    /**
     * Serves both as the index record and as the on-disk header. size lives only in memory, since
     * writeTo does not write it.
     */
    static class CacheEntryHeader {
        public long expiryTime;
        public String key;
        public String etag;
        public long size;

        private CacheEntryHeader() {
        }


        public CacheEntryHeader(String key, CacheValue entry) {
            this.key = key;
            this.size = entry.data.length;
            this.expiryTime = entry.expiryTime;
            this.etag = entry.etag;
        }


        /**
         * Fields must be read in the same order writeTo writes them. A wrong marker or a short
         * stream throws IOException, which callers treat as a bad file.
         */
        public static CacheEntryHeader readFrom(InputStream is)
                throws IOException {
            CacheEntryHeader entry = new CacheEntryHeader();
            int magic = readInt(is);
            // Fixed marker written by writeTo, used to reject files not in this format.
            if (magic != 0x20120504) {
                throw new IOException();
            }
            entry.key = readString(is);
            entry.expiryTime = readLong(is);
            entry.etag = readString(is);
            return entry;
        }


        public CacheValue toCacheValue(byte[] data) {
            CacheValue e = new CacheValue();
            e.data = data;
            e.expiryTime = this.expiryTime;
            e.etag = this.etag;
            return e;
        }


        public boolean isExpired() {
            return this.expiryTime < System.currentTimeMillis();
        }


        /**
         * Returns false instead of throwing on I/O errors, and put turns that into an IOException
         * and cleanup.
         */
        public boolean writeTo(OutputStream os) {
            try {
                writeInt(os, 0x20120504);
                writeString(os, key);
                writeLong(os, expiryTime);
                writeString(os, etag);
                os.flush();
                return true;
            } catch (IOException e) {
                FMLog.debug("%s", e.toString());
                return false;
            }
        }
    }


    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }


    /**
     * Little-endian, lowest byte first: 0x0A0B0C0D is written as 0D 0C 0B 0A, and readInt reverses
     * this.
     */
    static void writeInt(OutputStream os, int n) throws IOException {
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }


    /**
     * readByte yields 0 to 255, so each shifted byte lands in its own slot with no sign bits.
     */
    static int readInt(InputStream is) throws IOException {
        int n = 0;
        n |= (readByte(is) << 0);
        n |= (readByte(is) << 8);
        n |= (readByte(is) << 16);
        n |= (readByte(is) << 24);
        return n;
    }


    static void writeLong(OutputStream os, long n) throws IOException {
        os.write((byte) (n >>> 0));
        os.write((byte) (n >>> 8));
        os.write((byte) (n >>> 16));
        os.write((byte) (n >>> 24));
        os.write((byte) (n >>> 32));
        os.write((byte) (n >>> 40));
        os.write((byte) (n >>> 48));
        os.write((byte) (n >>> 56));
    }


    /**
     * Masking with 0xFFL widens each byte to long before the shift. An int shift by 32 or more
     * would wrap the shift distance.
     */
    static long readLong(InputStream is) throws IOException {
        long n = 0;
        n |= ((readByte(is) & 0xFFL) << 0);
        n |= ((readByte(is) & 0xFFL) << 8);
        n |= ((readByte(is) & 0xFFL) << 16);
        n |= ((readByte(is) & 0xFFL) << 24);
        n |= ((readByte(is) & 0xFFL) << 32);
        n |= ((readByte(is) & 0xFFL) << 40);
        n |= ((readByte(is) & 0xFFL) << 48);
        n |= ((readByte(is) & 0xFFL) << 56);
        return n;
    }


    /**
     * The length is written as an 8-byte long before the UTF-8 bytes, and readString reads it back
     * and casts it to int.
     */
    static void writeString(OutputStream os, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }


    static String readString(InputStream is) throws IOException {
        int n = (int) readLong(is);
        byte[] b = readFully(is, n);
        return new String(b, "UTF-8");
    }
}
