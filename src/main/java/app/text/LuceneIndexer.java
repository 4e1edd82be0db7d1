/*
 * Builds and queries three Lucene indexes kept under one folder taken from config.xml. The main
 * index holds one document per folder, file or PST email, with path, date, size, name, extension,
 * a short summary and, when allowed, the full text. "subIndex" holds one document per non-blank
 * text line, and "subIndex2" maps PDF page numbers to their first line. Indexing runs
 * startIndexing (which opens the static writers), then indexPaths, which counts items, walks
 * folders recursively through indexFolder and indexItem and closes the writers; finishIndexing
 * then saves the resume state. Searching needs prepareSearch to set indexPath, after which search,
 * getLineContents, searchFileLines and findPageNumber each open and close their own reader.
 * Progress, hits and stop requests go through the static IndexView callback.
 */
package app.text;

import com.pff.PSTAttachment;
import com.pff.PSTFile;
import com.pff.PSTFolder;
import com.pff.PSTMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.MultiBits;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.spans.SpanNearQuery;
import org.apache.lucene.queries.spans.SpanQuery;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;

import ui.IndexMode;
import ui.IndexView;
import ui.LabelTriple;
import ui.ScheduleMode;
import ui.SearchHelper;
import ui.TextPair;

/**
 * Writers and analyzers are static and so shared by every instance, while paths, counters and
 * resume flags are per instance; an instance must have run startIndexing or prepareSearch before
 * its indexing or search methods use indexPath.
 */
public class LuceneIndexer {

	/**
	 * Most methods call this without a null check, so setCallback must run before indexing or
	 * searching; only indexFolders tests it for null.
	 */
	public static IndexView callback = null;
	/**
	 * Replaced by openIndexWriters and released and set to null by closeIndexWriters; the
	 * analyzer's lemmatize setting must match the one used at search time, or query terms will not
	 * match the indexed terms.
	 */
	private static Analyzer mainAnalyzer = null;
	private static IndexWriter mainWriter = null;
	
	/**
	 * Line-level index writer for the "subIndex" folder below indexPath; the analyzer is kept so
	 * closeIndexWriters can release it.
	 */
	private static Analyzer subAnalyzer = null;
	private static IndexWriter subWriter = null;
	/**
	 * Page-level index writer for the "subIndex2" folder below indexPath, used only for PDFs.
	 */
	private static Analyzer subAnalyzer2 = null;
	private static IndexWriter subWriter2 = null;
	
	public final String xlsExtension = "XLS";
	public final String xlsxExtension = "XLSX";
	public final String dotExtension = ".";

	/**
	 * Set only by stop() and cleared by no method here; every loop also checks
	 * callback.isStopRequested(), so either source stops the work.
	 */
	private boolean stopRequested = false;


	/**
	 * Path of the item whose extraction hit an error code, or the delivery time in milliseconds
	 * for a PST email; finishIndexing saves it as the interrupted file name only when it is not
	 * empty.
	 */
	private String lastPath = "";
	/**
	 * Set by prepareSearch or startIndexing by joining the configured index folder, the latest
	 * index id and the indexdir argument, in that order.
	 */
	private String indexPath;
	private String storePath;
	private long lastCreatedTime;
	/**
	 * Upper bound on hits for the main-index searches, read from the configured max line value.
	 */
	private int maxHits = 5000;
	/**
	 * Upper bound on hits for sub index searches.
	 */
	private int searchLimit = 567860;
	/**
	 * Exclusion rules from config, applied both when indexing and again to content search hits.
	 */
	private String excludeRules = "";
	/**
	 * Filled by countAllFiles, where each PST file counts as the number of its content items;
	 * passed to the callback as the progress total.
	 */
	private int totalFileCount;
	/**
	 * Progress position, reset by indexPaths and raised by indexFolder for each file, PST file and
	 * dated PST email.
	 */
	private int itemCounter;
	private List hits = new ArrayList();
	// results of the last search
	private int searchOption;
	/**
	 * Interrupted item read from config in resume modes; for a PST email it holds the delivery
	 * time in milliseconds, matching what checkFileIndexable compares.
	 */
	private String stopFilePath;
	private String stopPstPath;
	/**
	 * Interrupted file skip flag from config: 1 means the interrupted item itself is skipped and
	 * indexing resumes after it, any other value resumes at it.
	 */
	private int stopMode;
	/**
	 * Becomes true once the interrupted item has been met; from then on checkStopFile keeps
	 * resumeStart true.
	 */
	private boolean stopFileFound = false;
	/**
	 * While false in a resume mode, checkFileIndexable excludes every item.
	 */
	private boolean resumeStart = false;
	
	/**
	 * Running sum used by countPstItems and countFolderItems; it is reset at the start of each PST
	 * file.
	 */
	int contentTotal;
	/**
	 * Line number of the last stored line; reset per file by indexLines and carried on across its
	 * chunks.
	 */
	int lineCounter;

	public boolean isStopFileFound() {
		return stopFileFound;
	}

	public void setStopFileFound(boolean stopFileFound) {
		this.stopFileFound = stopFileFound;
	}

	public boolean isResumeStart() {
		return resumeStart;
	}

	public void setResumeStart(boolean resumeStart) {
		this.resumeStart = resumeStart;
	}

	public void stop() {
		stopRequested = true;
	}

	/**
	 * Finds the index drive by its saved volume serial. With no saved serial, it records one if
	 * the index folder exists and succeeds. Otherwise it tries letters A to Z; for example, if the
	 * saved path is on D but the serial is now found on E, the path becomes the same path on E,
	 * config is saved if that path exists, and the callback is told. If no drive matches, the
	 * callback gets onDiskChanged and false stops startIndexing.
	 */
	public static boolean checkDriveLetter() {
		String indexPath = XmlConfig.getInstance("config.xml").getIndexDir();
		String sn = XmlConfig.getInstance("config.xml").getIndexDataHDSerialNo();
		if (sn.isEmpty()) {
			if (new File(indexPath).exists()) {
				DriveUtil.saveIndexDriveSerial();
			}
			return true;
		}
		boolean found = false;
		char driveLetter;
		for (driveLetter = 'A'; driveLetter <= 'Z'; driveLetter++) {
			if (sn.equalsIgnoreCase(DriveUtil.getVolumeSerial("" + driveLetter))) {
				found = true;
				break;
			}
		}
		if (found) {
			// Only the first character of the configured path is compared, so the path is taken to
			// start with a drive letter.
			if (!String.valueOf(driveLetter).equalsIgnoreCase(indexPath.substring(0, 1))) {
				String newLocation = driveLetter + indexPath.substring(1);
				if (new File(newLocation).exists()) {
					XmlConfig.getInstance("config.xml").setIndexDir(newLocation);
					XmlConfig.getInstance("config.xml").save();
				}
				// The callback is told of the new location even when that folder does not exist
				// and config was left unchanged.
				callback.onIndexFolderChanged(indexPath, newLocation);
				return true;
			} else {
				return true;
			}
		} else {
			callback.onDiskChanged(indexPath);
			return false;
		}
	}

	/**
	 * Sets up the same paths and options as startIndexing, but without the drive check or opening
	 * writers, so search methods can run. It always returns true; exceptions are only logged.
	 */
	public boolean prepareSearch(int searchOption, FolderList folders, String indexdir) {
		try {

			lastPath = "";
			lastCreatedTime = XmlConfig.getInstance("config.xml").getLatestIndexId();
			// A negative id is only reported; the path is still built from it.
			if (lastCreatedTime < 0) {
				if (SearchHelper.debugEnabled)
					System.out.println("invalid parameter: lcreated < 0");
			}
			maxHits = XmlConfig.getInstance("config.xml").getMaxLine();
			excludeRules = XmlConfig.getInstance("config.xml").getExcludedFileType();
			storePath = XmlConfig.getInstance("config.xml").getIndexDir();
			indexPath = SearchHelper.joinPath(storePath, String.valueOf(lastCreatedTime));
			indexPath = SearchHelper.joinPath(indexPath, indexdir);
			this.searchOption = searchOption;
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
			if (SearchHelper.debugEnabled)
				System.out.println(e.getMessage());
		}
		return true;
	}

	/**
	 * Returns false when the index drive cannot be found or any step throws, including opening the
	 * writers. In the two resume modes it first loads the skip flag and interrupted item that
	 * checkStopFile uses. It opens writers for any other non-zero option.
	 */
	public boolean startIndexing(int searchOption, FolderList folders, String indexdir) {
		try {
			lastPath = "";
			// check if the hard disk letter is changed from last time.
			// change the config file to the correct once.
			if (!checkDriveLetter()) {
				return false;
			}
			lastCreatedTime = XmlConfig.getInstance("config.xml").getLatestIndexId();
			if (lastCreatedTime < 0) {
				if (SearchHelper.debugEnabled)
					System.out.println("invalid parameter: lcreated < 0");
			}
			maxHits = XmlConfig.getInstance("config.xml").getMaxLine();
			excludeRules = XmlConfig.getInstance("config.xml").getExcludedFileType();
			storePath = XmlConfig.getInstance("config.xml").getIndexDir();
			indexPath = SearchHelper.joinPath(storePath, String.valueOf(lastCreatedTime));
			indexPath = SearchHelper.joinPath(indexPath, indexdir);
			this.searchOption = searchOption;
			if ((this.searchOption == SearchHelper.optionResumeUpdate) || (this.searchOption == SearchHelper.optionResumeBuild)) {
				stopMode = XmlConfig.getInstance("config.xml").getInterruptedFileSkipFlag();
				stopFilePath = XmlConfig.getInstance("config.xml").getInterruptedFileName();
				if (SearchHelper.debugEnabled) {
					System.out.println("stopfile=" + stopFilePath + " stopPST=" + stopPstPath);
				}
				openIndexWriters();
			} else if (this.searchOption != 0) {
				SearchHelper.logDebug("service test searchOption" + this.searchOption);
				openIndexWriters();
			}

		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
			if (SearchHelper.debugEnabled)
				System.out.println(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Lombok's SneakyThrows lets IOExceptions from Lucene leave the method unchecked, and
	 * startIndexing catches them. Lucene allows one writer per index folder through its write
	 * lock, so each existing writer is closed before a new one is opened on the same place. All
	 * three analyzers take the lemmatize flag from config.
	 */
	@SneakyThrows
	private void openIndexWriters() {
		// create index folder 'indexPath' on windows location provided via 'indexPath'
		if (mainAnalyzer!=null) {
			mainAnalyzer.close();
			mainAnalyzer = null;
		}
		mainAnalyzer = new Analyzer();
		mainAnalyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		IndexWriterConfig mainIndexWriterConfig = new IndexWriterConfig(mainAnalyzer);
		if (mainWriter!=null) {
			SearchHelper.logDebug("close indexWriter");
			mainWriter.close();
			mainWriter = null;
		}
		if (SearchHelper.debugEnabled)
			System.out.println("Create IndexWriter:" + indexPath);
		try {
			Directory mainIndexDirectory = FSDirectory.open(Paths.get(indexPath));
			mainWriter = new IndexWriter(mainIndexDirectory, mainIndexWriterConfig);
			SearchHelper.logDebug("creating indexWriter " + mainWriter);
		} catch (Exception e) {
			SearchHelper.logDebug("failed in open folder: " + indexPath + " err:" + e.getMessage());
			// Rethrown so the caller sees the failure instead of continuing with a null main
			// writer.
			throw e;
		}
		if (subAnalyzer!=null) {
			subAnalyzer.close();
		}
		subAnalyzer = new Analyzer();
		subAnalyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		if (subAnalyzer2!=null) {
			subAnalyzer2.close();
		}
		subAnalyzer2 = new Analyzer();
		subAnalyzer2.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		IndexWriterConfig subConfig = new IndexWriterConfig(subAnalyzer);
		if (subWriter!=null) {
			subWriter.close();
		}
		IndexWriterConfig subConfig2 = new IndexWriterConfig(subAnalyzer2);
		if (subWriter2!=null) {
			subWriter2.close();
		}
		// store the lines
		if (SearchHelper.debugEnabled)
			System.out.println("Create IndexWriter:" + indexPath + "\\subIndex");
		// The line and page indexes live in the fixed subfolders "subIndex" and "subIndex2" of
		// indexPath; search methods open the same names.
		Directory subDir = FSDirectory.open(Paths.get(SearchHelper.joinPath(indexPath, "subIndex")));
		subWriter = new IndexWriter(subDir, subConfig);
		Directory subDir2 = FSDirectory.open(Paths.get(SearchHelper.joinPath(indexPath, "subIndex2")));
		subWriter2 = new IndexWriter(subDir2, subConfig2);

	}
	/**
	 * All closes share one try block, so after an exception the objects later in the sequence are
	 * neither closed nor set to null. Callers must open writers again before the next indexing
	 * run.
	 */
	public void closeIndexWriters() {
		try {
			if (mainWriter!=null) {
				mainWriter.close();
				mainWriter = null;
			}
			if (mainAnalyzer!=null) {
				mainAnalyzer.close();
				mainAnalyzer = null;
			}
			if (subWriter!=null) {
				subWriter.close();
				subWriter = null;
			}
			if (subAnalyzer!=null) {
				subAnalyzer.close();
				subAnalyzer = null;
			}
			if (subWriter2!=null) {
				subWriter2.close();
				subWriter2 = null;
			}
			if (subAnalyzer2!=null) {
				subAnalyzer2.close();
				subAnalyzer2 = null;
			}
		} catch (Exception c) {
			SearchHelper.logDebug(c.getMessage());
		}	
	}

	/**
	 * Decides whether indexing has reached the resume point. This applies only in resume modes and
	 * only when the last run returned non-zero. For example, with stopMode 1 the call that matches
	 * the interrupted path leaves resumeStart false, so that item is skipped, and the next call
	 * sees stopFileFound and sets it. In other cases it returns the current resumeStart unchanged.
	 */
	private boolean checkStopFile(String curPath) {

		if ((searchOption == SearchHelper.optionResumeUpdate) || (searchOption == SearchHelper.optionResumeBuild)) {

			if (XmlConfig.getInstance("config.xml").getLastTimeReturnValue() != 0) {
				if (stopFileFound == true) {
					resumeStart = true;
				} else {
					stopFileFound = matchesStopFile(curPath);
					// with stop mode 1 the stop file itself is skipped as well
					if (stopFileFound && stopMode != 1) {
						resumeStart = true;
					}
				}
			}
		}
		return resumeStart;
	}

	/**
	 * Exact, case-sensitive comparison; a null interrupted path throws inside the try and yields
	 * false.
	 */
	private boolean matchesStopFile(String curPath) {
		boolean result = false;
		try {
			if (stopFilePath.equals(curPath)) {
				if (SearchHelper.debugEnabled)
					System.out.println("found the stopped file:" + curPath);
				result = true;
			}
		} catch (Exception c) {
			SearchHelper.logDebug(c.getMessage());
		}
		return result;
	}

	/**
	 * indexFolder - Create Lucene indexes for the content [folderdir] folderdir,
	 * full path, the folders for indexing [excludes] exclude path and folders
	 * 
	 * @return int returns 1, if the stop button has been clicked. The app should be
	 *         terminated. returns 0, if success. returns -1, if out of memory
	 */
	public int indexFolder(String folderdir, PSTFolder pstfolder, String[] excludes, boolean bPSTfile) {
		// In PST mode folderdir is the .pst file path, so the directory check is skipped and dir
		// is the PST file itself; that becomes the main-index path of every email in it.
		int retVal = 0;
		try {
			SearchHelper.logDebug("createIndex4Folder:" + folderdir);
			File dir = new File(folderdir);
			if (bPSTfile == false) {
				if (!dir.exists() || !dir.isDirectory()) {
					SearchHelper.logDebug("Parameter is not a directory");
					retVal = 0;
					return retVal;
				}
			}
			// Checked once per folder call; indexItem checks again for each item.
			if (stopRequested || callback.isStopRequested()) {
				return 1;
			}

			if (bPSTfile) {
				PSTFolder curFolder = pstfolder;
				// Subfolders are walked before this folder's own emails; the first non-zero result
				// stops the walk.
				if (curFolder.hasSubfolders()) {
					Vector<PSTFolder> childFolders = curFolder.getSubFolders();
					for (PSTFolder childFolder : childFolders) {
						retVal = indexFolder(folderdir, childFolder, null, true);
						if (retVal != 0) {
							break;
						}
					}
				}
				if (retVal == 0) {
					if (curFolder.getContentCount() > 0) {
						// getNextChild moves through the folder's items one at a time; the loop
						// ends when it returns null.
						PSTMessage email = (PSTMessage) curFolder.getNextChild();
						while (email != null) {
							// Emails without a delivery time are neither indexed nor counted,
							// because that time is their key for resume and for the line index.
							if (email.getMessageDeliveryTime() != null) {
								retVal = indexItem(dir, email, totalFileCount, itemCounter);
								if (retVal != 0) {
									return retVal;
								}
								itemCounter++;
							}
							email = (PSTMessage) curFolder.getNextChild();
						}
					}
				}
			} else {

				// The folder path is also tested, so an interrupted folder can serve as the resume
				// point.
				resumeStart = checkStopFile(folderdir);
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							// A subfolder is skipped when its absolute path matches any exclude
							// entry, ignoring case.
							if (!SearchHelper.containsIgnoreCase(files[i].getAbsolutePath(), excludes)) {
								// The folder gets its own document before its contents. The result
								// is overwritten, and a stop seen here is caught again by the
								// recursive call's own stop check.
								retVal = indexItem(files[i], null, totalFileCount, itemCounter);
								retVal = indexFolder(files[i].getAbsolutePath(), null, excludes, false);
								if (retVal != 0) {
									return retVal;
								}
							}
						} else {

							// ////////////////////////////////////////////////////////////////
							// need to treat on PST files using a different way
							// ////////////////////////////////////////////////////////////////
							if ("pst".equalsIgnoreCase(SearchHelper.getFileExtension(files[i].getCanonicalPath()))) {
								// A PST file is opened, walked as a folder tree with its path as
								// folderdir, and then its handle is closed. If opening it throws,
								// the outer catch ends this directory's loop and returns the
								// current result.
								PSTFile pstfile = new PSTFile(files[i]);
								retVal = indexFolder(files[i].getAbsolutePath(), pstfile.getRootFolder(), null, true);
								pstfile.getFileHandle().close();
							} else {
								retVal = indexItem(files[i], null, totalFileCount, itemCounter);
							}

							if (retVal != 0) {
								return retVal;
							}
							// A PST file adds one here on top of the increments for its emails.
							itemCounter++;
						}
					}
				}
			}

		} catch (Exception c) {
			// Any exception is logged and the result so far is returned, so the walk continues in
			// the parent directory.
			SearchHelper.logDebug(c.getMessage());
		}
		return retVal;
	}

	/**
	 * One-line label for the progress callback; the email must have a delivery time, since
	 * toString is called on it.
	 */
	private String genPSTsummary(PSTMessage email) {

		String summary = "";
		if (email != null) {
			summary = "Subject: " + email.getSubject() + " To: " + email.getDisplayTo() + " Date: "
					+ email.getMessageDeliveryTime().toString();
		}
		return summary;
	}

	/**
	 * Builds text from the attachments of an email. Each name is taken from the long filename, or
	 * the short one if that is empty, and reduced to its base name. The name is checked in PST
	 * mode, so only the log-name, size and resume rules apply. An allowed attachment is copied to
	 * a new temporary folder, its text extracted and the folder deleted. For example, a second
	 * attachment "a.txt" adds "Attachment[2]:a.txt", a line break and its text. An exception ends
	 * the loop, but text already gathered is kept.
	 */
	private String extractAttachmentsText(File pstfile, PSTMessage email) {
		String result = "";
		try {
			if (email == null) {
				return result;
			}
			int numberOfAttachments = email.getNumberOfAttachments();
			for (int x = 0; x < numberOfAttachments; x++) {
				PSTAttachment attach = email.getAttachment(x);
				InputStream filestream = attach.getFileInputStream();
				String fileName = attach.getLongFilename();

				if (fileName.isEmpty()) {
					fileName = attach.getFilename();
				}
				fileName = attachmentBaseName(fileName);
				File currentFile = new File(fileName);
				IndexMode valid = checkFileIndexable(currentFile, true, "" + email.getMessageDeliveryTime().getTime());
				// Attachments that are name-only or excluded are left out completely; their
				// streams are not read.
				if (IndexMode.NameContentIndexable == valid) {
					// the attachment is written under its own name into a new temporary folder, not the working folder
					File attachFile = new File(Files.createTempDirectory("attach").toFile(), fileName);
					FileOutputStream out = new FileOutputStream(attachFile);
					int bufSize = 8176;
					byte[] buffer = new byte[bufSize];
					int count = filestream.read(buffer);
					// Copies until read returns -1 at end of stream.
					while (count != -1) {
						out.write(buffer, 0, count);
						count = filestream.read(buffer);
					}
					out.close();
					filestream.close();
					result += "Attachment[" + String.valueOf(x + 1) + "]:" + fileName
							+ System.getProperty("line.separator") + TextExtractor.extractText(attachFile.getPath());
					// Deleting the parent removes both the copy and its temporary folder.
					FileUtils.deleteQuietly(attachFile.getParentFile());
				}
			}
		} catch (Exception c) {
			System.out.println(c.getMessage());
		}
		return result;
	}

	/**
	 * FilenameUtils.getName drops everything up to the last slash or backslash, and the colon step
	 * drops any remaining prefix; for example "C:\mail\x.doc" gives "x.doc" and "att:y.pdf" gives
	 * "y.pdf".
	 */
	private static String attachmentBaseName(String fileName) {
		String name = FilenameUtils.getName(fileName);
		int colon = name.lastIndexOf(':');
		if (colon >= 0) {
			name = name.substring(colon + 1);
		}
		return name;
	}

	/**
	 * Full searchable text of an email: subject, recipients, delivery date and body, each as a
	 * labelled line, followed by any attachment text. indexItem stores it in the contents field
	 * and in the line index.
	 */
	private String buildPSTcontent(File pstfile, PSTMessage email) {
		StringBuffer content = new StringBuffer();
		if (email != null) {
			content.append("[Subject]: ");
			content.append(email.getSubject());
			// concatenated all these together so it is indexed and can be searched as a
			// whole
			content.append(System.getProperty("line.separator"));
			content.append("[To]: ");
			content.append(email.getDisplayTo());
			content.append(System.getProperty("line.separator"));
			content.append("[Date]: ");
			content.append(email.getMessageDeliveryTime().toString());
			content.append(System.getProperty("line.separator"));
			content.append("[Body]: ");
			content.append(email.getBody());
			content.append(System.getProperty("line.separator"));
			content.append(extractAttachmentsText(pstfile, email));
		}

		return content.toString();
	}

	/**
	 * Classifies an item in this order: configured file-type filter, exclusion rules and the
	 * index's own folder, own log files, size limit, and resume position. The first rule that
	 * excludes returns at once. PST emails and attachments skip the first two checks.
	 */
	private IndexMode checkFileIndexable(File currentFile, boolean bPSTfile, String datestr) {

		IndexMode retVal = IndexMode.NameContentIndexable;
		try {

			if (!bPSTfile) {
				String indexFolderByFiletype = XmlConfig.getInstance("config.xml").getFileObject();
				if (!indexFolderByFiletype.isEmpty()) {
					// When a file-type list is configured, only files whose extension matches it
					// are indexed at all.
					if (!SearchHelper.matchesExtension(currentFile.getCanonicalPath(), indexFolderByFiletype)) {
						return IndexMode.Excluded;
					}
				}
				retVal = SearchHelper.classifyIndexability(currentFile.getCanonicalPath(), excludeRules,
						XmlConfig.getInstance("config.xml").getIndexDir(), false);
				if (IndexMode.Excluded == retVal) {
					return retVal;
				}
			}

			String curPath = currentFile.getName();
			if (SearchHelper.logFilePath.equals(curPath)) // exclude itself and logging file.
			{
				return IndexMode.Excluded;
			}
			if ("hook.log".equals(curPath)) {
				return IndexMode.Excluded;
			}
			if ("unhandledFile.log".equals(curPath)) {
				return IndexMode.Excluded;
			}
			if ((bPSTfile == true) && curPath.toLowerCase().endsWith("pst")) {
				// no size limit for pst items
			} else if (XmlConfig.getInstance("config.xml").getMaxFileSize() > 0 && currentFile.length() > 0) {
				if (currentFile.length() > XmlConfig.getInstance("config.xml").getMaxFileSize()) {

					return IndexMode.NameOnlyIndexable;
				}
			}

			if ((searchOption == SearchHelper.optionResumeUpdate) || (searchOption == SearchHelper.optionResumeBuild)) {
				if (!resumeStart) {
					// For a PST email the resume key is the delivery time in milliseconds, the
					// same form indexItem hands to the callback and stores in lastPath.
					curPath = bPSTfile ? datestr : currentFile.getCanonicalPath();
					resumeStart = checkStopFile(curPath);
					if (!resumeStart) {
						SearchHelper.logDebug("skip:" + currentFile.getCanonicalPath());
						return IndexMode.Excluded;
					}

				}
			}

		} catch (Exception c) {
			// On an exception the classification reached so far is returned, so the item is still
			// indexed.
			c.printStackTrace();
		}
		return retVal;
	}

	/**
	 * A PST email uses its delivery time. A file uses its last-modified time, unless the metadata
	 * of the latest text extraction belongs to a file of the same name. indexItem calls this after
	 * extraction, so the metadata normally belongs to the current file.
	 */
	private long getFileDate(boolean bPSTfile, File currentFile, PSTMessage email) {

		long returnLong;
		if (bPSTfile) {
			returnLong = email.getMessageDeliveryTime().getTime();
		} else {
			returnLong = SearchHelper.getLastModified(currentFile);
			Metadata data = TextExtractor.getMetadata();
			// the metadata of the last extraction, if it was this file's
			if (data != null && currentFile.getName().equals(data.get(Metadata.RESOURCE_NAME_KEY))) {
				Date createDate = data.getDate(TikaCoreProperties.CREATED);
				Date modifyDate = data.getDate(TikaCoreProperties.MODIFIED);
				// the modified date is preferred, the created date is the fallback
				if (modifyDate != null) {
					returnLong = modifyDate.getTime();
					System.out.println("return modifydate : " + returnLong);
				} else if (createDate != null) {
					returnLong = createDate.getTime();
					System.out.println("return created date : " + returnLong);
				}
			}
		}
		return returnLong;
	}

	private String getShortName(boolean bPSTfile, File currentFile, PSTMessage email) {
		// Lowercased name of the file; for PST emails this is the .pst file name, so all emails of
		// one PST share it.
		String returnStr = currentFile.getName();
		returnStr = returnStr.toLowerCase();
		return returnStr;
	}

	private String getBaseNameTokenized(boolean bPSTfile, String fileno, PSTMessage email) {
		// Lowercased name with the last extension removed, stored as one untokenized term; for
		// example "C:\a\Report.Final.docx" gives "report.final", which the file-name wildcard
		// search matches.
		return FilenameUtils.getBaseName(fileno).toLowerCase();
	}

	private String getExtension(boolean bPSTfile, String fileno, PSTMessage email) {
		// PST emails are always given the extension "pst".
		String extension = "pst";
		if (!bPSTfile) {
			extension = SearchHelper.getFileExtension(fileno).toLowerCase();
		}
		return extension;
	}

	/**
	 * Same labelled text as buildPSTcontent, but without attachments, shortened by truncateText
	 * for the stored summary.
	 */
	private String genPSTsummarytext(PSTMessage email) {
		StringBuffer summary = new StringBuffer();
		if (email != null) {
			summary.append("[Subject]: ");
			summary.append(email.getSubject());
			// concatenated all these together so it is indexed and can be searched as
			// a whole
			summary.append(System.getProperty("line.separator"));
			summary.append("[To]: ");
			summary.append(email.getDisplayTo());
			summary.append(System.getProperty("line.separator"));
			summary.append("[Date]: ");
			summary.append(email.getMessageDeliveryTime().toString());
			summary.append(System.getProperty("line.separator"));
			summary.append("[Body]: ");
			summary.append(email.getBody());
			summary.append(System.getProperty("line.separator"));
			StringBuffer summaryText = truncateText(summary);
			return summaryText.toString();
		}
		return "";
	}

	/**
	 * Returns the newest filedate stored under this PST path, or 0 when there is none or on error.
	 * Since every email of a PST shares the path, this is the delivery time of the newest email
	 * already indexed. A fresh reader sees only committed documents.
	 */
	private long getFileDateByFileNo(File contentFile) {
		// try to find in the index
		// yes to retrieve the date value and check again (date is not equal)
		long returnLong = 0;
		String fileno = null;
		try {
			Directory indexDir = FSDirectory.open(Paths.get(indexPath));
			DirectoryReader indexReader = DirectoryReader.open(indexDir);
			IndexSearcher searcher = new IndexSearcher(indexReader);
			fileno = contentFile.getCanonicalPath();
			Term term = new Term("fileno", fileno);
			Query query = new TermQuery(term);
			// Sorting by filedate relies on the NumericDocValuesField added at indexing; true puts
			// the largest value first.
			SortField sortField = new SortField("filedate", SortField.Type.LONG, true);
			Sort sort = new Sort(sortField);
			TopFieldDocs topDocs = searcher.search(query, maxHits, sort);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if (hits.length == 0) {
				return returnLong;
			}
			Document indexDoc = searcher.doc(hits[0].doc);
			returnLong = Long.valueOf(indexDoc.get("filedate"));
			indexReader.close();
			indexReader = null;
			indexDir.close();
			indexDir = null;
		} catch (Exception c) {
			c.printStackTrace();
		}
		return returnLong;
	}

	/**
	 * indexPstFile - index the messages of a PST file that are newer than the date
	 * stored for it in the index
	 * 
	 * @param contentFile, PST file to be indexed
	 * 
	 * @return int always 0, errors are printed
	 */
	public int indexPstFile(File contentFile, int totalfilecount, int itemCounter) {
		int retVal = 0;

		try {

			// With a cutoff of 0 every dated email is indexed; otherwise only newer ones are
			// indexed.
			long date = getFileDateByFileNo(contentFile);
			PSTFile pstfile = new PSTFile(contentFile.getCanonicalPath());
			indexFolderMessages(contentFile, pstfile.getRootFolder(), date, totalfilecount, itemCounter);
			pstfile.getFileHandle().close();

		} catch (Exception c) {
			c.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Recursive walk that indexes only emails delivered after the cutoff. The item counter is
	 * passed on unchanged, so progress stays at the given position. The results of indexItem are
	 * not checked; after a stop request each remaining call returns at once without indexing.
	 */
	private void indexFolderMessages(File dir, PSTFolder pstfolder, long date, int totalfilecount, int itemCounter) {

		try {
			if (pstfolder.hasSubfolders()) {
				Vector<PSTFolder> childFolders = pstfolder.getSubFolders();
				for (PSTFolder childFolder : childFolders) {
					indexFolderMessages(dir, childFolder, date, totalfilecount, itemCounter);
				}
			}
			if (pstfolder.getContentCount() > 0) {
				PSTMessage email = (PSTMessage) pstfolder.getNextChild();
				while (email != null) {
					Date savedate = email.getMessageDeliveryTime();
					// Strictly later than the cutoff, so the email whose time became the cutoff is
					// not added again.
					if ((savedate != null) && (date < savedate.getTime())) {
						indexItem(dir, email, totalfilecount, itemCounter);
					}
					email = (PSTMessage) pstfolder.getNextChild();
				}
			}
		} catch (Exception c) {
			c.printStackTrace();
		}
	}

	/**
	 * indexItem - Create Lucene index for the contentFile or pstemail
	 * 
	 * @param contentFile, full path of file to be indexed
	 * @param pstemail,    email of the PST contentFile, or null
	 * 
	 * @return Returns 0, if indexed, skipped or on an exception, 1 if stopped,
	 *         -1 if there is out of memory
	 */
	public int indexItem(File contentFile, PSTMessage pstemail, int totalfilecount, int itemCounter) { 
		// Stop requests are answered first; folders become name-and-date documents, and files and
		// emails are classified, extracted and written to the main, line and page indexes. Only
		// the content error code for out of memory yields -1.
		int retVal = 0;
		try {
			boolean bPSTfile = pstemail != null;
			if (stopRequested || callback.isStopRequested()) {
				// The item that was about to be indexed is handed to the callback: the path for
				// files, the delivery time for emails.
				callback.setCurrentFile(bPSTfile ? "" + pstemail.getMessageDeliveryTime().getTime() : contentFile.getCanonicalPath());
				System.out.println("notifyStopped, bPSTfile = " + bPSTfile);
				return 1;
			}
			IndexMode validItem = IndexMode.NameContentIndexable;
			if (!bPSTfile && contentFile.isDirectory()) {
				// directories are indexed by name and date only
				if (SearchHelper.debugEnabled)
					System.out.println("indexing directory => " + contentFile.getCanonicalPath());
				Document doc = new Document();
				// The date is added three ways: stored for display, as a point for range filters,
				// and as doc values for sorting.
				long date = SearchHelper.getLastModified(contentFile);
				doc.add(new StoredField("filedate", date));
				doc.add(new LongPoint("filedate", date));
				doc.add(new NumericDocValuesField("filedate", date));
				// fileno is one untokenized term, used as the key by deletes, TermQuery lookups
				// and folder wildcard filters.
				doc.add(new StringField("fileno", contentFile.getCanonicalPath(), Store.YES));
				long fileSize = contentFile.length();
				doc.add(new StoredField("filesize", fileSize));
				String shortName = contentFile.getName().toLowerCase();
				doc.add(new StringField("shortname", shortName, Store.NO));
				// Doc values make the name usable as a sort column in search.
				doc.add(new SortedDocValuesField("shortname", new BytesRef(shortName)));
				String baseName = FilenameUtils.getBaseName(shortName).toLowerCase();
				doc.add(new StringField("BaseNameTokenized", baseName, Store.NO));
				String ext = SearchHelper.getFileExtension(shortName).toLowerCase();
				doc.add(new StringField("extension", ext, Store.NO));
				doc.add(new SortedDocValuesField("extension", new BytesRef(ext)));
				mainWriter.addDocument(doc);
				callback.onFolderIndexed(contentFile.getCanonicalPath(), totalfilecount, itemCounter, stopRequested || callback.isStopRequested());
				return retVal;
			} else { //regular file
				// For PST emails the delivery time is passed as the resume key.
				validItem = checkFileIndexable(contentFile, bPSTfile, bPSTfile ? "" + pstemail.getMessageDeliveryTime().getTime() : "");
				if (validItem == IndexMode.Excluded) {
					return retVal;
				}
			}

			String fileno = contentFile.getCanonicalPath();
			String overall_summary = fileno;
			if (pstemail != null) {
				overall_summary = overall_summary + " - " + genPSTsummary(pstemail);
			}
			SearchHelper.logDebug("creating index:" + overall_summary + ", SearchOption=" + searchOption);
			callback.onIndexingFile(overall_summary, totalfilecount, itemCounter, stopRequested || callback.isStopRequested());

			String content = "";
			// Name-only items get a document without a contents field, so they match name searches
			// but not content searches.
			if (!contentFile.isDirectory() && validItem == IndexMode.NameContentIndexable) {
				if (bPSTfile) {
					content = buildPSTcontent(contentFile, pstemail);
				} else {
					content = TextExtractor.extractText(fileno);
				}
			}
			// TextExtractor reports failures through fixed result strings. Out of memory returns
			// -1, which goes up to indexPaths and into finishIndexing.
			if (SearchHelper.memoryOutErrorCode.equals(content)) {
				lastPath = (pstemail == null) ? contentFile.getCanonicalPath() : pstemail.getMessageDeliveryTime().getTime() + "";
				return -1;
			} else if (SearchHelper.generalErrorCode.equals(content)) {
				lastPath = (pstemail == null) ? contentFile.getCanonicalPath() : pstemail.getMessageDeliveryTime().getTime() + "";
				callback.setCurrentFile(lastPath);
				callback.onFileSkipped(lastPath);
				return retVal;
			}
			Document doc = new Document();
			if (!content.isEmpty()) {
				doc.add(new TextField("contents", content, Store.NO));
			}
			// Called after extraction so that file metadata from the same extraction can supply
			// the date.
			long date = getFileDate(bPSTfile, contentFile, pstemail);
			doc.add(new StoredField("filedate", date));
			doc.add(new LongPoint("filedate", date));
			doc.add(new NumericDocValuesField("filedate", date));
			doc.add(new StringField("fileno", fileno, Store.YES));
			// For emails the size is the message size, not the size of the PST file.
			long fileSize = bPSTfile ? pstemail.getMessageSize() : contentFile.length();
			doc.add(new StoredField("filesize", fileSize));
			String summary_substract = "";
			// When a PDF was loaded the summary starts with a marker string; for emails it is
			// replaced by the email summary text.
			if (TextExtractor.isPdfLoaded()) {
				summary_substract = "PageInfoExtracted";
			}
			if (bPSTfile) {
				summary_substract = genPSTsummarytext(pstemail);
			} else {
				StringBuffer summaryBuffer = new StringBuffer(content);
				summaryBuffer = truncateText(summaryBuffer);
				summary_substract += summaryBuffer.toString();
			}
			// Stored as one untokenized term, so it is kept short by truncateText; Lucene rejects
			// single terms longer than 32766 bytes.
			doc.add(new StringField("filesubstract", summary_substract, Store.YES));
			String shortName = getShortName(bPSTfile, contentFile, pstemail);
			doc.add(new StringField("shortname", shortName, Store.NO));
			doc.add(new SortedDocValuesField("shortname", new BytesRef(shortName)));
			
			String baseName = getBaseNameTokenized(bPSTfile, fileno, pstemail);
			doc.add(new StringField("BaseNameTokenized", baseName, Store.NO));
			
			String ext = getExtension(bPSTfile, fileno, pstemail);
			doc.add(new StringField("extension", ext, Store.NO));
			doc.add(new SortedDocValuesField("extension", new BytesRef(ext))); 
			mainWriter.addDocument(doc);
			
			// store the contents by line number
			if (fileno.toLowerCase().endsWith(".pst")) {
				// Email lines are keyed by the PST path, a backslash and the delivery time, so one
				// PST holds separate line sets; getLineContents and searchFileLines build the same
				// key from fileDate.
				indexLines(new StringBuffer(content), fileno + "\\" + date);
			} else {
				indexLines(new StringBuffer(content), fileno);
				if (TextExtractor.isPdfLoaded()) {
					indexPages(TextExtractor.getPages(), fileno);
				}
			}
		} catch (Exception c) {
			// Exceptions and OutOfMemoryError thrown here are only printed, and the item counts as
			// done with result 0.
			SearchHelper.logDebug(c.getMessage());
			c.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Removes the documents of a file, or of a folder and everything below it, from the main and
	 * line indexes. The main index is committed first. For example, deleting folder "C:\a" removes
	 * "C:\a" and "C:\a\x.txt" but not "C:\ab\y.txt", because the prefix includes the trailing
	 * backslash.
	 */
	public void deleteIndex4File(File contentFile, int totalfilecount, int itemCounter, boolean bFolder) {

		if (stopRequested || callback.isStopRequested()) {
			return;
		}
		try {
			String primary_key = SearchHelper.canonicalPathOf(contentFile);
	
			if (bFolder) {
				// The prefix is built with a backslash, so folder deletes match Windows-style
				// paths.
				PrefixQuery query = new PrefixQuery(new Term("fileno",primary_key +"\\"));
				mainWriter.deleteDocuments(query);
				mainWriter.deleteDocuments(new Term[] {new Term("fileno", primary_key) });
			} else {
				mainWriter.deleteDocuments(new Term[] {new Term("fileno", primary_key) });
			}
			mainWriter.commit();
			deleteFromSubIndex(primary_key, bFolder);
			callback.onFileRemoved(primary_key, stopRequested || callback.isStopRequested(), totalfilecount, itemCounter);
		} catch (Exception c) {
			SearchHelper.logDebug(c.getMessage());
			if (SearchHelper.debugEnabled)
				System.out.println("exception: deleteIndex4File: " + c.getMessage());
		}
	}

	/**
	 * Same key rules as deleteIndex4File, applied to the line index; the page index is cleared
	 * only by the exact key. Each writer is committed after its deletes.
	 */
	private void deleteFromSubIndex(String primary_key, boolean bFolder)
	{
		if (stopRequested || callback.isStopRequested()) {
			return;
		}
	
		try
		{
			if (bFolder) {
				PrefixQuery query = new PrefixQuery(new Term("fileno",primary_key +"\\"));
				subWriter.deleteDocuments(query);
				subWriter.deleteDocuments(new Term[] {new Term("fileno", primary_key) });
			} else {
				subWriter.deleteDocuments(new Term[] {new Term("fileno", primary_key) });
			}
			subWriter.commit();
			subWriter2.deleteDocuments(new Term[] {new Term("fileno", primary_key) });
			subWriter2.commit();
		} catch (Exception c) {
			SearchHelper.logDebug(c.getMessage());
		}
	}
	

	/**
	 * Both lists are split on ";", so for example "C:\a;D:\b" gives two roots; an empty exclude
	 * list becomes null. Items are counted first so progress has a total, then indexed. The
	 * writers are always closed, and finishIndexing is called here only for a negative result;
	 * results 0 and 1 are left to the caller.
	 */
	public int indexPaths(String csv_dirs_all, String csv_exclude_all, int oldGroupIndex) throws InterruptedException {
		callback.onIndexingFolders(csv_dirs_all, csv_exclude_all, stopRequested || callback.isStopRequested());
		String[] path_dirs = csv_dirs_all.split(";");
		String[] exclude_dirs = null;
		if ((csv_exclude_all != null) && (csv_exclude_all.length() != 0)) {
			exclude_dirs = csv_exclude_all.split(";");
		}
		int returnVal = 0;
		countAllFiles(path_dirs, exclude_dirs);
		itemCounter = 0;
		returnVal = indexFolders(path_dirs, exclude_dirs);
		SearchHelper.logDebug("IndexWriter closing...");
		closeIndexWriters();
		if (returnVal < 0) {
			finishIndexing(returnVal, oldGroupIndex);
		}
		return returnVal;
	}

	/**
	 * finishIndexing - save the state of the indexing run in config.xml
	 * 
	 * @param runResult, result of the indexing run, -1 if out of memory
	 * 
	 */
	public void finishIndexing(int runResult, int oldGroupIndex) throws InterruptedException {

		// Saves the outcome for the next run. Out of memory in service mode during shutdown saves
		// progress 100 and exits at once. Out of memory otherwise sets the skip flag to 0, so the
		// failed item is retried on resume; any other result sets it to 1, so the interrupted item
		// is skipped. Out of memory always ends the process after launching the admin tool.
		XmlConfig.getInstance("config.xml").setProgress("0");
		if (runResult == -1) { //Out of Memory
			if ((XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.SERVICE.ordinal()) && SearchHelper.shutdownRequested) {
				XmlConfig.getInstance("config.xml").setProgress("100");
				XmlConfig.getInstance("config.xml").save();
				SearchHelper.logSevere("Out of memory err: failed in creating index, please increase the mem max Value", true);
				Thread.sleep(200);
				System.exit(1);
			} else {
				XmlConfig.getInstance("config.xml").setInterruptedFileSkipFlag(0);
			}
		} else {
			XmlConfig.getInstance("config.xml").setInterruptedFileSkipFlag(1);
		}
		XmlConfig.getInstance("config.xml").setErrorHandleSearchOption(searchOption);
		// ///////////////////////////////////////////////////
		// save the error handle group index
		// ///////////////////////////////////////////////////
		XmlConfig.getInstance("config.xml").setErrGroupIndex(oldGroupIndex);
		if (!lastPath.isEmpty()) { // only update when there is a file has been processed. This is needed for reset
									// after memory failure.
			XmlConfig.getInstance("config.xml").setInterruptedFileName(lastPath);
		}
		// checkStopFile reads this back: a non-zero value turns on the resume logic.
		XmlConfig.getInstance("config.xml").setLastTimeReturnValue(runResult);
		XmlConfig.getInstance("config.xml").save();
		// out of memory: launch the admin tool and exit
		if (runResult == -1) {
			SearchHelper.launchAdminMix();
			Thread.sleep(100);
			System.exit(1);
		}
	}

	/**
	 * Each root first gets its own folder document (that result is ignored), then its contents are
	 * indexed; the first non-zero result from a contents walk ends the loop and is returned.
	 */
	public int indexFolders(String[] path_dirs, String[] exclude_dirs) {

		int retVal = 0;
		if (SearchHelper.debugEnabled)
			System.out.println("searchoption = " + searchOption + "bResumeStart = " + resumeStart);

		if (callback != null) {
			callback.onIndexingStarted();
		}
		for (String folder : path_dirs) {
			File curFolder = new File(folder);
			indexItem(curFolder, null, totalFileCount, itemCounter);
			retVal = indexFolder(folder, null, exclude_dirs, false);
			if (retVal != 0) {
				break;
			} else {
				continue;
			}
		}
		return retVal;
	}

	/**
	 * countAllFiles - count all the files in the directories, including all the
	 * sub-directories.
	 * 
	 * @param path_dirs, directories to count
	 * @param exclude_dirs, excluded sub-directories
	 */
	public int countAllFiles(String[] path_dirs, String[] exclude_dirs) {
		// Resets the total and counts each root in turn; counting stops at the first root where a
		// stop was seen.
		callback.onCountingStarted(stopRequested || callback.isStopRequested());
		totalFileCount = 0;
		for (String path_dir : path_dirs) {
			if (!countFilesInDir(path_dir, exclude_dirs)) {
				break;
			}
		}
		callback.onCountingFinished(stopRequested || callback.isStopRequested());
		return totalFileCount;
	}

	/**
	 * Counts content items over all folders of one PST file; a PST that cannot be opened counts as
	 * 0. contentTotal is shared, so calls must not overlap.
	 */
	private int countPstItems(File dotfile) {
		contentTotal = 0;
		try {
			PSTFile pstFile = new PSTFile(dotfile.getAbsolutePath());
			PSTFolder pstFolder = pstFile.getRootFolder();
			countFolderItems(pstFolder);
			pstFile.getFileHandle().close();
		} catch (Exception c) {
			c.printStackTrace();
		}
		return contentTotal;
	}

	private void countFolderItems(PSTFolder pstfolder) {

		try {
			if (pstfolder.hasSubfolders()) {
				Vector<PSTFolder> childFolders = pstfolder.getSubFolders();
				for (PSTFolder childFolder : childFolders) {
					countFolderItems(childFolder);
				}
			}
			// getContentCount covers this folder only; subfolders add their own counts in the
			// recursion above. Exceptions are swallowed, so a failing folder adds nothing.
			contentTotal = pstfolder.getContentCount() + contentTotal;
		} catch (Exception c) {
		}
	}

	/**
	 * countFilesInDir - count all the files in the directory, including all the
	 * sub-directories.
	 * 
	 * @param indir, directory in the string
	 * @param exclude_dirs, exclude sub-directory in the string
	 * @return boolean - false if counting was stopped
	 */
	private boolean countFilesInDir(String indir, String[] exclude_dirs) {
		// Files are counted per directory and added to the total only after the loop, so an
		// exception part way through loses this directory's count but still returns true. A
		// missing path counts nothing and lets counting go on.
		int fileCount = 0;
		try {
			File currentFile = new File(indir);
			if (!currentFile.exists() || !currentFile.isDirectory()) {
				return true;
			}
			if (stopRequested || callback.isStopRequested()) {
				return false;
			}
			File[] files = currentFile.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						if (!SearchHelper.containsIgnoreCase(files[i].getAbsolutePath(), exclude_dirs)) {
							// A false result from any subdirectory means a stop and is passed
							// straight up.
							if (!countFilesInDir(files[i].getAbsolutePath(), exclude_dirs)) {
								return false;
							}
						}
					} else {

						// ////////////////////////////////////////////////////////////////
						// make a correct calculation of pst files
						// ////////////////////////////////////////////////////////////////
						if (files[i].getCanonicalPath().toLowerCase().endsWith(".pst")) {
							fileCount = fileCount + countPstItems(files[i]);
						} else {
							fileCount++;
						}

					}
				}
			}
			totalFileCount += fileCount;
		} catch (Exception c) {
			SearchHelper.logDebug(c.getMessage());
		}
		return true;
	}

	/**
	 * Shortens text to a summary: cut to 180 characters, turn CR, LF and tab into spaces, collapse
	 * runs of spaces and append "...". The cut comes first, so the result is at most 183
	 * characters and always ends with "..."; empty input gives "...".
	 */
	public StringBuffer truncateText(StringBuffer sb1) {
		StringBuffer returnVal;
		String strContentText = sb1.toString();
		int snippetMaxlength = 180;
		if (strContentText.length() > snippetMaxlength) {
			returnVal = new StringBuffer(strContentText.substring(0, snippetMaxlength).replaceAll("\\r\\n|\\r|\\n|\\t", " "));
		} else {
			returnVal = new StringBuffer(strContentText.replaceAll("\\r\\n|\\r|\\n|\\t", " "));
		}
		returnVal = new StringBuffer(returnVal.toString().replaceAll(" +", " "));
		if (returnVal.length() <= snippetMaxlength) {
			returnVal.append("...");
		} else {
			returnVal = new StringBuffer(returnVal.substring(0, snippetMaxlength)).append("...");
		}
		return returnVal;
	}

	/**
	 * indexLines - store the contents line by line in the sub index, in chunks
	 * that end at a line break
	 */
	private void indexLines(StringBuffer contents, String fileno) {
		// Breaks the content into chunks that end just after a line break, so no line is split
		// between chunks. For example, with a chunk size of 100 and the first "\n" after that at
		// offset 130, the first chunk is 0 to 131 and the next search starts at 231. Text with no
		// line break after the chunk size goes out as one final piece. Empty content yields no
		// line documents.
		int startpos = 0;
		int maxJVMsize = XmlConfig.getInstance("config.xml").getJvmMem();
		// With a configured JVM size, the chunk size is capped at half of that size times 1000;
		// for example 512 gives 256000 when the current value is larger. The value is static, so
		// the cap stays for later files.
		if ((maxJVMsize != 0) && ((maxJVMsize * 1000) < (2 * SearchHelper.maxIndexFileSize))) {
			SearchHelper.maxIndexFileSize = maxJVMsize * 500;

		}
		int endpos = SearchHelper.maxIndexFileSize;
		lineCounter = 0;
		while (startpos >= 0) {
			// Finds the first line break at or after the tentative end; when there is none, the
			// rest is handled after the loop.
			endpos = contents.indexOf("\n", endpos);
			if (endpos < 0) {
				break;
			}
			endpos += "\n".length();
			indexLineRange(fileno, contents, startpos, endpos);
			startpos = endpos;
			endpos = startpos + SearchHelper.maxIndexFileSize;
		}
		indexLineRange(fileno, contents, startpos, contents.length());
	}

	/**
	 * Splits a chunk on CRLF, LF or CR and writes one document per non-blank line. Blank lines use
	 * no number, so for "a\n\nb" line a is 1 and b is 2. lineno is stored, indexed as a point and
	 * given doc values so searchFileLines can sort by it.
	 */
	@SneakyThrows
	private void indexLineRange(String fileno, StringBuffer contents, int startpos, int endpos) {

		String text = contents.substring(startpos, endpos);
		String linestr[] = text.split("\r\n|\n|\r");
		for (int i = 0; i < linestr.length; i++) {
			String oneline = linestr[i];
			if (oneline.trim().isEmpty()) {
				continue;
			}
			lineCounter++;
			Document doc = new Document();
			doc.add(new StoredField("lineno", lineCounter));
			doc.add(new IntPoint("lineno", lineCounter));
			doc.add(new NumericDocValuesField("lineno", lineCounter));

			doc.add(new TextField("linecontent", oneline, Store.YES));
			// index only
			doc.add(new StringField("fileno", fileno, Store.NO));
			// add new line to the sub-index writer
			subWriter.addDocument(doc);
		}
	}

	@SneakyThrows
	private void indexPages(ArrayList pages, String fileno) {
		if (pages.toString().isEmpty()) {
			return;
		}
		Document doc = new Document();
		int startline = 1;
		int pageno = 1;
		doc.add(new StringField("fileno", fileno, Store.NO));
		doc.add(new StoredField("pageno", pageno));
		doc.add(new IntPoint("pageno", 1));
		doc.add(new NumericDocValuesField("pageno", pageno));

		doc.add(new StoredField("startlineno", startline));
		doc.add(new IntPoint("startlineno", 1));

		// add new line to the sub-index writer
		subWriter2.addDocument(doc);
		for (; pageno <= pages.size(); pageno++) {
			doc = new Document();
			doc.add(new StringField("fileno", fileno, Store.NO));
			doc.add(new StoredField("pageno", pageno + 1));
			doc.add(new IntPoint("pageno", pageno + 1));
			doc.add(new NumericDocValuesField("pageno", pageno + 1));
			// The next page starts after all lines of the pages before it.
			startline += (int) pages.get(pageno - 1);
			doc.add(new StoredField("startlineno", startline));
			doc.add(new IntPoint("startlineno", startline));
			// add new line to the sub-index writer
			subWriter2.addDocument(doc);
		}
		pages.clear();
	}

	/**
	 * Turns the typed query into a "|"-separated list of words for highlighting. It strips
	 * parentheses and AND, NOT and OR followed by a space, splits on spaces and removes one
	 * leading and one trailing quote per word. For example, "big data" AND (cloud) becomes the
	 * words big, data and cloud. If there is no "*", each word goes through a lemmatizing Analyzer
	 * first.
	 */
	private String buildHighlightTerms(String parsedQuery, String searchWords) {
		String result = "";
		searchWords = searchWords.replace("(", "");
		searchWords = searchWords.replace(")", "");
		searchWords = searchWords.replaceAll("AND |NOT |OR ", "");
		String[] keys = searchWords.split(" +");
		Analyzer analyzer = null;
		if (searchWords.indexOf("*") == -1) {
			analyzer = new Analyzer();
			analyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		}
		for (String key : keys) {
			String lastSearchWord = key;
			if (lastSearchWord.startsWith("\"")) {
				lastSearchWord = lastSearchWord.substring(1);
			}
			if (lastSearchWord.endsWith("\"")) {
				lastSearchWord = lastSearchWord.substring(0, lastSearchWord.length() - 1);
			}
			if (analyzer!=null) {
				lastSearchWord = analyzer.tokenize(lastSearchWord);
			}
			if (result.isEmpty()) {
				result = lastSearchWord;
			} else {
				result = result + "|" + lastSearchWord;
			}
		}
		// When the fixed keyword setting is "0", spaces left inside the tokenized words also
		// become separators.
		if ("0".equals(XmlConfig.getInstance("config.xml").getFixedKeyword())) {
			result = result.replace(" ", "|");
		}
		if (analyzer!=null) {
			analyzer.close();
		}
		return result;
	}

	/**
	 * search - search the main index and report the hits to the callback. Make
	 * sure to set the Analyzer to the same Analyzer as was used for indexing.
	 * 
	 * @param searchString, file name pattern or content query
	 * @param indexColumn, field to sort by
	 * @param bDescending, sort order
	 * @param myFilter, optional date, extension and folder filters
	 * @param searchContents, true to search the contents, false to search file names
	 * @return boolean result of the callback
	 */
	@SneakyThrows
	public boolean search(String searchString, String indexColumn, boolean bDescending, FilterSettings myFilter,
			boolean searchContents, String searchText, String groupName) {
		// Every call clears the previous hits, opens a fresh reader on the main index and closes
		// it in finally. Results reach onSearchFinished even after an exception, with the hits
		// collected so far.
		DirectoryReader indexReader = null;
		IndexSearcher searcher = null;
		Directory indexDir = null;
		Analyzer analyzer = null;
		long milis = System.currentTimeMillis();
		int count = 0;
		String searchWords = "";
		hits.clear(); // clear the hits of the previous search
		int window = -1;
		try {
			SearchHelper.logDebug("Search key:" + searchString);
			callback.onSearchStarted(searchString, stopRequested || callback.isStopRequested());
			SearchHelper.logDebug("inside thread - searchBiz::OnBeforeSearchDirIndex() : current time:"
					+ System.currentTimeMillis());

			indexDir = FSDirectory.open(Paths.get(indexPath));
			indexReader = DirectoryReader.open(indexDir);

			searcher = new IndexSearcher(indexReader);
			SearchHelper.logDebug("inside thread - searchBiz::open() : current time:" + System.currentTimeMillis());

			/*
			 * clean up and filter the search: new Analyzer is created for tokenizing input
			 * strings
			 */
			BooleanQuery mainQuery;
			// File-name mode: the text is wrapped in "*" and lowercased, then matched against the
			// base name, so "rep" becomes "*rep*" and finds "report.final". The extension is not
			// part of that field, so typing an extension alone finds nothing.
			if (!searchContents) // search in the file names
			{
				analyzer = new Analyzer();
				searchWords = searchString;
				if (!searchString.startsWith("*")) {
					searchString = "*" + searchString;
				}
				if (!searchString.endsWith("*")) {
					searchString = searchString + "*";
				}
				if (SearchHelper.debugEnabled)
					System.out.println("searchString = " + searchString);

				Term term = new Term("BaseNameTokenized", searchString.toLowerCase());
				WildcardQuery wilCard = new WildcardQuery(term);
				BooleanQuery.Builder bQuery = new BooleanQuery.Builder()
						.add(wilCard, Occur.MUST);
				if (myFilter != null) {
					if (myFilter.timeEnabled) {
						// LongPoint range queries include both ends.
						Query bDate = LongPoint.newRangeQuery("filedate",
								myFilter.getDateStart(), myFilter.getDateEnd());
						bQuery.add(bDate, Occur.MUST);
					}
					if (myFilter.fileTypeEnabled) {
						// At least one extension must match; an empty extension list therefore
						// matches no document.
						BooleanQuery.Builder pQuery = new BooleanQuery.Builder()
								.setMinimumNumberShouldMatch(1);
						ArrayList<String> extensions = myFilter.getExtensions();
						for (String extension : extensions) {
							Query pTem = new TermQuery(new Term("extension", extension));
							pQuery.add(pTem, Occur.SHOULD);
						}
						Query bFilter = pQuery.build();
						bQuery.add(bFilter, Occur.MUST);
					}

					// WildcardQuery treats a backslash as an escape, so backslashes are doubled
					// and a separator plus "*" is added; on Windows "C:\docs" becomes
					// "C:\\docs\\*", matching everything below that folder. An empty folder path
					// adds an empty required clause, which matches nothing.
					if (myFilter.folderEnabled) {
						BooleanQuery.Builder pQuery = new BooleanQuery.Builder();
						String filterFolder = myFilter.folderPath;
						if (!filterFolder.isEmpty()) {
							Query pTem = null;
							if (filterFolder.endsWith(File.separator)) {
								filterFolder = filterFolder.replace("\\", "\\\\");
								filterFolder += "*";
							} else {
								filterFolder = filterFolder.replace("\\", "\\\\");
								filterFolder += File.separator.replace("\\", "\\\\") + "*";
							}
							pTem = new WildcardQuery(new Term("fileno", filterFolder));
							pQuery.add(pTem, Occur.SHOULD);
						}
						bQuery.add(pQuery.build(), Occur.MUST);
					}
					// Selected files must match their path exactly, and selected folders match
					// everything below them. Whether a path is a folder is checked on disk at
					// search time, so a folder that no longer exists is treated as a file.
					if (myFilter.selectedPaths != null && myFilter.selectedPaths.length > 0) {
						BooleanQuery.Builder fQuery = new BooleanQuery.Builder();
						ArrayList<String> folders_path = new ArrayList<String>();
						ArrayList<String> files_path = new ArrayList<String>();
						if (myFilter.selectedPaths != null) {
							for (String path : myFilter.selectedPaths) {
								if (new File(path).isDirectory()) {
									folders_path.add(path);
								} else {
									files_path.add(path);
								}
							}
						}
						for (String path : files_path) {
							Query query = new TermQuery(new Term("fileno", path));
							fQuery.add(query, Occur.SHOULD);
						}
						for (String path : folders_path) {
							if (!path.isEmpty()) {
								Query query = null;
								if (path.endsWith(File.separator)) {
									path = path.replace("\\", "\\\\");
									path += "*";
								} else {
									path = path.replace("\\", "\\\\");
									path += File.separator.replace("\\", "\\\\") + "*";
								}
								query = new WildcardQuery(new Term("fileno", path));
								fQuery.add(query, Occur.SHOULD);
							}
						}
						bQuery.add(fQuery.build(), Occur.MUST);
					}
				}
				mainQuery = bQuery.build();
			} else { // search in the contents
				
				// parseWindowCommand returns -1 when the query has no proximity form. Otherwise
				// the two terms are read from SearchHelper after it has run and must occur in
				// order within the returned distance.
				window = SearchHelper.parseWindowCommand(searchString);
				Query contentQuery;
				if (-1 != window) {
					SpanQuery sq1 = SpanQueryBuilder.buildSpanQuery("contents", SearchHelper.proximityFirstTerm);
					SpanQuery sq2 = SpanQueryBuilder.buildSpanQuery("contents", SearchHelper.proximitySecondTerm);
					SpanQuery[] clauses = new SpanQuery[] { sq1, sq2 };
					contentQuery = new SpanNearQuery(clauses, window, true);
					// rebuild searchwords with correct syntax
					searchWords = SpanQueryBuilder.buildProximityKey(searchString);
				} else {
					// The query is parsed with the same analyzer and lemmatize setting as
					// indexing, with AND or OR between words taken from config.
					analyzer = new Analyzer();
					analyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
					QueryParser queryParser = new QueryParser("contents", analyzer);
					// default operator from the configuration
					if (XmlConfig.getInstance("config.xml").isOrOperator()) {
						queryParser.setDefaultOperator(QueryParser.OR_OPERATOR);
					} else {
						queryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
					}
					contentQuery = queryParser.parse(searchString);
					// searchWords goes to onSearchFinished for highlighting, not into the query.
					searchWords = buildHighlightTerms(contentQuery.toString(), searchString);
				}
				SearchHelper.logDebug("parsed query:" + searchWords);
				
				BooleanQuery.Builder bQuery = new BooleanQuery.Builder()
						.add(contentQuery, Occur.MUST);
				if (myFilter != null) {
					if (myFilter.timeEnabled) {
						Query bDate = LongPoint.newRangeQuery("filedate",
								myFilter.getDateStart(), myFilter.getDateEnd());
						bQuery.add(bDate, Occur.MUST);
					}
					if (myFilter.fileTypeEnabled) {
						// add each extension
						BooleanQuery.Builder pQuery = new BooleanQuery.Builder()
								.setMinimumNumberShouldMatch(1);
						ArrayList<String> extensions = myFilter.getExtensions();
						for (String extension : extensions) {
							Query pTem = new TermQuery(new Term("extension", extension));
							pQuery.add(pTem, Occur.SHOULD);
						}
						Query bFilter = pQuery.build();
						bQuery.add(bFilter, Occur.MUST);
					}

					if (myFilter.folderEnabled) {
						BooleanQuery.Builder pQuery = new BooleanQuery.Builder();
						String filterFolder = myFilter.folderPath;
						if (!filterFolder.isEmpty()) {
							Query pTem = null;
							if (filterFolder.endsWith(File.separator)) {
								filterFolder = filterFolder.replace("\\", "\\\\");
								filterFolder += "*";
							} else {
								filterFolder = filterFolder.replace("\\", "\\\\");
								filterFolder += File.separator.replace("\\", "\\\\") + "*";
							}
							pTem = new WildcardQuery(new Term("fileno", filterFolder));
							pQuery.add(pTem, Occur.SHOULD);
						}
						bQuery.add(pQuery.build(), Occur.MUST);
					}

					if (myFilter.selectedPaths != null && myFilter.selectedPaths.length > 0) {
						BooleanQuery.Builder fQuery = new BooleanQuery.Builder();
						ArrayList<String> folders_path = new ArrayList<String>();
						ArrayList<String> files_path = new ArrayList<String>();
						if (myFilter.selectedPaths != null) {
							for (String path : myFilter.selectedPaths) {
								if (new File(path).isDirectory()) {
									folders_path.add(path);
								} else {
									files_path.add(path);
								}
							}
						}
						for (String path : files_path) {
							Query query = new TermQuery(new Term("fileno", path));
							fQuery.add(query, Occur.SHOULD);
						}
						for (String path : folders_path) {
							if (!path.isEmpty()) {
								Query query = null;
								if (path.endsWith(File.separator)) {
									path = path.replace("\\", "\\\\");
									path += "*";
								} else {
									path = path.replace("\\", "\\\\");
									path += File.separator.replace("\\", "\\\\") + "*";
								}
								query = new WildcardQuery(new Term("fileno", path));
								fQuery.add(query, Occur.SHOULD);
							}
						}
						bQuery.add(fQuery.build(), Occur.MUST);
					}
				}
				mainQuery = bQuery.build();
				if (SearchHelper.debugEnabled)
					System.out.println("mainQuery =" + mainQuery.toString());
			}
			// an empty column sorts by rank (relevance), descending = the best first
			SortField sortField = indexColumn.isEmpty() ? new SortField(null, SortField.Type.SCORE, !bDescending)
				: new SortField(indexColumn,
				indexColumn.equals("filedate") ? SortField.Type.LONG : SortField.Type.STRING, bDescending);
			Sort sort = new Sort(sortField);
			SearchHelper.logDebug("inside thread - before search() : current time:" + System.currentTimeMillis());
			TopFieldDocs topDocs = searcher.search(mainQuery, maxHits, sort);
			SearchHelper.logDebug("inside thread - after search() : current time:" + System.currentTimeMillis());

			ScoreDoc[] hitLines = topDocs.scoreDocs;
			for (int i = 0; i < hitLines.length; i++) {
				Document indexDoc = searcher.doc(hitLines[i].doc);
				// Content hits are checked again against the current exclusion rules, so files
				// excluded since indexing are dropped; file-name hits are not checked.
				if (searchContents == true) {
					IndexMode valid = SearchHelper.classifyIndexability(indexDoc.get("fileno"), excludeRules, XmlConfig.getInstance("config.xml").getIndexDir(), true);
					if (IndexMode.Excluded == valid) {
						if (SearchHelper.debugEnabled)
							System.out.println("skip " + indexDoc.get("fileno"));
						continue;
					}
				}
				LabelTriple line = new LabelTriple();
				line.path = indexDoc.get("fileno");
				line.date = indexDoc.get("filedate");
				line.summary = indexDoc.get("filesubstract");
				// The hit is recorded before the stop check, but count only includes hits the
				// callback accepted.
				hits.add(line);
				if (stopRequested || callback.isStopRequested()) {
					break;
				}
				if (callback.onHitFound(line, stopRequested || callback.isStopRequested())) {
					count++;
				}
			}
			SearchHelper.logDebug("Number of hits:" + count);
		} catch (Exception c) {
			// Exceptions, query parse errors among them, are printed only in debug mode.
			if (SearchHelper.debugEnabled)
				System.out.println(c.getMessage());
		} finally {
			if (analyzer!=null) {
				analyzer.close();
				analyzer = null;
			}
			if (indexReader != null) {
				indexReader.close();
				indexReader = null;
			}
			if (searcher != null) {
				searcher = null;
			}
			if (indexDir != null) {
				indexDir.close();
				indexDir = null;
			}
		}
		milis = System.currentTimeMillis() - milis;
		SearchHelper.logDebug("inside thread - search finished : current time:" + System.currentTimeMillis());
		return callback.onSearchFinished(window, searchWords, hits, milis, stopRequested || callback.isStopRequested(), searchText, groupName);
	}

	/**
	 * listIndexedFiles - list the documents of the main index
	 * 
	 * @return List of "fileno;filedate;filesize" entries, sorted unless stopped
	 */
	public List listIndexedFiles() {
		// Returns one "fileno;filedate;filesize" string per live document of the main index,
		// folders and each PST email included. It walks every document id and skips deleted ones.
		// The list is sorted as strings, which orders it by path, unless a stop was requested, in
		// which case the partial list is returned unsorted.
		callback.onListingStarted();
		List retList = new ArrayList();
		try {
			Directory indexDir = FSDirectory.open(Paths.get(indexPath));
			DirectoryReader indexReader = DirectoryReader.open(indexDir);
			// a file re-indexed since the last merge still has its deleted document
			Bits liveDocs = MultiBits.getLiveDocs(indexReader);
			for (int i = 0; i < indexReader.maxDoc(); i++) {
				if (SearchHelper.debugEnabled)
					System.out.println("indexSavingFolder, indexReader.maxDoc()=" + indexPath + indexReader.maxDoc());
				if (stopRequested || callback.isStopRequested()) {
					if (SearchHelper.debugEnabled)
						System.out.println("myinterface.stop is true");
					break;
				}
				// getLiveDocs returns null when the index has no deletions, so every id is then
				// live.
				if (liveDocs != null && !liveDocs.get(i)) {
					continue;
				}
				Document doc = indexReader.document(i);
				retList.add(doc.get("fileno") + ";" + doc.get("filedate") + ";" + doc.get("filesize"));
				callback.onFileListed(doc.get("fileno"));
			}
			indexReader.close();
			indexReader = null;
		} catch (Exception c) {
			if (SearchHelper.debugEnabled)
				System.out.println(c.getMessage());
			SearchHelper.logDebug(c.getMessage());
		}
		if (!(stopRequested || callback.isStopRequested())) {
			if (retList != null) {
				if (retList.size() != 0) {
					if (SearchHelper.debugEnabled)
						System.out.println("before sorting the indexing data: filename");
					Collections.sort(retList);
					if (SearchHelper.debugEnabled)
						System.out.println("after sorting the indexing data: filename");
				}
			}
		}
		return retList;
	}

	public int findPageNumber(int line, String fileno) {
		int lastPageno = 1;
		try {
			Directory pageIndexDir = FSDirectory.open(Paths.get(SearchHelper.joinPath(indexPath, "subIndex2")));
			DirectoryReader subIndexReader = DirectoryReader.open(pageIndexDir);
			IndexSearcher subSearcher = new IndexSearcher(subIndexReader);

			Query subQuery1 = IntPoint.newRangeQuery("startlineno", 2, line);
			TermQuery subQuery2 = new TermQuery(new Term("fileno", fileno));
			// Matching File + search term
			BooleanQuery pQuery = new BooleanQuery.Builder()
					.add(subQuery1, Occur.MUST)
					.add(subQuery2, Occur.FILTER).build();
			SortField sortField = new SortField("pageno", SortField.Type.INT, true);
			Sort sort = new Sort(sortField);
			ScoreDoc[] subHits = subSearcher.search(pQuery, searchLimit, sort).scoreDocs;
			if (subHits.length > 0) {
				Document subDoc = subSearcher.doc(subHits[0].doc);
				lastPageno = Integer.valueOf(subDoc.get("pageno"));
				System.out.println("find the correct page: " + lastPageno);
			}
			subIndexReader.close();
			pageIndexDir.close();
		} catch (Exception c) {
			c.printStackTrace();
		}
		return lastPageno;
	}

	/**
	 * getLineContents - get the stored lines of a file
	 * 
	 * @param fileno,  file number of the selected file
	 * @param fileDate, message date, used for PST files
	 * @return the lines, or null if the thread was asked to stop
	 */
	@SneakyThrows
	public String[] getLineContents(String fileno, String fileDate) {

		Directory subIndexDir = FSDirectory.open(Paths.get(SearchHelper.joinPath(indexPath, "subIndex")));
		DirectoryReader subIndexReader = DirectoryReader.open(subIndexDir);
		IndexSearcher subSearcher = new IndexSearcher(subIndexReader);
		Analyzer analyzer = new Analyzer();
		analyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		Query subQuery2;
		if (fileno.toLowerCase().endsWith(".pst")) {
			subQuery2 = new TermQuery(new Term("fileno", fileno + "\\" + fileDate));
		} else {
			subQuery2 = new TermQuery(new Term("fileno", fileno));
		}
		ScoreDoc[] subHits = subSearcher.search(subQuery2, searchLimit).scoreDocs;
		String[] returnVal = new String[subHits.length];
		for (int i = 0; i < subHits.length; i++) {
			if (Thread.currentThread().getName().endsWith(SearchHelper.stopSignalName)) {
				return null;
			}
			Document subDoc = subSearcher.doc(subHits[i].doc);
			TextPair line = new TextPair();
			line.text = subDoc.get("linecontent");
			line.lineNumber = subDoc.get("lineno");
			returnVal[i] = line.text;
		}
		analyzer.close();
		analyzer = null;
		subIndexReader.close();
		subIndexReader = null;
		subIndexDir.close();
		subIndexDir = null;
		return returnVal;
	}

	/**
	 * searchFileLines - search the lines of one file in the sub index, sorted by
	 * line number. Make sure to set the Analyzer to the same Analyzer as was used
	 * for indexing.
	 * 
	 * @param fileno,    file number of the selected file
	 * @param fileDate,  message date, used for PST files
	 * @param searchStr, query for the line contents
	 * @return the matching lines, or null if the thread was asked to stop
	 */
	@SneakyThrows
	public TextPair[] searchFileLines(String fileno, String fileDate, String searchStr) {
		Analyzer analyzer = null;
		SearchHelper.logDebug("searchFileIndex");
		Directory subIndexDir = FSDirectory.open(Paths.get(SearchHelper.joinPath(indexPath, "subIndex")));
		DirectoryReader subIndexReader = DirectoryReader.open(subIndexDir);
		IndexSearcher subSearcher = new IndexSearcher(subIndexReader);
		analyzer = new Analyzer();
		analyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
		int window = SearchHelper.parseWindowCommand(searchStr);
		Query subQuery1;
		if (-1 != window) {
			SpanQuery sq1 = SpanQueryBuilder.buildSpanQuery("linecontent", SearchHelper.proximityFirstTerm);
			SpanQuery sq2 = SpanQueryBuilder.buildSpanQuery("linecontent", SearchHelper.proximitySecondTerm);
			SpanQuery[] clauses = new SpanQuery[] { sq1, sq2 };
			subQuery1 = new SpanNearQuery(clauses, window, true);
		} else {
			QueryParser subQueryParser = new QueryParser("linecontent", analyzer);
			subQueryParser.setDefaultOperator(QueryParser.OR_OPERATOR);
			subQuery1 = subQueryParser.parse(searchStr);
		}
		Query subQuery2;
		if (fileno.toLowerCase().endsWith(".pst")) {
			subQuery2 = new TermQuery(new Term("fileno", fileno + "\\" + fileDate));
		} else {
			subQuery2 = new TermQuery(new Term("fileno", fileno));
		}
		// match the search, restricted to the file
		BooleanQuery pQuery = new BooleanQuery.Builder()
				.add(subQuery1, Occur.MUST)
				.add(subQuery2, Occur.FILTER).build();
		SearchHelper.logDebug(
				"filename:" + fileno + " size:" + SearchHelper.formatFileSize(new File(fileno)) + " query=" + pQuery.toString());
		SortField sortField = new SortField("lineno", SortField.Type.INT);
		Sort sort = new Sort(sortField);
		SearchHelper.logDebug("sort=" + sort.toString());

		ScoreDoc[] subHits = subSearcher.search(pQuery, searchLimit, sort).scoreDocs;
		TextPair[] returnVal = new TextPair[subHits.length];
		SearchHelper.logDebug("loop the search result, hit length=" + subHits.length);
		for (int i = 0; i < subHits.length; i++) {
			if (Thread.currentThread().getName().endsWith(SearchHelper.stopSignalName)) {
				return null;
			}
			Document subDoc = subSearcher.doc(subHits[i].doc);
			TextPair line = new TextPair();
			line.text = subDoc.get("linecontent");
			line.lineNumber = subDoc.get("lineno").toString();
			returnVal[i] = new TextPair();
			returnVal[i].text = line.text;
			returnVal[i].lineNumber = line.lineNumber;
			if (SearchHelper.debugEnabled)
				System.out.println("lineno:" + line.lineNumber);
		}
		analyzer.close();
		analyzer = null;
		subIndexReader.close();
		subIndexReader = null;
		subIndexDir.close();
		subIndexDir = null;
		return returnVal;
	}

	/**
	 * The callback is static, so setting it affects every instance.
	 */
	public static void setCallback(IndexView v) {
		callback = v;
	}

}
