/*
 * Action contract that exposes an executable step, whether it is currently enabled, and a display
 * label.
 */
package obnotia.administration.editors.command;

public interface Command {

	public abstract void execute();

	public abstract boolean isEnabled();

	public abstract String getLabel();
}
