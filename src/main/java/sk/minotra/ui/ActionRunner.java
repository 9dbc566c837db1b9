/*
 * Runnable that sends state 0 to the widget's current listener and passes any Throwable raised
 * while doing so to CrashReporter, so a failing action cannot escape the thread it runs on.
 */
package sk.minotra.ui;

import com.upontek.droidbridge.crashreporter.CrashReporter;

final class ActionRunner implements Runnable {

	private final Widget widget;

	ActionRunner(Widget widget) {
		this.widget = widget;
	}

	public final void execute() {
		widget.sendEvent(widget.getListener(), (short) 0);
	}

    @Override
    public final void run() {
        try{
            execute();
        }catch (Throwable t) {
            CrashReporter.crashReport(t);
        }
    }
}
