package ui;

/**
 * 색인 스케쥴링 방식을 표시한다.
 */
public enum ScheduleMode {
	/**
	 * 일정 간격으로 색인을 생성한다.
	 */
	SPECIFIED_INTERVAL,
	/**
	 * 일정 시간에 색인을 생성한다.
	 */
	SPECIFIED_TIME,
	/**
	 * 수동으로 색인을 생성한다.
	 */
	MANUAL,
	NOTTRAYMODE,
	SERVICE
}
