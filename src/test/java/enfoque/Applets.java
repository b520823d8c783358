package enfoque;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Runs the applets as their host does: the page's parameters through an AppletStub, then init() and
 * start(), in a window, against the quotes stand-in of stubs/ that it starts on a free port.
 */
class Applets {

	static String url;

	static synchronized String servidor() throws Exception {
		if (url == null) {
			int porta;
			// Port 0 gets a free port from the system, which is closed again and handed to the
			// child process.
			try (ServerSocket s = new ServerSocket(0)) {
				porta = s.getLocalPort();
			}
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/ServidorCotacoes.java", String.valueOf(porta))
					.redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
			// Stops the child process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Polls up to 300 times, 100 ms apart (about 30 s), until the port accepts. After that
			// the method goes on anyway.
			for (int i = 0; i < 300; i++) {
				try (Socket s = new Socket("127.0.0.1", porta)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			url = "http://127.0.0.1:" + porta + "/ws_sid_lp/dados.asmx";
		}
		return url;
	}

	/** init() and start() of the applet with these parameters ("name", "value", ...), shown in a window. */
	static <A extends Applet> A abre(A applet, String... parametros) throws Exception {
		Map<String, String> pagina = new HashMap<>();
		// url goes in first, so a test's own "url" pair overrides it.
		pagina.put("url", servidor());
		// Parameters come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parametros.length; i += 2)
			pagina.put(parametros[i], parametros[i + 1]);
		// One proxy serves as both AppletStub and AppletContext. The array lets the handler return
		// the proxy itself.
		Object[] contexto = new Object[1];
		contexto[0] = Proxy.newProxyInstance(Applets.class.getClassLoader(), new Class[] {AppletStub.class, AppletContext.class}, (proxy, m, args) -> {
			switch (m.getName()) {
			case "getParameter": return pagina.get(args[0]);
			case "getAppletContext": return contexto[0];
			case "isActive": return true;
			// Other methods get null, which throws NullPointerException where the method returns a
			// primitive.
			default: return null;
			}
		});
		applet.setStub((AppletStub) contexto[0]);
		// Built and started on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			JFrame janela = new JFrame();
			janela.add(applet);
			applet.init();
			applet.start();
			janela.setSize(800, 500);
			janela.setVisible(true);
		});
		pinta();
		return applet;
	}

	/** The fields of the service's answer to this method, asked as the applets ask: since 10 days ago unless "dataini" is given. */
	static String[] registros(String metodo, String ativo, String... mais) throws Exception {
		// LinkedHashMap keeps the parameters in the order they are sent.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("Ativo", ativo);
		// From 10 days ago until now by default; pairs in mais replace these.
		form.put("dataini", new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
		form.put("datafim", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		for (int i = 0; i < mais.length; i += 2)
			form.put(mais[i], mais[i + 1]);
		WS ws = new WS();
		ws.setServiceAddress(servidor());
		ws.setNomeServico(metodo);
		form.forEach(ws::adicionarParametro);
		// The answer is one flat list of fields separated by ';'. Records are fixed-length runs of
		// it.
		return ws.enviaRequisicao().split(";");
	}

	/** The fields of the last record (n fields a record). */
	static String[] ultimo(String metodo, String ativo, int n, String... mais) throws Exception {
		String[] campos = registros(metodo, ativo, mais);
		// For example, 70 fields with n = 7 gives fields 63 to 69.
		return Arrays.copyOfRange(campos, campos.length - n, campos.length);
	}

	/** A mouse event as the user's: clicked, moved, pressed, dragged or released at x, y of c. */
	static void mouse(Component c, int tipo, double x, double y) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, tipo, System.currentTimeMillis(),
				tipo == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false, MouseEvent.BUTTON1)));
		pinta();
	}

	/** A drag with the mouse from (x1, y1) to (x2, y2): ChartPanel zooms to the right, and undoes the zoom to the left. */
	static void arrasta(Component c, double x1, double y1, double x2, double y2) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	/** Closes the windows that the tests opened. */
	static void fecha() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Waits until the window has drawn what is pending. */
	static void pinta() throws Exception {
		// Three rounds of sleeping and then flushing the event queue, so repaints queued by
		// earlier events run too.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(150);
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	/** The first component inside c, in depth, that the test accepts. */
	static <T> T acha(Container c, Class<T> tipo, Predicate<T> teste) {
		// Depth first in component order. A match is returned before its own children are
		// searched.
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho) && teste.test(tipo.cast(filho)))
				return tipo.cast(filho);
			if (filho instanceof Container) {
				T t = acha((Container) filho, tipo, teste);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
