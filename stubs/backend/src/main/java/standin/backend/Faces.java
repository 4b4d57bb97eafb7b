// Stand-in for the app's backend: generated face pictures, a plain image similarity, and the DES of the comparison service.
package standin.backend;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

final class Faces {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Faces() {
    }

    /**
     * A 64x64 JPEG of 4x4 blocks in a light and a dark shade of one hue. The block pattern is codeword
     * {@code pattern} (1..30) of a first-order Reed-Muller code, so two different patterns differ in at
     * least half the blocks and score at most about 62 against each other; the same picture scores ~100.
     */
    static byte[] patternJpeg(int pattern) {
        int linear = ((pattern - 1) % 15) + 1;
        int flip = pattern > 15 ? 1 : 0;
        float hue = (pattern * 0.618034f) % 1f;
        Color light = Color.getHSBColor(hue, 0.15f, 1f);
        Color dark = Color.getHSBColor(hue, 0.9f, 0.12f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int block = 0; block < 16; block++) {
            int bit = (Integer.bitCount(linear & block) + flip) & 1;
            g.setColor(bit == 1 ? dark : light);
            g.fillRect((block % 4) * 16, (block / 4) * 16, 16, 16);
        }
        g.dispose();
        return jpeg(img);
    }

    /** A 320x180 camera frame: the device's colour with a bar that moves with the clock. */
    static byte[] snapshotJpeg(int device, long now) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((device * 0.618034f) % 1f, 0.6f, 0.5f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillRect((int) (now / 20 % 300), 0, 20, 180);
        g.dispose();
        return jpeg(img);
    }

    static byte[] jpeg(BufferedImage src) {
        BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(src, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(rgb, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The picture in these bytes, or null when they are not a readable image. */
    static BufferedImage read(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Base64 text (line breaks allowed) to bytes, or null. */
    static byte[] base64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 100 * (1 - mean absolute difference / 255) of the two pictures reduced to 16x16 grey. */
    static double similarity(BufferedImage a, BufferedImage b) {
        double[] ga = grey16(a);
        double[] gb = grey16(b);
        double diff = 0;
        for (int i = 0; i < ga.length; i++) {
            diff += Math.abs(ga[i] - gb[i]);
        }
        double score = 100 * (1 - diff / ga.length / 255);
        return Math.round(score * 100) / 100.0;
    }

    private static double[] grey16(BufferedImage img) {
        double[] sum = new double[256];
        int[] n = new int[256];
        int w = img.getWidth();
        int h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int cell = (y * 16 / h) * 16 + x * 16 / w;
                sum[cell] += 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                n[cell]++;
            }
        }
        for (int i = 0; i < 256; i++) {
            sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
        }
        return sum;
    }

    static String desEncrypt(String key, String plain) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, desKey(key));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String desDecrypt(String key, String base64) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec desKey(String key) {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }
}
