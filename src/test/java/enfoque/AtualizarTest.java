/*
 * Checks the update threads of both applets over one minute that all tests share. Setup opens
 * BASICO and AVANCADO with minutosAtualizar 1 and trading hours spanning the day, and removes the
 * last two bars from the BASICO series and from its Extend frame's series. It then sleeps 70
 * seconds, so at least one update pass has run before any test. The tests then check that the bars
 * came back, that the AVANCADO chart was replaced only on the event thread, and that stop() ends
 * the threads named "Atualiza".
 */
package enfoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.jfree.data.time.TimeSeries;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applets' update threads (minutosAtualizar = 1): the trading hours are set to the whole day, so
 * that the threads run whenever the tests do, and the tests wait the minute once for both.
 */
public class AtualizarTest {

	static BASICO basico;
	static AVANCADO avancado;
	static TimeSeries serieBasico;
	static TimeSeries serieFrame;
	static int barras;
	static ChartPanelMod graficoAvancado;
	/**
	 * Volatile because the listener may run on an update thread while the test thread reads the
	 * flag.
	 */
	static volatile boolean montouForaDaThreadDeEventos;

	@BeforeClass
	public static void abreEEsperaOMinuto() throws Exception {
		// the threads stop after horaEncerramento, 23:30 here (a day with no excluded segment hangs SegmentedTimeline)
		Assume.assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 28)));
		basico = Applets.abre(new BASICO(), "ativo", "PETR4", "minutosAtualizar", "1", "horaAbertura", "0:00", "horaEncerramento", "23:30");
		avancado = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4", "minutosAtualizar", "1", "horaAbertura", "0:00", "horaEncerramento", "23:30");
		graficoAvancado = BASICOTest.grafico(avancado);
		avancado.getContentPane().addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				// The |= latches the flag: once any component is added off the event thread, it
				// stays true.
				montouForaDaThreadDeEventos |= !SwingUtilities.isEventDispatchThread();
			}
		});
		serieBasico = BASICOTest.serie(basico);
		BASICOTest.clica(basico, "Extend");
		serieFrame = BASICOTest.frameAberto().timeseriesSid;
		barras = serieBasico.getItemCount();
		SwingUtilities.invokeAndWait(() -> {
			// delete removes indices barras-2 through barras-1 inclusive, on the event thread
			// because the charts listen to these series; the update must bring the count back to
			// barras.
			serieBasico.delete(barras - 2, barras - 1);
			serieFrame.delete(barras - 2, barras - 1);
		});
		// Seventy seconds outlasts one 1-minute update period with margin for the request.
		Thread.sleep(70000);
		Applets.pinta();
	}

	@AfterClass
	public static void fecha() throws Exception {
		Applets.fecha();
	}

	@Test
	public void basicoAcrescentaAsBarrasNovasAsSeriesDoAppletEDoFrame() {
		assertEquals(barras, serieBasico.getItemCount());
		assertEquals(barras, serieFrame.getItemCount());
	}

	@Test
	public void avancadoRefazOGraficoIntraday() {
		assertNotSame(graficoAvancado, BASICOTest.grafico(avancado));
		assertFalse(montouForaDaThreadDeEventos);
	}

	@Test
	public void stopEncerraAsThreads() throws Exception {
		List<Thread> threads = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Atualiza")).collect(Collectors.toList());
		assertFalse(threads.isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			basico.stop();
			avancado.stop();
		});
		for (Thread t : threads) {
			// Each thread gets up to 10 seconds to end after stop().
			t.join(10000);
			assertFalse(t.isAlive());
		}
	}
}
