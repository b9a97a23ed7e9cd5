package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Runs the editor as the launcher does: an HTMLEditor in a shown frame, driven on the event thread. */
class EditorFixture {

    interface Task<T> {
        T run() throws Exception;
    }

    static <T> T onEdt(Task<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // invokeAndWait returns only after the task has run. Exceptions are caught on the event
        // thread and rethrown here as themselves.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.run());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static HTMLEditor open() throws Exception {
        return onEdt(() -> {
            JFrame frame = new JFrame();
            HTMLEditor editor = new HTMLEditor();
            frame.getContentPane().add(editor);
            // The frame is shown so components get real sizes and isShowing answers true.
            frame.setSize(800, 600);
            frame.setVisible(true);
            return editor;
        });
    }

    static void close(HTMLEditor editor) throws Exception {
        onEdt(() -> {
            // Disposing the frame that holds the editor frees its window for the next test.
            SwingUtilities.getWindowAncestor(editor).dispose();
            return null;
        });
    }

    /** Runs a command of the editor's menu bar the way a click does; a modal dialog it opens doesn't block the caller. */
    static void command(HTMLEditor editor, String name) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = editor.getJMenuBar().getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    // getItem returns null for separators, which are skipped.
                    if (menu.getItem(j) != null && name.equals(menu.getItem(j).getText())) {
                        return menu.getItem(j);
                    }
                }
            }
            // Thrown on the event thread; onEdt rethrows it to the test.
            throw new IllegalArgumentException("no command " + name);
        });
        // Clicked later, so a modal dialog opened by the command doesn't block the test thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Waits for a showing window of the given class. */
    static <W extends Window> W window(Class<W> type) throws Exception {
        // Polls about ten seconds; a window that never shows fails the test.
        for (int i = 0; i < 100; i++) {
            W found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        return type.cast(w);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits until the window is closed and the events it caused are handled. */
    static void waitClosed(Window w) throws Exception {
        // Gives up after about ten seconds without failing.
        for (int i = 0; i < 100 && onEdt(w::isShowing); i++) {
            Thread.sleep(100);
        }
        // An empty task runs after every event already queued, so those events have been handled.
        onEdt(() -> null);
    }

    /** The first component of the given class under a container whose text, if any, equals text (null: any). */
    static <C extends Component> C find(Container root, Class<C> type, String text) {
        for (Component c : root.getComponents()) {
            // A non-null text can match only buttons; other components then never match.
            if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                C found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A control of a dialog, by its field: the controls' texts are hidden literals. */
    @SuppressWarnings("unchecked")
    static <T> T control(Object dialog, String name) throws Exception {
        // Only fields declared by the dialog's own class are found, not those of its superclasses.
        Field f = dialog.getClass().getDeclaredField(name);
        // The controls are private fields, so access has to be opened first.
        f.setAccessible(true);
        return (T) f.get(dialog);
    }

    /** Fills in text fields of a dialog (field name, text, ...), presses the given button and waits for the dialog to close. */
    static void fill(Window dialog, String button, String... fields) throws Exception {
        onEdt(() -> {
            // Fields come in pairs of name and text; an odd count fails on the last name.
            for (int i = 0; i < fields.length; i += 2) {
                EditorFixture.<JTextComponent>control(dialog, fields[i]).setText(fields[i + 1]);
            }
            // The button is pressed only after every field is set.
            EditorFixture.<AbstractButton>control(dialog, button).doClick();
            return null;
        });
        waitClosed(dialog);
    }
}
