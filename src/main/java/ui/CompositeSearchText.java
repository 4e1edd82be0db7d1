/*
 * Builds and maintains a search bar. It is a four-column composite holding a filter label, a
 * history-backed text field, a clear label and a search label, colored by the theme read from
 * config.xml (1 selects dark colors, anything else light). The constructor creates the widgets and
 * loads three gif icons from class resources. It then attaches listener classes that each receive
 * this object, as do the border painter and the dispose listener. updateFilterLabel switches the
 * filter label between an icon state and a numeric badge. updateThemeColors re-creates the
 * composite colors after a theme change.
 */
package ui;

import java.io.InputStream;
import java.net.MalformedURLException;

import app.text.XmlConfig;
import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class CompositeSearchText 
{
	Boolean enabled=true;
	Composite composite;
	SearchHistoryText searchText;
	Label deleteLabel;
	Label searchLabel;	
	Label filterLabel;
	/**
	 * Each icon stays null if its resource could not be loaded, and the matching label then shows
	 * no image.
	 */
	Image searchIcon=null;
	Image deleteIcon=null;
	Image filterIcon=null;
	MainUI mainUI;

	public SearchHistoryText getSearchText( )
	{
		return searchText;
	}
	public Label getSearchLabel()
	{
		return searchLabel;
	}
	public Label getFilterLabel()
	{
		return filterLabel;
	}
	public Label getDeleteLabel()
	{
		return deleteLabel;
	}
	public Composite getComposite()
	{
		return composite;		
	}

	/**
	 * A count of 0 restores the default colors captured in the constructor, puts back the filter
	 * icon, sets the no-file tooltip and disables the label. Any other count, for example 3,
	 * removes the icon and shows "3" centered in white on dark green, with a tooltip built from
	 * the count.
	 */
	public void updateFilterLabel(int fileNumber)
	{
    	try
    	{
			if(fileNumber==0)
			{
				filterLabel.setForeground(labelForeground);
				filterLabel.setBackground(labelBackground);	
				filterLabel.setImage(filterIcon);
				filterLabel.setToolTipText( Translator.getInstance().translate("FilterTipNoFile"));
				filterLabel.setEnabled(false);
			}
			else
			{
				filterLabel.setEnabled(true);
				filterLabel.setImage(null);
				filterLabel.setText("");
				Display display=composite.getShell().getDisplay();
				filterLabel.setBackground( display.getSystemColor(SWT.COLOR_DARK_GREEN)); 
				filterLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
				
				filterLabel.setAlignment(SWT.CENTER);
				filterLabel.setText(Integer.toString(fileNumber));
				// The FilterTip translation is used as a format string and receives the count as
				// its only argument.
				String str=String.format( Translator.getInstance().translate("FilterTip"),fileNumber);
				filterLabel.setToolTipText(str);
			}
		} 
    	catch (Exception e) 
    	{
			// Any failure is printed and swallowed, so the label can be left with only some of its
			// properties changed.
			e.printStackTrace();
		}
	}
    /**
     * Default filter label colors, read after the label is created and before any count is shown;
     * updateFilterLabel(0) puts them back.
     */
    Color labelForeground;
    Color labelBackground;
    /**
     * Theme colors held by this object; updateThemeColors disposes the previous pair before
     * creating replacements, and both start as null until the constructor sets them.
     */
    Color borderColor = null;
    Color backgroundColor = null;
    
    /**
     * 当主题变化时更新执行搜索面板的主题颜色
     */
    public void updateThemeColors() {
        // A theme change that arrives before construction finishes or after the panel is disposed
        // is ignored.
        if (composite == null || composite.isDisposed()) {
            return;
        }
        try {
            // The theme is read again on every call, so this reflects whatever config.xml holds at
            // that moment.
            XmlConfig config = XmlConfig.getInstance("config.xml");
            int colorTheme = config.getColorTheme();
            Display display = composite.getDisplay();
            
            // 释放旧的颜色对象
            if (borderColor != null && !borderColor.isDisposed()) {
                borderColor.dispose();
            }
            if (backgroundColor != null && !backgroundColor.isDisposed()) {
                backgroundColor.dispose();
            }
            
            // 重新创建颜色对象
            if (colorTheme == 1) {
                // 暗色主题
                borderColor = new Color(display, new RGB(87, 87, 87));
                backgroundColor = new Color(display, new RGB(37, 37, 38));
            } else {
                // 亮色主题
                borderColor = new Color(display, new RGB(204, 204, 204));
                backgroundColor = new Color(display, new RGB(255, 255, 255));
            }
            
            // 更新 composite 背景色
            composite.setBackground(backgroundColor);       
            
            // 更新搜索输入框背景色
            if (searchText != null && !searchText.isDisposed()) {
                if (colorTheme == 1) {
                    searchText.setBackground(new Color(display, new RGB(37, 37, 38)));
                } else {
                    searchText.setBackground(new Color(display, new RGB(255, 255, 255)));
                }
            }           
            // 重绘
            composite.redraw();
        } catch (Exception e) {
            // Errors are only written to the debug log; the panel keeps whatever colors were
            // already applied.
            SearchHelper.logDebug("CompositeSearchText.updateThemeColors error: " + e.getMessage());
        }
    }
	/**
	 * The composite and its colors come first, then icons and widgets. The filter label's default
	 * colors are captured only after the label exists, and the hover adapters share one hand
	 * cursor.
	 */
	public CompositeSearchText(MainUI mainUI,Composite parent,GridData gridData,Display display)
	{
		this.mainUI=mainUI;
		composite = new Composite(parent, SWT.NONE); 
		composite.setLayoutData(gridData);
		
		
		// One column per child, in creation order: filter label, text field, delete label, search
		// label. Only the text field takes the extra horizontal space; all four fill the row
		// height.
		GridLayout g_layout=new GridLayout(4,false);
		g_layout.marginHeight=2;
		g_layout.marginWidth=2;
		composite.setLayout(g_layout);
		
		XmlConfig config = XmlConfig.getInstance("config.xml");
		int colorTheme = config.getColorTheme();
		
		// 初始化颜色对象
		if (colorTheme == 1) {
			// 暗色主题
			borderColor = new Color(parent.getDisplay(), new RGB(87, 87, 87));
		} else {
			// 亮色主题
			borderColor = new Color(parent.getDisplay(), new RGB(204, 204, 204));
		}
		
		// 根据模式设置 composite 背景色
		if (colorTheme == 1) {
			backgroundColor = new Color(parent.getDisplay(), new RGB(37, 37, 38));
		} else {
			backgroundColor = new Color(parent.getDisplay(), new RGB(255, 255, 255));
		}
		composite.setBackground(backgroundColor);
        // 添加 PaintListener 绘制自定义边框
        composite.addPaintListener(new BorderPaintListener(this));
        // 添加 DisposeListener
        composite.addDisposeListener(new SearchPanelDisposeListener(this));

		Cursor cursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);  
		try 
		{
			// Class.getResource returns null for a missing resource, so openStream then throws and
			// the general catch below handles it. Icons loaded before the failure keep their
			// images and later ones stay null.
			InputStream inputStream = this.getClass().getResource("searchmag.gif").openStream();
			searchIcon = new Image(parent.getDisplay(), inputStream);
			inputStream.close();

			inputStream = this.getClass().getResource("SearchDelete.gif").openStream();
			deleteIcon = new Image(parent.getDisplay(), inputStream);
			inputStream.close();
			
			inputStream = this.getClass().getResource("SearchFilter.gif").openStream();			
			filterIcon = new Image(parent.getDisplay(), inputStream);
			inputStream.close();
		} 
		catch (MalformedURLException e) 
		{
			searchIcon = null;
			deleteIcon=null;
			filterIcon = null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}					
		// 添加过滤标签
		filterLabel = new Label(composite, SWT.NONE); 
		
		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, false, true);
		filterLabel.setLayoutData(gridData1);
		if(filterIcon!=null)
		{
			filterLabel.setImage(filterIcon);
		}
		
		
		// 初始化搜索文本
		searchText = new SearchHistoryText(this,composite, SWT.SINGLE); 
		searchText.createPopup(display,composite.getShell());
		searchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // 根据模式设置搜索框背景色
        if (colorTheme == 1) {
            // 暗色主题
            searchText.setBackground(new Color(parent.getDisplay(), new RGB(37, 37, 38)));
        } else {
            // 亮色主题
            searchText.setBackground(new Color(parent.getDisplay(), new RGB(255, 255, 255)));
        }		
		deleteLabel = new Label(composite, SWT.NONE); 
		deleteLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		if(deleteIcon!=null)
		{
			deleteLabel.setImage(deleteIcon);
		}
		searchLabel = new Label(composite, SWT.NONE); 
		searchLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));		
		if(searchIcon!=null)
		{
			searchLabel.setImage(searchIcon);
		}
		searchLabel.addMouseListener(new SearchLabelClickListener(this));	
		// 删除要被搜索的内容
		deleteLabel.addMouseListener(new ClearSearchAdapter(this));
		filterLabel.addMouseListener(new OpenFileFilterAdapter(this));
		
		// Captured here, before any count changes the label, so the no-file state can return to
		// these exact colors.
		labelBackground=filterLabel.getBackground();
		labelForeground=filterLabel.getForeground();
		
		searchLabel.addMouseTrackListener(new SearchHoverCursorAdapter(this, cursor));
		deleteLabel.addMouseTrackListener(new DeleteHoverCursorAdapter(this, cursor));
		filterLabel.addMouseTrackListener(new FilterHoverCursorAdapter(this, cursor));

	}
}
