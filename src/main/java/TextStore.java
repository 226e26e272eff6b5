import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class TextStore {
    static void readText(String string, byte[] arrby, int n, int[] arrn) {
        arrn[0] = 0;
        try {
            FileInputStream fileInputStream = new FileInputStream(string);
            arrn[0] = TextStore.readAll(fileInputStream, arrby, n);
            fileInputStream.close();
        } catch (Exception exception) {
        }
    }

    static void writeText(String string, byte[] arrby, int n) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(string);
            fileOutputStream.write(arrby, 0, n);
            fileOutputStream.close();
        } catch (Exception exception) {
        }
    }

    int readUrl(URL uRL, String string, byte[] arrby) {
        int n = 0;
        try {
            InputStream inputStream = new URL(uRL, string).openStream();
            n = TextStore.readAll(inputStream, arrby, 0);
            inputStream.close();
        } catch (Exception exception) {
        }
        return n;
    }

    static int readAll(InputStream inputStream, byte[] arrby, int n) throws Exception {
        int n2;
        int n3 = n;
        while (n3 < arrby.length && (n2 = inputStream.read(arrby, n3, arrby.length - n3)) > 0) {
            n3 += n2;
        }
        return n3 - n;
    }
}
