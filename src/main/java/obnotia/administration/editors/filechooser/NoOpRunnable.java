package obnotia.administration.editors.filechooser;

final class NoOpRunnable implements Runnable {

	public void run() {
		// Intentionally left empty
	}
}
