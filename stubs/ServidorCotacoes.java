// Stand-in for the quotes web service (ws_sid_lp/dados.asmx) that feeds the applets: the real one
// can't be had here. It makes its quotes itself: 15-minute bars on weekdays from 10:15 to 16:30,
// each a deterministic function of the symbol and its time, and daily records that aggregate them.
// It also serves the project's files on GET (the JNLP files and the jars), as the real site served
// the applets' page and the service from one host.
// Run from the project root: java stubs/ServidorCotacoes.java [port]   (127.0.0.1, port 8080 by default)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;

public class ServidorCotacoes {

	static final Map<String, Double> NIVEIS = Map.of("PETR4", 38.5, "BBDC4", 14.2, "VALE5", 61.3, "ITAU4", 33.8,
			"IBOV", 128000.0, "EUSCOM", 5.4, "EUSPP", 5.35, "EINPC1", 6.7, "EIGPM1", 1150.0);
	static final List<String> METODOS = List.of("BuscaDadosSid", "BuscaDadosLP", "BuscaDadosLPIndexado",
			"BuscaDadosSidCompacto", "BuscaDadosLPCompacto");
	static final LocalTime PRIMEIRA = LocalTime.of(10, 15), ULTIMA = LocalTime.of(16, 30);
	static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy"), HORA = DateTimeFormatter.ofPattern("HH:mm");

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", ServidorCotacoes::atende);
		servidor.start();
		System.out.println("ServidorCotacoes em http://127.0.0.1:" + porta + "/");
	}

	static void atende(HttpExchange troca) throws IOException {
		try (troca) {
			String caminho = troca.getRequestURI().getPath();
			if (troca.getRequestMethod().equals("POST")) {
				Map<String, String> form = new HashMap<>();
				for (String par : new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().split("&")) {
					String[] nv = par.split("=", 2);
					form.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
				}
				String metodo = caminho.substring(caminho.lastIndexOf('/') + 1);
				if (!METODOS.contains(metodo)) {
					troca.sendResponseHeaders(500, -1);
					return;
				}
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + responde(metodo, form) + "</string>";
				envia(troca, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path raiz = Path.of("").toAbsolutePath(), arquivo = raiz.resolve(caminho.substring(1)).normalize();
			if (!arquivo.startsWith(raiz) || !Files.isRegularFile(arquivo)) {
				troca.sendResponseHeaders(404, -1);
				return;
			}
			String tipo = caminho.endsWith(".jnlp") ? "application/x-java-jnlp-file" : caminho.endsWith(".jar") ? "application/java-archive" : "application/octet-stream";
			envia(troca, tipo, Files.readAllBytes(arquivo));
		}
	}

	static void envia(HttpExchange troca, String tipo, byte[] corpo) throws IOException {
		troca.getResponseHeaders().set("Content-Type", tipo);
		boolean head = troca.getRequestMethod().equals("HEAD");
		troca.getResponseHeaders().set("Content-Length", String.valueOf(corpo.length));
		troca.sendResponseHeaders(200, head ? -1 : corpo.length);
		if (!head)
			troca.getResponseBody().write(corpo);
	}

	// the records of the method from dataini to datafim, fields and records separated by ';'
	static String responde(String metodo, Map<String, String> form) {
		String ativo = form.get("Ativo"), indexador = form.get("Indexador");
		boolean indexado = metodo.equals("BuscaDadosLPIndexado"), intraday = metodo.startsWith("BuscaDadosSid"), compacto = metodo.endsWith("Compacto");
		if (!NIVEIS.containsKey(ativo) || (indexado && !NIVEIS.containsKey(indexador)))
			return "";
		LocalDateTime ini = data(form.get("dataini"), LocalTime.MIN), fim = data(form.get("datafim"), LocalTime.MAX);
		List<LocalDateTime> tempos = new ArrayList<>();
		List<double[]> registros = new ArrayList<>();
		for (LocalDate dia = ini.toLocalDate(); !dia.isAfter(fim.toLocalDate()); dia = dia.plusDays(1)) {
			if (dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY)
				continue;
			if (!intraday) {
				double[] diario = diario(ativo, dia, fim);
				if (diario != null) {
					tempos.add(dia.atStartOfDay());
					registros.add(diario);
				}
				continue;
			}
			for (LocalDateTime t = dia.atTime(PRIMEIRA); !t.toLocalTime().isAfter(ULTIMA) && !t.isAfter(fim); t = t.plusMinutes(15)) {
				if (!t.isBefore(ini)) {
					tempos.add(t);
					registros.add(barra(ativo, t));
				}
			}
		}
		List<String> campos = new ArrayList<>();
		for (int i = 0; i < registros.size(); i++) {
			LocalDateTime t = tempos.get(i);
			double[] r = registros.get(i);
			if (indexado) {
				double fator = diario(indexador, tempos.get(tempos.size() - 1).toLocalDate(), fim)[2] / diario(indexador, t.toLocalDate(), fim)[2];
				for (int j = 0; j < 4; j++)
					r[j] = arred(r[j] * fator);
			}
			campos.add(t.format(DATA));
			if (intraday)
				campos.add(t.format(HORA));
			if (compacto) {
				campos.add(decimal(r[2]));
				campos.add(decimal((r[2] / fechamentoAnterior(ativo, t.toLocalDate()) - 1) * 100));
			} else {
				for (int j = 0; j < 4; j++)
					campos.add(decimal(r[j]));
				campos.add(String.valueOf((long) r[4]));
			}
		}
		return String.join(";", campos);
	}

	static LocalDateTime data(String texto, LocalTime semHora) {
		String[] partes = texto.trim().split(" ");
		return LocalDate.parse(partes[0], DATA).atTime(partes.length > 1 ? LocalTime.parse(partes[1]) : semHora);
	}

	// price of the symbol at time t: a slow and a fast wave and a noise that depend on the symbol and t only
	static double preco(String ativo, LocalDateTime t) {
		long minuto = t.toEpochSecond(ZoneOffset.UTC) / 60;
		int h = ativo.hashCode();
		double ruido = new SplittableRandom(h * 1000003L + minuto).nextDouble() - 0.5;
		return arred(NIVEIS.get(ativo) * (1 + 0.1 * Math.sin(minuto / 30000.0 + h) + 0.02 * Math.sin(minuto / 700.0 + h) + 0.006 * ruido));
	}

	// the 15-minute bar that starts at t: low, high, close, open, volume
	static double[] barra(String ativo, LocalDateTime t) {
		double abertura = preco(ativo, t), fechamento = preco(ativo, t.plusMinutes(15)), amplitude = NIVEIS.get(ativo) * 0.002;
		SplittableRandom r = new SplittableRandom(ativo.hashCode() * 7919L + t.toEpochSecond(ZoneOffset.UTC));
		return new double[] {arred(Math.min(abertura, fechamento) - amplitude * r.nextDouble()),
				arred(Math.max(abertura, fechamento) + amplitude * r.nextDouble()), fechamento, abertura, 10000 + r.nextInt(90000)};
	}

	// the day's bars up to fim: open of the first, close of the last, highest high, lowest low, summed volume
	static double[] diario(String ativo, LocalDate dia, LocalDateTime fim) {
		double[] d = null;
		for (LocalDateTime t = dia.atTime(PRIMEIRA); !t.toLocalTime().isAfter(ULTIMA) && !t.isAfter(fim); t = t.plusMinutes(15)) {
			double[] b = barra(ativo, t);
			d = d == null ? b : new double[] {Math.min(d[0], b[0]), Math.max(d[1], b[1]), b[2], d[3], d[4] + b[4]};
		}
		return d;
	}

	// close of the previous trading day
	static double fechamentoAnterior(String ativo, LocalDate dia) {
		do {
			dia = dia.minusDays(1);
		} while (dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY);
		return preco(ativo, dia.atTime(ULTIMA).plusMinutes(15));
	}

	static double arred(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String decimal(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
