/*
 * Part of the stand-in for the PrideVel SDK publisher's server (see PrideVelServer): its web pages
 * (user center, notices, VIP form, pay page, agreements) as plain HTML, and the PNG images it serves
 * (logo, float balls, face and notice pictures, picture codes), drawn here with java.awt.
 */
package server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

class PrideVelPages {

    // 3x5 pixel digits 0-9, one bit per pixel, rows top to bottom.
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    static String page(String page, Map<String, String> p) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(page))
                .append("</title></head><body><h2>").append(esc(page)).append("</h2>");
        synchronized (PrideVelServer.class) {
            PrideVelServer.Account a = PrideVelServer.byToken(PrideVelServer.v(p, "access_token"));
            if (a != null) {
                b.append("<p>Account ").append(esc(a.username)).append(" (id ").append(a.id).append(")</p>");
            }
            if (page.equals("tabs")) {
                String q = "?access_token=" + esc(PrideVelServer.v(p, "access_token")) + "&amp;language=" + esc(PrideVelServer.v(p, "language"));
                for (String s : new String[]{"social-binding", "contactUs/customerServiceIssues", "accountCancellation"}) {
                    b.append("<p><a href=\"").append(s).append(q).append("\">").append(s).append("</a></p>");
                }
            } else if (page.equals("voucherCenter")) {
                JSONObject o = PrideVelServer.orders.get(PrideVelServer.v(p, "orderId"));
                b.append(o == null ? "<p>Unknown order</p>" : "<p>Order " + esc(o.optString("order_id")) + ": " + esc(o.optString("product_name"))
                        + ", " + esc(o.optString("account")) + " " + o.optString("currency") + ", " + o.optString("state") + "</p>");
            } else if (page.equals("agreement") || page.equals("privacy")) {
                b.append("<p>The ").append(page.equals("agreement") ? "user agreement" : "privacy policy").append(" of app ")
                        .append(esc(PrideVelServer.APP_ID)).append(".</p>");
            }
        }
        return b.append("</body></html>").toString();
    }

    /** /img/<name>.png: logo, ball, ball2 (round), anything else a 320x180 picture with the digits of its name. */
    static byte[] image(String name) throws IOException {
        boolean ball = name.startsWith("ball"), small = ball || name.equals("logo");
        int color = name.equals("ball2") ? 0x999999 : ball ? 0xFF8800 : name.equals("logo") ? 0x3366CC : 0x44AA66;
        return png(small ? 96 : 320, small ? 96 : 180, color, 0xFFFFFF, ball, name.replaceAll("\\D", ""));
    }

    static byte[] png(int w, int h, int bg, int fg, boolean round, String digits) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(bg));
        if (round) {
            g.fillOval(0, 0, w, h);
        } else {
            g.fillRect(0, 0, w, h);
        }
        g.setColor(new Color(fg));
        int s = Math.max(1, Math.min(h / 9, w / (4 * Math.max(1, digits.length()) + 2))), x = (w - (4 * digits.length() - 1) * s) / 2, y = (h - 5 * s) / 2;
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < 15; i++) {
                if ((DIGITS[c - '0'] >> (14 - i) & 1) == 1) {
                    g.fillRect(x + (i % 3) * s, y + (i / 3) * s, s, s);
                }
            }
            x += 4 * s;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
