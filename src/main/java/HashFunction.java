/*
 * Copies the 20-byte SHA-1 digest of the first array into the second; any exception is swallowed.
 */
import java.security.MessageDigest;

class HashFunction {
    void compute(byte[] arrby, byte[] arrby2) {
        try {
            byte[] arrby3 = MessageDigest.getInstance("SHA-1").digest(arrby);
            System.arraycopy(arrby3, 0, arrby2, 0, 20);
        } catch (Exception exception) {
        }
    }
}
