/*
 * Background thread that either stops an IndexUpdateMonitor at once or, when starting, first waits
 * for an earlier thread with the folder-monitor name to end and then starts the monitor.
 * setMonitor must be called before start(). The thread takes that name only after the wait, so it
 * never finds and joins itself.
 */
package ui;

public class MonitorThread extends Thread{
	IndexUpdateMonitor monitor=null;
	boolean start = true;
	public void setMonitor(IndexUpdateMonitor monitor, boolean start)
	{
		this.monitor = monitor;
		this.start = start;
	}
	@Override
	public void run(){
		try{
			 if(SearchHelper.debugEnabled)System.out.println("Before OnlyOneInstance()");
			 if(monitor!=null && !start)
			 {
				 if(SearchHelper.debugEnabled)System.out.println("call monitor.stop");
				 monitor.stop();
				 return;
				 
			 }
			waitForPrevious();
			 if(SearchHelper.debugEnabled)System.out.println("After OnlyOneInstance()");
			setName(SearchHelper.threadFolderMonitor);
			if(monitor!=null)
			{
				// If TrayManager.monitor now holds a different monitor, this one was replaced
				// during the wait and is not started.
				if(start && monitor == TrayManager.monitor) // not stopped while waiting
				{
					 if(SearchHelper.debugEnabled)System.out.println("run();start");	
					monitor.start();					
				}
				else
				{					
					 if(SearchHelper.debugEnabled)System.out.println("run();stop");
				}	
			}
			
		}catch(Exception ex){
			SearchHelper.logDebug("monitor start error"+ex.getMessage());
		}
	}
	// waits until a previously started thread with the monitor thread name has finished
	private void waitForPrevious(){
		try{
			int count = Thread.activeCount();
			Thread[] ts=new Thread[count];
			Thread.enumerate(ts);
			for(int i=0;i<count;i++){
				 if(SearchHelper.debugEnabled)System.out.println("onlyOneinstance: "+count+"-"+i+":"+ts[i].getName());
				if(SearchHelper.threadFolderMonitor.equals(ts[i].getName())){
					ts[i].join();
					// Only the first matching thread is joined.
					break;
				}
			}			
		}catch(Exception ex){
			SearchHelper.logDebug("error in stop the previous index creating thread.");
		}
	}
}
