package enfoque;

/**
 * Linha do tempo do JFreeChart que exclui fins de semana, feriados e os
 * segmentos de 15 minutos fora do pregão.
 */
public class SegmentedTimeline extends org.jfree.chart.axis.SegmentedTimeline {

	private static final long serialVersionUID = 1L;

	public SegmentedTimeline(long tamanhoSegmento, int incluir, int excluir) {
		super(tamanhoSegmento, incluir, excluir);
	}

	public static SegmentedTimeline newMondayThroughFridayTimeline() {
		// Five one-day segments included, then two excluded, counted from a Monday: weekdays only.
		SegmentedTimeline s = new SegmentedTimeline(DAY_SEGMENT_SIZE, 5, 2);
		s.setStartTime(firstMondayAfter1900());
		return s;
	}

	// pregão em segmentos de 15 minutos: incluir segmentos dentro e excluir fora, somando um dia
	public static SegmentedTimeline intraday(int incluir, int excluir) {
		return new SegmentedTimeline(FIFTEEN_MINUTE_SEGMENT_SIZE, incluir, excluir);
	}
}
