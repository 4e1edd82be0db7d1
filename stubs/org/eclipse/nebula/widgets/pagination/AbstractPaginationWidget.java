// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import org.eclipse.nebula.widgets.pagination.renderers.ICompositeRendererFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A composite laid out as: optional top composite, the paged widget, optional bottom composite.
 * Changing the page index or the page size reloads the page through {@link #refreshPage()}.
 */
public abstract class AbstractPaginationWidget<W extends Widget> extends AbstractPageControllerComposite {

    private final IPageContentProvider pageContentProvider;
    private final ICompositeRendererFactory compositeTopFactory;
    private final ICompositeRendererFactory compositeBottomFactory;
    private IPageLoader<?> pageLoader;
    private Composite compositeTop;
    private Composite compositeBottom;
    private W widget;

    /**
     * @param createUI when false the subclass must call {@link #createUI(Composite)} itself (after setting its own fields)
     */
    protected AbstractPaginationWidget(Composite parent, int style, int pageSize, IPageContentProvider pageContentProvider,
            ICompositeRendererFactory compositeTopFactory, ICompositeRendererFactory compositeBottomFactory, boolean createUI) {
        super(parent, style, pageContentProvider.createController(pageSize), false);
        this.pageContentProvider = pageContentProvider;
        this.compositeTopFactory = compositeTopFactory;
        this.compositeBottomFactory = compositeBottomFactory;
        if (createUI) {
            createUI(this);
        }
    }

    @Override
    protected void createUI(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setLayout(layout);
        compositeTop = createComposite(parent, compositeTopFactory);
        widget = createWidget(parent);
        if (widget instanceof Control) {
            Control control = (Control) widget;
            if (control.getParent() == parent && control.getLayoutData() == null) {
                control.setLayoutData(new GridData(GridData.FILL_BOTH));
            }
        }
        compositeBottom = createComposite(parent, compositeBottomFactory);
    }

    private Composite createComposite(Composite parent, ICompositeRendererFactory factory) {
        if (factory == null) {
            return null;
        }
        Composite composite = factory.createComposite(parent, SWT.NONE, getController());
        if (composite != null && composite.getParent() == parent && composite.getLayoutData() == null) {
            composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        return composite;
    }

    /** Creates the widget that shows the items of one page. */
    protected abstract W createWidget(Composite parent);

    /** Loads the current page into the widget. */
    public abstract void refreshPage();

    public Composite getCompositeTop() {
        return compositeTop;
    }

    public Composite getCompositeBottom() {
        return compositeBottom;
    }

    public IPageContentProvider getPageContentProvider() {
        return pageContentProvider;
    }

    public IPageLoader<?> getPageLoader() {
        return pageLoader;
    }

    public void setPageLoader(IPageLoader<?> pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void pageIndexChanged(int oldPageIndex, int newPageIndex, PageableController controller) {
        refreshPage();
    }

    @Override
    public void pageSizeChanged(int oldPageSize, int newPageSize, PageableController controller) {
        refreshPage();
    }

    @Override
    public void totalElementsChanged(long oldTotalElements, long newTotalElements, PageableController controller) {
        // the page composites show the new total themselves
    }
}
