/*
 * Turns a 1-bit bitmap into an ARGB image: each row starts on a byte boundary, the high bit of a
 * byte is the leftmost dot, set bits become opaque black and clear bits stay transparent.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

class ImageDecoder {
    byte[] data;
    int offset;
    int width;
    int height;

    ImageDecoder(byte[] data, int offset, int width, int height) {
        this.data = data;
        this.offset = offset;
        this.width = width;
        this.height = height;
    }

    Image decode() {
        BufferedImage bufferedImage = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
        // Rows are padded to whole bytes: a width of 10 takes (10 + 7) / 8 = 2 bytes.
        int rowBytes = (this.width + 7) / 8;
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                if ((this.data[this.offset + y * rowBytes + x / 8] & 128 >> x % 8) == 0) continue;
                bufferedImage.setRGB(x, y, Color.BLACK.getRGB());
            }
        }
        return bufferedImage;
    }
}
