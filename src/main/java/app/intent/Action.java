package app.intent;

/**
 * Action lancée par IntentLauncher
 */
public abstract class Action {

	public abstract void launch();
}
