/*
 * Keeps one parsed XML configuration document in memory and exposes typed getters and setters over
 * its elements, along with trial-period bookkeeping, search-folder lists and lookups in the index
 * directory. getInstance builds the single instance, whose constructor fills the static document;
 * each accessor then works on the first element with a given tag name anywhere in that tree.
 * Readers return a fixed or computed default when the element is missing, and most writers append
 * a new element under the root in that case. Changes stay in memory until saveConfig, or save,
 * which targets config.xml, writes the whole tree out. Trial state combines a timestamp stored
 * through SearchHelper with a version marker and two backup files in the user's home directory.
 */
package app.text;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ui.ScheduleMode;
import ui.SearchHelper;

/**
 * Instances come from getInstance; the protected constructor lets subclasses build one directly,
 * and because the document is static, any new construction replaces the tree that every instance
 * reads.
 */
public class XmlConfig {
	private static XmlConfig instance = null;
	/**
	 * Shared parsed tree that every accessor reads and mutates; it stays null until a constructor
	 * call parses successfully.
	 */
	protected static Document document = null;
	
	/**
	 * Trial length in days; updateTrialDays overwrites it on each getRemainingDays call, so the
	 * initial value only matters before the first call.
	 */
	private static long trialDays = 30;
	
	private int digitBase = 48;
	private int letterBase = 97;
	
	/**
	 * Parses the file at path into the shared document; a relative path resolves against the
	 * process working directory, as java.io.File does.
	 */
	protected XmlConfig(String path){
		DocumentBuilderFactory dbFactory;
		DocumentBuilder dBuilder;
		try {
			dbFactory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved while reading the config file
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			// Parsing replaces the shared document only on success; on failure the earlier tree,
			// if any, is kept.
			document = dBuilder.parse( new File(path) );
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
			// without its config no accessor can answer: the caller gets the reason, and the next call reads the file again
			throw new IllegalStateException(path + ": " + e.getMessage(), e);
		}
	} 
	
	/**
	 * The path only matters on the first successful call; later calls return the cached instance
	 * and ignore their argument. Synchronization keeps two threads from parsing twice.
	 */
	public synchronized static XmlConfig getInstance(String path) {
        if (instance == null) {
        	instance = new XmlConfig(path);
        }
        return instance;
    }
	/**
	 * Fixed version text; prepareTrialState compares it with the marker file in the home directory
	 * and writes it there.
	 */
	public String getVersion() {
		return "3.2.2.2";
	}
	/**
	 * Returns the text of the first WebSearchOption element, or "1" if there is none. The value is
	 * not parsed or checked, so any text in the file is returned as is.
	 */
	public String getWebSearchOption() {
		NodeList list = document.getElementsByTagName("WebSearchOption");
		String result = "1";
		// getElementsByTagName searches the whole tree in document order, so item(0) is the first
		// match at any depth, not just a direct child of the root.
		if( null != list && list.getLength() != 0){
			result = list.item(0).getTextContent();
		}
		
		return result;
	}
	/**
	 * Same lookup pattern as the other string getters: first Synonym element's text, default "1".
	 */
	public String getSynonym(){
		NodeList list = document.getElementsByTagName("Synonym");
		String result = "1";
		if( null != list && list.getLength() != 0){
			result = list.item(0).getTextContent();
		}
		
		return result;
	}
	/**
	 * Copies the live page size and row height from SearchHelper and the HTTP port from HttpServer
	 * into the tree, then writes config.xml. This name is resolved against the working directory
	 * and may differ from the path given to getInstance.
	 */
	public void save() {
		try {
			setPageSize( SearchHelper.batchSize);
			setTableHeight( SearchHelper.rowHeight);
			// the server status is queried, but the port is stored in any case
			"STARTED".equals( HttpServer.getHttpServerStatus() );
			// A failure in any of these setters is only printed; the steps after it are skipped,
			// but saving still happens below.
			setHttpPort( HttpServer.getHttpServerPort() );
		} catch (Exception e) {
			System.out.println( e.getLocalizedMessage() );
		}
		
		// Runs outside the try block, so the file is written even when copying the live values
		// failed.
		saveConfig("config.xml");
	}
	/**
	 * Default "2" when there is no IndexAgent element; the text is returned unparsed.
	 */
	public String getIndexAgent() {
		String result ;
		NodeList list = document.getElementsByTagName("IndexAgent");
		if( list != null && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}else{
			result = "2";
		}
		return result;
	}
	
	/**
	 * Remaining trial days are the trial length minus the whole days elapsed since the stored
	 * start time. getStoredTimestamp may create a new trial state first, and updateTrialDays
	 * refreshes the length before it is used below. The result goes negative once the trial has
	 * run out.
	 */
	public long getRemainingDays() {
		long diffMs = new Date().getTime() - getStoredTimestamp();
		updateTrialDays();
		
		// TimeUnit truncates toward zero. For example, 3 days and 5 seconds elapsed gives 3, so
		// the result is 30 - 3 = 27. A start time in the future gives a negative elapsed count,
		// which raises the result.
		return trialDays - TimeUnit.DAYS.convert(diffMs, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Sets the trial length from the first extended element. Only the exact text "0", or no
	 * element at all, gives 30 days; any other text, such as "1" or an empty element, gives 60.
	 */
	public void updateTrialDays() {
		String extended = "0";
		
		NodeList list = document.getElementsByTagName("extended");
		if( null != list && list.getLength() != 0 ){
			extended = list.item(0).getTextContent();
		}
		
		if( extended.equals("0") ){
			trialDays = 30;
		}
		else
		{
			trialDays = 60;
		}
	}
	
	/**
	 * Like the other upsert setters, this overwrites the first HttpPort element's text; if none
	 * exists, it appends a new element as the last child of the document root.
	 */
	public void setHttpPort( int port){
		NodeList list = document.getElementsByTagName("HttpPort");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( port )) ;
		} else {
			Element e = document.createElement("HttpPort");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( port ) ) ) ;
		}
	}
	
	/**
	 * Treats only the exact text "0" as false. A missing element or any other text, such as "no"
	 * or "", gives true.
	 */
	public boolean isOrOperator() {
		NodeList list = document.getElementsByTagName("OrOperator");
		String result = "1";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		if("0".equals(result)){
			return false;
		}
		return true;
	}
	
	/**
	 * Writes "1" for true and "0" for false, the only values isOrOperator distinguishes.
	 */
	public void setOrOperator(boolean v) {
		String value = "1";
		if(v==false){
			value = "0";
		}
		NodeList list = document.getElementsByTagName("OrOperator");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( value ) ;
		} else {
			Element e = document.createElement("OrOperator");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( value ) ) ;
		}
	}
	
	/**
	 * Stores the number as decimal text in lcreated, which getLastCreated parses back.
	 */
	public void setLastCreated( long number ) {
		NodeList list = document.getElementsByTagName("lcreated");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf(number) ) ;
		} else {
			Element e = document.createElement("lcreated");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( number ) ) ) ;
		}
	}
	
	/**
	 * Returns -1 when there is no lcreated element. Text that is not a valid long, including empty
	 * text, makes Long.valueOf throw NumberFormatException, which is not caught here.
	 */
	public long getLastCreated() {
		NodeList list = document.getElementsByTagName("lcreated");
		long result = -1;
		if( null != list && list.getLength() != 0 ){
			result = Long.valueOf(list.item(0).getTextContent());
		}
		return result;
	}
	
	public void setPageSize( int pageSize ) {
		NodeList list = document.getElementsByTagName("PageSize");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( pageSize )) ;
		} else {
			Element e = document.createElement("PageSize");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( pageSize ) ) ) ;
		}
	}
	
	/**
	 * With no PageSize element, the default is the current SearchHelper.batchSize, so it follows
	 * the live value rather than a constant. Stored text must parse as an int, or
	 * NumberFormatException propagates.
	 */
	public int getPageSize() {
		NodeList list = document.getElementsByTagName("PageSize");
		int result = SearchHelper.batchSize;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;
	}

	/**
	 * Same rule as isOrOperator: only "0" turns the Lem flag off, and a missing element means on.
	 */
	public boolean isLem() {
		NodeList list = document.getElementsByTagName("Lem");
		String result = "1";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		if("0".equals(result)){
			return false;
		}
		return true;
	}
	
	/**
	 * Empty string when there is no ProxyUser element; callers cannot tell this apart from an
	 * element that is present but empty.
	 */
	public String getProxyUser() {
		NodeList list = document.getElementsByTagName("ProxyUser");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;
	}
	
	/**
	 * Stores the given text unchanged in ProxyUser, creating the element under the root if needed.
	 */
	public void setProxyUser( String u ) {
		NodeList list = document.getElementsByTagName("ProxyUser");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( u ) ;
		} else {
			Element e = document.createElement("ProxyUser");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( u ) ) ;
		}
	}
	
	/**
	 * Empty string when there is no ProxyPass element; the text is returned exactly as stored.
	 */
	public String getProxyPass() {
		NodeList list = document.getElementsByTagName("ProxyPass");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();				
		}
		return result;
	}
	
	public void setProxyPass( String p ) {
		NodeList list = document.getElementsByTagName("ProxyPass");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( p ) ;
		} else {
			Element e = document.createElement("ProxyPass");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( p ) ) ;
		}
	}
		
	/**
	 * Enable flags for the proxy are kept and returned as text; "0" is the default when the
	 * element is missing.
	 */
	public String getProxyAuthEnable() {
		NodeList list = document.getElementsByTagName("ProxyAuthEnable");
		String result = "0";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;
	}
	
	public void setProxyAuthEnable( String u ) {
		NodeList list = document.getElementsByTagName("ProxyAuthEnable");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( u ) ;
		} else {
			Element e = document.createElement("ProxyAuthEnable");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( u ) ) ;
		}
	}
	
	/**
	 * Returns the Proxy text or an empty string. The name is matched exactly, so ProxyUser,
	 * ProxyPort and the other longer names are separate elements and are not found here.
	 */
	public String getProxy() {
		NodeList list = document.getElementsByTagName("Proxy");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();				
		}		
		return result;
	}
	
	public void setProxy( String url) {
		NodeList list = document.getElementsByTagName("Proxy");
		if( null != list &&  list.getLength() != 0 ){
			list.item(0).setTextContent( url ) ;
		} else {
			Element e = document.createElement("Proxy");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( url ) ) ;
		}
	}
		
	/**
	 * Default "0" when there is no ProxyEnable element.
	 */
	public String getProxyEnable() {
		NodeList list = document.getElementsByTagName("ProxyEnable");
		String result = "0";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();				
		}		
		return result;
	}
	
	public void setProxyEnable( String enable) {
		NodeList list = document.getElementsByTagName("ProxyEnable");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( enable ) ;
		} else {
			Element e = document.createElement("ProxyEnable");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( enable ) ) ;
		}
	}
		
	/**
	 * The proxy port is kept as text, so no numeric check happens here or in setProxyPort.
	 */
	public String getProxyPort() {
		NodeList list = document.getElementsByTagName("ProxyPort");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();				
		}		
		return result;
	}
	
	public void setProxyPort( String port) {
		NodeList list = document.getElementsByTagName("ProxyPort");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( port ) ;
		} else {
			Element e = document.createElement("ProxyPort");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( port ) ) ;
		}
	}
	
	/**
	 * Reads the element named mainScreenHotky, the same tag setMainScreenHotkey writes; both must
	 * change together. The default is "0".
	 */
	public String getMainScreenHotkey() {
		NodeList list = document.getElementsByTagName("mainScreenHotky");
		String result = "0";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}			
		return result;
	}
	
	/**
	 * Stores the int as decimal text; the getter returns that text without parsing it.
	 */
	public void setMainScreenHotkey( int value ){
		NodeList list = document.getElementsByTagName("mainScreenHotky");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf(value) );
		}else{
			Element e = document.createElement("mainScreenHotky");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( value ) ) ) ;
		}
		
	}
	/**
	 * Upserts NotifyFile with the given name.
	 */
	public void setNotifyFile( String fileName ){
		NodeList list = document.getElementsByTagName("NotifyFile");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( fileName );
		}else{
			Element e = document.createElement("NotifyFile");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( fileName ) ) ;
		}
		
	}
	
	/**
	 * With no NotifyFile element, the default is SearchHelper.searchFileName, read at call time.
	 */
	public String getNotifyFile(){
		String fileName = SearchHelper.searchFileName;
		NodeList list = document.getElementsByTagName("NotifyFile");
		if( null != list && list.getLength() != 0 ){
			fileName = list.item(0).getTextContent();
		}			
		return fileName;
	}
	
	/**
	 * Writes "1" when the flag is set and "0" otherwise, matching the "1" test in the getter.
	 */
	public void setNotShowAlertIndexInfoMsg( boolean bFlag ){
		String value = "0";
		if(bFlag){
			value = "1";
		}
		
		NodeList list = document.getElementsByTagName("NotShowAlertIndexInfoMsg");
		if( null != list &&  list.getLength() != 0 ){
			list.item(0).setTextContent( value );
		}else{
			Element e = document.createElement("NotShowAlertIndexInfoMsg");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( value ) ) ;
		}
	}
	
	/**
	 * Opposite default to isOrOperator: true only when the element exists and its text is exactly
	 * "1"; a missing element gives false.
	 */
	public boolean isNotShowAlertIndexInfoMsg(){
		boolean bResult = false;
		NodeList list = document.getElementsByTagName("NotShowAlertIndexInfoMsg");
		if( null != list && list.getLength() != 0 ){
			if( "1".equals( list.item(0).getTextContent() ) ){
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * Same "1"/"0" encoding as the other boolean setters.
	 */
	public void setAutoShutdown( boolean bFlag ){
		String value ;
		if(bFlag){
			value = "1";
		}else{
			value = "0";
		}
		NodeList list = document.getElementsByTagName("AutoShutdown");
		if( null != list &&  list.getLength() != 0 ){
			list.item(0).setTextContent( value );
		}else{
			Element e = document.createElement("AutoShutdown");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( value ) ) ;
		}
	}
	
	/**
	 * True only for the exact text "1"; a missing element or any other text gives false.
	 */
	public boolean isAutoShutdown(){
		boolean bResult = false;
		NodeList list = document.getElementsByTagName("AutoShutdown");
		if( null != list && list.getLength() != 0 ){
			if("1".equals( list.item(0).getTextContent() ) ){
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * Stores the given text unchanged; any format is accepted here.
	 */
	public void setDisplaySize( String szWidthHeight ) {
		NodeList list = document.getElementsByTagName("DisplaySize");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( szWidthHeight  ) ;
		} else {
			Element e = document.createElement("DisplaySize");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( szWidthHeight ) ) ;
		}
	}
	
	/**
	 * Default is four colon-separated numbers; the string is returned unsplit, so callers parse
	 * it.
	 */
	public String getDisplaySize() {
		NodeList list = document.getElementsByTagName("DisplaySize");
		String result = "1066:764:100:100";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}			
		return result;
	}
	
	/**
	 * Stores "1" or "0", which isMaximized reads back.
	 */
	public void setMaximized( boolean bMax ){
		NodeList list = document.getElementsByTagName("Maximized");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent(bMax?"1":"0" );
		}else{
			Element e = document.createElement("Maximized");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( bMax?"1":"0" ) ) ;
		}
		
	}	
	/**
	 * Defaults to true when there is no Maximized element; once the element exists, only "1"
	 * counts as maximized.
	 */
	public boolean isMaximized(){
		boolean bRet = true;
		NodeList list = document.getElementsByTagName("Maximized");
		if( null != list && list.getLength() != 0 ){
			String szValue = list.item(0).getTextContent();
			if( !"1".equals( szValue ) ){
				bRet = false;
			}
		}
		return bRet;
	}	
	
	/**
	 * Empty string when there is no TabletVer element, although the setter always writes a decimal
	 * int.
	 */
	public String getTabletVersion() {
		NodeList list = document.getElementsByTagName("TabletVer");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();				
		}		
		return result;
	}
	
	public void setTabletVersion( int version ) {
		NodeList list = document.getElementsByTagName("TabletVer");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( version ) ) ;
		} else {
			Element e = document.createElement("TabletVer");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( version ) ) ) ;
		}
	}
	
	/**
	 * Stores the ratio text unchanged in the ratio element.
	 */
	public void setRatio(String szRatio){
		NodeList list = document.getElementsByTagName("ratio");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( szRatio  ) ;
		} else {
			Element e = document.createElement("ratio");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( szRatio ) ) ;
		}
	}
	
	/**
	 * Returned as unparsed text.
	 */
	public String getRatio() {
		NodeList list = document.getElementsByTagName("ratio");
		String result = "450:150"; //default is 6:2
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}			
		return result;
		
	}
	
	/**
	 * Stores the int as decimal text in KeyboardMonitorEnable.
	 */
	public void setKeyboardMonitorEnable( int enable) {
		NodeList list = document.getElementsByTagName("KeyboardMonitorEnable");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( enable ) ) ;
		} else {
			Element e = document.createElement("KeyboardMonitorEnable");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( enable ) ) ) ;
		}		
	}
	
	/**
	 * Default 1 when the element is missing. Integer.valueOf is auto-unboxed, and non-numeric text
	 * throws NumberFormatException.
	 */
	public int getKeyboardMonitorEnable() {
		NodeList list = document.getElementsByTagName("KeyboardMonitorEnable");
		int result = 1;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf( list.item(0).getTextContent() );
		}			
		return result;
		
	}
	
	/**
	 * Upserts ColorTheme as decimal text.
	 */
	public void setColorTheme( int theme){
		NodeList list = document.getElementsByTagName("ColorTheme");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( theme ) ) ;
		} else {
			Element e = document.createElement("ColorTheme");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( theme ) ) ) ;
		}				
	}
	
	/**
	 * Theme 0 when the element is missing; stored text must parse as an int.
	 */
	public int getColorTheme() {
		NodeList list = document.getElementsByTagName("ColorTheme");
		int result = 0;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf( list.item(0).getTextContent() );
		}			
		return result;
		
	}
	/**
	 * Upserts AbstractDisplayLines as decimal text.
	 */
	public void setAbstractDisplayLines( int lines ){
		NodeList list = document.getElementsByTagName("AbstractDisplayLines");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( lines ) );
		}else{
			Element e = document.createElement("AbstractDisplayLines");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( lines ) ) ) ;
		}
	}
	
	
	/**
	 * Only reads Resize; this class has no matching setter. The default is 0.
	 */
	public int getResize() {
		NodeList list = document.getElementsByTagName("Resize");
		int result = 0;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;
	}
	
	/**
	 * Default -1 marks an unset line count, as opposed to any stored value.
	 */
	public int getAbstractDisplayLines() {
		NodeList list = document.getElementsByTagName("AbstractDisplayLines");
		int result = -1;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;		
	}
	
	/**
	 * Default 0 when there is no MaxFileSize element; stored text must parse as a long.
	 */
	public long getMaxFileSize() {
		NodeList list = document.getElementsByTagName("MaxFileSize");
		long result = 0;
		if( null != list && list.getLength() != 0 ){
			result = Long.valueOf(list.item(0).getTextContent()).longValue();
		}
		return result;		
	}
	
	/**
	 * Stores the mode number as decimal text.
	 */
	public void setResidentMode( int mode){
		NodeList list = document.getElementsByTagName("ResidentMode");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( mode ) ) ;
		} else {
			Element e = document.createElement("ResidentMode");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( mode ) ) ) ;
		}	
	}
	
	/**
	 * Default is the ordinal of SPECIFIED_INTERVAL, so stored numbers depend on the declaration
	 * order of ScheduleMode; reordering that enum changes how saved values are read.
	 */
	public int getResidentMode() {
		int result = ScheduleMode.SPECIFIED_INTERVAL.ordinal();
		NodeList list = document.getElementsByTagName("ResidentMode");
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;		
	}
	
	/**
	 * The interval is written as decimal text from a long.
	 */
	public void setIndexCreateInterval( long interval ){
		NodeList list = document.getElementsByTagName("IndexCreateInterval");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( interval ) ) ;
		} else {
			Element e = document.createElement("IndexCreateInterval");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( interval ) ) ) ;
		}
	}
	/**
	 * Parses the stored text as an int; with no element, it falls back to
	 * SearchHelper.defaultIndexInterval.
	 */
	public int getIndexCreateInterval() {
		int result = SearchHelper.defaultIndexInterval;
		NodeList list = document.getElementsByTagName("IndexCreateInterval");
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;		
	}
	
	/**
	 * Stores the time as decimal text from a long.
	 */
	public void setIndexCreateTime(long time){
		NodeList list = document.getElementsByTagName("IndexCreateTime");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( time ) ) ;
		} else {
			Element e = document.createElement("IndexCreateTime");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( time ) ) ) ;
		}
		
	}
	/**
	 * With no IndexCreateTime element, returns the current time plus 15000 ms, that is 15 seconds
	 * after the call. Nothing is stored, so each call gives a later value.
	 */
	public long getIndexCreateTime() {
		long result = Calendar.getInstance().getTimeInMillis() + 15000L;
		NodeList list = document.getElementsByTagName("IndexCreateTime");
		if( null != list && list.getLength() != 0 ){
			result = Long.valueOf(list.item(0).getTextContent()).longValue();
		}
		
		return result;		
	}	
	
	/**
	 * Default "1" when there is no FixedKeyword element; the text is not parsed.
	 */
	public String getFixedKeyword() {
		String result = "1";
		NodeList list = document.getElementsByTagName("FixedKeyword");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;		
	}
	
	/**
	 * Upserts FontName with the given text.
	 */
	public void setFontName( String szFontName) {
		NodeList list = document.getElementsByTagName("FontName");
		if( null != list &&  list.getLength() != 0 ){
			list.item(0).setTextContent( szFontName );
		} else {
			Element e = document.createElement("FontName");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( szFontName ) ) ;
		}		
	}
	
	/**
	 * Empty string when no font is stored.
	 */
	public String getFontName() {
		String result = "";
		NodeList list = document.getElementsByTagName("FontName");
		if( null != list &&  list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		} 
		return result;	
	
	}
	
	/**
	 * Stores the size as decimal text.
	 */
	public void setTextFontSize(int size) {
		NodeList list = document.getElementsByTagName("TextFontSize");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( size ) ) ;
		} else {
			Element e = document.createElement("TextFontSize");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( size ) ) ) ;
		}
		
	}
	
	/**
	 * Parses the stored text, or "1" if there is no element; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getTextFontSize() {
		String result = "1";
		NodeList list = document.getElementsByTagName("TextFontSize");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return Integer.valueOf(result).intValue();		
	}
	
	/**
	 * Off only for a missing element or the exact text "0"; any other text turns debug mode on.
	 */
	public boolean isDebugMode() {
		String result = "0";
		NodeList list = document.getElementsByTagName("DebugMode");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		if( "0".equals(result)){
			return false;
		}
		return true;		
	}
	
	/**
	 * Default row height is 60, or 68 when SearchHelper reports Windows 7; a stored TableHeight
	 * replaces either.
	 */
	public int getTableHeightWithDefault() {
		String result = "60";
		if(SearchHelper.isWindows7()){
			result = "68";
		}
		
		NodeList list = document.getElementsByTagName("TableHeight");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return Integer.valueOf(result).intValue();		
	}
	
	/**
	 * Unlike getTableHeightWithDefault, returns 0 when nothing is stored, so callers can tell an
	 * unset height from a stored one.
	 */
	public int getTableHeight() {
		String result = "0";		
		
		NodeList list = document.getElementsByTagName("TableHeight");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return Integer.valueOf(result).intValue();		
	}
	
	/**
	 * Upserts TableHeight; save calls this with SearchHelper.rowHeight.
	 */
	public void setTableHeight( int height ) {
		NodeList list = document.getElementsByTagName("TableHeight");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( height ) ) ;
		} else {
			Element e = document.createElement("TableHeight");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( height ) ) ) ;
		}
		
	}
	/**
	 * Stores the order as decimal text; the getter returns it unparsed.
	 */
	public void setListOrder( int orderValue ){
		NodeList list = document.getElementsByTagName("ListOrder");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf(orderValue));
		}else{
			Element e = document.createElement("ListOrder");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf(orderValue) ) ) ;
		}
		
	}
	/**
	 * Default "0" when there is no ListOrder element.
	 */
	public String getListOrder(){
		String result = "0";		
		
		NodeList list = document.getElementsByTagName("ListOrder");
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;		
	}
	/**
	 * Looks up a per-extension element named "IFilter." plus the extension. The default is "1"
	 * only for xdw or jtdc, compared ignoring case. The element lookup is case-sensitive, so ext
	 * "XDW" looks for IFilter.XDW but still defaults to "1".
	 */
	public String getIFilter(String ext){
		String result = "0";
		if( "xdw".equalsIgnoreCase(ext) || "jtdc".equalsIgnoreCase(ext)){
			result = "1";
		}
		String value = "IFilter." + ext;
		NodeList list = document.getElementsByTagName(value);
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;
	}
	
	/**
	 * Upserts FileObject with the given path text.
	 */
	public void setFileObject( String szPath) {
		NodeList list = document.getElementsByTagName("FileObject");
		if( null != list &&  list.getLength() != 0 ){
			list.item(0).setTextContent( szPath );
		} else {
			Element e = document.createElement("FileObject");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( szPath ) ) ;
		}	
	}
	
	/**
	 * Empty string when there is no FileObject element.
	 */
	public String getFileObject() {
		String result = "";
		NodeList list = document.getElementsByTagName("FileObject");
		if( null != list &&  list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}		
		return result;
		
	}
	
	/**
	 * Stored under the tag JVMMem; getJvmMem reads the same tag.
	 */
	public void setJvmMem( int mem) {
		NodeList list = document.getElementsByTagName("JVMMem");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( mem )) ;
		} else {
			Element e = document.createElement("JVMMem");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( mem ) ) ) ;
		}
		
	}
	
	/**
	 * Default 0 when there is no JVMMem element; otherwise the text is parsed as an int.
	 */
	public int getJvmMem() {
		int result = 0;
		NodeList list = document.getElementsByTagName("JVMMem");
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}		
		return result;		
	}	
	
	/**
	 * Stored under JVMIndexMem, a separate element from JVMMem.
	 */
	public void setJvmIndexMem( int mem) {
		NodeList list = document.getElementsByTagName("JVMIndexMem");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( mem )) ;
		} else {
			Element e = document.createElement("JVMIndexMem");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( mem ) ) ) ;
		}
		
	}
	
	/**
	 * Default 0 when there is no JVMIndexMem element.
	 */
	public int getJvmIndexMem() {
		int result = 0;
		NodeList list = document.getElementsByTagName("JVMIndexMem");
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}		
		return result;		
	}
	
	/**
	 * Upserts ErrGroupIndex as decimal text.
	 */
	public void setErrGroupIndex( int index) {
		NodeList list = document.getElementsByTagName("ErrGroupIndex");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( index ) ) ;
		} else {
			Element e = document.createElement("ErrGroupIndex");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( index ) ) ) ;
		}
		
	}
	/**
	 * Default 0; non-numeric text throws NumberFormatException.
	 */
	public int getErrGroupIndex() {
		NodeList list = document.getElementsByTagName("ErrGroupIndex");
		int result = 0;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return result;
	}
	/**
	 * Written as an int's decimal text, but the getter returns it as a string.
	 */
	public void setErrorHandleSearchOption( int option ) {
		NodeList list = document.getElementsByTagName("ErrorHandleSearchOption");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( option ) ) ;
		} else {
			Element e = document.createElement("ErrorHandleSearchOption");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( option ) ) ) ;
		}		
	}
	/**
	 * Returns the raw text, "0" when missing, without parsing.
	 */
	public String getErrorHandleSearchOption() {
		NodeList list = document.getElementsByTagName("ErrorHandleSearchOption");
		String result = "0";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;		
	}
	/**
	 * Upserts InterruptedFileSkipFlag as decimal text.
	 */
	public void setInterruptedFileSkipFlag( int flag ) {
		NodeList list = document.getElementsByTagName("InterruptedFileSkipFlag");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( flag ) ) ;
		} else {
			Element e = document.createElement("InterruptedFileSkipFlag");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( flag ) ) ) ;
		}		
	}
	
	/**
	 * Default 1 when the flag has never been stored.
	 */
	public int getInterruptedFileSkipFlag() {
		NodeList list = document.getElementsByTagName("InterruptedFileSkipFlag");
		int value = 1;		
		if( null != list && list.getLength() != 0 ){
			value = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		return value;
	}
	
	/**
	 * Upserts InterruptedFileName with the given text.
	 */
	public void setInterruptedFileName( String fileName ) {
		NodeList list = document.getElementsByTagName("InterruptedFileName");
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( fileName ) ;
		} else {
			Element e = document.createElement("InterruptedFileName");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( fileName ) ) ;
		}		
	}
	
	/**
	 * Empty string when no interrupted file name is stored.
	 */
	public String getInterruptedFileName() {
		NodeList list = document.getElementsByTagName("InterruptedFileName");
		String result = "";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		return result;
	}
	
	/**
	 * The tag is spelled LasttimeReturnValue, and the getter must use that same spelling.
	 */
	public void setLastTimeReturnValue( int ret ) {
		NodeList list = document.getElementsByTagName("LasttimeReturnValue");		
		if( null != list && list.getLength() != 0 ){
			list.item(0).setTextContent( String.valueOf( ret ) ) ;
		} else {
			Element e = document.createElement("LasttimeReturnValue");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( String.valueOf( ret ) ) ) ;
		}
		
	}
	
	/**
	 * Default 0 when the element is missing.
	 */
	public int getLastTimeReturnValue() {
		NodeList list = document.getElementsByTagName("LasttimeReturnValue");
		int result = 0;
		if( null != list && list.getLength() != 0 ){
			result = Integer.valueOf(list.item(0).getTextContent()).intValue();
		}
		
		return result;
	}
	
	/**
	 * Requires a maxline element; without one, item(0) is null and the call throws. Values above
	 * 50000 are capped: "80000" returns 50000, and "1200" returns 1200.
	 */
	public int getMaxLine(){
		String value = document.getElementsByTagName("maxline").item(0).getTextContent();
		
		if( 50000 < Integer.valueOf( value ) ) {
			return 50000;
		}else{
			return Integer.parseInt( value );
		}		
	}
	/**
	 * Requires a lang element; there is no default.
	 */
	public String getLang(){
		return document.getElementsByTagName("lang").item(0).getTextContent();
	}
	/**
	 * Requires a port element whose text parses as an int.
	 */
	public int getPort(){
		return Integer.parseInt( document.getElementsByTagName("port").item(0).getTextContent() );
	}
	/**
	 * Unlike the upsert setters, this never creates the element; port must already be in the file.
	 */
	public void setPort( int port ) {
		document.getElementsByTagName("port").item(0).setTextContent( String.valueOf( port ) ) ;
	}
	/**
	 * Also requires an existing lang element and stores the int as decimal text.
	 */
	public void setLang( int lang ) {
		document.getElementsByTagName("lang").item(0).setTextContent( String.valueOf( lang ) ) ;
	}
	
	/**
	 * Reads the trial start time from SearchHelper. If that gives an empty result, it prepares the
	 * trial state once and reads again. Text that still does not parse as a long makes
	 * Long.valueOf throw.
	 */
	public long getStoredTimestamp(){
		
		String decrypted = SearchHelper.decryptStored();
		
		if( decrypted.isEmpty() ){
			prepareTrialState();
			decrypted = SearchHelper.decryptStored();
		}
		
		return Long.valueOf( decrypted );
	}
	
	// restores the stored trial files when the version marker matches, otherwise records a new start time
	public void prepareTrialState() {
		
		// The marker file holds the version text. When it matches getVersion and both
		// home-directory copies exist, those copies are restored into the working directory;
		// otherwise a new trial start is recorded and the working-directory files are backed up to
		// the home directory.
		File normalConfig = null;
		File trialFile1 = null;
		File trialFile2 = null;
		
		String trialVersion = SearchHelper.joinPath( FileUtils.getUserDirectoryPath(),".spq");
		File file = new File(trialVersion);
		Boolean bShouldCreateTrialFile = true;
		
		try {
			if( file.exists() ) {
				byte[] bytes = FileUtils.readFileToByteArray(file);
				// The bytes are decoded with the platform default charset and compared exactly, so
				// any extra character in the marker, such as a trailing newline, counts as a
				// mismatch and starts a new trial.
				String version = new String(bytes);
				if( getVersion().equals(version) ) {
					String trial1FileName = SearchHelper.joinPath( FileUtils.getUserDirectoryPath(),".t1");
					String trial2FileName = SearchHelper.joinPath( FileUtils.getUserDirectoryPath(),".t2");
					
					trialFile1 = new File(trial1FileName);
					trialFile2 = new File(trial2FileName);
					
					// Restoring needs both copies; if only one exists, the code falls through to
					// recording a new start.
					if( trialFile1.exists() && trialFile2.exists() ){
						normalConfig = new File(".config.1");
						FileUtils.copyFile(trialFile1, normalConfig);

						normalConfig = new File(".config.2");
						FileUtils.copyFile(trialFile2, normalConfig);
						
						bShouldCreateTrialFile = false;
					}
				}
			}
			
			// Runs when the marker is missing, holds another version, or either copy is missing.
			// It rewrites the marker, stores the current time through SearchHelper, and then
			// copies the two working-directory files to the home directory.
			if( bShouldCreateTrialFile == true ) {
				FileUtils.writeByteArrayToFile(file, getVersion().getBytes());
				
				long currentMillis = new Date().getTime();
				String currentTimestamp = String.valueOf( currentMillis );
				SearchHelper.encryptAndStore( currentTimestamp );
				
				trialFile1 = new File( SearchHelper.joinPath( FileUtils.getUserDirectoryPath(),".t1") ) ;
				trialFile2 = new File( SearchHelper.joinPath( FileUtils.getUserDirectoryPath(),".t2") ) ;
				
				normalConfig = new File(".config.1");
				FileUtils.copyFile(normalConfig, trialFile1);
				
				normalConfig = new File(".config.2");
				FileUtils.copyFile(normalConfig, trialFile2);
			}
			
		} catch (Exception e) {
			// Any failure is only logged, and steps already done stay done; getStoredTimestamp
			// then reads whatever state was left.
			SearchHelper.logDebug( e.getMessage() );
		}
	}
	
	
	/**
	 * Reads the first c element. The element is expected to exist, and the "none" default applies
	 * only when the list itself is null.
	 */
	public String getCode(){
		NodeList list = document.getElementsByTagName("c");
		String result = "none";
		if( list != null ){		
			result = list.item(0).getTextContent();
		}
		return result;
	}
	
	/**
	 * Requires an existing c element; nothing is created.
	 */
	public void setCode( String szCode ){
		NodeList list = document.getElementsByTagName("c");
		list.item(0).setTextContent( szCode );
	}
	
	/**
	 * Empty string when no IndexDataHDSerialNo is stored.
	 */
	public String getIndexDataHDSerialNo() {
		NodeList list = document.getElementsByTagName("IndexDataHDSerialNo");
		String result = "";
		if( list != null && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		
		return result;
	}
	/**
	 * Upserts IndexDataHDSerialNo with the given text.
	 */
	public void setIndexDataHDSerialNo( String hdSerialNum ){
		NodeList list = document.getElementsByTagName("IndexDataHDSerialNo");
		if( list != null && list.getLength() != 0 ){
			list.item(0).setTextContent( hdSerialNum );
		}else{
			Element e = document.createElement("IndexDataHDSerialNo");
			document.getDocumentElement().appendChild( e );
			e.appendChild( document.createTextNode( hdSerialNum ) ) ;
		}
	}
	
	/**
	 * Requires an IndexDir element; the scans of the index directory below rely on this path.
	 */
	public String getIndexDir() {
		return document.getElementsByTagName("IndexDir").item(0).getTextContent();
	}

	/**
	 * Writes only when the new path differs ignoring case, so a change in letter case alone, such
	 * as C:\Index to c:\index, leaves the stored text as it was.
	 */
	public void setIndexDir(String dir){
		NodeList list = document.getElementsByTagName("IndexDir");
		String curIndexDir = list.item(0).getTextContent();
		if(!dir.equalsIgnoreCase(curIndexDir)){
			list.item(0).setTextContent( dir );
		}
	}
	
	/**
	 * Requires an existing Progress element.
	 */
	public void setProgress( String progress ) {
		document.getElementsByTagName("Progress").item(0).setTextContent( progress );
	}

	/**
	 * Requires an existing Progress element; there is no default.
	 */
	public String getProgress() {
		return document.getElementsByTagName("Progress").item(0).getTextContent();
	}

	
	/**
	 * The setter needs an existing TrayProgram element, while the getter below defaults to "1"
	 * when it is missing.
	 */
	public void setTrayProgram( String traySetting ) {
		document.getElementsByTagName("TrayProgram").item(0).setTextContent( traySetting );
	}

	
	/**
	 * Default "1" when there is no TrayProgram element.
	 */
	public String getTrayProgram() {
		NodeList list = document.getElementsByTagName("TrayProgram");
		String result = "1";
		if( null != list && list.getLength() != 0 ){
			result = list.item(0).getTextContent();
		}
		
		return result;
	}
	/**
	 * A null or empty list leaves the stored folders untouched. Otherwise every SearchFolder
	 * element is removed and one new element is appended per entry, in list order.
	 */
	public void setSearchFolders( FolderList fl ) {
		if( fl == null ) return;
		if( fl.size() == 0 ) return;
		
		NodeList list = document.getElementsByTagName("SearchFolder");
		if( null != list && list.getLength() > 0 ){
			int len = list.getLength();
			for( int i=0; i<len; i++ ){
				// The NodeList is live, so each removal shifts the rest forward. The loop
				// therefore uses the length captured beforehand and always takes item(0).
				Node node = list.item(0);
				node.getParentNode().removeChild(node);
			}
		}

		boolean bChecked = false;
		for(int i=0; i<fl.size(); i++){
			String name = fl.getName(i);
			String include = fl.getInclude(i);
			String exclude = fl.getExclude(i);
			boolean active = fl.isEnabled(i);
			// Only the entry whose position equals getCurrentIndex is marked as current; the rest
			// get an empty CurrentIndex.
			bChecked = (i == fl.getCurrentIndex());
						
			String isReindex = String.valueOf(fl.getReindexFlag(i)) ;
			addSearchFolder(name, include, exclude, active, bChecked, isReindex);
		}
	}
	
	/**
	 * Appends one folder as attributes on a new SearchFolder element under the root. Active is ""
	 * when active and "0" when not, and CurrentIndex is "1" or "". loadSearchFolders reads these
	 * back as "active unless 0" and "current when non-empty".
	 */
	private void addSearchFolder(String name, String include, String exclude, boolean isActive, boolean bChecked, String isReindex)
	{
		Element e = document.createElement("SearchFolder");
		
		document.getDocumentElement().appendChild(e);
		e.setAttribute("Indexname", name);
		e.setAttribute("Include", include);
		e.setAttribute("Exclude", exclude);
		e.setAttribute("Active", isActive ? "" : "0");
		if( bChecked ) {
			e.setAttribute("CurrentIndex", "1");
		} else {
			e.setAttribute("CurrentIndex", "");
		}
		e.setAttribute("IsReindex", isReindex);
	}
	
	/**
	 * Splits the single-text folder format "(+)include(-)exclude" into include and exclude. For
	 * example, "(+)C:\docs(-)C:\docs\tmp" gives {"C:\docs", "C:\docs\tmp"}. Without "(+)", the
	 * whole text is the include and the exclude is "". Text before "(+)" is dropped.
	 */
	private String[] splitFolderPattern(String pattern) {
		String[] result = null;
		
		int indexOfIncludeFolder = pattern.indexOf("(+)");
		if( indexOfIncludeFolder == -1 ) {
			result = new String[2];
			result[0] = pattern;
			result[1] = "";
		} else {
			result = new String[2];
			String temp = pattern.substring( indexOfIncludeFolder + "(+)".length() );
			int indexExluding = temp.indexOf("(-)");
			// With "(+)" but no "(-)", result[1] stays null, which migrateSearchFolder replaces
			// with "".
			if( indexExluding == -1 ) {
				result[0] = temp;
			} else {
				result[0] = temp.substring( 0, indexExluding );
				result[1] = temp.substring( indexExluding + "(-)".length() );
			}
		}
		
		return result;
	}
	
	/**
	 * Converts a first SearchFolder element whose pattern is its text content into one
	 * attribute-form entry, and returns whether it did. A SearchFolder element must exist. Empty
	 * text or "none", ignoring case, leaves fl and the document unchanged.
	 */
	public boolean migrateSearchFolder(FolderList fl, String name){
		boolean result = false;

		String pattern = document.getElementsByTagName("SearchFolder").item(0).getTextContent();		
		if( !pattern.isEmpty() && !"none".equalsIgnoreCase(pattern)){
			String[] tokens = splitFolderPattern(pattern);
			if( null == tokens[1] ) tokens[1] = "";
			String indexname;
			if( name == null || name.isEmpty() ){
				indexname = "MigratedIndexData";
			}else{
				indexname = name;
			}
			// The list is cleared, so the migrated folder becomes its only entry: active, current
			// and marked for reindex.
			fl.clear();
			fl.addFolder(indexname, tokens[0], tokens[1], true, true, 1);
			// The new element is appended next to the old one; loadSearchFolders skips the old one
			// if it lacks the Indexname and Include attributes.
			addSearchFolder(indexname, tokens[0], tokens[1], true, true, "1");
			result = true;
		}
		return result;
	}
	
	/**
	 * Clears folders and rebuilds them from every SearchFolder element in document order. Elements
	 * without Indexname or Include are skipped. A missing Exclude gives "", a missing Active means
	 * active, and a missing IsReindex means 1.
	 */
	public void loadSearchFolders( FolderList folders ) {
		if( folders == null ) return;
		folders.clear();
		
		NodeList list = document.getElementsByTagName("SearchFolder");
		for (int i = 0; i < list.getLength(); i++) {
			NamedNodeMap attrs = list.item(i).getAttributes();
			
			Node attrName = attrs.getNamedItem("Indexname");
			Node attrInclude = attrs.getNamedItem("Include");
			Node attrExclude = attrs.getNamedItem("Exclude");
			Node attrChecked = attrs.getNamedItem("CurrentIndex");
			Node attrActive = attrs.getNamedItem("Active");
			Node attrIsReindex = attrs.getNamedItem("IsReindex");
			
			if( attrName == null || attrInclude == null ) continue;
			
			String key = attrName.getNodeValue();
			String include = attrInclude.getNodeValue();
			String exclude = "";
			if( attrExclude != null )
				exclude = attrExclude.getNodeValue();
			
			String checked = null;
			if( attrChecked != null )
				checked = attrChecked.getNodeValue();
			boolean active = true;
			if( attrActive != null ){
				active = !"0".equals(attrActive.getNodeValue());
			}
			
			int isReindex = 1;
			if( attrIsReindex != null ){
				// Non-numeric IsReindex text throws NumberFormatException and stops the load
				// partway, with the earlier folders already added.
				isReindex = Integer.valueOf( attrIsReindex.getNodeValue() ) ;
			}
			
			if( checked != null && !checked.isEmpty() ){
				folders.addFolder(key, include, exclude, active, true, isReindex);
			}else{
				folders.addFolder(key, include, exclude, active, false, isReindex);
			}

			// Trace printing only when SearchHelper.debugEnabled is set.
			if(SearchHelper.debugEnabled)
				System.out.println("name="+key+"include="+include+"Exclude="+exclude+"");

		}
	}
	

	
	/**
	 * Scans IndexDir for subdirectories whose names SearchHelper accepts as timestamps and returns
	 * the largest name as a number. It returns -1 when none qualify or the directory cannot be
	 * listed, since listFiles then returns null.
	 */
	public long getLatestIndexId(){
		long filenumber = -1;
		File f = new File( getIndexDir() );
		File[] allFiles = f.listFiles();
		if( null != allFiles ){
			for (File file : allFiles) {
				if( file != null && file.isDirectory() && SearchHelper.isTimestampDirName(file.getName())){
					long current = Long.valueOf(file.getName());
					if( current > filenumber ){
						filenumber = current;
					}
				}
			}
		}
		return filenumber;
	}
	
	/**
	 * Applies the same scan to build the path of fileName inside the newest index directory. It
	 * returns "" if none qualifies or any step throws; the error is logged. The scan rule is
	 * repeated in three methods, which must stay in step.
	 */
	public String getLatestIndexFile(String fileName) {
		String result = "";
		try{
			File f;
			long filenumber = -1;
			File lastfile = null;
			f = new File( getIndexDir() );
			
			File[] allFiles = f.listFiles();
            if( null != allFiles ){
			    for (File file : allFiles) {
			        if( file != null && file.isDirectory() && SearchHelper.isTimestampDirName(file.getName())){
			            long current = Long.valueOf(file.getName());
			            if( current > filenumber ){
			                filenumber = current;
			                lastfile = file;
			            }
			        }
			    }
            }

			if( lastfile != null ){
				result = SearchHelper.joinPath(lastfile.getCanonicalPath(), fileName );
			}
			
		}catch(Exception e){
			SearchHelper.logDebug( e.getMessage() );
		}
		return result;
	}
	/**
	 * Moves the newest timestamp-named index directory to a sibling named after the given number.
	 * If no directory qualifies, nothing is moved. Errors, including an existing target, which
	 * commons-io moveDirectory rejects, are only logged.
	 */
	public void renameLatestIndex( long name ){
		try{
			File f;
			long filenumber = -1;
			File lastfile = new File("");
			f = new File( getIndexDir() );
			
			File[] allFiles = f.listFiles();
			if( null != allFiles ){
				for (File file : allFiles) {
					if( file != null && file.isDirectory() && SearchHelper.isTimestampDirName(file.getName())){
						long current = Long.valueOf(file.getName());
						if( current > filenumber ){
							filenumber = current;
							lastfile = file;
						}
					}
				}
			}			

			if( lastfile.getName().isEmpty() == false ){
                String newName = SearchHelper.joinPath(f.getCanonicalPath(), String.valueOf( name ));
                FileUtils.moveDirectory(lastfile, new File( newName ));				
			}
			
		}catch(Exception e){
			SearchHelper.logDebug( e.getMessage() );
		}
	}
	
	
	/**
	 * Requires an existing ExcludedFileType element.
	 */
	public void setExcludedFileType( String szType ){
		document.getElementsByTagName("ExcludedFileType").item(0).setTextContent( szType );
	}
	
	/**
	 * Requires an existing ExcludedFileType element; there is no default.
	 */
	public String getExcludedFileType() {
		return document.getElementsByTagName("ExcludedFileType").item(0).getTextContent();
	}

	/**
	 * Serializes the whole tree as indented UTF-8 text, writes it to a .tmp file beside the
	 * target, and copies that file over the target only if it is non-empty. A failed write
	 * therefore leaves the previous file in place.
	 */
	public void saveConfig(String szFilePath)
	{
		try {
			// Merges adjacent text nodes that repeated setTextContent and appendChild calls may
			// have left.
			document.normalize();
			DOMSource source = new DOMSource(document);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// The factory attribute and the output property both ask for an indent of four; which
			// one takes effect depends on the transformer implementation in use.
			transformerFactory.setAttribute("indent-number", 4);

			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(source, result);

			String szContent = writer.toString();
			// Removes lines holding only spaces or tabs. Whitespace text nodes kept from the
			// parsed file, combined with INDENT, would otherwise add a blank line on every save.
			szContent = szContent.replaceAll("(?m)^[ \t]*\r?\n", "");

			String tempPath = szFilePath + ".tmp";
			FileOutputStream fos = new FileOutputStream(tempPath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(szContent);
			// Closing the buffered writer flushes it and closes the streams under it; the later
			// close calls act on streams that are already closed.
			bw.close();
			osw.close();
			fos.close();

			File tempFile = new File(tempPath);
			if (tempFile.exists() && tempFile.isFile() && (tempFile.length() > 0)) {
				File file = new File(szFilePath);
				// The temporary file is copied, not moved, so it stays on disk next to the target.
				FileUtils.copyFile(tempFile, file);
			} else {
				SearchHelper.logDebug("error in creating temp config.xml");
			}
		} catch( TransformerConfigurationException tce){
			SearchHelper.logDebug( tce.getMessage() );
		} catch( TransformerException te ){
			SearchHelper.logDebug( te.getMessage() );
		} catch(Exception e){
			SearchHelper.logDebug( e.getMessage() );
		}
	}
}
