class ByteUtils {
    static int cStringLength(byte[] bytes) {
        int n;
        for (n = 0; n < bytes.length && bytes[n] != 0; ++n) {
        }
        return n;
    }

    static int compareBytes(byte[] arrby, int n, byte[] arrby2, int n2, int n3) {
        int n4 = n;
        int n5 = n2;
        for (int i = 0; i < n3; ++i) {
            byte by = arrby[n4++];
            byte by2 = arrby2[n5++];
            if (by == by2) continue;
            return 1;
        }
        return 0;
    }

    static void fillBytes(byte[] arrby, int n, byte by, int n2) {
        for (int i = 0; i < n2; ++i) {
            arrby[n + i] = by;
        }
    }

    static short readShort(byte[] arrby, int n) {
        return (short)(arrby[n] << 8 | arrby[n + 1] & 255);
    }

    static int lookupCode(int n, int[] arrn, int n2) {
        for (int i = 0; i < n2; ++i) {
            if (arrn[2 * i] != n) continue;
            return arrn[2 * i + 1];
        }
        return 0;
    }

    static int lookupCodes(int n, int[] arrn, int n2, int[] arrn2, int n3) {
        for (int i = 0; i < n2; ++i) {
            if (arrn[3 * i] != n) continue;
            arrn2[n3] = arrn[3 * i + 1];
            arrn2[n3 + 1] = arrn[3 * i + 2];
            return 1;
        }
        return 0;
    }
}
