/*
 * Rebuilds and shows the "other" context menu on each mouse press on the label. The menu and its
 * items live in static MainUI fields, so each press first disposes the previous ones, then creates
 * fresh items in a fixed order. That order is options, proxy, status, filter status, recreate
 * index, stop, license, help and exit, with separators between groups. Filter status and recreate
 * index are created only when the index agent setting is not "0". Every item listener receives
 * this listener as its owner.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.text.XmlConfig;

class OtherMenuListener extends MouseAdapter {

	final CLabel label;

	OtherMenuListener(CLabel label) {
		this.label = label;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Stop and license items are not disposed one by one here; disposing contextMenu below
		// also disposes any items still in it.
		if (MainUI.statusMenuItem != null) {
			MainUI.statusMenuItem.dispose();
		}
		// Uses the same index agent check that guards creation, since these two items exist only
		// when the setting is not "0".
		if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())
				&& MainUI.filterStatusMenuItem != null) {
			MainUI.filterStatusMenuItem.dispose();
		}
		if (MainUI.optionMenuItem != null) {
			MainUI.optionMenuItem.dispose();
		}
		if (MainUI.proxyMenuItem != null) {
			MainUI.proxyMenuItem.dispose();
		}
		if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())
				&& MainUI.recreateIndexMenuItem != null) {
			MainUI.recreateIndexMenuItem.dispose();
		}
		if(MainUI.helpMenuItem!=null){
			MainUI.helpMenuItem.dispose();
		}
		if(MainUI.exitMenuItem!=null){
			MainUI.exitMenuItem.dispose();
		}
		if (MainUI.contextMenu != null) {
			MainUI.contextMenu.dispose();
		}
		
		// Attaching the menu to the label makes it the label's pop-up menu as well as the one
		// shown below.
		MainUI.contextMenu = new Menu(label);
		label.setMenu(MainUI.contextMenu);

		MainUI.optionMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.optionMenuItem.setText(MainUI.localize("othermenu_option"));
		MainUI.optionMenuItem.addSelectionListener(new OptionMenuListener(this));

		MainUI.proxyMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.proxyMenuItem.setText(MainUI.localize("menu_ProxyOption"));
		MainUI.proxyMenuItem.addSelectionListener(new ProxyMenuListener(this));

		MainUI.statusMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.statusMenuItem.setText(MainUI.localize("TrayMenuStatus"));
		MainUI.statusMenuItem.addSelectionListener(new StatusMenuListener(this));
		if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			MainUI.filterStatusMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
			MainUI.filterStatusMenuItem.setText(MainUI.localize("TrayMenuIFilterStatus"));
			MainUI.filterStatusMenuItem.addSelectionListener(new FilterStatusMenuListener(this));
		}
		new MenuItem(MainUI.contextMenu, SWT.SEPARATOR);
		if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			MainUI.recreateIndexMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
			MainUI.recreateIndexMenuItem.setText(MainUI.localize("TrayRecreateIndex"));
			MainUI.recreateIndexMenuItem.addSelectionListener(new RecreateIndexMenuListener(this));
		}
		MainUI.stopMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.stopMenuItem.setText(MainUI.localize("TrayMenuStop"));
		MainUI.stopMenuItem.addSelectionListener(new StopMenuListener(this));

		new MenuItem(MainUI.contextMenu, SWT.SEPARATOR);
		MainUI.licenseMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		String menutitle;
		// A valid license offers "DeRegister"; any other license state offers "Validate", both
		// localized.
		if (MainUI.instance.getLicenseState() == LicenseState.VALID_LICENSE) {
			menutitle = "DeRegister";
		} else {
			menutitle = "Validate";
		}
		MainUI.licenseMenuItem.setText(MainUI.localize(menutitle));
		MainUI.licenseMenuItem.addSelectionListener(new LicenseMenuListener(this));
		
		// Help button
		new MenuItem(MainUI.contextMenu, SWT.SEPARATOR);
		MainUI.helpMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.helpMenuItem.setText(MainUI.localize("othermenu_Help"));
		MainUI.helpMenuItem.addSelectionListener(new HelpMenuListener(this));

		new MenuItem(MainUI.contextMenu, SWT.SEPARATOR);
		MainUI.exitMenuItem = new MenuItem(MainUI.contextMenu, SWT.NONE);
		MainUI.exitMenuItem.setText(MainUI.localize("TrayMenuExit"));
		MainUI.exitMenuItem.addSelectionListener(new ExitMenuListener(this));

		// Disable when not searching
		if (MainUI.instance.isSearchIdle()) {
			// While searching is idle, recreate index is enabled and stop is disabled, and the
			// reverse while a search runs; recreateIndexMenuItem is touched only under the index
			// agent check because only then was it built.
			if (!"0".equals(XmlConfig.getInstance("config.xml")
					.getIndexAgent())) {
				MainUI.recreateIndexMenuItem.setEnabled(true);
			}
			MainUI.stopMenuItem.setEnabled(false);
		} else {
			// Enable when searching
			if (!"0".equals(XmlConfig.getInstance("config.xml")
					.getIndexAgent())) {
				MainUI.recreateIndexMenuItem.setEnabled(false);
			}
			MainUI.stopMenuItem.setEnabled(true);
		}

		// No location is set, so SWT opens the menu at the current pointer position.
		MainUI.contextMenu.setVisible(true);
	}
}
