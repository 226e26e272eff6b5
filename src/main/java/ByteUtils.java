/**
 * Static helpers over byte arrays and flat int tables: a zero-terminated length, an equal-or-not
 * comparison, a fill, a big-endian short read, and linear key lookups in pair and triple tables
 * that give 0 when the key is absent.
 */
class ByteUtils {
    static int cStringLength(byte[] bytes) {
        int n;
        for (n = 0; n < bytes.length && bytes[n] != 0; ++n) {
        }
        return n;
    }

    static int compareBytes(byte[] first, int firstOffset, byte[] second, int secondOffset, int count) {
        for (int i = 0; i < count; ++i) {
            if (first[firstOffset + i] == second[secondOffset + i]) continue;
            // Any mismatch gives 1 whatever the order of the two bytes, so the result only tells
            // equal (0) from not equal (1).
            return 1;
        }
        return 0;
    }

    static void fillBytes(byte[] bytes, int offset, byte value, int count) {
        for (int i = 0; i < count; ++i) {
            bytes[offset + i] = value;
        }
    }

    static short readShort(byte[] bytes, int offset) {
        // The high byte keeps its sign and the low byte is masked to 0..255, so bytes 0xFF 0xFE
        // read as -2.
        return (short)(bytes[offset] << 8 | bytes[offset + 1] & 255);
    }

    static int lookupCode(int key, int[] pairs, int count) {
        for (int i = 0; i < count; ++i) {
            if (pairs[2 * i] != key) continue;
            return pairs[2 * i + 1];
        }
        return 0;
    }

    static int lookupCodes(int key, int[] triples, int count, int[] codes, int offset) {
        for (int i = 0; i < count; ++i) {
            if (triples[3 * i] != key) continue;
            codes[offset] = triples[3 * i + 1];
            codes[offset + 1] = triples[3 * i + 2];
            return 1;
        }
        return 0;
    }
}
