/*
 * Draws PNGs in memory with headless AWT: a 120×48 captcha with six random noise lines and each
 * code character tilted up to 0.25 radians either way, or a 320×200 placeholder whose colour comes
 * from the label's hash.
 */
package com.landanex.arcard.stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

/** PNGs drawn on the fly (headless AWT): image captchas, and placeholders for seeded media paths. */
final class Images {

    private Images() {
    }

    /** A captcha image showing the given code with some noise. */
    static byte[] captcha(String code, Random random) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 120, 48);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            g.drawLine(random.nextInt(120), random.nextInt(48), random.nextInt(120), random.nextInt(48));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            double angle = (random.nextDouble() - 0.5) * 0.5;
            int x = 12 + i * 26;
            int y = 36;
            g.rotate(angle, x, y);
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.rotate(-angle, x, y);
        }
        g.dispose();
        return png(img);
    }

    /** A plain placeholder picture labelled with the requested path (for seeded image paths). */
    static byte[] placeholder(String label) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = label.hashCode();
        g.setColor(new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.drawString(label.length() > 40 ? "..." + label.substring(label.length() - 37) : label, 10, 105);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
