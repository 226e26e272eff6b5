class ByteArrays {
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
}
