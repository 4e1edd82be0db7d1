/*
 * Shares one FileIndexRegistry, built at class load, through getIndex.
 */
package ui;

public class IndexHolder {
	//singleton
    private static FileIndexRegistry index = new FileIndexRegistry();    
    public static FileIndexRegistry getIndex(){
    	return index;
    }
}
