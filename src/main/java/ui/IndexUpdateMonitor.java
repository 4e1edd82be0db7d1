package ui;

import API.Win32API;

import java.util.Date;

import app.text.XmlConfig;

/**
 * Monitors the configured schedule and idle time and triggers index updates.
 */
public final class IndexUpdateMonitor {
	/** Whether the monitor is running. */
	private static boolean running;
	/** The polling interval in milliseconds. */
	private static long intervalMs = 5000L;
	/** Whether this is the first index check. */
	private static boolean firstCheck = true;
	/** The callback to main window. */
	static MainWindowCallbacks callback = null;

	/**
	 * Creates a new IndexUpdateMonitor instance.
	 * 
	 * @param callback
	 *            the callback to notify
	 * @param intervalMillis
	 *            the polling interval in milliseconds
	 */
	public IndexUpdateMonitor(final MainWindowCallbacks callback, final long intervalMillis) {
		// All monitor state is static, so a new instance resets the running flag and first-check
		// state for every monitor.
		running = false;
		intervalMs = intervalMillis;
		IndexUpdateMonitor.callback = callback;

		// getResidentMode must be a valid ScheduleMode ordinal, or values() throws
		// ArrayIndexOutOfBoundsException. Interval mode starts with an update already due.
		if (ScheduleMode.values()[XmlConfig.getInstance("config.xml").getResidentMode()] == ScheduleMode.SPECIFIED_INTERVAL) {
			SearchHelper.updateDue = true;
		} else {
			SearchHelper.updateDue = false;
		}
		firstCheck = true;
	}

	/**
	 * Starts the monitoring.
	 * 
	 * @throws IllegalStateException
	 *             if the monitor is already running
	 */
	public void start() {
		if (running) {
			throw new IllegalStateException("Monitor is already running");
		} else {
			running = true;
		}
		// Blocks the calling thread in runLoop until halt clears running.
		runLoop();
	}

	/**
	 * Stops the monitoring.
	 */
	public void stop() {
		if (SearchHelper.debugEnabled) {
			System.out.println("--------stop()--------");
		}
		halt(intervalMs);
	}

	/**
	 * Halts the monitoring.
	 * 
	 * @param timeOut
	 *            not used
	 * @throws IllegalStateException
	 *             if the monitor is not running
	 */
	public void halt(final long timeOut) {
		// Only clears the flag; the loop ends after its current pass and sleep, so this does not
		// wait for it.
		if (running) {
			running = false;
		} else {
			throw new IllegalStateException("Monitor is not running");
		}
	}

	/**
	 * Gets the current idle time in milliseconds.
	 * 
	 * @return the idle time in milliseconds
	 */
	private int getIdleTimeMillis() {
		return Win32API.getIdleTimeMillisWin32();
	}

	/**
	 * The main loop that monitors the schedule.
	 */
	public void runLoop() {
		int last_idle_time_millis = 0;
		int thisIdleTimeMillisWin32;
		while (running) {
			final ScheduleMode mode = ScheduleMode.values()[XmlConfig.getInstance("config.xml").getResidentMode()];
			if (SearchHelper.debugEnabled) {
				System.out.println("resident mode" + XmlConfig.getInstance("config.xml").getResidentMode());
			}
			// Full build at startup, except in interval mode. If an index thread is already
			// running, firstCheck stays true and the build is retried on a later pass.
			if (firstCheck && mode != ScheduleMode.SPECIFIED_INTERVAL//
					&& SearchHelper.isThreadRunning(SearchHelper.threadIndexData) == false) {
				if (SearchHelper.debugEnabled) {
					System.out.println("---check and notify start :send signal ---");
				}
				callback.setStopRequested(false);
				IndexHolder.getIndex().buildIndex(callback.getFolderList());
				callback.setStopRequested(true);
				SearchHelper.updateDue = false;
				if (firstCheck && SearchHelper.debugEnabled) {
					System.out.println("firsttime check and notify");
				}
				firstCheck = false;
			}

			// While an index thread runs, updateDue stays set, so the update is retried on the
			// next pass.
			if (SearchHelper.updateDue && SearchHelper.isThreadRunning(SearchHelper.threadIndexData) == false) {
				if (IndexHolder.getIndex().getChangedFiles().size() > 0) {
					if (SearchHelper.debugEnabled) {
						System.out.println("---check and notify start, update---");
					}
					callback.setStopRequested(false);
					IndexHolder.getIndex().buildIndex(callback.getFolderList());
					// Sampled after the build, so the next idle interval is counted from here.
					last_idle_time_millis = getIdleTimeMillis();
					callback.onMonitorPassDone(mode//
							, callback.isStopRequested(), true);
					callback.setStopRequested(true);
				} else {
					callback.onMonitorPassDone(mode//
							, callback.isStopRequested(), false);
					if (SearchHelper.debugEnabled) {
						System.out.println("---no files changed,no need to update---");
					}
				}
				// Cleared even when nothing changed, so another update needs a fresh trigger.
				SearchHelper.updateDue = false;
			}

			// halt may have been called during the build; return before sleeping.
			if (running == false) {
				return;
			}

			try {
				if (mode == ScheduleMode.SPECIFIED_INTERVAL) {
					final long idleInterval = XmlConfig.getInstance("config.xml").getIndexCreateInterval();
					if (SearchHelper.debugEnabled) {
						System.out.println("inteval mode: idle time " + idleInterval);
					}
					Thread.sleep(intervalMs);
					thisIdleTimeMillisWin32 = Win32API.getIdleTimeMillisWin32();
					// Idle time shorter than one poll means the user was active since the last
					// check, so the baseline resets to 0.
					if (thisIdleTimeMillisWin32 < intervalMs) {
						last_idle_time_millis = 0;
					}
					final int idleTimeElpased = thisIdleTimeMillisWin32 - last_idle_time_millis;// current-last
					if (SearchHelper.debugEnabled) {
						System.out.println("inteval mode: idle time elapsed " + idleTimeElpased + ", idleInterval=" + idleInterval);
					}

					// idleInterval is in minutes and the product is long; e.g. 10 minutes needs
					// 600000 ms of idle time past the baseline.
					if (idleTimeElpased >= idleInterval * 60 * 1000) { // the interval is in minutes
						SearchHelper.updateDue = true;
					}

					// Skips the shared sleep below, since this branch has already slept.
					continue;
				}
				if (SearchHelper.debugEnabled) {
					System.out.println("sleep for default_interval" + intervalMs);
				}
				Thread.sleep(intervalMs);
				if (mode == ScheduleMode.MANUAL) {
					if (SearchHelper.debugEnabled) {
						System.out.println("manual mode");
					}
					// Manual mode never sets updateDue in this loop.
					continue;
				}

				if (mode == ScheduleMode.SPECIFIED_TIME) {
					final long lcur = new Date().getTime();
					final long ltarget = XmlConfig.getInstance("config.xml").getIndexCreateTime();
					if (SearchHelper.debugEnabled) {
						System.out.println("time mode\uff1a" + ltarget);
					}
					if (SearchHelper.debugEnabled) {
						System.out.println("     lcur\uff1a" + lcur);
					}

					// Epoch milliseconds. Each hit moves the target on by one day (86400000 ms)
					// and saves it. A target several days old fires on consecutive passes until it
					// catches up.
					if (lcur >= ltarget) {
						SearchHelper.updateDue = true;
						// schedule the next update one day later
						XmlConfig.getInstance("config.xml").setIndexCreateTime(ltarget + 1000 * 60 * 60 * 24);
						XmlConfig.getInstance("config.xml").save();
						if (SearchHelper.debugEnabled) {
							System.out.println("It is the time for updating the index");
						}
					}
					continue;
				}

			} catch (final InterruptedException e) {
				// An interrupt is only logged; the loop goes on while running is true.
				if (SearchHelper.debugEnabled) {
					System.out.println(e.getMessage());
				}
				SearchHelper.logDebug(e.getMessage());
			}
		}
	}
}
