/*
 * Converts text to and from one-line Base64 of its UTF-8 bytes; for example, "ab" encodes to
 * "YWI=".
 */
package aiqu.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务端之间的文本编码：UTF-8 文本的 Base64 形式。encode 与 decode 互为逆运算。
 */
public class CodecUtil {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // trim lets a trailing newline or spaces pass without breaking the decode.
        return new String(Base64.decode(text.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
