/*
 * Runnable that calls preferenceChanged on its AppletImageView with a null child and both flags
 * true.
 */
package obnotia.administration.editors;

class PreferenceChangeTask implements Runnable {
	private final AppletImageView owner;

	PreferenceChangeTask(AppletImageView owner) {
		this.owner = owner;
	}

	public void run() {
		owner.preferenceChanged(null, true, true);
	}
}
