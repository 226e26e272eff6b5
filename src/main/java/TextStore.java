/*
 * Moves text bytes between a caller's buffer and files or URLs. readText and readUrl fill the
 * buffer through readAll and report the byte count, which stays 0 when opening or reading fails;
 * writeText writes the first length bytes. Every exception is swallowed, so callers only ever see
 * a short or empty result.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class TextStore {
    /**
     * The count comes back in size[0] because the method returns nothing; setting it to 0 first
     * makes a failed open report an empty text.
     */
    static void readText(String name, byte[] text, int offset, int[] size) {
        size[0] = 0;
        try {
            FileInputStream fileInputStream = new FileInputStream(name);
            size[0] = TextStore.readAll(fileInputStream, text, offset);
            fileInputStream.close();
        } catch (Exception exception) {
        }
    }

    static void writeText(String name, byte[] text, int length) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(name);
            fileOutputStream.write(text, 0, length);
            fileOutputStream.close();
        } catch (Exception exception) {
        }
    }

    int readUrl(URL base, String name, byte[] text) {
        int length = 0;
        try {
            InputStream inputStream = new URL(base, name).openStream();
            length = TextStore.readAll(inputStream, text, 0);
            inputStream.close();
        } catch (Exception exception) {
        }
        return length;
    }

    static int readAll(InputStream inputStream, byte[] buffer, int offset) throws Exception {
        int count;
        int end = offset;
        // Loops because a stream may return fewer bytes than asked; it stops at end of stream or
        // when the buffer is full, so longer input is cut to fit.
        while (end < buffer.length && (count = inputStream.read(buffer, end, buffer.length - end)) > 0) {
            end += count;
        }
        // Gives the number of bytes added after offset, not the end index.
        return end - offset;
    }
}
