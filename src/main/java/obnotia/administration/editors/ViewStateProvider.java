/*
 * Contract exposing anchored and dirty flags plus a row index and a column index.
 */
package obnotia.administration.editors;

public interface ViewStateProvider {
	boolean isAnchored();
	boolean isDirty();
	int getRowIndex();
	int getColumnIndex();
}
