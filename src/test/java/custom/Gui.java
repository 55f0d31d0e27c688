package custom;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Drives Swing from a test: work on the event thread, waiting for a state, finding components and dialogs. */
class Gui {
	interface Work {
		void run() throws Exception;
	}

	/**
	 * Runs work on the event thread and waits for it to finish, so it must not be called from the
	 * event thread itself. An Exception that work throws is rethrown here, and invokeAndWait wraps
	 * an Error, such as a failed assertion, in InvocationTargetException.
	 */
	static void onEdt(Work work) throws Exception {
		// A one-slot array, because the lambda can only capture effectively final locals.
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				work.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Clicks or works later on the event thread, for what opens a modal dialog. */
	static void later(Runnable work) {
		// onEdt would block here until the modal dialog closed, so the click is only queued.
		EventQueue.invokeLater(work);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		AtomicBoolean met = new AtomicBoolean();
		// At most 200 checks with 50 ms sleeps between them, about 10 s plus the time the checks
		// take.
		for (int i = 0; i < 200 && !met.get(); i++) {
			// The condition runs on the event thread so it reads Swing state there.
			onEdt(() -> met.set(condition.getAsBoolean()));
			if (!met.get()) {
				Thread.sleep(50);
			}
		}
		if (!met.get()) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * Depth first, each component before its children; c itself is never included.
	 */
	static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type));
			}
		}
		return found;
	}

	static <T> T find(Container c, Class<T> type) {
		// Gives the first match in that order and throws IndexOutOfBoundsException when there is
		// none.
		return findAll(c, type).get(0);
	}

	static AbstractButton button(Container c, String text) {
		// The text must match exactly; get() throws NoSuchElementException when no button has it.
		return findAll(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** Waits for a message dialog, closes it and gives its message. */
	static String message() throws Exception {
		JDialog d = dialog();
		String msg = String.valueOf(find(d, JOptionPane.class).getMessage());
		onEdt(d::dispose);
		return msg;
	}

	/** Waits for a modal dialog to show. */
	static JDialog dialog() throws Exception {
		JDialog[] shown = new JDialog[1];
		waitFor(() -> {
			// When several dialogs show, the last one in getWindows order is kept.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					shown[0] = (JDialog) w;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}
}
