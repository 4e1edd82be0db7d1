/*
 * Keeps pending index changes keyed by canonical file path, with "1" for a file to index and "0"
 * for a file whose index entries should be dropped. A later registration of the same file
 * overwrites the earlier flag. buildIndex takes a sorted snapshot of the pending paths and groups
 * them per enabled index folder by include/exclude patterns. For each folder it starts a
 * LuceneIndexer run and deletes, re-indexes or PST-indexes each file. When all folders are done,
 * the whole snapshot is removed from the map, including paths that matched no folder. An early
 * return or an exception leaves the paths pending.
 */
package ui;

import app.text.FolderList;
import app.text.LuceneIndexer;
import app.text.XmlConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ファイルインデックス登録管理クラス。
 */
public class FileIndexRegistry
{
	/**
	 * インデックス対象ファイル
	 */
	private Map flags;

	/**
	 * コンストラクタ。
	 */
	public FileIndexRegistry()
	{
		flags = new HashMap();
	}

	/**
	 * インデックス対象ファイルを登録する。
	 * 
	 * @param filePath
	 *            インデックス対象ファイル
	 */
	public void addChangedFile(String filePath)
	{
		// The canonical path makes different spellings of the same file share one key. If
		// resolving it throws, the file is only logged and is not registered.
		try
		{
			File inputFile = new File(filePath);
			flags.put(inputFile.getCanonicalPath(), "1");
		}
		catch (Exception e)
		{
			if (SearchHelper.debugEnabled) { System.out.println(e.getMessage()); }
			SearchHelper.logDebug(e.getMessage());
		}
	}

	/**
	 * インデックス破棄対象ファイルを登録する。
	 * 
	 * @param filePath
	 *            インデックス破棄対象ファイル
	 */
	public void addRemovedFile(String filePath)
	{
		try
		{
			File inputFile = new File(filePath);
			// Marking with "0" means deletion only; a later addChangedFile for the same path turns
			// it back into "1".
			flags.put(inputFile.getCanonicalPath(), "0");
		}
		catch (Exception e)
		{
			if (SearchHelper.debugEnabled) { System.out.println(e.getMessage()); }
			SearchHelper.logDebug(e.getMessage());
		}

	}

	/**
	 * インデックス対象ファイルの一覧を取得する。
	 * 
	 * @return インデックス対象ファイルの一覧
	 */
	public Map getChangedFiles()
	{
		// Returns the live map itself, so callers see and can change the pending entries.
		return flags;
	}

	/**
	 * インデックス対象ファイルの一覧からパラメータ指定のインデックス対象ファイル群を
	 * 削除する。
	 * 
	 * @param fileList
	 *            削除対象ファイル群
	 */
	public void removeFiles(ArrayList fileList)
	{
		for (int i = 0; i < fileList.size(); i++)
		{
			// Paths that are not present are simply skipped by Map.remove.
			flags.remove((String) fileList.get(i));
		}
	}

	/**
	 * インデックスフォルダ別にインデックス対象ファイルを設定する。 <br>
	 * パラメータのリストからインデックス対象ファイルをフィルタリングする。
	 * 
	 * @param targetIds
	 *            インデックス対象ファイル一覧(ファイルの正規パス)
	 * @param folderList
	 *            インデックスフォルダ一覧
	 * @return インデックスフォルダ別ファイル一覧
	 */
	private List groupByIndex(List targetIds, FolderList folderList)
	{
		// The returned list holds one sub-list per folder position, disabled folders included, so
		// position i always matches folder i. A path is added to every enabled folder whose
		// patterns it matches. For example, a path matching folders 0 and 2 appears in both lists,
		// while list 1 stays empty.
		String[][] patterns = new String[folderList.size()][];
		String[][] antipatterns = new String[folderList.size()][];
		List ret = new ArrayList();
		for (int i = 0; i < folderList.size(); i++)
		{
			String includePattern = folderList.getInclude(i);
			String excludePattern = folderList.getExclude(i);
			// 有効なインデックスフォルダのみマッチャーを設定する
			if ((includePattern != null && !includePattern.isEmpty())
					&& folderList.isEnabled(i) == true)
			{
				// Several patterns in one setting are separated by semicolons.
				patterns[i] = includePattern.split(";");
				if (excludePattern != null && !excludePattern.isEmpty())
				{
					antipatterns[i] = excludePattern.split(";");
				}
			}
			// フォルダ番号とリストの位置を揃えるため、全フォルダ分のリストを用意する
			ret.add(new ArrayList());
		}
		for (Iterator it = targetIds.iterator(); it.hasNext();)
		{
			String targetId = (String) it.next();
			for (int i = 0; i < folderList.size(); i++)
			{
				// Enabled is checked again here because patterns are only prepared for enabled
				// folders that have an include setting.
				if ((folderList.isEnabled(i) == true)
						&& (SearchHelper.matchesAnyPattern(targetId,
								patterns[i], antipatterns[i]) == true))
				{
					((ArrayList) ret.get(i)).add(targetId);
				}
			}
		}
		return ret;
	}

	/**
	 * インデックスを作成する。
	 * 
	 * @param folderList
	 *            インデックスフォルダ一覧
	 */
	public synchronized void buildIndex(FolderList folderList)
	{
		try
		{
			// Nothing pending means no indexer is created.
			if (flags.size() <= 0) { return; }
			ArrayList fileList = new ArrayList(flags.keySet());
			// Sorting fixes the processing order within each folder.
			Collections.sort(fileList);
			List target = groupByIndex(fileList, folderList);
			LuceneIndexer indexer = new LuceneIndexer();
			int indexCount = 0;
			int fileCount = 0;
			ArrayList finishedFiles = new ArrayList();
			for (int index = 0; index < folderList.size(); index++)
			{
				if (folderList.isEnabled(index) == false) { continue; }
				// indexCount numbers only the enabled folders, starting at 1. fileCount keeps
				// running across folders and is not reset.
				indexCount++;
				String indexPath = folderList.getName(index);
				// If a folder cannot be started, the method returns without closing writers or
				// removing any pending path, so all of them stay registered.
				if (!indexer.startIndexing(SearchHelper.optionAutoUpdate,
						folderList, indexPath)) { return; }
				// The folder's indexing is started even when no file belongs to it.
				if (((ArrayList) target.get(index)).size() == 0) { continue; }
				for (Iterator it = ((ArrayList) target.get(index)).iterator(); it
						.hasNext();)
				{
					String f = (String) it.next();
					fileCount++;
					String kind = (String) flags.get(f);
					File file = new File(f);
					if ("0".equals(kind))
					{
						indexer.deleteIndex4File(file, indexCount, fileCount,
								true);
					}
					else
					{
						// pst ファイルはそのまま、それ以外は既存インデックスを破棄してから追加する。
						int result = 0;
						String extension = "";
						extension = SearchHelper.getFileExtension(file
								.getCanonicalPath());
						// PST files go straight to indexPstFile. Other files first have their old
						// index entries deleted and are then indexed again.
						if ("pst".equalsIgnoreCase(extension))
						{
							result = indexer.indexPstFile(file, indexCount,
									fileCount);
						}
						else
						{
							indexer.deleteIndex4File(file, indexCount,
									fileCount, false);
							result = indexer.indexItem(file, null,
									indexCount, fileCount);
						}
						// インデックス作成失敗の場合は、
						// サービスモードであればログを出力する。
						if (result == -1)
						{
							if (XmlConfig
									.getInstance("config.xml")
									.getResidentMode() == ScheduleMode.SERVICE
									.ordinal())
							{
								SearchHelper.logSevere(
										"failed in create index for "
												+ excludeFiles(finishedFiles),
										true);
							}
							indexer.finishIndexing(result, index);
						}
					}
					finishedFiles.add(f);
				}
			}
			// Writers are closed before the snapshot is removed, so an exception while closing
			// keeps every path pending.
			indexer.closeIndexWriters();
			removeFiles(fileList);
		}
		catch (Exception e)
		{
			// Exceptions are logged and swallowed, leaving the map unchanged from this point on.
			if (SearchHelper.debugEnabled) { System.out.println(e.getMessage()); }
			SearchHelper.logDebug(e.getMessage());
		}
	}

	/**
	 * プロンプト出力用にオブジェクトの情報を出力する。
	 * 
	 * @return 情報
	 */
	@Override
	public String toString()
	{
		String ret = "";
		// Each entry becomes a "\r\n" line of the form path:flag, so an empty map gives an empty
		// string.
		for (Iterator it = flags.keySet().iterator(); it.hasNext();)
		{
			String filePath = (String) it.next();
			ret += "\r\n" + filePath + ":" + (String) flags.get(filePath);
		}
		return ret;
	}

	/**
	 * インデックス対象ファイルの中から指定したファイルを除いたファイルの一覧を返却する。
	 * 
	 * @param unexcludedFiles
	 *            ファイル
	 * @return 一覧
	 */
	public String excludeFiles(ArrayList unexcludedFiles)
	{
		String ret = "";
		// Each returned path is followed by "\r\n". If every pending path is in the argument, the
		// result is an empty string.
		for (Iterator it = flags.keySet().iterator(); it.hasNext();)
		{
			String filePath = (String) it.next();
			if (unexcludedFiles.contains(filePath) == false)
			{
				ret += filePath + "\r\n";
			}
		}
		return ret;
	}
}
