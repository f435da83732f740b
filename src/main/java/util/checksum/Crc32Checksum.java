/*
 * Builds a 256-entry CRC lookup table once, then mixes each byte into three ints: two table-driven
 * CRC words, and one that accumulates and multiplies.
 */
package util.checksum;

public final class Crc32Checksum {
    public static final int[] crcTable = new int[0x100];

    static {
        for (int i = 0; i < 0x100; i++) {
            int value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) == 1)
                    value = 0xEDB88320 ^ (value >>> 1);
                else
                    value = value >>> 1;
            }
            crcTable[i] = value;
        }
    }

    public final void update(byte b) {
        state[0] = crcTable[(state[0] ^ b) & 0xFF] ^ (state[0] >>> 8);
        // The compound += runs first: the low byte of word 0 is added, then the sum is multiplied
        // and incremented by one.
        state[1] = 0x8088405 * (state[1] += (state[0] & 0xFF)) + 1;
        state[2] = crcTable[(state[2] ^ (byte) (state[1] >> 24)) & 0xFF] ^ (state[2] >>> 8);
    }

    public final int[] state = new int[3];
}
