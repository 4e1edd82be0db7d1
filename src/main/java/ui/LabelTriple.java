package ui;

public class LabelTriple {
    public String label;
    public String value;
    public String tooltip;
}
