/*
 * Percent-encodes a string in the style of encodeURIComponent. Each UTF-16 char below 128 goes
 * through the switch, and every other char is split into UTF-8 bytes by shifting and masking. Each
 * byte is turned into two uppercase hex digits by byteArrayToHexString and prefixed with '%'. Both
 * methods are static and use no fields, so calls share no state.
 */
package com.bratetra.mobile.android.lib.common.utils.arith;

/**
 * URL简单的编码工具类，类似js的encodeURIComponent(str)方法 <br/>
 */
public class PArith {

    /**
     * 方法说明：简单编码，类似js的encodeURIComponent(url)，对部分特殊字符进行替换或去除<br/>
     */
    @SuppressWarnings({})
    public static String urlEncodeUTF8(String source) {
        // A null source throws NullPointerException at length(). It is caught below, so the caller
        // gets an empty string instead of an exception.
        try {
            int str_len = source.length();
            StringBuffer sBuffer = new StringBuffer();
            int c = 0;
            for (int i = 0; i < str_len; i++) {
                c = 0;
                // Widens the char to an int code unit. A char is unsigned, so c always lies in
                // 0..0xFFFF and is tested against the UTF-8 length boundaries below.
                c |= source.charAt(i) & 0xFFFF;
                if (c >= 0 && c < 128) {
                    // Only the ASCII chars listed as cases are changed. Letters, digits and every
                    // other ASCII char fall to default and are copied unchanged, e.g. "a b"
                    // becomes "a%20b".
                    switch (source.charAt(i)) {
                        case '~':
                            sBuffer.append("%7E");
                            break;
                        case ' ':
                            sBuffer.append("%20");
                            break;
                        case '%':
                            sBuffer.append("%25");
                            break;
                        case '@':
                            sBuffer.append("%40");
                            break;
                        case '+':
                            sBuffer.append("");
                            break;
                        case '=':
                            sBuffer.append("");
                            break;
                        case '\'':
                            sBuffer.append("%27");
                            break;
                        case '&':
                            sBuffer.append("%26");
                            break;
                        case '#':
                            sBuffer.append("%23");
                            break;
                        case '{':
                            sBuffer.append("");
                            break;
                        case '}':
                            sBuffer.append("");
                            break;
                        case '/':
                            sBuffer.append("");
                            break;
                        case '.':
                            sBuffer.append("");
                            break;
                        case '<':
                            sBuffer.append("");
                            break;
                        case '>':
                            sBuffer.append("");
                            break;
                        case '[':
                            sBuffer.append("");
                            break;
                        case ']':
                            sBuffer.append("");
                            break;
                        case '^':
                            sBuffer.append("");
                            break;
                        case '\\':
                            sBuffer.append("");
                            break;
                        default:
                            sBuffer.append(source.charAt(i));
                            break;
                    }
                } else if (c > 127 && c < 2048) {
                    // Two-byte UTF-8 for 0x80..0x7FF: the lead byte 110xxxxx holds the top 5 bits
                    // and the continuation byte 10xxxxxx holds the low 6. Example 'é' (0xE9 =
                    // 233): 0xC0 | (233 >> 6 = 3) = 0xC3 and 0x80 | (233 & 0x3F = 0x29) = 0xA9,
                    // giving "%C3%A9".
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0xC0 | (c >> 6))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | (c & 0x3F))}));
                } else if (c > 2047 && c < 0x10000) {
                    // Three-byte UTF-8 for 0x800..0xFFFF: 4 bits go in the lead byte 1110xxxx,
                    // then two 6-bit continuation bytes follow. Example U+4E2D: 0xE0 | 4 = 0xE4,
                    // 0x80 | 0x38 = 0xB8, 0x80 | 0x2D = 0xAD, giving "%E4%B8%AD".
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0xE0 | (c >> 12))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | ((c >> 6) & 0x3F))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | (c & 0x3F))}));
                } else if (c > 0xffff && c < 0xfffff) {
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0xF0 | (c >> 18))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | ((c >> 12) & 0x3F))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | ((c >> 6) & 0x3F))}));
                    sBuffer.append("%");
                    sBuffer.append(byteArrayToHexString(new byte[]{(byte) (0x80 | (c & 0x3F))}));
                }
            }
            return sBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 方法说明：将字节数组转为十六进制字符串，空数组返回null
     */
    @SuppressWarnings("unused")
    public static String byteArrayToHexString(byte[] b) {
        // Returns null for a null or empty array. Otherwise it returns two hex digits per byte,
        // high nibble first.
        if (b != null && b.length > 0) {
            String[] hexDigit = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            StringBuffer resultSb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                byte tmp = b[i];
                // Compound operators on a byte promote it to a sign-extended int and narrow it
                // back, so for a negative byte the >>> leaves ones in the high bits. The final &
                // 0x0F clears them to give an index 0..15. Example 0xC3 (-61): & 0xF0 gives -64,
                // >>> 4 then narrowing gives -4, and & 0x0F gives 12, which is "C".
                tmp &= 0xF0;
                tmp >>>= 4;
                tmp &= 0x0F;
                resultSb.append(hexDigit[tmp]);

                tmp = b[i];
                tmp &= 0x0F;
                resultSb.append(hexDigit[tmp]);
            }
            return new String(resultSb);
        } else {
            return null;
        }
    }

}
