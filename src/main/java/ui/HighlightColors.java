/*
 * Static store of the theme colours used for painting. loadColors parses one theme's "r;g;b"
 * strings into the primary (background), secondary (foreground) and tertiary (selection) colours,
 * and turns that theme's highlight RGB values into a fixed set of eight colours. Each setter
 * disposes the colour it replaces, and disposeColors releases everything and nulls the fields. The
 * getters return null until loadColors or a setter has run.
 */
package ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class HighlightColors {
    private static Color primaryColor = null;
    private static Color secondaryColor = null;
    private static Color tertiaryColor = null;
    private static int highlightCount = 8;
    private static Color[] highlightColors = new Color[highlightCount];

    public static int getHighlightCount() {
        return highlightCount;
    }

    /**
     * Expects three integers separated by semicolons, as in "234;75;81". Fewer parts throw
     * ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and extra
     * parts are ignored.
     */
    public static RGB parseRgb(String value) {
        String[] rgb = value.split(";");
        return new RGB(Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]),
                Integer.valueOf(rgb[2]));
    }

    /**
     * theme indexes the SearchHelper arrays directly, so it must lie within their bounds.
     */
    public static void loadColors(int theme) {
        RGB rgb = parseRgb(SearchHelper.themeForegroundColors[theme]);
        setSecondaryColor(new Color(null, rgb));
        rgb = parseRgb(SearchHelper.themeBackgroundColors[theme]);
        setPrimaryColor(new Color(null, rgb));
        rgb = parseRgb(SearchHelper.themeSelectionColors[theme]);
        setTertiaryColor(new Color(null, rgb));
        RGB[] colors = new RGB[SearchHelper.highlightColors[theme].length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = SearchHelper.highlightColors[theme][i];
        }
        setHighlightColors(colors);
    }

    public static void disposeColors() {
        if (primaryColor != null) {
            primaryColor.dispose();
            primaryColor = null;
        }
        if (secondaryColor != null) {
            secondaryColor.dispose();
            secondaryColor = null;
        }
        if (tertiaryColor != null) {
            tertiaryColor.dispose();
            tertiaryColor = null;
        }
        for (int i = 0; i < highlightColors.length; i++) {
            if (highlightColors[i] != null && !highlightColors[i].isDisposed()) {
                highlightColors[i].dispose();
                // Slots are nulled after disposal so that a later call does not dispose them
                // again.
                highlightColors[i] = null;
            }
        }
    }

    /**
     * @param primaryColor the primaryColor to set
     */
    public static void setPrimaryColor(Color primaryColor) {
        // The old colour is disposed before the field is replaced, so a colour obtained earlier
        // from the getter must not be used once a new one is set.
        if (HighlightColors.primaryColor != null && !HighlightColors.primaryColor.isDisposed()) {
            HighlightColors.primaryColor.dispose();
            HighlightColors.primaryColor = null;
        }
        HighlightColors.primaryColor = primaryColor;
    }

    /**
     * @return the primaryColor
     */
    public static Color getPrimaryColor() {
        return primaryColor;
    }

    /**
     * @param secondaryColor the secondaryColor to set
     */
    public static void setSecondaryColor(Color secondaryColor) {
        if (HighlightColors.secondaryColor != null && !HighlightColors.secondaryColor.isDisposed()) {
            HighlightColors.secondaryColor.dispose();
            HighlightColors.secondaryColor = null;
        }
        HighlightColors.secondaryColor = secondaryColor;
    }

    /**
     * @return the secondaryColor
     */
    public static Color getSecondaryColor() {
        return secondaryColor;
    }

    public static void setTertiaryColor(Color tertiaryColor) {
        if (HighlightColors.tertiaryColor != null && !HighlightColors.tertiaryColor.isDisposed()) {
            HighlightColors.tertiaryColor.dispose();
            HighlightColors.tertiaryColor = null;
        }
        HighlightColors.tertiaryColor = tertiaryColor;
    }

    public static Color getTertiaryColor() {
        return tertiaryColor;
    }

    public static Color getHighlightColor(int index) {
        // index must lie between 0 and getHighlightCount() − 1.
        return highlightColors[index];
    }

    public static void setHighlightColors(RGB[] rgbs) {
        // Fewer than eight values are padded with the first one, and values past the eighth are
        // ignored. Example: three RGBs fill slots 0–2 and copy the first into slots 3–7. A null or
        // empty array only prints a message and leaves the slots as they were.
        if (rgbs == null || rgbs.length <= 0) {
            System.out.println("TextHighlightColor is not set correctly");
        } else {
            // Set up available colors
            for (int i = 0; i < highlightCount; i++) {
                if (rgbs.length > i)
                    highlightColors[i] = new Color(null, rgbs[i].red, rgbs[i].green, rgbs[i].blue);
                else
                    highlightColors[i] = new Color(null, rgbs[0].red, rgbs[0].green, rgbs[0].blue);
            }
        }
    }
}
