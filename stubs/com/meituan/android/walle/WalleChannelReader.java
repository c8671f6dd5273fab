/* Stand-in for Walle's WalleChannelReader (channel packaging library, not served by any registry): only the members this project calls; reads the channel from the APK Signing Block. */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int EOCD_MIN = 22;
    private static final int MAX_COMMENT = 0xffff;
    private static final String MAGIC = "APK Sig Block 42";
    private static final int CHANNEL_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** The channel written into the installed APK, or null when there is none. */
    public static String getChannel(Context context) {
        try {
            String path = context.getApplicationInfo().sourceDir;
            return path == null ? null : readChannel(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    static String readChannel(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            if (len < EOCD_MIN) {
                return null;
            }
            int tailLen = (int) Math.min(len, EOCD_MIN + MAX_COMMENT);
            byte[] tail = new byte[tailLen];
            f.seek(len - tailLen);
            f.readFully(tail);
            long eocd = -1;
            for (int i = tailLen - EOCD_MIN; i >= 0; i--) {
                // EOCD signature 0x06054b50, little-endian
                if ((tail[i] & 0xff) == 0x50 && (tail[i + 1] & 0xff) == 0x4b
                        && tail[i + 2] == 0x05 && tail[i + 3] == 0x06) {
                    eocd = len - tailLen + i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            f.seek(eocd + 16);
            long cdOffset = readLE(f, 4);
            if (cdOffset < 24 || cdOffset > eocd) {
                return null;
            }
            f.seek(cdOffset - 24);
            long size = readLE(f, 8);
            byte[] magic = new byte[16];
            f.readFully(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long start = cdOffset - (size + 8);
            if (size < 24 || start < 0) {
                return null;
            }
            long pos = start + 8;
            long end = cdOffset - 24;
            while (pos + 12 <= end) {
                f.seek(pos);
                long pairLen = readLE(f, 8);
                if (pairLen < 4 || pairLen > end - pos - 8) {
                    return null;
                }
                int id = (int) readLE(f, 4);
                if (id == CHANNEL_ID) {
                    byte[] value = new byte[(int) (pairLen - 4)];
                    f.readFully(value);
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    return json.has("channel") ? json.getString("channel") : null;
                }
                pos += 8 + pairLen;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static long readLE(RandomAccessFile f, int n) throws java.io.IOException {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v |= (long) (f.readUnsignedByte()) << (8 * i);
        }
        return v;
    }
}
