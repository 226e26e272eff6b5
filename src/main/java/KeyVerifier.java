/**
 * Copies primaryTable into the caller's array, then overwrites it with fallbackTable if any of the
 * caller's leading bytes differs from the stored sequence, whose first byte gives how many to
 * compare.
 */
class KeyVerifier {
    byte[] primaryTable = new byte[]{0, 0, 0, -94, -22, -124, -87, -105, -98, -35, -87, -108, -24, -122, -103, -110, -57, -48, -96, -113, -89, -126, -81, -25};
    byte[] fallbackTable;
    byte[] expectedBytes;

    KeyVerifier() {
        this.fallbackTable = new byte[]{0, 0, 0, -6, 72, -110, -82, -25, -95, -121, -28, -28, 32, -84, -29, 123, 124, 125, -12, 127};
        this.expectedBytes = new byte[]{4, -40, 15, -96, -112, -56, 47, 92, 23, 12, -65, 42};
    }

    void selectKey(byte[] arrby, byte[] arrby2) {
        System.arraycopy(this.primaryTable, 0, arrby2, 0, 20);
        for (int i = 1; i <= this.expectedBytes[0]; ++i) {
            if (arrby[i - 1] == this.expectedBytes[i]) continue;
            System.arraycopy(this.fallbackTable, 0, arrby2, 0, 20);
        }
    }
}
