// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.text.MessageFormat;
import java.util.Locale;

/** Page-link and result-text helpers. */
public final class PaginationHelper {

    private PaginationHelper() {
    }

    /**
     * Returns at most {@code maxVisible} entries: page indexes (0-based) to show as links, with -1 where pages are
     * left out. With more pages than fit, the first and last page are always shown and the rest is a window around
     * the current page.
     */
    public static int[] getPageIndexes(int currentPage, int totalPages, int maxVisible) {
        if (totalPages <= 0 || maxVisible <= 0) {
            return new int[0];
        }
        int current = Math.max(0, Math.min(currentPage, totalPages - 1));
        if (totalPages <= maxVisible) {
            return range(0, totalPages - 1, new int[totalPages], 0);
        }
        if (maxVisible < 5) {
            // too few slots for first/last page and gaps: only a window around the current page
            int start = Math.max(0, Math.min(current - maxVisible / 2, totalPages - maxVisible));
            return range(start, start + maxVisible - 1, new int[maxVisible], 0);
        }
        int[] result = new int[maxVisible];
        if (current < maxVisible - 3) {
            // 0 .. maxVisible-3, gap, last
            range(0, maxVisible - 3, result, 0);
            result[maxVisible - 2] = -1;
            result[maxVisible - 1] = totalPages - 1;
        } else if (current > totalPages - (maxVisible - 2)) {
            // first, gap, last maxVisible-2 pages
            result[0] = 0;
            result[1] = -1;
            range(totalPages - (maxVisible - 2), totalPages - 1, result, 2);
        } else {
            // first, gap, window around current, gap, last
            int inner = maxVisible - 4;
            int start = current - (inner - 1) / 2;
            result[0] = 0;
            result[1] = -1;
            range(start, start + inner - 1, result, 2);
            result[maxVisible - 2] = -1;
            result[maxVisible - 1] = totalPages - 1;
        }
        return result;
    }

    private static int[] range(int from, int to, int[] into, int at) {
        for (int i = from; i <= to; i++) {
            into[at++] = i;
        }
        return into;
    }

    /** Text such as "11-20 of 42" for the controller's current page. */
    public static String getResultsText(PageableController controller, Locale locale) {
        long total = controller.getTotalElements();
        long start = 0;
        long end = 0;
        if (total > 0) {
            start = (long) controller.getPageOffset() + 1;
            end = Math.min(start + controller.getPageSize() - 1, total);
        }
        MessageFormat format = new MessageFormat(Resources.getText("PaginationRenderer.results", locale),
                locale != null ? locale : Locale.getDefault());
        return format.format(new Object[] { start, end, total });
    }
}
