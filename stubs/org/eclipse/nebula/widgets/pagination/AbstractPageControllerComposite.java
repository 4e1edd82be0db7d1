// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.util.Locale;

import org.eclipse.swt.widgets.Composite;

/** A composite bound to a {@link PageableController}: builds its UI, then listens to the controller until disposed. */
public abstract class AbstractPageControllerComposite extends Composite implements IPageChangedListener {

    private final PageableController controller;
    private Locale locale = Locale.getDefault();

    protected AbstractPageControllerComposite(Composite parent, int style, PageableController controller) {
        this(parent, style, controller, true);
    }

    /** Lets subclasses that still have fields to set build the UI later, themselves. */
    AbstractPageControllerComposite(Composite parent, int style, PageableController controller, boolean createUI) {
        super(parent, style);
        this.controller = controller;
        if (createUI) {
            createUI(this);
        }
        controller.addPageChangedListener(this);
        addDisposeListener(e -> controller.removePageChangedListener(this));
    }

    protected abstract void createUI(Composite parent);

    public PageableController getController() {
        return controller;
    }

    public void setLocale(Locale locale) {
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public Locale getLocale() {
        return locale;
    }
}
