/*
 * Detects a stream's media type and parses the stream with the Tika parser chosen for that type,
 * skipping zip archives. detectAndParse wraps the input once for detection and again for parsing.
 * It adjusts Content-Type before the parser lookup and releases both sets of temporary resources
 * in finally blocks. Checked exceptions leave through rethrow, so callers receive them undeclared.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TemporaryResources;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.ParserDecorator;
import org.apache.tika.sax.SecureContentHandler;
import org.apache.tika.sax.TaggedContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

import ui.SearchHelper;

public class ContentParser extends AutoDetectParser {
	/**
	 * Uses Tika's default configuration but replaces its detector with the one given.
	 */
	public ContentParser(Detector detector) {
		super(TikaConfig.getDefaultConfig());
		setDetector(detector);
	}

	// Returns -1 for zip archives (not parsed), 1 after parsing
	public int detectAndParse(InputStream stream, ContentHandler handler, Metadata metadata, ParseContext context) 
	{
		try
		{
			TemporaryResources resources = new TemporaryResources();
			try 
			{
				TikaInputStream detectStream = TikaInputStream.get(stream, resources);
				MediaType type = getDetector().detect(detectStream, metadata);
				if(type.toString().equals("application/zip") ) 
				{
					detectStream.close();
					return -1;
				}
				String fName = metadata.get("resourceName");
				// && binds tighter than ||, so a .dat file is always treated as plain text, and a
				// .txt file only when it is detected as a portable pixmap. E.g. notes.dat is
				// parsed as text/plain whatever type was detected. Content-Type then drives
				// getParser below.
				if(type.toString().equalsIgnoreCase("image/x-portable-pixmap") && "txt".equalsIgnoreCase(SearchHelper.getFileExtension(fName))
											|| "dat".equalsIgnoreCase(SearchHelper.getFileExtension(fName)))
					metadata.set("Content-Type", "text/plain");
				else
					metadata.set("Content-Type", type.toString());

				// SecureContentHandler measures the output against the detection stream to stop
				// documents whose output grows abnormally large compared with their input.
				SecureContentHandler secureHandler = handler != null ? new SecureContentHandler(handler, detectStream) : null;
				try 
				{
					Parser parser = this.getParser(metadata, context);

					TemporaryResources parseResources = new TemporaryResources();
					try 
					{
						TikaInputStream parseStream = TikaInputStream.get(detectStream, parseResources);
						TaggedContentHandler taggedHandler = handler != null ? new TaggedContentHandler(secureHandler) : null;
						// When the chosen parser is a decorator, X-Parsed-By names the inner
						// parser.
						if (parser instanceof ParserDecorator) 
							metadata.add("X-Parsed-By", ((ParserDecorator)parser).getWrappedParser().getClass().getName());
						 else 
							metadata.add("X-Parsed-By", parser.getClass().getName());
						
						try 
						{
							// A RuntimeException becomes a TikaException. An IOException or
							// SAXException is rethrown unchanged when it came from the stream or
							// handler, and is wrapped in a TikaException otherwise.
							parser.parse(parseStream, taggedHandler, metadata, context);
						} catch (RuntimeException ex) 
						{
							throw new TikaException("Unexpected RuntimeException from " + parser, ex);
						} catch (IOException ex) {
							parseStream.throwIfCauseOf(ex);
							throw new TikaException("TIKA-198: Illegal IOException from " + parser, ex);
						} catch (SAXException ex) {
							if (taggedHandler != null) {
								taggedHandler.throwIfCauseOf(ex);
							}

							throw new TikaException("TIKA-237: Illegal SAXException from " + parser, ex);
						}
						
					}  finally 
					{
						parseResources.dispose();
					}
				} catch (SAXException e2) 
				{
					// If the security handler's limit exception caused this SAXException, that
					// exception is thrown itself; any other SAXException propagates unchanged.
					secureHandler.throwIfCauseOf(e2);
					throw e2;
			  }
				detectStream.close();
			} finally 
			{
				resources.dispose();
			}
			return 1;
		} catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T 
	{
		// Erasure makes the cast a no-op, so any Throwable escapes without a throws clause. The
		// return type only lets callers write throw rethrow(x).
		throw (T) throwable;
	}
}
