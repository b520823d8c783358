/*
 * Picks a JFreeChart DateTickUnit for a date axis from the span between the axis's lower and upper
 * bounds, read as milliseconds. The constructor stores the axis, an intraday flag and a maximum
 * tick count; gerarTick then chooses a time unit, a step and a label pattern, stores the pattern
 * and a SimpleDateFormat for it in fields read through the getters, and returns the new unit.
 * Those fields stay null until gerarTick has run.
 */
package enfoque;

import java.text.SimpleDateFormat;

import org.jfree.chart.axis.DateTickUnit;

public class ControleTick {

	private DateAxis axisDate;

	private static final long DIA_LONG = 86400000;
	private static final long QUINZE_MINUTOS = 900000;

	private boolean isIntraday;

	private int maximoTicksExibir;

	private DateTickUnit dtu;

	private String formatoDataTickLabel;

	private SimpleDateFormat dateFormat;

	public ControleTick(DateAxis ad, boolean isintraday, int maxticks) {
		axisDate = ad;
		isIntraday = isintraday;
		maximoTicksExibir = maxticks;
	}

	public DateTickUnit gerarTick() {

		boolean debug = false;

		if (debug)
			System.out.println("\nDateTickUnit  gerarTick()");

		//#############################################################################################################
		// CALCULA  QUANTIDADE DE dias entre limites superior e inferior
		//-------------------------------------------------------------------------------------------------------------
		long lower = (long) axisDate.getLowerBound();
		long upper = (long) axisDate.getUpperBound();
		// Days are counted inclusively, rounding up: a 6-hour span gives (21600000 + 86400000) /
		// 86400000 = 1, and an exact 24-hour span gives 2.
		int qtdeDias = (int) ((upper - lower + DIA_LONG) / DIA_LONG);

		//#############################################################################################################
		// CALCULA  QUANTIDADE DE SEGMENTOS de 15min, caso seja intraday
		//-------------------------------------------------------------------------------------------------------------
		long qtdeSegmentos15Minutos = ((upper - lower + QUINZE_MINUTOS) / QUINZE_MINUTOS);

		// These defaults are one-month ticks labelled MM/yy, which spans of 41 to 365 days keep
		// unchanged.
		int intervaloTicks = 1;
		String formatoDataTickLabel = "MM/yy";
		int unidadeTempo = DateTickUnit.MONTH;

		boolean tentar = true;
		int qtdeComparativa = maximoTicksExibir;

		// Minute ticks apply only to an intraday span of one day with at most 80 quarter-hours; a
		// non-intraday single day falls to the day branch below.
		if (isIntraday && qtdeDias == 1 && qtdeSegmentos15Minutos <= 80) {
			qtdeComparativa = 2;
			intervaloTicks = 15;
			if (debug)
				System.out.println("intraday 1 dia segmentos <= 15");
			unidadeTempo = DateTickUnit.MINUTE;
			formatoDataTickLabel = "MM/dd/yy HH:mm";
			if (debug)
				System.out.println("Segmentos 15min: " + qtdeSegmentos15Minutos + " | Max a exibir: " + qtdeComparativa);

			// Tries divisors 1, 2, 3 and so on until (segments + 1) / divisor is at most 2, then
			// multiplies the 15-minute step by it; for a 1-hour span, 5 segments give 6 / 3 = 2,
			// so a tick every 45 minutes.
			int divisor = 1;
			if (qtdeSegmentos15Minutos > qtdeComparativa) {
				while (tentar) {
					int result = ((int) qtdeSegmentos15Minutos + 1) / divisor;
					if (debug)
						System.out.println(qtdeSegmentos15Minutos + " / " + divisor + "= " + result);
					if (result <= qtdeComparativa) {
						intervaloTicks = intervaloTicks * divisor;
						tentar = false;
					}
					// Caps the step at 90 minutes, which also ends the loop; a 6-hour span has 25
					// segments and needs divisor 13, giving 195, cut to 90.
					if (intervaloTicks > 90) {
						intervaloTicks = 90;
						tentar = false;
					}

					divisor++;
				}
			}
		}
		else if (qtdeDias <= 40 && qtdeDias > 10) {

			if (debug)
				System.out.println("qtdeDias <=40 && qtdeDias >10");
			unidadeTempo = DateTickUnit.DAY;
			formatoDataTickLabel = "MM/dd/yy";
			intervaloTicks = 15;
		}
		else if (qtdeDias <= 10) {

			if (debug)
				System.out.println("qtdeDias <= 15 ");
			unidadeTempo = DateTickUnit.DAY;
			formatoDataTickLabel = "MM/dd/yy";

			// The smallest divisor that brings the day count within maximoTicksExibir becomes the
			// day step; with 10 days and a maximum of 4, 10/1 and 10/2 are too many and 10/3 = 3
			// fits, so every 3 days.
			int divisor = 1;
			tentar = true;
			qtdeComparativa = maximoTicksExibir;
			if (qtdeDias > qtdeComparativa) {

				while (tentar) {

					int result = qtdeDias / divisor;

					if (result <= qtdeComparativa) {
						intervaloTicks = divisor;
						tentar = false;
					}

					divisor++;
				}
			}
		}
		else if (qtdeDias > 31 && qtdeDias <= 365) {
			if (debug)
				System.out.println("qtdeDias > 22 && qtdeDias <= 264");
			//define no-inicio
		}

		else if (qtdeDias > 365 && qtdeDias < 792) {

			if (debug)
				System.out.println("qtdeDias > 264 && qtdeDias < 792");

			// Keeps the month unit and MM/yy labels but steps every 6 months.
			intervaloTicks = 6;
		}

		else if (qtdeDias >= 792) {
			if (debug)
				System.out.println("qtdeDias > 792");
			unidadeTempo = DateTickUnit.YEAR;
		}

		// The tick unit gets its own SimpleDateFormat, separate from the one stored here, built
		// from the same pattern.
		setFormatoDataTickLabel(formatoDataTickLabel);
		setDateFormat(new SimpleDateFormat(formatoDataTickLabel));
		dtu = new DateTickUnit(unidadeTempo, intervaloTicks, new SimpleDateFormat(getFormatoDataTickLabel()));
		if (debug)
			System.out.println("anos:" + (qtdeDias / (365)) + " |meses:" + (qtdeDias / (30)) + " |dias:" + qtdeDias + " Unit: " + dtu.getUnit() + " Intervalo: " + intervaloTicks + " " + formatoDataTickLabel + " Max a exibir: " + maximoTicksExibir);

		if (debug)
			System.out.println("\n");
		return dtu;
	}

	public String getFormatoDataTickLabel() {
		return formatoDataTickLabel;
	}

	public void setFormatoDataTickLabel(String formatoDataTickLabel) {
		this.formatoDataTickLabel = formatoDataTickLabel;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
}
