/*
 * Extracts plain text from a local file path or URL and returns it through extractText, which is
 * the only public entry point. A per-extension flag in config.xml sends the path either to an
 * external IFilter program or to extractTika. extractIFilter falls back to a jtFilter script for
 * some Ichitaro extensions. extractTika handles PDF with PDFBox, jtd/jfw and oas with dedicated
 * extractors, and everything else with Tika detection and parsing. All state is static and shared,
 * so each call overwrites `text`, `metadata` and `pdfLoaded` from the previous one, and getPages
 * and isPdfLoaded describe only the latest extraction.
 */
package app.text;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

import ui.SearchHelper;

public class TextExtractor {
    
    /**
     * Receives Tika's body text; initState creates it and extractText's finally block closes it
     * and sets it to null, so every Tika run starts with an empty buffer.
     */
    static ByteArrayOutputStream output = null;
    /**
     * Kept in a field rather than a local so that extractText's finally block can still close it
     * when parsing throws part way through.
     */
    static InputStream stream = null;
    static ParseContext parseContext;
    static Detector detector;
    static ContentParser parser;
    static Metadata metadata;
    static String text;    
    /**
     * True only when the last extraction took the PDF branch; extractText resets it to false
     * before routing.
     */
    static boolean pdfLoaded=false;
    /**
     * Only the PDF branch assigns this, so after a non-PDF extraction it still holds the line
     * counts of the most recent PDF.
     */
    static ArrayList pages=null;
    /**
     * Filled once, on the first jtd/jfw file, and reused for every later one.
     */
    static ArrayList dictionary=new ArrayList();
    
    
    public static ArrayList getPages(){
        return pages;
    }
    
    public static Metadata getMetadata(){
        return metadata;
    }
    
    /**
     * Builds a fresh detector, parser and context for each Tika run. Registering the parser under
     * Parser.class in the context is Tika's convention for parsing embedded documents with the
     * same parser.
     */
    private static void initState() {
        
        parseContext = new ParseContext();
        detector = new DefaultDetector();
        parser = new ContentParser(detector);
        parseContext.set(Parser.class, parser);
        output = new ByteArrayOutputStream();
        metadata = new Metadata();
        
        text = "";
    }
    
    /**
     * Only the parsing objects are dropped; metadata survives, so getMetadata still returns the
     * last document's metadata after extraction.
     */
    private static void clearState() {
        
        parseContext = null;
        detector = null;
        parser = null;
        
    }
    
    public static boolean isPdfLoaded(){
        return pdfLoaded;
    }
    
    /**
     * Resolves a URL before branching, even for the dedicated formats. An existing local file
     * becomes a file: URL; any other string is parsed as a URL, and one that is not a valid URL
     * throws MalformedURLException (an IOException), which extractText turns into the general
     * error code.
     */
    private static void extractTika(String filePath)
    throws SAXException, IOException, FileNotFoundException, TikaException {
        
        initState();
        URL url = null;
        
        File file = new File(filePath);
        
        if (file.isFile()) {
            
            url = file.toURI().toURL();
            
        } else {
            
            url = new URL(filePath);
        }
        
        // The extension alone picks the route; an empty extension skips every dedicated branch and
        // ends up in Tika.
        String fileFormat=SearchHelper.getFileExtension(filePath);
        if (!fileFormat.isEmpty()){
            if ("pdf".equalsIgnoreCase(fileFormat)){
                // PDFBox opens the path as a local File, not the URL, so the PDF branch works only
                // for files on disk.
                PDDocument document = PDDocument.load(new File(filePath));
                PdfPageTextStripper stripper = new PdfPageTextStripper();
                text = stripper.getText(document);
                // The per-page line counts are read from the stripper after getText has run over
                // the whole document.
                pages=stripper.getLineCounts();
                document.close();
                pdfLoaded=true;
            } else if ("jtd".equalsIgnoreCase(fileFormat) || "jfw".equalsIgnoreCase(fileFormat)){
                if (dictionary.size()==0 ){
                    // load dictionary
                    dictionary=JfwTextExtractor.getDictionary();
                }
                text=JfwTextExtractor.extractText(filePath, dictionary);
                pdfLoaded=false;
                
            } else if ("oas".equalsIgnoreCase(fileFormat)){
                text=JisTextExtractor.extractText(filePath);
                pdfLoaded=false;
            }
        }
        // Any extension outside these four, including an empty one, is parsed by Tika.
        if (!("pdf".equalsIgnoreCase(fileFormat) || "jtd".equalsIgnoreCase(fileFormat) || "jfw".equalsIgnoreCase(fileFormat) || "oas".equalsIgnoreCase(fileFormat))){
            stream = TikaInputStream.get(url, metadata);
            BodyContentHandler handler = new BodyContentHandler(output);
            // A -1 result from detectAndParse means no text. Otherwise the buffer is decoded with
            // ByteArrayOutputStream.toString(), which uses the platform default charset.
            if (-1 == parser.detectAndParse(stream, handler, metadata, parseContext)) {
                text = "";
            } else {
                text = output.toString();
                output.close();
            }
            stream.close();
            // Setting the field to null here keeps extractText's finally block from closing the
            // stream a second time.
            stream = null;
        }
        clearState();
    }
    
    
    // Runs the jtFilter script; the last output line names the file that holds the text.
    private static boolean extractIchitaro(String filePath) throws IOException {
        
        try {
            // Runs the script through cscript and reads its stdout as Shift_JIS. Any line
            // containing either error keyword stops reading and marks the run as failed; the
            // automation keyword only adds a log entry.
            String[] executable = {"cscript", "-nologo", "jtFilter.vbe", filePath};
            Process proc = Runtime.getRuntime().exec(executable);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream(), "Shift_JIS"));
            boolean successfulFiltering = true;
            
            String lastLine = "";
            String oneLine = "";
            while ((oneLine = stdInput.readLine()) != null) {
                
                lastLine = oneLine;
                if (oneLine.contains(SearchHelper.errorKeyword) || oneLine.contains(SearchHelper.errorKeywordJp)) {
                    if(oneLine.contains(SearchHelper.automationKeyword)){
                        SearchHelper.logDebug("Ichitaro Software not installed: "+filePath);
                    }
                    successfulFiltering = false;
                    break;
                }
            }
            stdInput.close();
            if (successfulFiltering ) {
                // If the named file does not exist, `text` is left untouched. When called from
                // extractIFilter it is still the empty string set there.
                File file = new File(lastLine);
                if (file.exists()) {
                    text = FileUtils.readFileToString(file,"Shift_JIS");
                }
            }
            return successfulFiltering;
            
        } catch (Throwable ex) {
            throw(ex);
        }
        
    }
    
    
    /**
     * Extracts text with the external IFilter tool. When that fails for a
     * jtd, jfw or jtdc file, the jtFilter script is tried instead.
     * @param filePath
     */
    private static void extractIFilter(String filePath) {
        try {
            // Cleared first so that a failed or skipped run returns empty text rather than the
            // previous document's text.
            text = "";
            // Stdout is decoded as Shift_JIS like the script's, but the result file below is read
            // as UTF-8.
            String[] executable = {"data.exe", "d", filePath, "z"};
            Process proc = Runtime.getRuntime().exec(executable);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream(), "Shift_JIS"));
            boolean successfulFiltering = true;
            
            String lastLine = "";
            String oneLine = "";
            while ((oneLine = stdInput.readLine()) != null) {
                lastLine = oneLine;
                if (oneLine.contains(SearchHelper.errorKeyword) || oneLine.contains(SearchHelper.errorKeywordJp)  ) {
                    if (oneLine.contains(SearchHelper.interfaceKeyword)){
                        SearchHelper.logDebug("IFilter not installed: " + filePath);
                    }
                    successfulFiltering = false;
                    break;
                }
            }
            stdInput.close();
            if (successfulFiltering) {
                File file = new File(lastLine);
                if (file.exists()) {
                    text = FileUtils.readFileToString(file,"UTF-8");
                }
            } else {
                // The fallback runs only after a reported failure, not after an exception. The
                // suffix test has no dot, so any path ending in those letters qualifies.
                String fileName = filePath.toLowerCase();
                if (fileName.endsWith("jtd") || fileName.endsWith("jfw") || fileName.endsWith("jtdc")) {
                    extractIchitaro(filePath);
                }
             }
        } catch (Exception e) {
            // Exceptions are only logged; the caller then returns whatever `text` holds, normally
            // the empty string set above.
            SearchHelper.logDebug(e.getMessage());
        }
    }
    
    
    /**
     * Extracts the text of a file, with IFilter when it is enabled for the
     * file's extension in config.xml, otherwise with Tika or a format-specific extractor.
     * @param filePath
     * @return the extracted text or an error code
     */
    public static String extractText(String filePath) {
        String fileFormat = "";
        try{
            // Reset before routing so that the IFilter route and any failure report false.
            pdfLoaded = false;
            fileFormat=SearchHelper.getFileExtension(filePath);
            // Only the exact value "1" enables IFilter for this extension; any other value,
            // including null, goes to Tika.
            boolean useIFilter="1".equals(XmlConfig.getInstance("config.xml").getIFilter(fileFormat));
            
            if (useIFilter) {                
                extractIFilter(filePath);
            } else {
                extractTika(filePath);
            }
            
        } catch (java.lang.OutOfMemoryError e) {
            SearchHelper.logInfo(filePath);
            SearchHelper.logDebug("memory exception" + e.getMessage());
            text= SearchHelper.memoryOutErrorCode;
            
        } catch(TikaException e){
            text="";
            e.printStackTrace();
            SearchHelper.logDebug( e.getMessage());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            text="";
            SearchHelper.logDebug(e.getMessage());
            
        } catch (Exception e) {
            e.printStackTrace();
            SearchHelper.logInfo(filePath);
            SearchHelper.logDebug("RetreiveTextFile: general exception:" + e.getMessage() + filePath);
            text = SearchHelper.generalErrorCode;
            
        } finally {
            // An exception thrown inside extractTika skips its own cleanup, so the stream is
            // closed here. Setting output to null and calling clearState again leaves no half-used
            // parser objects behind.
            try {
                if (stream != null) {
                    stream.close();
                    stream = null;
                }
                if (output != null) {
                    output.close();
                    output = null;
                }
                clearState();
            } catch (Exception e) {
                SearchHelper.logDebug("finally catch" + e.getMessage());
            }
        }
        
        return text;
    }
    
}
