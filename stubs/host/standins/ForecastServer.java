/*
 * Stand-in for the Dark Sky forecast API, which can't be had here. It answers
 * GET /forecast/{key}/{lat},{lon} on 127.0.0.1 with the JSON of a forecast (currently, minutely,
 * 49 hourly entries from the current hour and 8 daily entries from today), computed from the place
 * and the current time: the season and the sun's height for that latitude and hour drive the
 * temperature, the UV index, sunrise and sunset; weather that varies slowly with place and time
 * drives clouds, humidity, precipitation and wind; icon and summary follow from those values.
 * Temperatures are in °F, speeds in mph, as the real API's default units.
 */
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

/**
 * start() launches one HttpServer through serve and stores its base URL, so later calls reuse the
 * same port and only republish it as darksky.url. handle reads the path, and forecast builds the
 * nested maps that Gson writes as JSON. hour gives one moment's values, day folds 24 of them into
 * extremes and means, and describe picks icon and summary for both. noise is seeded from place,
 * six-hour step and channel, so repeated requests for the same place and moment give the same
 * numbers.
 */
public class ForecastServer {
    private static String url;

    /** Starts the server once and points the app's darksky.url setting at it. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            url = serve("/forecast/", ForecastServer::handle);
        }
        System.setProperty("darksky.url", url);
        return url;
    }

    /** Serves path on a free port of 127.0.0.1 and gives the base URL. */
    static String serve(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void handle(HttpExchange exchange) throws IOException {
        // Query parameters such as units, exclude or lang are never read, so the answer is always
        // complete and in US units, where the service honours them.
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String body;
        int status = 200;
        try {
            // Only the first two comma-separated values are read, so a third one, the time the
            // service accepts for a past or future forecast, is ignored; the key is only checked
            // for being non-empty, never against issued keys.
            String[] coordinates = parts[3].split(",");
            double lat = Double.parseDouble(coordinates[0]), lon = Double.parseDouble(coordinates[1]);
            if (parts[2].isEmpty() || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException();
            }
            body = new Gson().toJson(forecast(lat, lon, Instant.now().getEpochSecond()));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"code\":400,\"error\":\"The given location is invalid.\"}";
        }
        send(exchange, status, body);
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, Object> forecast(double lat, double lon, long now) {
        int offset = (int) Math.round(lon / 15);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("latitude", lat);
        root.put("longitude", lon);
        // The zone is an Etc/GMT name rounded from longitude at 15 degrees per hour, with the sign
        // flipped as Etc names need (longitude 30 gives offset 2 and Etc/GMT-2), where the service
        // gives the place's named zone and its real, daylight-saving-aware offset.
        root.put("timezone", String.format("Etc/GMT%+d", -offset));
        Map<String, Object> currently = hour(lat, lon, now);
        currently.put("nearestStormDistance", (int) (noise(lat, lon, now, 6) * 300));
        currently.put("nearestStormBearing", (int) (noise(lat, lon, now, 7) * 360));
        root.put("currently", currently);

        List<Object> minutes = new ArrayList<>();
        for (long t = now - now % 60, i = 0; i <= 60; i++, t += 60) {
            Map<String, Object> h = hour(lat, lon, t);
            minutes.add(map("time", (int) t, "precipIntensity", h.get("precipIntensity"), "precipProbability", h.get("precipProbability")));
        }
        root.put("minutely", map("summary", currently.get("summary") + " for the hour.", "icon", currently.get("icon"), "data", minutes));

        List<Object> hours = new ArrayList<>();
        for (long t = now - now % 3600, i = 0; i < 49; i++, t += 3600) {
            hours.add(hour(lat, lon, t));
        }
        root.put("hourly", map("summary", currently.get("summary") + " throughout the next two days.", "icon", currently.get("icon"), "data", hours));

        List<Map<String, Object>> days = new ArrayList<>();
        long midnight = Math.floorDiv(now + offset * 3600L, 86400) * 86400 - offset * 3600L;
        double highest = -999, lowest = 999;
        int wetDays = 0;
        for (int d = 0; d < 8; d++) {
            Map<String, Object> day = day(lat, lon, midnight + d * 86400L, offset);
            highest = Math.max(highest, (double) day.get("temperatureHigh"));
            lowest = Math.min(lowest, (double) day.get("temperatureHigh"));
            wetDays += day.containsKey("precipType") && (double) day.get("precipProbability") >= 0.5 ? 1 : 0;
            days.add(day);
        }
        root.put("daily", map("summary", (wetDays == 0 ? "No precipitation" : "Precipitation on " + wetDays + " days")
                + " this week, with high temperatures between " + Math.round(lowest) + "°F and " + Math.round(highest) + "°F.",
                "icon", days.get(0).get("icon"), "data", days));
        root.put("offset", offset);
        // The root carries no flags block, which the service adds to its answers.
        return root;
    }

    /** The conditions at one moment. */
    static Map<String, Object> hour(double lat, double lon, long t) {
        double cloud = noise(lat, lon, t, 1), wet = noise(lat, lon, t, 2), breeze = noise(lat, lon, t, 3);
        double sun = sunHeight(lat, lon, t);
        double solarHour = ((t / 3600.0 + lon / 15) % 24 + 24) % 24;
        int dayOfYear = Instant.ofEpochSecond(t).atOffset(ZoneOffset.UTC).getDayOfYear();
        double season = 0.4 * Math.abs(lat) * -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.25) * Math.signum(lat);
        double temperature = 81 - 0.011 * lat * lat + season + (9 - 5 * cloud) * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double humidity = clamp(0.35 + 0.45 * wet + 0.15 * cloud - 0.1 * Math.max(0, sun), 0.1, 1);
        double precipProbability = clamp((cloud - 0.55) * 2.2 * (0.5 + wet), 0, 1);
        double windSpeed = 1 + 22 * breeze * breeze;
        double visibility = humidity > 0.88 && windSpeed < 6 ? 10 * (1 - humidity) / 0.12 : 10;

        Map<String, Object> p = new LinkedHashMap<>();
        p.put("time", (int) t);
        p.put("precipIntensity", round(0.25 * precipProbability * precipProbability));
        p.put("precipProbability", round(precipProbability));
        if (precipProbability > 0.05) {
            p.put("precipType", temperature <= 32 ? "snow" : temperature <= 36 ? "sleet" : "rain");
        }
        p.put("temperature", round(temperature));
        p.put("apparentTemperature", round(apparent(temperature, humidity, windSpeed)));
        p.put("dewPoint", round(dewPoint(temperature, humidity)));
        p.put("humidity", round(humidity));
        p.put("pressure", round(1013 + 25 * (0.5 - cloud)));
        p.put("windSpeed", round(windSpeed));
        p.put("windGust", round(windSpeed * 1.6));
        p.put("windBearing", (int) (noise(lat, lon, t, 4) * 360));
        p.put("cloudCover", round(cloud));
        p.put("uvIndex", sun > 0 ? (int) Math.round(11 * Math.pow(sun, 1.5) * (1 - 0.6 * cloud)) : 0);
        p.put("visibility", round(visibility));
        p.put("ozone", round(280 + 60 * noise(lat, lon, t, 5)));
        describe(p, (String) p.get("precipType"), precipProbability, visibility, windSpeed, cloud, sun > 0);
        return p;
    }

    /** One day from its local midnight: extremes and their times, means, the sun and the moon. */
    static Map<String, Object> day(double lat, double lon, long midnight, int offset) {
        List<Map<String, Object>> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(hour(lat, lon, midnight + h * 3600L));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("time", (int) midnight);
        long noon = midnight + Math.round((12 + offset - lon / 15) * 3600);
        double declination = declination(noon);
        double cosHalfDay = (Math.sin(Math.toRadians(-0.833)) - Math.sin(Math.toRadians(lat)) * Math.sin(declination))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(declination));
        long halfDay = Math.round(Math.toDegrees(Math.acos(clamp(cosHalfDay, -1, 1))) / 15 * 3600);
        d.put("sunriseTime", (int) (noon - halfDay));
        d.put("sunsetTime", (int) (noon + halfDay));
        d.put("moonPhase", round(((noon - 947182440) / 86400.0 / 29.530588853) % 1));
        d.put("precipIntensity", mean(hours, "precipIntensity"));
        Map<String, Object> wettest = extreme(hours, "precipProbability", 1);
        d.put("precipIntensityMax", wettest.get("precipIntensity"));
        d.put("precipIntensityMaxTime", wettest.get("time"));
        d.put("precipProbability", wettest.get("precipProbability"));
        if (wettest.containsKey("precipType")) {
            d.put("precipType", wettest.get("precipType"));
        }
        for (String name : new String[]{"temperature", "apparentTemperature"}) {
            Map<String, Object> high = extreme(hours, name, 1), low = extreme(hours, name, -1);
            for (String[] key : new String[][]{{"High", "Max"}, {"Low", "Min"}}) {
                Map<String, Object> at = key[0].equals("High") ? high : low;
                for (String k : key) {
                    d.put(name + k, at.get(name));
                    d.put(name + k + "Time", at.get("time"));
                }
            }
        }
        for (String name : new String[]{"dewPoint", "humidity", "pressure", "windSpeed", "cloudCover", "visibility", "ozone"}) {
            d.put(name, mean(hours, name));
        }
        Map<String, Object> gustiest = extreme(hours, "windGust", 1), sunniest = extreme(hours, "uvIndex", 1);
        d.put("windGust", gustiest.get("windGust"));
        d.put("windGustTime", gustiest.get("time"));
        d.put("windBearing", hours.get(12).get("windBearing"));
        d.put("uvIndex", sunniest.get("uvIndex"));
        d.put("uvIndexTime", sunniest.get("time"));
        describe(d, (String) d.get("precipType"), (double) d.get("precipProbability"), (double) d.get("visibility"),
                (double) d.get("windSpeed"), (double) d.get("cloudCover"), true);
        d.put("summary", d.get("summary") + " throughout the day");
        return d;
    }

    /** Sets icon and summary from the values that decide them. */
    static void describe(Map<String, Object> p, String precipType, double precipProbability, double visibility,
                         double windSpeed, double cloud, boolean daylight) {
        String icon = precipType != null && precipProbability >= 0.5 ? precipType
                : visibility < 3 ? "fog"
                : windSpeed >= 15 ? "wind"
                : cloud >= 0.75 ? "cloudy"
                : (cloud >= 0.35 ? "partly-cloudy-" : "clear-") + (daylight ? "day" : "night");
        String summary = icon.startsWith("clear") ? "Clear" : icon.startsWith("partly") ? "Partly Cloudy"
                : icon.equals("cloudy") ? "Overcast" : icon.equals("fog") ? "Foggy" : icon.equals("wind") ? "Windy"
                : Character.toUpperCase(icon.charAt(0)) + icon.substring(1);
        p.put("summary", summary);
        p.put("icon", icon);
    }

    /** Weather that varies smoothly, a new value every six hours for each tenth of a degree. */
    static double noise(double lat, double lon, long t, int channel) {
        double x = t / 21600.0;
        long k = (long) Math.floor(x);
        double f = x - k, s = f * f * (3 - 2 * f);
        return (1 - s) * sample(lat, lon, k, channel) + s * sample(lat, lon, k + 1, channel);
    }

    static double sample(double lat, double lon, long k, int channel) {
        return new SplittableRandom(Math.round(lat * 10) * 73856093L ^ Math.round(lon * 10) * 19349663L
                ^ k * 83492791L ^ channel * 2654435761L).nextDouble();
    }

    static double declination(long t) {
        int dayOfYear = Instant.ofEpochSecond(t).atOffset(ZoneOffset.UTC).getDayOfYear();
        return Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.25));
    }

    /** The sine of the sun's elevation at that place and time. */
    static double sunHeight(double lat, double lon, long t) {
        double declination = declination(t), latitude = Math.toRadians(lat);
        double hourAngle = Math.toRadians(((t / 3600.0 + lon / 15) % 24 - 12) * 15);
        return Math.sin(latitude) * Math.sin(declination) + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle);
    }

    /** Wind chill below 50°F, heat index above 80°F, else the air temperature. */
    static double apparent(double f, double humidity, double wind) {
        if (f < 50 && wind > 3) {
            double v = Math.pow(wind, 0.16);
            return 35.74 + 0.6215 * f - 35.75 * v + 0.4275 * f * v;
        }
        return f > 80 ? 0.5 * (f + 61 + (f - 68) * 1.2 + humidity * 100 * 0.094) : f;
    }

    /** Magnus formula, in °F. */
    static double dewPoint(double f, double humidity) {
        double c = (f - 32) * 5 / 9, g = Math.log(humidity) + 17.62 * c / (243.12 + c);
        return 243.12 * g / (17.62 - g) * 9 / 5 + 32;
    }

    static Map<String, Object> extreme(List<Map<String, Object>> hours, String name, int sign) {
        Map<String, Object> best = hours.get(0);
        for (Map<String, Object> h : hours) {
            if (sign * ((Number) h.get(name)).doubleValue() > sign * ((Number) best.get(name)).doubleValue()) {
                best = h;
            }
        }
        return best;
    }

    static double mean(List<Map<String, Object>> hours, String name) {
        double sum = 0;
        for (Map<String, Object> h : hours) {
            sum += ((Number) h.get(name)).doubleValue();
        }
        return round(sum / hours.size());
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static double clamp(double v, double low, double high) {
        return Math.max(low, Math.min(high, v));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
