/*
 * Singleton factory through which the Nebula pagination renderer builds a PageNavigator for a
 * controller. The style argument is not passed on; the composite is always created with SWT.NONE.
 */
package ui;

import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.nebula.widgets.pagination.renderers.ICompositeRendererFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PageNavigatorFactory implements ICompositeRendererFactory {

    /**
     * A single stateless instance serves every caller.
     */
    private static final ICompositeRendererFactory INSTANCE = new PageNavigatorFactory();

    public static ICompositeRendererFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @see org.eclipse.nebula.widgets.pagination.renderers.ICompositeRendererFactory#createComposite(org.eclipse.swt.widgets.Composite, int,
     * org.eclipse.nebula.widgets.pagination.PageableController)
     */
    public Composite createComposite(Composite parent, int style, PageableController controller) {
        return new PageNavigator(parent, SWT.NONE, controller);
    }

}
