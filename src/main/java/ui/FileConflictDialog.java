/*
 * Modal dialog that shows a source file and a target file side by side, each with its icon,
 * canonical path, modification date and size, and returns how to handle the conflict as an int
 * code. setOperation must run first to store both files and pick the title key. showDialog then
 * builds the shell, runs the SWT event loop until a listener closes it, and returns result. All
 * state except dialogShell is static, so every instance shares the files, labels, preview image
 * and result. clearLabelBackgrounds erases frames around the three option labels, and
 * highlightLabel paints one of them red.
 */
package ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;

/**
 * 文件冲突处理对话框，收集用户如何处理重复文件的决策。
 */
public class FileConflictDialog extends Dialog {
	/** 对话框本体 Shell。 */
	Shell dialogShell;
	/** 文件图标图片。 */
	private static Image previewImage = null;
	/** 绘制前保存的背景色。 */
	private static Color savedBackground;
	/** 选择覆盖文件的标签。 */
	private static Label overwriteLabel;
	/** 选择跳过文件的标签。 */
	private static Label skipLabel;
	/** 选择生成新名称的标签。 */
	private static Label serialLabel;
	/** 是否对后续冲突沿用同样选择。 */
	static Button applyAllCheckbox;
	/** 源文件对象。 */
	private static File sourceFile;
	/** 目标文件对象。 */
	private static File targetFile;
	/** 标题资源键。 */
	private static String titleKey;
	/**
	 * Shared by all instances and reset to 0 when showDialog starts; Cancel leaves it at 0 and
	 * Skip stores -1.
	 */
	static int result = 0;

	/**
	 * 缓存用户选择的文件并决定弹窗标题。
	 * @param isCopy true 表示复制操作
	 * @param s 源文件
	 * @param t 目标文件
	 */
	public void setOperation(boolean isCopy, File s, File t) {
		// These are static fields, so a later call from any instance replaces the files shown
		// next. If this never runs, sourceFile is null, its first getCanonicalPath throws into
		// showDialog's catch, and showDialog returns 0.
		sourceFile = s;
		targetFile = t;
		if (isCopy)
			titleKey = "FileCopy"; 
		else
			titleKey = "FileMove";
	}

	public FileConflictDialog(Shell parent, int style) {
		super(parent, style);
	}

	public FileConflictDialog(Shell parent) {
		this(parent, 0); 
	}

	/** 清空所有选项 Label 的背景，便于重绘时高亮选中项。 */
	final GC clearLabelBackgrounds() {
		// Paints a rectangle one pixel larger on each side of every option label, in the GC's
		// background color, saved first in savedBackground. For bounds (10, 186, 490, 26) the fill
		// covers (9, 185, 492, 28). The GC is returned still open, so each caller must dispose it.
		GC gc = new GC(dialogShell);
		this.savedBackground = gc.getBackground();
		Rectangle rect = skipLabel.getBounds();
		gc.fillRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2,
				rect.height + 2));
		rect = serialLabel.getBounds();
		gc.fillRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2,
				rect.height + 2));
		rect = overwriteLabel.getBounds();
		gc.fillRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2,
				rect.height + 2));
		return gc;
	}

	/**
	 * 高亮当前选中的处理策略。
	 * @param option 1-覆盖 2-跳过 3-重命名
	 */
	void highlightLabel(int option) {
		// Erases all three frames first so that only one stays red; option 2 picks skipLabel, 3
		// picks serialLabel, and any other value, including 1, picks overwriteLabel.
		GC gc = clearLabelBackgrounds();
		gc.setBackground(new Color(null, 255, 0, 0));
		Rectangle rect = null;
		if (option == 2)
			rect = skipLabel.getBounds();
		else if (option == 3)
			rect = serialLabel.getBounds();
		else
			rect = overwriteLabel.getBounds();
		gc.fillRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2,
				rect.height + 2));
		// Puts back the background saved by clearLabelBackgrounds before the GC is released.
		gc.setBackground(this.savedBackground);
		gc.dispose();
	}

	/** 释放预览图标占用的图片资源。 */
	final void disposePreview() {
		// Setting the field to null after dispose lets both the Cancel and Skip handlers call this
		// without disposing the image twice.
		if (previewImage != null) {
			previewImage.dispose();
			previewImage = null;
		}
	}

	/** 将冲突提示窗口居中显示。 */
	private void centerShell() {
		Rectangle size = Display.getDefault().getPrimaryMonitor().getBounds();
		Rectangle rect = dialogShell.getBounds();
		// Centers on the primary monitor, not the parent: for a monitor at (0, 0) sized 1920x1080
		// and a 516x380 shell, x = 702 and y = 350.
		int x = size.x + (size.width - rect.width) / 2;
		int y = size.y + (size.height - rect.height) / 2;
		dialogShell.setLocation(x, y);
	}

	/**
	 * 展示冲突解决对话框，收集用户输入并返回策略编码。
	 * @return 用户选择的处理策略编码
	 */
	public int showDialog() {
		// Reset here because result is static and would otherwise keep the previous dialog's code.
		result = 0;
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
			// Moving the pointer over the bare shell erases any option frames.
			dialogShell.addMouseMoveListener(new FileConflictMoveListener(this));
			dialogShell.setText(Translator.getInstance().translate(titleKey));
			dialogShell.setSize(SearchHelper.scaleByDpi(516), SearchHelper.scaleByDpi(380));
			Point p = parent.getSize();
			Point loc = parent.getLocation();
			Point my = dialogShell.getSize();
			dialogShell.setLocation(loc.x + (p.x / 2) - (my.x / 2),
					loc.y + (p.y / 2) - (my.y / 2));

			Button skip = new Button(dialogShell, SWT.NONE);
			skip.addSelectionListener(new SkipSelectionListener(this));
			skip.setBounds(SearchHelper.scaleByDpi(308), SearchHelper.scaleByDpi(316), SearchHelper.scaleByDpi(93), SearchHelper.scaleByDpi(26));
			skip.setText(Translator.getInstance().translate("skip")); // $NON-NLS-1$
			
			Label label = new Label(dialogShell, SWT.WRAP);
			label.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(429), SearchHelper.scaleByDpi(36));
			label.setText(Translator.getInstance().translate("SameFileConflict"));

			applyAllCheckbox = new Button(dialogShell, SWT.CHECK);
			applyAllCheckbox.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(282), SearchHelper.scaleByDpi(480), SearchHelper.scaleByDpi(18));
			applyAllCheckbox.setText(Translator.getInstance().translate("SameSettingApply"));

			Button cancel = new Button(dialogShell, SWT.NONE);
			cancel.addSelectionListener(new CancelSelectionListener(this));
			cancel.setText(Translator.getInstance().translate("Cancel")); // $NON-NLS-1$
			cancel.setBounds(SearchHelper.scaleByDpi(407), SearchHelper.scaleByDpi(316), SearchHelper.scaleByDpi(93), SearchHelper.scaleByDpi(26));

			overwriteLabel = new Label(dialogShell, 352);
			overwriteLabel.addMouseMoveListener(new OverwriteMoveListener(this));
			overwriteLabel.addMouseListener(new OverwriteClickListener(this));
			overwriteLabel.setAlignment(SWT.LEFT);
			overwriteLabel.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(186), SearchHelper.scaleByDpi(490), SearchHelper.scaleByDpi(26));
			overwriteLabel.setText(Translator.getInstance().translate("OverwriteFile"));

			skipLabel = new Label(dialogShell, 352);
			skipLabel.addMouseListener(new SkipClickListener(this));
			skipLabel.setText(Translator.getInstance().translate("SkpFile"));
			skipLabel.setAlignment(SWT.LEFT);
			skipLabel.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(218), SearchHelper.scaleByDpi(490), SearchHelper.scaleByDpi(26));
			skipLabel.addMouseMoveListener(new SkipMoveListener(this));
			serialLabel = new Label(dialogShell, SWT.WRAP);
			serialLabel.addMouseListener(new SerialClickListener(this));
			serialLabel.setAlignment(SWT.LEFT);
			serialLabel.setText(Translator.getInstance().translate("CreateSerialNo"));
			serialLabel.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(250), SearchHelper.scaleByDpi(490), SearchHelper.scaleByDpi(26));
			serialLabel.addMouseMoveListener(new SerialMoveListener(this));
			Label lb = new Label(dialogShell, SWT.NONE);
			// getCanonicalPath may throw IOException, which the catch below logs.
			lb.setToolTipText(sourceFile.getCanonicalPath());
			InputStream s = null;
			// The icon name comes from the source file only and is looked up relative to this
			// class. A missing resource makes getResource return null, so openStream throws into
			// the catch.
			String iconName = describeFile(sourceFile);
			s = getClass().getResource(iconName).openStream();
			previewImage = new Image(dialogShell.getDisplay(), s);
			lb.setImage(previewImage);
			s.close();
			lb.setBounds(SearchHelper.scaleByDpi(111), SearchHelper.scaleByDpi(38), SearchHelper.scaleByDpi(61), SearchHelper.scaleByDpi(64));

			lb = new Label(dialogShell, SWT.NONE);
			// The target label reuses the same image, so both sides show the source's icon, and
			// one dispose in disposePreview frees it for both.
			lb.setImage(previewImage);
			lb.setToolTipText(targetFile.getCanonicalPath());
			lb.setBounds(SearchHelper.scaleByDpi(340), SearchHelper.scaleByDpi(38), SearchHelper.scaleByDpi(61), SearchHelper.scaleByDpi(64));
			Label label_12 = new Label(dialogShell, SWT.NONE);
			label_12.setAlignment(SWT.CENTER);
			label_12.setBounds(SearchHelper.scaleByDpi(257), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(218), SearchHelper.scaleByDpi(18));
			label_12.setText(targetFile.getCanonicalPath());
			label_12.setToolTipText(targetFile.getCanonicalPath());

			label_12 = new Label(dialogShell, SWT.NONE);
			label_12.setAlignment(SWT.CENTER);
			label_12.setText(sourceFile.getCanonicalPath());
			label_12.setToolTipText(sourceFile.getCanonicalPath());
			label_12.setBounds(SearchHelper.scaleByDpi(20), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(218), SearchHelper.scaleByDpi(18));

			label = new Label(dialogShell, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			label.setBounds(SearchHelper.scaleByDpi(30), SearchHelper.scaleByDpi(132), SearchHelper.scaleByDpi(232), SearchHelper.scaleByDpi(36));
			label.setText(Translator.getInstance().translate("UpdatedDate")
					+ SearchHelper.formatModified(sourceFile) + System.getProperty("line.separator")
					+ Translator.getInstance().translate("Size")
					+ SearchHelper.formatFileSize(sourceFile));

			label = new Label(dialogShell, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			label.setText(Translator.getInstance().translate("UpdatedDate")
					+ SearchHelper.formatModified(targetFile)
					+ System.getProperty("line.separator")
					+ Translator.getInstance().translate("Size")
					+ SearchHelper.formatFileSize(targetFile));
			label.setBounds(SearchHelper.scaleByDpi(278), SearchHelper.scaleByDpi(132), SearchHelper.scaleByDpi(197), SearchHelper.scaleByDpi(36));

			// Runs after the parent-relative setLocation above and replaces that position.
			centerShell();
			
			dialogShell.open();
			Display display = parent.getDisplay();
			// Blocks here until a listener closes the shell; result is read only after that.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception ex) {
			// Any failure while building the dialog is logged, and the method still returns
			// result, which stays 0 unless a listener changed it.
			if (SearchHelper.debugEnabled) {
				System.out.println(ex.getMessage());
			}
			SearchHelper.logDebug(ex.getMessage());
		}
		return result;
	}

	/**
	 * 根据文件类型返回对应的图标名称，方便界面展示。
	 * @param f 文件或目录
	 * @return 图标资源名称
	 */
	private String describeFile(File f) throws IOException {
		// A directory maps to the key dir, a file whose extension from
		// SearchHelper.getFileExtension is empty maps to nul, and any other file maps to its
		// extension; SearchHelper.getIconName then turns that key into a resource name.
		String fileType = null;
		if (f.isDirectory())
			fileType = "dir";
		else {
			fileType = SearchHelper.getFileExtension(f
					.getCanonicalPath());
			if (fileType.isEmpty())
				fileType = "nul";
		}
		return SearchHelper.getIconName(fileType);
	}
}
