package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileSourceDialogWindowCloseAdapter extends WindowAdapter
{
	private final FileSourceDialog owner;

	FileSourceDialogWindowCloseAdapter(FileSourceDialog filesourcedialog)
	{
		owner = filesourcedialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		FileSourceDialog.dispatchWindowClosing(owner, windowevent);
	}
}
