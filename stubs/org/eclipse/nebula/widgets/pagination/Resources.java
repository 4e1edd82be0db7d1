// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Texts and colours of the pagination widgets. Texts come from the bundle
 * org/eclipse/nebula/widgets/pagination/resources(.properties) when one is on the class path, else from the
 * English defaults below (the build does not copy resources from the stubs/ source folder).
 */
public final class Resources {

    private static final String BUNDLE = "org.eclipse.nebula.widgets.pagination.resources";
    private static final Map<String, String> DEFAULTS = Map.of(
            "PaginationRenderer.previous", "Previous",
            "PaginationRenderer.next", "Next",
            "PaginationRenderer.separator", "...",
            "PaginationRenderer.results", "{0}-{1} of {2}");
    private static final Map<RGB, Color> COLORS = new HashMap<>();

    private Resources() {
    }

    /** Text for the key in the locale; the English default, or the key itself, when the bundle lacks it. */
    public static String getText(String key, Locale locale) {
        try {
            return ResourceBundle.getBundle(BUNDLE, locale != null ? locale : Locale.getDefault()).getString(key);
        } catch (MissingResourceException e) {
            return DEFAULTS.getOrDefault(key, key);
        }
    }

    /** A shared colour for the RGB value, created once (SWT colours made without a device need no disposing). */
    public static synchronized Color getColor(RGB rgb) {
        return COLORS.computeIfAbsent(rgb, c -> new Color(c.red, c.green, c.blue));
    }
}
