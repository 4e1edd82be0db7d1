// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination.renderers;

import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.swt.widgets.Composite;

/** Creates a composite (e.g. a page navigator) bound to a controller; may return null for none. */
public interface ICompositeRendererFactory {

    Composite createComposite(Composite parent, int style, PageableController controller);
}
