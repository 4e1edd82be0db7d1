package ui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.pagination.AbstractPaginationWidget;
import org.eclipse.nebula.widgets.pagination.IPageContentProvider;
import org.eclipse.nebula.widgets.pagination.PageLoaderStrategyHelper;
import org.eclipse.nebula.widgets.pagination.collections.PageResultContentProvider;
import org.eclipse.nebula.widgets.pagination.renderers.ICompositeRendererFactory;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * A table with pagination capabilities for displaying file search results.
 */
public class PaginatedFileWidget extends AbstractPaginationWidget {

	/** The table viewer. */
	protected TableViewer tableViewer;
	/** Style flags of the table. */
	private final int tableStyle;
	/** The table panel containing the table. */
	private PaginatedTablePanel tablePanel;
	/** The navigator panel at the bottom. */
	private PageNavigator bottomPanel;

	/**
	 * Gets the status label from the bottom panel.
	 * 
	 * @return the status label
	 */
	public Label getStatusLabel() {
		// bottomPanel is set only when the constructor built the UI and found a composite;
		// otherwise this throws NullPointerException.
		return bottomPanel.getStatusLabel();
	}

	/**
	 * Gets the progress bar from the bottom panel.
	 * 
	 * @return the progress bar
	 */
	public TextProgressBar getProgressBar() {
		return bottomPanel.getProgressBar();
	}

	/**
	 * Gets the bottom navigator panel.
	 * 
	 * @return the bottom panel
	 */
	public PageNavigator getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * Creates a new PaginatedFileWidget instance.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style flags
	 * @param tableStyle
	 *            the style flags of the table
	 * @param pageSize
	 *            the number of items per page
	 */
	public PaginatedFileWidget(Composite parent, int style, int tableStyle, int pageSize) {
		// No top renderer (the factory is null) and a PageNavigator at the bottom; the UI is built
		// at once.
		this(parent, style, tableStyle, pageSize, PageResultContentProvider.getInstance(),
				PaginatedFileWidget.createTopRendererFactory(), PaginatedFileWidget.createBottomRendererFactory(), true);
	}

	/**
	 * Creates a new PaginatedFileWidget instance with custom settings.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style flags
	 * @param tableStyle
	 *            the style flags of the table
	 * @param pageSize
	 *            the number of items per page
	 * @param contentProvider
	 *            the content provider for the pages
	 * @param topFactory
	 *            the factory for top panel components
	 * @param bottomFactory
	 *            the factory for bottom panel components
	 * @param buildUI
	 *            whether to build the UI immediately
	 */
	protected PaginatedFileWidget(Composite parent, int style, int tableStyle, int pageSize,
			IPageContentProvider contentProvider, ICompositeRendererFactory topFactory,
			ICompositeRendererFactory bottomFactory, boolean buildUI) {
		// Passes false so the superclass does not build the UI before tableStyle is assigned;
		// createTable reads it through getTableStyle.
		super(parent, style, pageSize, contentProvider, topFactory, bottomFactory, false);
		this.tableStyle = tableStyle;
		if (buildUI) {
			this.createUI(this);
			Composite cpBottom = this.getCompositeBottom();
			if (cpBottom == null) {
				// Without a bottom composite the top one is used; whichever is used must be a
				// PageNavigator, or the cast throws ClassCastException.
				cpBottom = this.getCompositeTop();
			}
			if (cpBottom != null) {
				this.bottomPanel = (PageNavigator) cpBottom;
			}
		}
	}

	@Override
	protected void createUI(Composite parent) {
		super.createUI(parent);
		// Assumes super.createUI installed a GridLayout; any other layout makes this cast fail.
		GridLayout layout = (GridLayout) this.getLayout();
		// Negative margins scaled for DPI reduce the space the layout leaves above and below the
		// content.
		layout.marginTop = -SearchHelper.scaleByDpi(5);
		layout.marginBottom = -SearchHelper.scaleByDpi(6);
	}

	/**
	 * Creates the table component.
	 * 
	 * @param parent
	 *            the parent composite
	 * @return the created table
	 */
	protected Table createTable(Composite parent) {
		// Stores the panel in tablePanel as a side effect; the viewer wraps the panel's own table.
		PaginatedTablePanel panel = this.createTablePanel(parent);

		tableViewer = new TableViewer((panel.getTable()));
		return panel.getTable();
	}

	/**
	 * Creates the table panel.
	 * 
	 * @param parent
	 *            the parent composite
	 * @return the created table panel
	 */
	protected PaginatedTablePanel createTablePanel(Composite parent) {
		// Layout data is set before the listeners, so the resizer sees the final container;
		// newTablePanel is the hook for another panel type.
		this.tablePanel = newTablePanel(parent, getTableStyle());
		tablePanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		tablePanel.initListeners();
		return tablePanel;
	}

	/**
	 * Gets the table panel.
	 * 
	 * @return the table panel
	 */
	public PaginatedTablePanel getTablePanel() {
		return tablePanel;
	}

	/**
	 * Gets the style flags of the table.
	 * 
	 * @return the table style
	 */
	protected int getTableStyle() {
		return tableStyle;
	}

	/**
	 * Gets the table viewer.
	 * 
	 * @return the table viewer
	 */
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Creates a new table panel.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param tableStyle
	 *            the style flags of the table
	 * @return the created table panel
	 */
	protected PaginatedTablePanel newTablePanel(final Composite parent, final int tableStyle) {
		return new PaginatedTablePanel(parent, tableStyle);
	}

	/**
	 * Creates the top renderer factory.
	 * 
	 * @return the factory for top panel components
	 */
	public static ICompositeRendererFactory createTopRendererFactory() {
		{
			// Null means the widget has no top renderer.
			return null;
		}
	}

	/**
	 * Creates the bottom renderer factory.
	 * 
	 * @return the factory for bottom panel components
	 */
	public static ICompositeRendererFactory createBottomRendererFactory() {
		return PageNavigatorFactory.getInstance();
	}

	/**
	 * Refreshes the current page of the table.
	 */
	public void refreshPage() {
		// Loads the current page into the viewer first, so the navigator status and the check
		// marks for that page index reflect the new items.
		PageLoaderStrategyHelper.loadPageAndReplaceItems(this.getController(), tableViewer, this.getPageLoader(), this.getPageContentProvider(), null);
		this.bottomPanel.updateStatus(this.getController());
		this.tablePanel.getTable().refreshChecked(this.getController().getCurrentPage());
	}

	/**
	 * Refreshes the bottom navigation panel.
	 */
	public void refreshBottom() {
		this.bottomPanel.updateStatus(this.getController());
	}

	@Override
	protected Widget createWidget(Composite parent) {
		// Called by the superclass while it builds the UI; it creates the panel and viewer along
		// with the table.
		return createTable(parent);
	}

}
