/*
 * Static holder for the tray icon, its balloon tooltip, the menu items and the folder monitor,
 * driven through a MainWindowCallbacks controller. createTray runs first and stores the controller
 * and status box. When a system tray exists, it also builds the tooltip and icon. Each menu item
 * carries a key that TrayMenuItemListener maps back to the static actions here. startMonitor and
 * stopMonitor manage the folder monitor, and disposeTray tears everything down.
 */
package ui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import app.text.IndexRegistry;
import app.text.XmlConfig;
import app.lang.Translator;

/**
 * 托盘管理类，封装托盘创建、菜单、状态显示等功能。
 */
public class TrayManager {
	/** 当前托盘所属窗口句柄。 */
	static Shell shell = null;
	/** 托盘消息与索引状态展示处理器。 */
	static IndexInfoBox handler = null;
	/** 目录监控实例。 */
	static IndexUpdateMonitor monitor = null;
	/** 托盘菜单 - 索引状态。 */
	public static String statusMenuKey = "TrayMenuStatus";
	/** 托盘菜单 - IFilter 状态。 */
	public static String filterStatusMenuKey = "TrayMenuIFilterStatus";
	/** 托盘菜单 - 打开搜索窗口。 */
	public static String searchMenuKey = "TrayMenuSearch";
	/** 托盘菜单 - 重新生成索引。 */
	public static String recreateIndexKey = "TrayRecreateIndex";
	/** 托盘菜单 - 退出程序。 */
	public static String exitMenuKey = "TrayMenuExit";
	/** 托盘菜单 - 停止索引任务。 */
	public static String stopMenuKey = "TrayMenuStop";
	/** 托盘菜单 - 注册入口。 */
	public static String registerKey = "RegisterOrNot";
	/** 托盘菜单 - 验证按钮。 */
	public static String validateKey = "Validate";
	/** 托盘菜单 - 注销按钮。 */
	public static String deregisterKey = "DeRegister";
	/** 托盘菜单 - 帮助入口。 */
	public static String helpMenuKey = "othermenu_Help";
	/** SWT 托盘图标对象。 */
	public static TrayItem trayItem = null;
	/** 托盘气泡和菜单监听器。 */
	static Listener trayListener = null;
	/** 托盘气泡提示对象。 */
	static ToolTip toolTip = null;
	/** 主窗口业务控制器。 */
	static MainWindowCallbacks controller = null;
	/** 是否已经初始化完成。 */
	static boolean initialized = false;

	/**
	 * 设置托盘气泡可见性。
	 * @param visible 需要显示的状态
	 */
	public static void setToolTipVisible(boolean visible) {
		// Throws NullPointerException if createTray never built the tooltip; showMessage checks
		// for that first.
		toolTip.setVisible(visible);
	}

	/**
	 * 更新气泡或图标的提示信息。
	 * @param msg 提示内容
	 * @param balloon true 表示使用气泡，否则使用托盘悬浮
	 */
	public static void showMessage(String msg, boolean balloon) {
		// Each branch returns without doing anything when its widget was never created, so callers
		// need not know whether a tray exists.
		if (balloon) {
			if (toolTip == null) {
				return;
			}
			toolTip.setMessage(msg);
			toolTip.setText(msg);
			setToolTipVisible(true);
		} else {
			if (trayItem == null) {
				return;
			}
			trayItem.setToolTipText(msg);
			trayItem.setVisible(true);
		}
	}

	/**
	 * 创建系统托盘图标和监听器。
	 * @param w 主窗口回调
	 * @param root 主窗口 Shell
	 * @param opt 索引状态显示容器
	 * @return 创建出来的 TrayItem
	 */
	public static TrayItem createTray(MainWindowCallbacks w, Shell root, IndexInfoBox opt) {
		// Stored before the tray check, so the controller-backed actions and refreshStatus still
		// have their targets when there is no tray.
		handler = opt;
		controller = w;
		try {
			Tray tray = Display.getDefault().getSystemTray();
			InputStream s = null;
			String iconName = "note_2add.png";
			// getSystemTray returns null where the platform has no tray; in that case only a log
			// line is written and null is returned.
			if (tray != null) {
				shell = root;
				toolTip = new ToolTip(root, SWT.BALLOON | SWT.ICON_INFORMATION);
				// Only a stored progress of exactly "100" picks the created text; any other value,
				// including null, picks the recreate text.
				String title = "100".equals(XmlConfig.getInstance("config.xml").getProgress())
						? (Translator.getInstance().translate("BalloonMsg")
								+ Translator.getInstance().translate("IconMsgIndexCreated"))
						: (Translator.getInstance().translate("BalloonMsg")
								+ Translator.getInstance().translate("IconMsgIndexRecreate"));
				toolTip.setMessage(title);
				toolTip.setText(Translator.getInstance().translate("Title")
						+ Translator.getInstance().translate("Version"));
				// The icon is read from the classpath relative to TrayManager, and the stream is
				// closed once the Image has been built.
				s = TrayManager.class.getResource(iconName).openStream();
				Image trayImage = new Image(Display.getDefault(), s);
				s.close();
				trayItem = new TrayItem(tray, SWT.NONE);
				trayItem.setImage(trayImage);
				trayItem.setToolTipText(title);
				trayItem.setToolTip(toolTip);
				toolTip.setVisible(true);
				trayListener = new TrayIconListener();
				trayItem.addListener(SWT.MenuDetect, trayListener);
				trayItem.addListener(SWT.Selection, trayListener);
			} else {
				SearchHelper.logDebug("Tray is Null");
			}
		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
		return trayItem;
	}

	/**
	 * 构建托盘菜单项。
	 * @param parent 菜单栏
	 * @param s 菜单 key
	 * @return 生成的 MenuItem
	 */
	static MenuItem createMenuItem(Menu parent, String s) {
		// The register entry shows the deregister text when the license is VALID_LICENSE and the
		// validate text otherwise. Its listener still receives registerKey, so either label runs
		// handleRegister.
		String text = s;
		MenuItem item = new MenuItem(parent, SWT.PUSH);

		if (registerKey.equals(text)) {
			if (controller.getLicenseState() == LicenseState.VALID_LICENSE) {
				item.setText(Translator.getInstance().translate(deregisterKey));
			} else {
				item.setText(Translator.getInstance().translate(validateKey));
			}
		} else {
			item.setText(Translator.getInstance().translate(text));
		}

		item.addListener(SWT.Selection, new TrayMenuItemListener(text));
		return item;
	}

	/** 打开帮助窗口。 */
	static void openHelp() {
		controller.showHelp();
	}

	/** 触发注册/验证流程。 */
	static void handleRegister() {
		controller.registerOrDeregister();
	}

	/** 退出程序。 */
	static void quit() {
		controller.exit();
	}

	/** 启动 IFilter 状态检查程序。 */
	static void openFilterStatus() {
		try {
			// Starts the checker through the Windows command shell without waiting for it; any
			// failure is only logged.
			String cmd = "cmd /c start " + SearchHelper.ifilterCheckProgram;
			Runtime.getRuntime().exec(cmd);
		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
	}

	/**
	 * 释放托盘资源及监控线程。
	 * @param dispose 是否同时销毁Shell
	 */
	public static void disposeTray(boolean dispose) {
		// Background work, the tray icon and the monitor are always stopped first; only when
		// dispose is true are the key hook removed, the shell disposed and the controller's
		// resources released.
		if (controller != null) {
			controller.stopBackgroundTasks();
		}
		if (trayItem != null && !trayItem.isDisposed()) {
			trayItem.removeListener(SWT.MenuDetect, trayListener);
			trayItem.dispose();
			trayItem = null;
		}
		stopMonitor();
		if (dispose) {
			SearchHelper.removeKeyHook();
			if (shell != null && !shell.isDisposed()) {
				shell.dispose();
				shell = null;
			}
			if (controller != null) {
				controller.disposeResources();
			}
		}
	}

	/** 停止目录监控线程。 */
	public synchronized static void stopMonitor() {
		// Synchronized so that two callers cannot interleave the release and the reset to null.
		IndexRegistry.releaseMonitor(monitor);
		monitor = null;
	}

	/** 恢复搜索窗口并置于前台。 */
	static void restoreWindow() {
		// shell is set only by createTray when a tray exists.
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.setActive();
	}

	/** 通过索引控制器重新构建索引。 */
	static void recreateIndex() {
		controller.applyOptions(true, true);
	}

	/** 标记停止索引操作。 */
	static void stopIndexing() {
		controller.setStopRequested(true);
	}

	/** 显示当前索引任务状态。 */
	public static void refreshStatus() {
		handler.showInfo();
	}

	/**
	 * 开启目录监控线程，持续监听关注目录变化。
	 * @return 监控实例，未启用监控时为 null
	 */
	public static IndexUpdateMonitor startMonitor() {
		try {
			// No monitor is built unless the tray program setting is "1" and the resident mode is
			// not the SERVICE schedule mode.
			if (!"1".equals(XmlConfig.getInstance("config.xml").getTrayProgram())
					|| XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.SERVICE.ordinal()) {
				return null;
			}
			stopMonitor();
			String dir = controller.getFolderList().getFolderPaths();
			// Blank entries are skipped, so "C:\a;;C:\b;" registers two folders; split itself
			// drops the trailing empty piece.
			String[] dirs = dir.split(";");
			monitor = new IndexUpdateMonitor(controller, 5000L);
			int id;
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i] == null || dirs[i].trim().isEmpty()) {
					continue;
				}
				if (SearchHelper.debugEnabled) {
					System.out.println(dirs[i]);
				}
				id = IndexRegistry.addWatchFolder(dirs[i]);
				// Whether a MonitorThread starts depends on the size of this shared id list.
				IndexRegistry.getWatchIds().add(id);
			}
			if (monitor != null && IndexRegistry.getWatchIds().size() > 0) {
				SearchHelper.logDebug("Monitor starting...");
				if (SearchHelper.debugEnabled) {
					System.out.println("Monitor starting...");
				}
				MonitorThread t = new MonitorThread();
				t.setMonitor(monitor, true);
				t.start();
			}
		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
		// Returns the monitor even when no folder was registered and no thread started.
		return monitor;
	}
}
