package com.norridex.cumulus.preparecatalog;

import com.norridex.cumulus.ui.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Drives the client's Records menu and the plug-in's dialogs from the test thread, as a person
 * would: choose an item, wait for a dialog, read it, click its buttons.
 */
public final class SwingDriver {
    private SwingDriver() {
    }

    /**
     * Records is menu 0, and the label must match the item text exactly.
     */
    public static JMenuItem menuItem(Application application, String label) {
        JMenu records = application.getMenuBar().getJMenuBar().getMenu(0);
        for (int i = 0; i < records.getItemCount(); i++) {
            if (records.getItem(i).getText().equals(label)) {
                return records.getItem(i);
            }
        }
        throw new AssertionError("No item " + label + " in the Records menu");
    }

    /** Chooses the item without waiting for it: it may open a modal dialog. */
    public static void choose(JMenuItem item) {
        // invokeLater keeps the test thread free while the click's modal dialog runs, and the test
        // then finds that dialog with awaitDialog.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * This returns the first showing JDialog with exactly this title, polling for up to 10
     * seconds.
     */
    public static JDialog awaitDialog(String title) {
        return await(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            return null;
        }, "a dialog " + title);
    }

    /** Waits for the message dialog that shows the text, and closes it with OK. */
    public static void dismissMessage(String text) {
        // Any showing dialog titled "Message" is taken. The label check then fails at once if that
        // dialog shows another text.
        JDialog dialog = awaitDialog("Message");
        if (find(dialog, JLabel.class, label -> text.equals(label.getText())) == null) {
            throw new AssertionError("The message is not: " + text);
        }
        click(dialog, "OK");
    }

    /** Waits until the button is enabled, then gives the lines of the list on the current page. */
    public static List<String> linesWhenReady(Container dialog, String buttonText) {
        // The page's button turning enabled is the sign that its list is complete.
        button(dialog, buttonText);
        List<String> lines = new ArrayList<>();
        onEdt(() -> {
            // Only the showing list is read, because the lists of the other pages are in the
            // dialog too.
            JList<?> list = find(dialog, JList.class, Component::isShowing);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                lines.add(String.valueOf(list.getModel().getElementAt(i)));
            }
        });
        return lines;
    }

    /** From now on, gives each line that is added to a list of the dialog off the event thread. */
    public static List<Object> linesAddedOffEdt(Container dialog) {
        // The listener may run on worker threads while the test reads the list, so the list must
        // tolerate concurrent use.
        List<Object> lines = new CopyOnWriteArrayList<>();
        ListDataListener listener = new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent event) {
                // Lines added on the event thread are dropped. Tests expect this list to stay
                // empty.
                if (!SwingUtilities.isEventDispatchThread()) {
                    lines.add(((ListModel<?>) event.getSource()).getElementAt(event.getIndex0()));
                }
            }

            @Override
            public void intervalRemoved(ListDataEvent event) {
            }

            @Override
            public void contentsChanged(ListDataEvent event) {
            }
        };
        // Every page is in the dialog from the start, so this reaches the lists of the later pages too.
        onEdt(() -> find(dialog, JList.class, list -> {
            list.getModel().addListDataListener(listener);
            // Returning false makes find visit every list instead of stopping at the first one.
            return false;
        }));
        return lines;
    }

    /** Waits until the button is enabled, then clicks it. */
    public static void click(Container dialog, String buttonText) {
        JButton button = button(dialog, buttonText);
        // invokeAndWait returns only after the button's handlers have run. A button that opens a
        // modal dialog would block here, so menu items use choose instead.
        onEdt(button::doClick);
    }

    public static boolean isEnabled(Container dialog, String buttonText) {
        // This does not wait, and the button must exist; without one, find's null ends in a
        // NullPointerException.
        return find(dialog, JButton.class, button -> buttonText.equals(button.getText())).isEnabled();
    }

    private static JButton button(Container dialog, String text) {
        return await(() -> find(dialog, JButton.class,
                button -> button.isShowing() && button.isEnabled() && text.equals(button.getText())),
                "an enabled button " + text);
    }

    /**
     * The search is depth-first in component order and returns the first match, or null if nothing
     * matches.
     */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The supplier runs on the event thread, so Swing state is read there, polled every 50 ms for
     * 10000 ms.
     */
    private static <T> T await(Supplier<T> supplier, String what) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<T> result = new AtomicReference<>();
            onEdt(() -> result.set(supplier.get()));
            if (result.get() != null) {
                return result.get();
            }
            sleep();
        }
        throw new AssertionError("Waited in vain for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting the polling go on.
            throw new AssertionError(e);
        }
    }

    private static void onEdt(Runnable runnable) {
        try {
            // This must not be called on the event thread, since invokeAndWait refuses that.
            // Exceptions from the runnable become AssertionErrors.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
