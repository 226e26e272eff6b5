/**
 * Holds the 20-byte SHA-1 digest of a string's bytes in the default charset.
 */
class StringHash {
    byte[] digest = new byte[20];

    StringHash(String string) {
        new HashFunction().compute(string.getBytes(), this.digest);
    }

    byte[] toBytes() {
        return this.digest;
    }
}
