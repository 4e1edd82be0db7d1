/*
 * Nebula pagination control with a thin progress bar across the top, a status line showing the
 * visible row range, and a page size spinner with previous, numbered and next links. The
 * controller reports changes through pageIndexChanged and totalElementsChanged, which rebuild the
 * numbered links and call updateStatus. Clicks on the links come back through widgetSelected,
 * which sets the controller's current page. createUI builds every widget the other methods use, so
 * it must have run before any of them.
 */
package ui;

import app.lang.Translator;
import java.util.Locale;

import org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite;
import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.nebula.widgets.pagination.PaginationHelper;
import org.eclipse.nebula.widgets.pagination.Resources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;

public class PageNavigator extends AbstractPageControllerComposite implements SelectionListener {

    /**
     * Colour of the numbered page links.
     */
    private static final RGB RED = new RGB(255, 0, 0);

    private Label statusLabel;

    private Link previousLink;

    private Link nextLink;

    private Link pageLinks;

    private TextProgressBar progressBar;
    Spinner pageSizeSpinner;

    public Label getStatusLabel() {
        return statusLabel;
    }

    /**
     * Progress indicator for search tool bar
     */
    public TextProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @param parent
     * @param style
     * @param controller
     * @see AbstractPageControllerComposite#AbstractPageControllerComposite(Composite, int, PageableController)
     */
    public PageNavigator(Composite parent, int style, PageableController controller) {
        super(parent, style, controller);
    }

    /**
     * Writes the status text and enables the spinner and links from the controller's state.
     * Example: offset 20, page size 10 and 25 elements give rows 21 to 30, which are clipped to 21
     * to 25.
     */
    public void updateStatus(PageableController controller) {
        if (SearchHelper.debugEnabled) {
            System.out.println("----refreshEnabled");
        }
        long totalElements = controller.getTotalElements();
        if (totalElements == 0) {
            String message = "0" + Translator.getInstance().translate("StatusTip1");
            pageSizeSpinner.setEnabled(false);
            statusLabel.setText(message);
        } else {
            int startRow = controller.getPageOffset() + 1;
            int endRow = startRow + controller.getPageSize() - 1;
            long totalCount = controller.getTotalElements();
            if (endRow > totalCount) {
                endRow = (int) totalCount;
            }
            if (SearchHelper.debugEnabled) {
                System.out.println("status will be updated");
            }
            String message = String.format(Translator.getInstance().translate("StatusTip2"), startRow, endRow, totalElements);
            // A time string stored on the label under the key "time" is appended to the message
            // when it is present.
            String time = (String) statusLabel.getData("time");
            if (time != null && !time.isEmpty())
                message += " " + time;
            pageSizeSpinner.setEnabled(true);
            statusLabel.setText(message);
        }
        // Runs after either branch, so previous is disabled on the first page and next on the
        // last.
        nextLink.setEnabled(controller.hasNextPage());
        previousLink.setEnabled(controller.hasPreviousPage());
    }

    /**
     * @see AbstractPageControllerComposite#createUI(Composite)
     */
    protected void createUI(Composite parent) {
        // Two columns: the progress bar spans both, and the status label and page controls share
        // the row below it.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        createProgressBar(parent);
        createStatusLabel(parent);
        createPageControls(parent);
    }

    /**
     * Create the progress bar to show the search status
     *
     * @param parent
     */
    private void createProgressBar(Composite parent) {
        progressBar = new TextProgressBar(parent, SWT.SMOOTH);
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.horizontalSpan = 2;
        // A height hint of 2, scaled by DPI, keeps the bar a thin line.
        layoutData.heightHint = SearchHelper.scaleByDpi(2);
        progressBar.setLayoutData(layoutData);
    }

    public void setProgressBarStyle(int style) {
        // SWT fixes a widget's style when it is created, so a missing style needs a new bar. If
        // the current style shares any bit with the requested one, the bar is only made visible.
        // Otherwise a new bar takes the old one's layout data and position, and the old one is
        // disposed, so a bar obtained earlier from getProgressBar is no longer usable.
        if ((progressBar.getStyle() & style) != 0) {
            if (!progressBar.isVisible())
                progressBar.setVisible(true);
        } else {
            GridData layoutData = (GridData) progressBar.getLayoutData();
            TextProgressBar newProgressBar = new TextProgressBar(progressBar.getParent(), style);
            newProgressBar.setLayoutData(layoutData);
            newProgressBar.moveAbove(progressBar);
            progressBar.dispose();
            progressBar = newProgressBar;
            progressBar.getParent().layout(true);
        }
    }

    /**
     * Create status label
     *
     * @param parent
     */
    private void createStatusLabel(Composite parent) {
        Composite statusComposite = newComposite(parent, SWT.NONE);
        statusComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        statusComposite.setLayout(gridLayout);
        statusLabel = new Label(statusComposite, SWT.NONE);
        statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Create the page size spinner and the previous, page and next links
     *
     * @param parent
     */
    private void createPageControls(Composite parent) {
        Composite pageNavigationComposite = newComposite(parent, SWT.NONE);
        pageNavigationComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER,
                false, false, 1, 1));
        GridLayout pageNavigationCompositeLayout = new GridLayout(5, false);
        pageNavigationCompositeLayout.marginHeight = 0;
        pageNavigationComposite.setLayout(pageNavigationCompositeLayout);
        pageSizeSpinner = new Spinner(pageNavigationComposite, SWT.BORDER);
        // The page size ranges from 2 to 200. It starts at the shared batch size, which
        // PageSizeListener updates when the spinner changes.
        pageSizeSpinner.setMinimum(2);
        pageSizeSpinner.setMaximum(200);
        //set initial page size
        pageSizeSpinner.setSelection(SearchHelper.batchSize);
        pageSizeSpinner.addSelectionListener(new PageSizeListener(this));
        previousLink = newLink(pageNavigationComposite, SWT.NONE);
        // Previous and next are anchors whose href is their own text; widgetSelected tells them
        // apart by event source, not by href.
        setLinkText(previousLink, Resources.getText("PaginationRenderer.previous", getLocale()));
        previousLink.setLayoutData(new GridData(SWT.LEFT));
        previousLink.addSelectionListener(this);
        pageLinks = newLink(pageNavigationComposite, SWT.NONE);
        pageLinks.setForeground(getHighlightColor());
        GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        layoutData.widthHint = SearchHelper.scaleByDpi(250);
        pageLinks.setLayoutData(layoutData);
        pageLinks.addSelectionListener(this);
        nextLink = newLink(pageNavigationComposite, SWT.NONE);
        setLinkText(nextLink, Resources.getText("PaginationRenderer.next", getLocale()));
        nextLink.setLayoutData(new GridData(SWT.RIGHT));
        nextLink.addSelectionListener(this);
    }

    /**
     * Creates a new link.
     *
     * @param pageNavigationComposite The parent composite
     * @param style                   style the link style
     * @return the new Link
     */
    protected Link newLink(Composite pageNavigationComposite, int style) {
        return new Link(pageNavigationComposite, style);
    }

    protected void setLinkText(Link link, String text) {
        // Wraps the whole text in a single anchor whose href equals the text.
        StringBuilder builder = new StringBuilder();
        appendAnchor(text, text, builder);
        link.setText(builder.toString());
        if (SearchHelper.debugEnabled)
            System.out.println(builder.toString());
    }

    /**
     * Creates a new Composite.
     *
     * @param parent the parent composite
     * @param style  style the composite style
     * @return the new composite
     */
    protected Composite newComposite(Composite parent, int style) {
        return new Composite(parent, style);
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        // not used
    }

    public void widgetSelected(SelectionEvent event) {
        // Page links carry a zero-based href, so the parsed value is already the page index.
        // Example: the anchor showing "3" has href "2".
        Link clickedLink = (Link) event.getSource();
        int currentPage = 0;
        if (clickedLink == previousLink) {
            currentPage = getController().getCurrentPage() - 1;
        } else if (clickedLink == nextLink) {
            currentPage = getController().getCurrentPage() + 1;
        } else if (clickedLink == pageLinks) {
            currentPage = Integer.parseInt(event.text);
        }
        getController().setCurrentPage(currentPage);
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite#pageIndexChanged(int, int, PageableController)
     */
    public void pageIndexChanged(int oldPageIndex, int newPageIndex, PageableController controller) {
        // Up to ten page indexes around the current page, where -1 marks a gap.
        int[] newLinkPageIndexes = PaginationHelper.getPageIndexes(controller.getCurrentPage(), controller.getTotalPages(), 10);
        pageLinks.setText(buildPageLinksText(newLinkPageIndexes, newPageIndex));
        updateStatus(controller);
    }

    /**
     * Builds the links for the new page
     *
     * @param newLinkPageIndexes the new page numbers to put on the links
     * @param lastPageIndex      last page selected (so it doesn't get a link)
     * @return String with the new HTML to apply to the Link
     */
    private String buildPageLinksText(int[] newLinkPageIndexes, int lastPageIndex) {
        // The selected page becomes plain text, a -1 entry becomes the separator text, and every
        // other page becomes an anchor. Example: indexes 0, 1, 2, -1, 9 with page 1 selected give
        // anchors for 1, 3 and 10, a plain 2 and the separator, joined by spaces.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < newLinkPageIndexes.length; i++) {
            int linkIndex = newLinkPageIndexes[i];
            if (i > 0) {
                builder.append(' ');
            }
            if (linkIndex == -1) {
                builder.append(Resources.getText("PaginationRenderer.separator", getLocale()));
            } else if (linkIndex == lastPageIndex) {
                builder.append(String.valueOf(linkIndex + 1));
            } else {
                appendAnchor(String.valueOf(linkIndex), String.valueOf(linkIndex + 1), builder);
            }
        }
        return builder.toString();
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite#pageSizeChanged(int, int, PageableController)
     */
    public void pageSizeChanged(int oldPageSize, int newPageSize, PageableController controller) {
        if (SearchHelper.debugEnabled)
            System.out.println("pageSizeChanged");
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite#totalElementsChanged(long, long, PageableController)
     */
    public void totalElementsChanged(long oldTotalElements, long newTotalElements, PageableController controller) {
        int[] newLinkPageIndexes = PaginationHelper.getPageIndexes(controller.getCurrentPage(), controller.getTotalPages(), 10);
        // Page 0 is shown as the unlinked page whatever the controller's current page is.
        pageLinks.setText(buildPageLinksText(newLinkPageIndexes, 0));
        updateStatus(controller);
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite#sortChanged(java.lang.String, java.lang.String, int, int,
     * PageableController)
     */
    public void sortChanged(String orderByClause, String ascendingKeywords, int oldSortType, int newSortType, PageableController controller) {
    }

    private void appendAnchor(String pageRef, String pageText, StringBuilder builder) {
        // Produces an anchor with pageRef as the href and pageText as the visible text.
        builder.append("<a href=\"");
        builder.append(pageRef);
        builder.append("\" >");
        builder.append(pageText);
        builder.append("</a>");
    }

    /**
     * Returns the color used for the page links
     *
     * @return {@link Color}
     */
    protected Color getHighlightColor() {
        // Taken from the Nebula Resources registry rather than created here.
        return Resources.getColor(RED);
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.AbstractPageControllerComposite#setLocale(java.util.Locale)
     */
    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        setLinkText(previousLink, Resources.getText("PaginationRenderer.previous", getLocale()));
        setLinkText(nextLink, Resources.getText("PaginationRenderer.next", getLocale()));
        // Replaces the custom status text with the library's results text until the next
        // updateStatus call.
        statusLabel.setText(PaginationHelper.getResultsText(getController(), getLocale()));
    }
}
