/*
 * Background thread that brings each enabled folder group's index up to date. For each group it
 * prepares a work directory, starts a LuceneIndexer and compares the indexed file list with a
 * fresh scan through FileComparator. It then hands the recorded changes to
 * FileChangeMap.indexPendingFiles. configure must be called before start, since run reads the
 * controller and mode. After all groups it reports the result and mode, signals completion, and
 * stores the latest index id as last created if that changed.
 */
package ui;

import java.util.List;

import app.text.DriveUtil;
import app.text.LuceneIndexer;
import app.text.XmlConfig;

public class IndexUpdateThread extends Thread {
	MainWindowCallbacks controller;
	int mode;
	public void configure(MainWindowCallbacks controller,int mode)
	{
		this.controller=controller;
		this.mode=mode;
		setName(SearchHelper.threadNonRealtimeFile);
	}	

	@Override
	public void run() 
	{
		int res=0;
		boolean isResumeStart=false;
		boolean isStopFileFound=false;
		int def_i=0;
		// Resume mode starts at the group index saved in config, skipping the groups before it.
		if(mode==SearchHelper.optionResumeUpdate) 
		{
			def_i=XmlConfig.getInstance("config.xml").getErrGroupIndex();
		}
		controller.setStopRequested(false);
		for(int i=def_i;i<controller.getFolderList().size();i++)
		{			
			if(controller.getFolderList().isEnabled(i)==false)
			{
				continue;
			}
			String folder=controller.getFolderList().getName(i);
			String includePattern=controller.getFolderList().getInclude(i);
			String excludePattern=controller.getFolderList().getExclude(i);

			// 创建工作目录
			long idx=XmlConfig.getInstance("config.xml").getLatestIndexId();

			SearchHelper.createWorkDir(XmlConfig.getInstance("config.xml").getIndexDir(),idx,
				folder,false);
			
			DriveUtil.refresh();
			
			if(SearchHelper.debugEnabled)
				System.out.println("NonRealTimeIndexUpdateThread: run "+folder);

			LuceneIndexer indexer=new LuceneIndexer();
			if(!indexer.startIndexing(mode,controller.getFolderList(),folder))
			{
				// A failed start ends run at once, so the completion callbacks and the config save
				// below do not happen.
				return;
			}
			List files=indexer.listIndexedFiles();
			FileComparator fileComparator = new FileComparator(controller,files,null);
			FileChangeMap changedFiles = new FileChangeMap();

			IndexUpdateListener indexUpdateListener = new IndexUpdateListener(changedFiles);
			fileComparator.addListener(indexUpdateListener);
			res=fileComparator.compareFiles(includePattern,excludePattern);

			// The resume and stop-file flags carry from one group's indexer to the next: they are
			// set before indexing and read back afterwards.
			indexer.setResumeStart(isResumeStart);	
			indexer.setStopFileFound(isStopFileFound);
			changedFiles.indexPendingFiles(indexer,controller.getFolderList(),i);
			isResumeStart=indexer.isResumeStart();
			isStopFileFound=indexer.isStopFileFound();
		}
		// res holds the result of the last group compared, 0 or -1.
		controller.getResults().onUpdateFinished(res,mode);
		controller.onIndexUpdateDone(ScheduleMode.NOTTRAYMODE,controller.isStopRequested()); 
		super.run();
		
		long idx=XmlConfig.getInstance("config.xml").getLatestIndexId();
		if(XmlConfig.getInstance("config.xml").getLastCreated()!=idx)
		{
			XmlConfig.getInstance("config.xml").setLastCreated(idx);
			XmlConfig.getInstance("config.xml").save();
		}
	}
}
