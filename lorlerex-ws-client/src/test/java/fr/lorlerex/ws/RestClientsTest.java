package fr.lorlerex.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import fr.lorlerex.nautilus.ws.NautilusSurveyServiceClient;
import fr.lorlerex.nautilus.ws.model.Survey;
import fr.lorlerex.nemo.ws.NemoServiceClient;
import fr.lorlerex.nemo.ws.model.Ship;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST clients against a small HTTP server on 127.0.0.1: a list, an object and a map query, and a
 * non-2xx status.
 */
public class RestClientsTest {

	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick any free port, so the real port is only known after binding.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "extra" field has no Ship property, so this test also requires the client to ignore
		// unknown fields.
		serve("/api/ships", 200, "[{\"code\":\"35HT\",\"name\":\"Thalassa\",\"extra\":1},{\"code\":\"35A3\",\"name\":\"Atalante\"}]");
		serve("/api/survey/FI352019000010", 200, "{\"reference\":\"FI352019000010\",\"name\":\"PELGAS\",\"startDate\":1556668800000,"
				+ "\"dataTypes\":[{\"code\":\"H09\",\"observationNumber\":12,\"sensor\":true}]}");
		serve("/api/projectName/P1", 200, "{\"P1\":\"Pelagic survey\",\"year\":2019}");
		serve("/api/regions", 500, "boom");
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	private static void serve(String path, int status, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length must be the UTF-8 byte count, not the character count, or the response
			// body would be cut short or left hanging.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void listQueryGivesTheBeansInOrder() {
		List<Ship> ships = new NemoServiceClient(url).getShips();
		assertEquals(2, ships.size());
		assertEquals("35HT", ships.get(0).getCode());
		assertEquals("Atalante", ships.get(1).getName());
	}

	@Test
	public void objectQueryGivesTheSurveyWithItsDataTypes() {
		Survey survey = new NautilusSurveyServiceClient(url).getSurvey("FI352019000010");
		assertEquals("PELGAS", survey.getName());
		assertEquals(1556668800000L, survey.getStartDate());
		assertEquals("H09", survey.getDataTypes().get(0).getCode());
		assertEquals(12, survey.getDataTypes().get(0).getObservationNumber());
		assertTrue(survey.getDataTypes().get(0).isSensor());
	}

	@Test
	public void mapQueryGivesEveryFieldAsText() {
		Map<String, String> names = new NautilusSurveyServiceClient(url).getProjectName("P1");
		assertEquals("Pelagic survey", names.get("P1"));
		// The JSON number 2019 must come back as the text "2019".
		assertEquals("2019", names.get("year"));
	}

	@Test
	public void errorStatusGivesARuntimeExceptionNamingIt() {
		try {
			new NemoServiceClient(url).getRegions();
			// fail throws an AssertionError, which is not a RuntimeException, so the catch below
			// cannot swallow it.
			fail("no exception");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("http response code 500"));
		}
	}
}
