/*
 * Turns text and hex colour strings into Adventure components: one solid style, a two-colour
 * linear gradient, or a gradient through several colours. Gradients colour each character as its
 * own child component. They interpolate red, green and blue separately, using channels read by
 * parseHex.
 */
package com.evvilix;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

public class GradientUtil {

    public static Component createSolidColor(String text, String hex, boolean bold) {
        Style style = Style.style(TextColor.fromHexString(hex));
        if (bold) {
            style = style.decorate(TextDecoration.BOLD);
        }
        return Component.text(text, style);
    }

    /**
     * Character i gets ratio i/(len-1), so the first character is exactly hex1 and the last is
     * exactly hex2. For example, #000000 to #FF0000 over three characters gives red values 0, 128
     * (127.5 rounded) and 255. A single character is handled earlier because len-1 would be zero.
     */
    public static Component createGradient(String text, String hex1, String hex2, boolean bold) {
        int len = text.length();
        if (len == 0) return Component.empty();
        if (len == 1) return createSolidColor(text, hex1, bold);

        int r1 = parseHex(hex1), g1 = parseHex(hex1, 2), b1 = parseHex(hex1, 4);
        int r2 = parseHex(hex2), g2 = parseHex(hex2, 2), b2 = parseHex(hex2, 4);

        Component result = Component.empty();
        for (int i = 0; i < len; i++) {
            float ratio = (float) i / (len - 1);
            int r = Math.round(r1 + (r2 - r1) * ratio);
            int g = Math.round(g1 + (g2 - g1) * ratio);
            int b = Math.round(b1 + (b2 - b1) * ratio);
            Style style = Style.style(TextColor.color(r, g, b));
            if (bold) {
                style = style.decorate(TextDecoration.BOLD);
            }
            result = result.append(Component.text(String.valueOf(text.charAt(i)), style));
        }
        return result;
    }

    /**
     * A null or empty list yields white, one entry gives a solid colour, and two entries use the
     * plain two-colour gradient.
     */
    public static Component createMultiGradient(String text, List<String> hexes, boolean bold) {
        if (hexes == null || hexes.isEmpty()) return createSolidColor(text, "#FFFFFF", bold);
        if (hexes.size() == 1) return createSolidColor(text, hexes.get(0), bold);
        if (hexes.size() == 2) return createGradient(text, hexes.get(0), hexes.get(1), bold);

        int len = text.length();
        if (len == 0) return Component.empty();

        int[] rs = new int[hexes.size()], gs = new int[hexes.size()], bs = new int[hexes.size()];
        for (int i = 0; i < hexes.size(); i++) {
            rs[i] = parseHex(hexes.get(i));
            gs[i] = parseHex(hexes.get(i), 2);
            bs[i] = parseHex(hexes.get(i), 4);
        }

        // With n colours there are n-1 segments. Each character's position along the whole text
        // picks a segment and a ratio inside it.
        int segments = hexes.size() - 1;
        Component result = Component.empty();
        for (int i = 0; i < len; i++) {
            // Math.max avoids dividing by zero for a single character, which then takes the first
            // colour.
            float totalRatio = (float) i / Math.max(len - 1, 1);
            // Clamping keeps the last character in the final segment with local ratio 1, instead
            // of indexing past the arrays. For example, 3 colours over 5 characters give scaled
            // positions 0, 0.5, 1, 1.5 and 2. These map to segments 0, 0, 1, 1, 1 with local
            // ratios 0, 0.5, 0, 0.5, 1.
            int seg = Math.min((int) (totalRatio * segments), segments - 1);
            float localRatio = (totalRatio * segments) - seg;
            int r = Math.round(rs[seg] + (rs[seg+1] - rs[seg]) * localRatio);
            int g = Math.round(gs[seg] + (gs[seg+1] - gs[seg]) * localRatio);
            int b = Math.round(bs[seg] + (bs[seg+1] - bs[seg]) * localRatio);
            Style style = Style.style(TextColor.color(r, g, b));
            if (bold) {
                style = style.decorate(TextDecoration.BOLD);
            }
            result = result.append(Component.text(String.valueOf(text.charAt(i)), style));
        }
        return result;
    }

    /**
     * Strips an optional leading # and reads the first two hex digits, the red channel. Text that
     * is not hex throws NumberFormatException.
     */
    public static int parseHex(String hex) {
        if (hex.startsWith("#")) hex = hex.substring(1);
        return Integer.parseInt(hex.substring(0, 2), 16);
    }

    /**
     * The offset counts from after the #: 2 gives green and 4 gives blue. A string shorter than
     * offset+2 throws StringIndexOutOfBoundsException.
     */
    public static int parseHex(String hex, int offset) {
        if (hex.startsWith("#")) hex = hex.substring(1);
        return Integer.parseInt(hex.substring(offset, offset + 2), 16);
    }
}
