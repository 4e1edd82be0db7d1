/*
 * Holds one mutable static region name, defaulting to Japan.
 */
package ui;

public class RegionSetting {

	public static String region = "Japan";

}
