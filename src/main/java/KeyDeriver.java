/**
 * Compares the given string's bytes with a stored sequence, whose first byte is the count, and
 * returns a 40-byte buffer. Its first 20 bytes come from primaryTable on a full match, else from
 * secondaryTable.
 */
class KeyDeriver {
    byte[] buffer;
    String key;
    byte[] primaryTable = new byte[]{0, 0, 0, -94, 64, -124, -87, -105, -98, -35, -87, -108, -24, -122, -103, -110, -30, -48, -96, -113, -89, -126, -81, -25};
    byte[] secondaryTable;
    byte[] keyBytes;
    byte[] expectedBytes = new byte[]{18, -120, -120, -120, -47, -117, -98, -110, -106, -109, -98, -111, -107, -98, -109, -47, -100, -112, -110};

    KeyDeriver(String string) {
        this.secondaryTable = new byte[]{0, 0, 0, -6, -89, -110, -82, -25, -95, -121, -28, -28, 32, -84, -29, 123, 124, 125, -12, 127};
        this.key = string;
        this.buffer = new byte[40];
        this.keyBytes = this.key.getBytes();
    }

    byte[] computeKey() {
        System.arraycopy(this.primaryTable, 0, this.buffer, 0, 20);
        for (int i = 1; i <= this.expectedBytes[0]; ++i) {
            int n = this.expectedBytes[i];
            // The complement is written back in place, so a second call flips the stored bytes
            // back before comparing.
            this.expectedBytes[i] = (byte)(~(n & 255));
            if (this.keyBytes[i - 1] == this.expectedBytes[i]) continue;
            System.arraycopy(this.secondaryTable, 0, this.buffer, 0, 20);
        }
        return this.buffer;
    }
}
