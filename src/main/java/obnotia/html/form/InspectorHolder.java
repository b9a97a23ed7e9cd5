/*
 * Owns a single PageInspector tied to one editor and rescans its forms each time the inspector is
 * handed out.
 */
package obnotia.html.form;

import obnotia.administration.editors.HTMLEditor;

public class InspectorHolder {
	PageInspector inspector;
	HTMLEditor editor;

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	
	
	
	public InspectorHolder(HTMLEditor editor){
		this.editor = editor;
		this.inspector = new PageInspector(editor);
	}

	/**
	 * Refreshing first means callers see the editor's current forms.
	 */
	public PageInspector getInspector(){
		inspector.refresh();
		return inspector;
	}	
}
