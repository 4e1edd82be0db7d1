/*
 * Enum of three license states: valid license, trial period, overdue trial.
 */
package ui;

public enum LicenseState {
	VALID_LICENSE,
	TRIAL_PERIOD,
	TRIAL_OVERDUE
}
