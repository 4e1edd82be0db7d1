/*
 * Plain holder for a row's summary, path and date strings, with public fields and no behaviour.
 */
package ui;

public class LabelTriple {
    public String summary;
    public String path;
    public String date;
}
