/*
 * Encodes bytes into a Base64-like character array that uses its own 64-character table and its
 * own bit order. Each group of up to three input bytes becomes four characters, and positions
 * beyond the real data are filled with '.'. A decode table is built from the same encoding table
 * in a static block.
 */
package com.geetest.sdk;

public class Base64Encoder {

    // Base64码表
    private static char[] encodeTable = new char[64];
    static {
        int i, p = 0;
        for (i = 'A'; i <= 'Z'; i++)
            encodeTable[p++] = (char) i;
        for (i = 'a'; i <= 'z'; i++)
            encodeTable[p++] = (char) i;
        for (i = '0'; i <= '9'; i++)
            encodeTable[p++] = (char) i;
        // The last two table slots, indices 62 and 63, hold '(' and ')' instead of the usual
        // symbols.
        encodeTable[p++] = '(';
        encodeTable[p] = ')';
    }

    // 解码表，Base64码表每个字符用六个bit表示，0~63
    private static byte[] decodeTable;
    static {
        decodeTable = new byte[128];
        for (int index = 0; index < decodeTable.length; index++) {
            // 0xFFFFFFFF narrows to the byte -1, which marks every ASCII code that is not in the
            // table.
            decodeTable[index] = 0xFFFFFFFF;
        }

        for (int index = 0; index < 64; index++) {
            decodeTable[encodeTable[index]] = (byte) index;
        }
    }

    public static char[] encode(byte[] bytes) {
        return encode(bytes, bytes.length);
    }

    /**
     * encodeLen is ceil(4*len/3), the number of characters that carry data, while the array is
     * rounded up to whole groups of four. For example, len 1 gives encodeLen 2 and an array of 4
     * with two '.'; len 2 gives 3 and one '.'; len 3 gives 4 and no padding.
     */
    public static char[] encode(byte[] bytes, int len) {

        // 根据长度计算输出字符数
        int encodeLen = ((len << 2) + 2) / 3;

        // 计算编码输出需要的字符数
        // 按照1~3个字节为单位分组，每组编码成4个字节
        char[] encodeChars = new char[((len + 2) / 3) << 2];

        int output;
        int input;

        int index;
        for (index = 0, output = 0; index < len;) {

            // 获取1~3个字节数据，组成3字节长度字节数组(24位）1个bit表示0/1，这里是为了填充无效字节
            input = bytes[index++] & 0xff;
            // A missing second or third byte reads as 0, so a short final group still yields four
            // indices.
            int input2 = index >= len ? 0 : bytes[index++] & 0xff;
            int input3 = index >= len ? 0 : bytes[index++] & 0xff;

            // 将24个bit按自定义顺序重排为4个6bit的码表索引
            byte[] data = new byte[3];
            // Each data value gathers six of the 24 input bits, and the fourth index below takes
            // the remaining six, so every bit is used once and each index stays within 0..63.
            data[0] = (byte) (((input & 0x60) >>> 1 | input & 0x0f));
            data[1] = (byte) (input & 0x10 | (input & 0x80) >>> 2 | (input2 & 0x80) >>> 4
                    | (input2 & 0x30) >>> 3 | (input2 & 0x04) >>> 2);
            data[2] = (byte) ((input2 & 0x03) << 2 | (input2 & 0x40) >>> 1 | (input2 & 0x08) << 1
                    | (input3 & 0x10) >>> 3 | (input3 & 0x04) >>> 2);

            encodeChars[output++] = encodeTable[data[0]];
            encodeChars[output++] = encodeTable[data[1]];
            // The test is against encodeLen, not len: the third and fourth characters of the last
            // group become '.' when they carry no input data.
            encodeChars[output] = output < encodeLen ? encodeTable[data[2]] : '.';
            output++;
            encodeChars[output] = output < encodeLen ? encodeTable[input3 & 0x03 | (input3 & 0xe0) >>> 2 | (input3 & 0x08) >> 1] : '.';
            output++;
        }
        return encodeChars;
    }

}
