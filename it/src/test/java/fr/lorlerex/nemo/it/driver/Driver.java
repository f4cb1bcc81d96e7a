package fr.lorlerex.nemo.it.driver;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.view.ViewLog;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs in the workbench started by nemo (startup extension of the test fragment): waits for the main view,
 * runs the job named by the system property nemo.it.job (a static method of {@link Jobs}) on the real
 * widgets, writes "OK ..."/"FAIL ..." lines and "END" to the file nemo.it.results, then ends the program.
 */
public class Driver implements IStartup {
	static Display display;
	static PrintWriter results;
	static final Path DATA = Paths.get(System.getProperty("nemo.it.data", "."));
	static final Path HOME = Paths.get("").toAbsolutePath();

	@Override
	public void earlyStartup() {
		display = PlatformUI.getWorkbench().getDisplay();
		try (PrintWriter w = new PrintWriter(System.getProperty("nemo.it.results"), "UTF-8")) {
			results = w;
			try {
				waitFor(() -> ui(() -> {
					for (Shell s : display.getShells())
						if (s.isVisible() && "Nemo version check".equals(s.getText())) s.close();
					return Nemo.getInstance().getViewMain() != null && Nemo.getInstance().getViewMain().tabFile != null
							&& ViewLog.styledTextLogErreurs != null;
				}), 60);
				(System.getProperty("nemo.it.job").startsWith("MenuJobs.") ? MenuJobs.class : Jobs.class).getMethod(System.getProperty("nemo.it.job").replaceFirst("^MenuJobs\\.", "")).invoke(null);
			} catch (InvocationTargetException e) {
				fail(e.getCause());
			} catch (Throwable t) {
				fail(t);
			}
			line("END");
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		if (!Jobs.exits) Runtime.getRuntime().halt(0);
	}

	static void line(String s) {
		results.println(s);
		results.flush();
	}

	static void fail(Throwable t) {
		java.io.StringWriter sw = new java.io.StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		line("FAIL " + sw);
	}

	static void check(boolean ok, String what) {
		line((ok ? "OK " : "FAIL ") + what);
	}

	static <T> T ui(Callable<T> c) {
		Object[] r = new Object[2];
		display.syncExec(() -> {
			try {
				r[0] = c.call();
			} catch (Throwable t) {
				r[1] = t;
			}
		});
		if (r[1] != null) throw new RuntimeException((Throwable) r[1]);
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	static void run(Runnable r) {
		ui(() -> { r.run(); return null; });
	}

	/** Runs r later in the UI thread (for actions that open a modal dialog); a throwable becomes a FAIL line. */
	static void async(Runnable r) {
		display.asyncExec(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				fail(t);
			}
		});
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(Callable<Boolean> c, int seconds) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !c.call(); sleep(200))
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
	}

	/** Waits for a visible shell whose title matches regex. */
	static Shell shell(String regex) throws Exception {
		Shell[] s = new Shell[1];
		waitFor(() -> ui(() -> {
			for (Shell x : display.getShells())
				if (x.isVisible() && x.getText().matches(regex)) s[0] = x;
			return s[0] != null;
		}), 30);
		return s[0];
	}

	static String text(Widget w) {
		try {
			return ((String) w.getClass().getMethod("getText").invoke(w)).replace("&", "");
		} catch (Exception e) {
			return null;
		}
	}

	/** The widgets of type c under root (depth first) whose text matches regex (null: any). */
	static <W extends Widget> List<W> all(Composite root, Class<W> c, String regex) {
		List<W> l = new ArrayList<>();
		for (Control k : root.getChildren()) {
			if (c.isInstance(k) && (regex == null || String.valueOf(text(k)).matches(regex))) l.add(c.cast(k));
			if (k instanceof Composite) l.addAll(all((Composite) k, c, regex));
		}
		return l;
	}

	static <W extends Widget> W find(Composite root, Class<W> c, String regex) {
		List<W> l = all(root, c, regex);
		if (l.isEmpty()) throw new AssertionError("no " + c.getSimpleName() + " '" + regex + "'");
		return l.get(0);
	}

	/** Selects a radio (deselecting its siblings), checks a check box or pushes a button, with its listeners. */
	static void press(Button b) {
		if ((b.getStyle() & SWT.RADIO) != 0)
			for (Control k : b.getParent().getChildren())
				if (k instanceof Button && k != b && (k.getStyle() & SWT.RADIO) != 0 && ((Button) k).getSelection()) {
					((Button) k).setSelection(false);
					k.notifyListeners(SWT.Selection, new Event());
				}
		if ((b.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) b.setSelection((b.getStyle() & SWT.CHECK) == 0 || !b.getSelection());
		b.notifyListeners(SWT.Selection, new Event());
	}

	static void press(Composite root, String label) {
		press(find(root, Button.class, label));
	}

	static Object get(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object o, String name, Object v) {
		try {
			field(o.getClass(), name).set(o, v);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// next superclass
			}
		throw new NoSuchFieldException(name);
	}

	static java.awt.Robot robot;
	/** The middle of the main window, where the native dialogs open: the keys go to the window under the pointer. */
	static int[] center = {400, 300};

	/** Types s (letters, digits, / . - space, \r, \033) with key events sent on AWT's own X connection. */
	static void keys(String s) {
		try {
			if (robot == null) robot = new java.awt.Robot();
		} catch (java.awt.AWTException e) {
			throw new RuntimeException(e);
		}
		robot.mouseMove(center[0], center[1]);
		robot.delay(300);
		for (char c : s.toCharArray()) {
			int k = c == '\r' ? KeyEvent.VK_ENTER : c == 27 ? KeyEvent.VK_ESCAPE : c == '>' ? KeyEvent.VK_RIGHT : Character.toUpperCase(c);
			robot.keyPress(k);
			robot.keyRelease(k);
			robot.delay(40);
		}
	}

	/** Drags with the mouse from the centre of a to the top of b (display coordinates). */
	static void drag(Rectangle a, Rectangle b) {
		keys("");
		robot.mouseMove(a.x + a.width / 2, a.y + a.height / 2);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		for (int k = 1; k <= 10; k++) {
			robot.delay(100);
			robot.mouseMove(a.x + a.width / 2, a.y + a.height / 2 + (b.y + 2 - a.y - a.height / 2) * k / 10);
		}
		robot.delay(300);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		sleep(1000);
	}

	static void ctrl(char c) {
		keys("");
		robot.keyPress(KeyEvent.VK_CONTROL);
		keys("" + c);
		robot.keyRelease(KeyEvent.VK_CONTROL);
	}

	/** Answers the native file dialog on top with path (pasted in its location field). */
	static void paste(Object path) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(path.toString()), null);
		keys("/");
		sleep(300);
		ctrl('a');
		ctrl('v');
		sleep(300);
		keys("\r");
	}

	/** The texts of the dialogs answered by {@link #act}. */
	static final List<String> dialogs = new ArrayList<>();

	/**
	 * Runs action in the UI thread and answers in turn the dialogs it opens, until it returns: a Path answers a
	 * native file or directory dialog (pasted in its location field), "box:Label" presses the button of a native message
	 * box, a Consumer gets the dialog's shell, any other answer presses the matching button of an SWT dialog opened by action (whose texts go to {@link #dialogs}).
	 * Answers left when the action returns are not used.
	 */
	static void act(Runnable action, Object... answers) throws Exception {
		boolean[] done = {false};
		AtomicInteger i = new AtomicInteger();
		List<Shell> before = ui(() -> Arrays.asList(display.getShells()));
		// native message boxes are answered by a timer of the UI thread: it runs in their nested loop, where the
		// runnables that other threads hand to the display may wait
		long[] pressed = {0};
		Runnable boxes = new Runnable() {
			@Override
			public void run() {
				if (done[0]) return;
				// the next answer waits until the box answered is gone (held meanwhile, so that no new box takes its address)
				if (pressed[0] != 0 && !GTK.gtk_widget_get_visible(pressed[0])) {
					OS.g_object_unref(pressed[0]);
					pressed[0] = 0;
					i.incrementAndGet();
				}
				String a = i.get() < answers.length ? answers[i.get()].toString() : "";
				if (pressed[0] == 0 && a.startsWith("box:")) pressed[0] = box(a.substring(4));
				display.timerExec(200, this);
			}
		};
		display.asyncExec(() -> {
			display.timerExec(200, boxes);
			try {
				action.run();
			} catch (Throwable t) {
				fail(t);
			} finally {
				done[0] = true;
			}
		});
		for (long end = System.currentTimeMillis() + 90000; !done[0]; sleep(200)) {
			if (System.currentTimeMillis() > end) {
				keys("\033");
				shot("timeout");
				throw new AssertionError("the action did not end; answers given: " + i);
			}
			if (i.get() == answers.length) continue;
			Object a = answers[i.get()];
			if (a instanceof Path) {
				sleep(2000);
				paste(a);
				i.incrementAndGet();
			} else if (a instanceof Consumer) {
				@SuppressWarnings("unchecked") Consumer<Shell> c = (Consumer<Shell>) a;
				if (ui(() -> {
					Shell x = top(before);
					if (x != null) c.accept(x);
					return x != null;
				})) i.incrementAndGet();
			} else if (!a.toString().startsWith("box:") && ui(() -> {
				Shell x = top(before);
				if (x != null)
					for (Button b : all(x, Button.class, a.toString())) {
						StringBuilder t = new StringBuilder(x.getText());
						for (Label l : all(x, Label.class, null)) t.append('\n').append(l.getText());
						dialogs.add(t.toString());
						press(b);
						return true;
					}
				return false;
			})) i.incrementAndGet();
		}
	}

	/** Presses the button labelled label of the visible native message box (a GTK dialog run by MessageBox.open), and returns the box, held; 0 when no box is open. */
	static long box(String label) {
		long list = GTK.gtk_window_list_toplevels();
		try {
			for (long l = list; l != 0; l = OS.g_list_next(l)) {
				long w = OS.g_list_data(l);
				if (!GTK.gtk_widget_get_visible(w) || !text(OS.G_OBJECT_TYPE_NAME(w)).equals("GtkMessageDialog")) continue;
				long button = button(w, label);
				if (button == 0) throw new AssertionError("no button " + label);
				OS.g_object_ref(w);
				GTK.gtk_widget_activate(button);
				return w;
			}
			return 0;
		} finally {
			OS.g_list_free(list);
		}
	}

	/** The GTK button labelled label in widget w, or 0. */
	static long button(long w, String label) {
		long[] text = {0};
		if (text(OS.G_OBJECT_TYPE_NAME(w)).equals("GtkButton")) OS.g_object_get(w, "label\0".getBytes(), text, 0);
		if (text[0] != 0 && text(text[0]).replace("_", "").equals(label)) return w;
		if (!GTK.GTK_IS_CONTAINER(w)) return 0;
		// GTK3 lies in a package that SWT keeps to itself
		long list, found = 0;
		try {
			list = (long) Class.forName("org.eclipse.swt.internal.gtk3.GTK3", true, GTK.class.getClassLoader())
					.getMethod("gtk_container_get_children", long.class).invoke(null, w);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		for (long l = list; l != 0 && found == 0; l = OS.g_list_next(l)) found = button(OS.g_list_data(l), label);
		OS.g_list_free(list);
		return found;
	}

	/** The C string at p. */
	static String text(long p) {
		byte[] b = new byte[C.strlen(p)];
		C.memmove(b, p, b.length);
		return new String(b, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The last opened visible shell but the main window and those of old (the dialog on top), or null. */
	static Shell top(List<Shell> old) {
		Shell top = null;
		for (Shell x : display.getShells())
			if (x.isVisible() && x != Utils.getMainShell() && !old.contains(x)) top = x;
		return top;
	}

	/** Opens the menu items of the main window along labels (regexes), e.g. menu("Model", "Open.*"). */
	static void menu(String... labels) {
		menu(Utils.getMainShell().getMenuBar(), labels);
	}

	/** Opens the items of menu m (e.g. a control's popup menu) along labels (regexes). */
	static void menu(Menu m, String... labels) {
		for (int i = 0;; i++) {
			m.notifyListeners(SWT.Show, new Event());
			MenuItem item = null;
			for (MenuItem x : m.getItems())
				if (x.getText().replace("&", "").matches(labels[i])) item = x;
			if (item == null) throw new AssertionError("no menu item " + labels[i]);
			if (i == labels.length - 1) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
			m = item.getMenu();
		}
	}

	/** Calls the method name (of any access) of o with args. */
	static Object call(Object o, String name, Object... args) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (java.lang.reflect.Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
					try {
						m.setAccessible(true);
						return m.invoke(o, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
		throw new AssertionError("no method " + name);
	}

	/** Saves a picture of the screen as name.png in the folder nemo.it.shots, when set. */
	static void shot(String name) {
		String dir = System.getProperty("nemo.it.shots", "");
		if (dir.isEmpty()) return;
		sleep(500);
		run(() -> {
			Image img = new Image(display, display.getBounds());
			GC gc = new GC(display);
			gc.copyArea(img, 0, 0);
			gc.dispose();
			ImageLoader l = new ImageLoader();
			l.data = new ImageData[] {img.getImageData()};
			l.save(Paths.get(dir, name + ".png").toString(), SWT.IMAGE_PNG);
			img.dispose();
		});
	}
}
