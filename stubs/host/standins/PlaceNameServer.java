/*
 * Stand-in for the LocationIQ reverse lookup, which can't be had here. It answers
 * GET /v1/reverse.php?key=..&lat=..&lon=..&format=json on 127.0.0.1 with the place of
 * stubs/places.csv nearest to the point by great-circle distance, as "Place, Region, Country"
 * with its address. A request without a key is refused, as the real service does.
 */
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start() reads stubs/places.csv once, drops its header row, and serves handle on its own port,
 * published as locationiq.url; handle scans every row and keeps the first with the smallest
 * distance.
 */
public class PlaceNameServer {
    private static String url;
    private static List<String> places;

    /** Starts the server once and points the app's locationiq.url setting at it. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            places = Files.readAllLines(Paths.get("stubs/places.csv"), StandardCharsets.UTF_8);
            places = places.subList(1, places.size());
            url = ForecastServer.serve("/v1/reverse.php", PlaceNameServer::handle);
        }
        System.setProperty("locationiq.url", url);
        return url;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Any non-empty key passes here, where the service checks the key itself; the format
        // parameter is never read, so the answer is always JSON.
        if (query.getOrDefault("key", "").isEmpty()) {
            ForecastServer.send(exchange, 401, "{\"error\":\"Invalid key\"}");
            return;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            ForecastServer.send(exchange, 400, "{\"error\":\"Invalid Request\"}");
            return;
        }
        int nearest = 0;
        double nearestDistance = distance(lat, lon, places.get(0));
        for (int i = 1; i < places.size(); i++) {
            double d = distance(lat, lon, places.get(i));
            if (d < nearestDistance) {
                nearest = i;
                nearestDistance = d;
            }
        }
        String[] place = places.get(nearest).split(",");
        double plat = Double.parseDouble(place[5]), plon = Double.parseDouble(place[6]);
        Map<String, Object> address = ForecastServer.map("town", place[0], "state", place[1], "country", place[2],
                "country_code", place[3], "postcode", place[4]);
        Map<String, Object> answer = ForecastServer.map("place_id", String.valueOf(100000 + nearest),
                "licence", "Stand-in data", "osm_type", "node", "osm_id", String.valueOf(nearest + 1),
                "boundingbox", Arrays.asList(String.valueOf(plat - 0.1), String.valueOf(plat + 0.1), String.valueOf(plon - 0.1), String.valueOf(plon + 0.1)),
                "lat", place[5], "lon", place[6], "display_name", place[0] + ", " + place[1] + ", " + place[2], "address", address);
        ForecastServer.send(exchange, 200, new Gson().toJson(answer));
    }

    /** Great-circle distance in km (haversine) to a place's line of the data file. */
    static double distance(double lat1, double lon1, String place) {
        String[] fields = place.split(",");
        double lat2 = Double.parseDouble(fields[5]), lon2 = Double.parseDouble(fields[6]);
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
