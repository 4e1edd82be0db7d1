package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.lang.Translator;

/**
 * A browser widget that supports zooming functionality.
 */
public class ZoomableBrowser extends Browser {
	/** Zoom level of current content. */
	static double zoomLevel = 1.0;
	/** Zoom step interval. */
	static double zoomStep = 0.8;
	/** URL of currently displayed content. */
	static String currentUrl = "";
	/** Reference to parent. */
	MainUI mainUI;

	/**
	 * SWT refuses widget subclasses unless checkSubclass is overridden; this empty override allows
	 * it.
	 */
	@Override
	protected void checkSubclass() {
	}

	/**
	 * Creates a new ZoomableBrowser instance.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style of the browser
	 */
	public ZoomableBrowser(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * Loads HTML content into the browser.
	 * 
	 * @param text
	 *            the HTML text to load
	 * @param url
	 *            the URL associated with the content
	 */
	public void loadHtml(final String text, final String url) {
		this.setText(text);
		// The URL is recorded apart from the content and is static, so page navigation follows
		// whichever browser loaded last.
		currentUrl = url;
	}

	/**
	 * Loads a URL in the browser.
	 * 
	 * @param text
	 *            the URL to load
	 * @param url
	 *            the URL to associate with the loaded page
	 */
	public void loadUrl(final String text, final String url) {
		// text is what the browser loads, while url is the key that page navigation uses.
		this.setUrl(text);
		currentUrl = url;
	}

	/**
	 * Installs a popup menu on the browser.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	public void installMenu(final MainUI mainUI) {
		final Menu popupMenu = new Menu(this);
		// Items are added in a fixed order: 0 previous, 1 next, 2 separator, 3 zoom in, 4 zoom
		// out. BrowserMenuListener relies on indices 0 and 1.
		popupMenu.addListener(SWT.Show, new BrowserMenuListener(this, popupMenu));
		this.setMenu(popupMenu);
		// Must be set before the menu first opens, since the Show and page listeners read
		// browser.mainUI.
		this.mainUI = mainUI;

		final MenuItem before = new MenuItem(popupMenu, SWT.NONE);
		before.addSelectionListener(new BrowserPreviousPageListener(this));
		before.setText(Translator.getInstance().translate("PreviousPage"));

		final MenuItem after = new MenuItem(popupMenu, SWT.NONE);
		after.addSelectionListener(new BrowserNextPageListener(this));
		after.setText(Translator.getInstance().translate("NextPage"));

		new MenuItem(popupMenu, SWT.SEPARATOR);

		final MenuItem zoombig = new MenuItem(popupMenu, SWT.NONE);
		zoombig.addSelectionListener(new ZoomInListener(this));
		zoombig.setText(Translator.getInstance().translate("zoomIn"));

		final MenuItem zoomsmall = new MenuItem(popupMenu, SWT.NONE);
		zoomsmall.addSelectionListener(new ZoomOutListener(this));
		zoomsmall.setText(Translator.getInstance().translate("zoomOut"));

		// Reapplies the current zoom after every later navigation.
		this.addLocationListener(new ZoomOnLoadLocationListener(this));
	}

}
