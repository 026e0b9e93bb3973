package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Data {

    static class Company { String companyId, groupId; }
    static class Group { String groupId, groupName, companyAddress, quotaScheme, unitRate, taxName, taxValue, provider, providerPhone, providerEmail; }
    static class UserGroup { String userGroupId, groupId, name; }
    static class User { String userId, userName, password, groupId, userGroupId, name, phone, address, companyName, mapDefaultPosition, hashKey; }
    static class Type { String vehicleTypeId, vehicleTypeName; }
    static class AlertType { String alertTypeId, alertTypeName; }
    static class Vehicle {
        String deviceId, groupId, userGroupId, registrationNo, deviceSerial, deviceTag, voiceNo, vehicleTypeId;
        String driverName = "", driverMobile = "", sensor = "";
        int validDays;
        double temperature, odometer;
        List<Point> points = new ArrayList<>();
        transient LocalDate validity;
    }
    static class Stamp { int d; String t; transient LocalDateTime at; }
    static class Point extends Stamp { double lat, lng, spd; int st; String loc = ""; Double fuel; }
    static class Alert extends Stamp { String deviceId, alertTypeId, loc; }
    static class Picture extends Stamp { String id, deviceId, loc, file; }
    static class Command extends Stamp { String deviceId, commandType, status, response; }
    static class Invoice extends Stamp { String userId, invoiceNo, amount, paymentMode, status; }
    static class Payment extends Stamp { String userId, paymentId, description, amount, status; }
    static class Order { String orderId, paymentId, requestquotaId, deviceIds, description, userId; long amount; int months; boolean paid; }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("u-M-d"), TIME = DateTimeFormatter.ofPattern("H:m[:s]"),
            DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    List<Company> companies = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<UserGroup> userGroups = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Type> vehicleTypes = new ArrayList<>();
    List<AlertType> alertTypes = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<Alert> alerts = new ArrayList<>();
    List<Picture> pictures = new ArrayList<>();
    List<Command> commands = new ArrayList<>();
    List<Invoice> invoices = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();
    transient List<Map<String, Object>> requests = new ArrayList<>();
    transient List<Order> orders = new ArrayList<>();
    transient Map<String, Object[]> links = new HashMap<>();
    transient String host;
    transient File dir;
    transient LocalDate today = LocalDate.now();
    transient double scale = 1;

    /**
     * Today's stamps (d = 0) are squeezed to fit before now. With the latest at 18:00 (64800 s)
     * and now 12:01, now becomes 43200 s after taking off 60, so scale is 43200/64800 ≈ 0.667 and
     * 18:00 maps to 12:00. Stamps starting with '+' count from load time and are not scaled, and
     * other days keep their times.
     */
    static Data load(String file) throws Exception {
        Data d = new Gson().fromJson(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8), Data.class);
        d.dir = new File(file).getAbsoluteFile().getParentFile();
        List<Stamp> all = new ArrayList<>();
        for (Vehicle v : d.vehicles) {
            all.addAll(v.points);
            v.validity = d.today.plusDays(v.validDays);
        }
        for (List<? extends Stamp> l : Arrays.asList(d.alerts, d.pictures, d.commands, d.invoices, d.payments)) all.addAll(l);
        LocalDateTime start = LocalDateTime.now();
        int last = 1, now = start.toLocalTime().toSecondOfDay() - 60;
        for (Stamp s : all) if (s.d == 0 && !s.t.startsWith("+")) last = Math.max(last, LocalTime.parse(s.t).toSecondOfDay());
        if (last > now) d.scale = Math.max(now, 0) / (double) last;
        for (Stamp s : all) {
            int sec = LocalTime.parse(s.t.replace("+", "")).toSecondOfDay();
            s.at = s.t.startsWith("+") ? start.plusSeconds(sec) : d.today.plusDays(s.d).atStartOfDay().plusSeconds(s.d == 0 ? (long) (sec * d.scale) : sec);
        }
        // The lists are sorted because last() stops at the first point after now and trips()
        // groups neighbouring points, so both need time order.
        Comparator<Stamp> byTime = Comparator.comparing(s -> s.at);
        for (Vehicle v : d.vehicles) v.points.sort(byTime);
        d.alerts.sort(byTime);
        d.pictures.sort(byTime);
        return d;
    }

    /**
     * Any exception, such as an unparsable date, becomes an 'Invalid request' failure reply.
     */
    synchronized Object answer(String path, Map<String, String> p) {
        try {
            return dispatch(path, p);
        } catch (Exception e) {
            return fail("Invalid request: " + e.getMessage());
        }
    }

    /**
     * Domain lookup, shared-link tracking, login and forgot_password run without a hash key, and
     * every other action needs one. The path then prefixes the action, so action add on
     * /command.php becomes command_add, not the user add.
     */
    private Object dispatch(String path, Map<String, String> p) {
        String a = s(p.get("action"));
        if (path.equals("/domain.php")) {
            for (Company c : companies) if (c.companyId.equalsIgnoreCase(s(p.get("company_id")).trim())) return ok("Domain found", m("domainUrl", host));
            return fail("Invalid Company ID");
        }
        if (path.equals("/track.php")) return track(p.get("token"));
        if (a.equals("login")) return login(p);
        if (a.equals("forgot_password")) return forgot(s(p.get("user_name")));
        User u = null;
        for (User x : users) if (x.userName.equalsIgnoreCase(s(p.get("user_name"))) && x.hashKey != null && x.hashKey.equals(p.get("hash_key"))) u = x;
        if (u == null) return fail("Invalid user");
        if (path.equals("/command.php")) a = "command_" + a;
        if (path.equals("/alert.php")) a = "alert_" + a;
        switch (a) {
            case "add": return addUser(u, p);
            case "search_user_json": return profile(u, s(p.get("user_id")));
            case "search": return provider(u);
            case "search_json": return vehicleList(u, s(p.get("user_group_id")));
            case "display": return ok("Vehicle types", vehicleTypes);
            case "alert_display": return ok("Alert types", alertTypes);
            case "vehicleedit": return editVehicle(u, p);
            case "json": return live(u, p);
            case "trip_report": return trips(u, p.get("device_id"), from(p), to(p), false);
            case "trip_moving": return trips(u, p.get("device_id"), when(p.get("start_date"), null, "00:00:00"), when(p.get("end_date"), null, "23:59:59"), true);
            case "route_history": return route(u, p);
            case "distance_report": return distance(u, p);
            case "fleet_usage": return list(Collections.singletonList(m("startDate", from(p).format(DT), "endDate", to(p).format(DT),
                    "deviceData", usage(vehicles(u, ""), from(p), to(p)))), "Fleet usage");
            case "report_alert_json": return alerts(u, p);
            case "fuel_graph": return fuel(u, p);
            case "photo_search": return photos(u, p);
            case "app_checkmobilize": return commandList(u, p.get("device_id"), null, null);
            case "device_command_report": return commandList(u, p.get("device_id"), from(p), to(p));
            case "command_add": return addCommand(u, p);
            case "temp_access": return shareLink(u, p);
            case "invoice_search_app": return invoices(u, p);
            case "statement_generate_app": return statement(u, p);
            case "billing_details":
            case "renew_licence_details": return billing(u);
            case "payment_order": return order(u, p);
            case "order_success": return paid(u, p);
            case "add_device_quota":
            case "edit_device_quota": return quota(u, a, p);
            default: return fail("Unknown action " + a);
        }
    }

    private Object login(Map<String, String> p) {
        for (User x : users) {
            if (x.userName.equalsIgnoreCase(s(p.get("user_name"))) && x.password.equals(p.get("password"))) {
                if (x.hashKey == null) x.hashKey = UUID.randomUUID().toString().replace("-", "");
                return ok("Login successful", m("hashKey", x.hashKey, "userId", x.userId, "mapDefaultPosition", x.mapDefaultPosition,
                        "userName", x.userName, "phone", x.phone, "email", x.userName, "groupId", x.groupId));
            }
        }
        return fail("Invalid user name or password");
    }

    /**
     * Only appends a record to requests; no mail is sent here, though the reply says a link was
     * sent.
     */
    private Object forgot(String name) {
        for (User x : users) {
            if (x.userName.equalsIgnoreCase(name.trim())) {
                requests.add(m("type", "password_reset", "userId", x.userId, "time", LocalDateTime.now().format(DT)));
                return ok("A password reset link has been sent to " + x.userName, null);
            }
        }
        return fail("No account found for " + name);
    }

    /**
     * The new id is one above the highest numeric userId, with non-numeric ids read as 0: ids 3
     * and 7 give 8.
     */
    private Object addUser(User u, Map<String, String> p) {
        String email = s(p.get("email")).trim();
        if (email.isEmpty() || s(p.get("password")).isEmpty()) return fail("Email and password are required");
        int id = 0;
        for (User x : users) {
            if (x.userName.equalsIgnoreCase(email)) return fail("Email already exists");
            id = Math.max(id, toInt(x.userId));
        }
        User n = new User();
        n.userId = String.valueOf(id + 1);
        n.userName = email;
        n.password = p.get("password");
        n.name = s(p.get("first_name"));
        n.phone = s(p.get("phone"));
        n.address = s(p.get("address"));
        n.companyName = s(p.get("company_name"));
        n.groupId = u.groupId;
        n.userGroupId = u.userGroupId;
        n.mapDefaultPosition = u.mapDefaultPosition;
        users.add(n);
        return ok("User added successfully", null);
    }

    private Object profile(User u, String userId) {
        for (User x : users) {
            if (x.groupId.equals(u.groupId) && (userId.isEmpty() ? x == u : x.userId.equals(userId))) {
                Group g = group(x);
                return ok("Profile", Collections.singletonList(m("username", x.name, "phone", x.phone, "email", x.userName,
                        "companyName", or(x.companyName, g.groupName), "companyAddress", or(x.address, g.companyAddress))));
            }
        }
        return fail("User not found");
    }

    private Object provider(User u) {
        Group g = group(u);
        return ok("Service provider", Collections.singletonList(m("companyName", g.provider, "groupName", g.groupName,
                "companyPhone", g.providerPhone, "companyEmail", g.providerEmail)));
    }

    private Object vehicleList(User u, String userGroupId) {
        List<Object> l = new ArrayList<>();
        for (Vehicle v : vehicles(u, "")) {
            if (!userGroupId.isEmpty() && !userGroupId.equals(v.userGroupId)) continue;
            boolean expired = v.validity.isBefore(today);
            // Red once validity is before today, green when it is more than 30 days away, yellow
            // otherwise; a validity of exactly today+30 is yellow because isAfter is strict.
            String color = expired ? "bg-red" : v.validity.isAfter(today.plusDays(30)) ? "bg-green" : "bg-yellow";
            l.add(m("deviceId", v.deviceId, "registrationNo", v.registrationNo, "deviceSerial", v.deviceSerial, "deviceTag", v.deviceTag,
                    "voiceNo", v.voiceNo, "vehicleTypeId", v.vehicleTypeId, "dataColor", color,
                    "dateDisplay", (expired ? "Expired on " : "Valid till ") + v.validity, "nextBillingDate", v.validity.toString()));
        }
        return l.isEmpty() ? fail("No vehicle found") : ok("Vehicle list", m("returnJson", l));
    }

    private Object editVehicle(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        String reg = s(p.get("registration_no")).trim(), type = s(p.get("vehicle_type_id"));
        if (v == null) return fail("Vehicle not found");
        if (reg.isEmpty()) return fail("Registration no is required");
        if (!type.isEmpty()) {
            boolean known = false;
            for (Type t : vehicleTypes) known |= t.vehicleTypeId.equals(type);
            if (!known) return fail("Unknown vehicle type");
            v.vehicleTypeId = type;
        }
        v.registrationNo = reg;
        v.deviceTag = s(p.get("device_tag"));
        return ok("Vehicle updated successfully", null);
    }

    private Object live(User u, Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        int[] count = new int[5];
        String[] flags = {"stopped", "idle", "moving", "all", "no_data"};
        for (Vehicle v : vehicles(u, s(p.get("device_id")))) {
            int k = last(v);
            if (k < 0) continue;
            Point q = v.points.get(k);
            if ("false".equals(p.get(flags[q.st]))) continue;
            count[q.st]++;
            l.add(liveJson(v, k));
        }
        if (l.isEmpty()) return fail("No vehicle found");
        return ok("Live data", m("vehicles", l, "movingCount", "" + count[2], "idlingCount", "" + count[1],
                "stoppedCount", "" + count[0], "unreachableCount", "" + count[4]));
    }

    /**
     * Applies only to a moving point that has a later one. It places the vehicle along a→b by the
     * share of that leg already elapsed: a at 10:00, b at 10:10 and now 10:05 give f = 0.5, the
     * midpoint, with the heading from a to b.
     */
    private Map<String, Object> liveJson(Vehicle v, int k) {
        Map<String, Object> j = vehicleJson(v, k);
        Point a = v.points.get(k);
        if (a.st == 2 && k + 1 < v.points.size()) {
            Point b = v.points.get(k + 1);
            double f = Duration.between(a.at, LocalDateTime.now()).toMillis() / (double) Duration.between(a.at, b.at).toMillis();
            j.put("latitude", String.valueOf(Math.round((a.lat + f * (b.lat - a.lat)) * 1e6) / 1e6));
            j.put("longitude", String.valueOf(Math.round((a.lng + f * (b.lng - a.lng)) * 1e6) / 1e6));
            j.put("direction", fmt("%.0f", bearing(a, b)));
        }
        return j;
    }

    private Map<String, Object> vehicleJson(Vehicle v, int k) {
        List<Point> pts = v.points;
        Point q = pts.get(k);
        int run = k;
        while (run > 0 && pts.get(run - 1).st == q.st) run--;
        LocalDateTime now = LocalDateTime.now(), end = k == last(v) ? now : q.at;
        double todayKm = 0, odo = v.odometer, direction = 0;
        String fuel = "0";
        for (int i = 1; i <= k; i++) {
            double km = km(pts.get(i - 1), pts.get(i));
            odo += km;
            if (pts.get(i - 1).at.toLocalDate().equals(today)) todayKm += km;
            if (km > 0) direction = bearing(pts.get(i - 1), pts.get(i));
        }
        for (int i = k; i >= 0 && fuel.equals("0"); i--) if (pts.get(i).fuel != null) fuel = fmt("%.1f", pts.get(i).fuel);
        return m("deviceId", v.deviceId, "registrationNo", v.registrationNo, "voiceNo", v.voiceNo, "deviceSerial", v.deviceSerial,
                "deviceTag", v.deviceTag, "vehicleTypeId", v.vehicleTypeId, "deviceStatus", q.st,
                "latitude", String.valueOf(q.lat), "longitude", String.valueOf(q.lng), "speed", fmt("%.0f", q.spd),
                "direction", fmt("%.0f", direction), "distance", fmt("%.2f", todayKm), "todayDistance", fmt("%.2f", todayKm),
                "location", q.loc, "lastUpdateDate", q.at.toLocalDate().toString(), "lastUpdateTime", q.at.format(HMS),
                "statusTotalTime", span(pts.get(run).at, end), "ignitionStatus", q.st == 1 || q.st == 2 ? "1" : "0",
                "digitalSensorStatus", v.sensor, "fuelLevel", fuel, "temperature", v.temperature,
                "gpsOdometer", fmt("%.0f", odo), "driverName", v.driverName, "driverMobile", v.driverMobile);
    }

    /**
     * Splits the points in range into runs of equal status. Each run ends at the first point of
     * the next run, so its distance and time reach that change, and the last run ends at its own
     * last point. Statuses 0 and 4 swap in vehicleStatusImage, and trip_moving keeps moving runs
     * only.
     */
    private Object trips(User u, String deviceId, LocalDateTime from, LocalDateTime to, boolean moving) {
        Vehicle v = vehicle(u, deviceId);
        if (v == null) return fail("Vehicle not found");
        List<Point> l = in(v, from, to);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < l.size(); ) {
            int j = i;
            while (j + 1 < l.size() && l.get(j + 1).st == l.get(i).st) j++;
            int e = j + 1 < l.size() ? j + 1 : j;
            Point a = l.get(i), b = l.get(e);
            double km = dist(l.subList(i, e + 1));
            if (!moving) {
                out.add(m("averageSpeed", speed(km, a.at, b.at), "distance", fmt("%.2f", km), "timeInterval", span(a.at, b.at),
                        "startLocation", a.loc, "endLocation", b.loc, "startDate", a.at.format(DT), "endDate", b.at.format(DT),
                        "vehicleStatusImage", a.st == 0 ? 4 : a.st == 4 ? 0 : a.st));
            } else if (a.st == 2) {
                out.add(m("speed", speed(km, a.at, b.at), "startLocation", a.loc, "startDate", a.at.format(DT),
                        "endLocation", b.loc, "endDate", b.at.format(DT)));
            }
            i = j + 1;
        }
        if (out.isEmpty()) return fail("No trips found");
        return ok("Trips", m(moving ? "tripMovingData" : "tripData", out));
    }

    private Object route(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        if (v == null) return fail("Vehicle not found");
        LocalDateTime from = from(p), to = to(p);
        List<Object> l = new ArrayList<>();
        for (int k = 0; k <= last(v); k++) {
            LocalDateTime at = v.points.get(k).at;
            if (!at.isBefore(from) && !at.isAfter(to)) l.add(vehicleJson(v, k));
        }
        return l.isEmpty() ? fail("No route found") : ok("Route history", m("vehicles", l));
    }

    private Object distance(User u, Map<String, String> p) {
        LocalDateTime from = from(p), to = to(p);
        List<Vehicle> vs = vehicles(u, s(p.get("device_ids")));
        List<Object> days = new ArrayList<>();
        for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()) && !vs.isEmpty(); d = d.plusDays(1)) {
            LocalDateTime a = d.atStartOfDay().isAfter(from) ? d.atStartOfDay() : from, b = d.atTime(23, 59, 59).isBefore(to) ? d.atTime(23, 59, 59) : to;
            if (!b.isBefore(a)) days.add(m("startDate", a.format(DT), "endDate", b.format(DT), "deviceData", usage(vs, a, b)));
        }
        return list(days, "Distance report");
    }

    private List<Object> usage(List<Vehicle> vs, LocalDateTime from, LocalDateTime to) {
        List<Object> l = new ArrayList<>();
        for (Vehicle v : vs) {
            List<Point> pts = in(v, from, to);
            long seconds = 0;
            for (int i = 1; i < pts.size(); i++) if (pts.get(i - 1).st == 2) seconds += Duration.between(pts.get(i - 1).at, pts.get(i).at).getSeconds();
            double km = dist(pts);
            l.add(m("registrationNo", v.registrationNo, "speed", seconds > 0 ? fmt("%.1f", km * 3600 / seconds) : "0.0", "totalDistance", fmt("%.2f", km)));
        }
        return l;
    }

    private Object alerts(User u, Map<String, String> p) {
        List<String> types = split(p.get("alert_type_id"));
        LocalDateTime from = from(p), to = to(p);
        List<Object> out = new ArrayList<>();
        for (Vehicle v : vehicles(u, s(p.get("device_id")))) {
            List<Object> child = new ArrayList<>();
            for (Alert a : alerts) {
                if (!a.deviceId.equals(v.deviceId) || a.at.isBefore(from) || a.at.isAfter(to) || !types.isEmpty() && !types.contains(a.alertTypeId)) continue;
                String name = a.alertTypeId;
                for (AlertType t : alertTypes) if (t.alertTypeId.equals(a.alertTypeId)) name = t.alertTypeName;
                child.add(m("alertTypeName", name, "alertLocation", a.loc, "alertTime", a.at.format(DT)));
            }
            if (!child.isEmpty()) out.add(m("registrationNo", v.registrationNo, "alertchildData", child));
        }
        return out.isEmpty() ? fail("No alerts found") : ok("Alert report", m("alertData", out));
    }

    private Object fuel(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        if (v == null) return fail("Vehicle not found");
        List<Object> l = new ArrayList<>();
        for (Point q : in(v, from(p), to(p)))
            if (q.fuel != null) l.add(m("createDate", q.at.format(DT), "fuelLevel", fmt("%.1f", q.fuel), "location", q.loc));
        return l.isEmpty() ? fail("No fuel readings found") : ok("Fuel report", m("fuelData", l));
    }

    private Object photos(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        if (v == null) return fail("Vehicle not found");
        LocalDateTime from = from(p), to = to(p);
        List<Object> l = new ArrayList<>();
        for (Picture c : pictures)
            if (c.deviceId.equals(v.deviceId) && !c.at.isBefore(from) && !c.at.isAfter(to))
                l.add(m("devicepictureId", c.id, "createDate", c.at.format(DT), "location", c.loc));
        return l.isEmpty() ? fail("No pictures found") : ok("Camera report", m("devicepictureData", l));
    }

    synchronized byte[] picture(String id) throws Exception {
        for (Picture c : pictures) if (c.id.equals(id)) return Files.readAllBytes(new File(dir, c.file).toPath());
        return null;
    }

    private Object commandList(User u, String deviceId, LocalDateTime from, LocalDateTime to) {
        Vehicle v = vehicle(u, deviceId);
        if (v == null) return fail("Vehicle not found");
        List<Object> l = new ArrayList<>();
        for (Command c : commands)
            if (c.deviceId.equals(v.deviceId) && (from == null || !c.at.isBefore(from) && !c.at.isAfter(to)))
                l.add(0, m("commandType", c.commandType, "commandStatus", c.status, "commandResponse", c.response,
                        "commandTime", c.at.format(DT), "registrationNo", v.registrationNo));
        return l.isEmpty() ? fail("No command has been sent to this vehicle") : ok("Commands", l);
    }

    private Object addCommand(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        String type = s(p.get("command"));
        if (v == null) return fail("Vehicle not found");
        if (!type.equals("1100") && !type.equals("1101")) return fail("Invalid command");
        Command c = new Command();
        c.deviceId = v.deviceId;
        c.commandType = type;
        c.status = "Sent";
        c.response = "Awaiting device response";
        c.at = LocalDateTime.now();
        commands.add(c);
        return ok(type.equals("1101") ? "Lock command sent to " + v.registrationNo : "Unlock command sent to " + v.registrationNo, null);
    }

    private Object shareLink(User u, Map<String, String> p) {
        Vehicle v = vehicle(u, p.get("device_id"));
        if (v == null) return fail("Vehicle not found");
        LocalDateTime until = when(p.get("validity_date"), null, "23:59:59");
        if (!until.isAfter(LocalDateTime.now())) return fail("Choose a time in the future");
        String token = UUID.randomUUID().toString().replace("-", "");
        links.put(token, new Object[]{v, until});
        return ok("Link valid till " + until.format(DT), m("tempurl", "https://" + host + "/track.php?token=" + token));
    }

    private Object track(String token) {
        Object[] link = links.get(token);
        if (link == null || LocalDateTime.now().isAfter((LocalDateTime) link[1])) return fail("Link expired");
        Vehicle v = (Vehicle) link[0];
        return ok("Live position", m("vehicles", Collections.singletonList(liveJson(v, last(v)))));
    }

    private Object invoices(User u, Map<String, String> p) {
        LocalDateTime from = when(p.get("from_date"), null, "00:00:00"), to = when(p.get("to_date"), null, "23:59:59");
        List<Object> l = new ArrayList<>();
        for (Invoice i : invoices)
            if (i.userId.equals(u.userId) && !i.at.isBefore(from) && !i.at.isAfter(to))
                l.add(m("invoiceNo", i.invoiceNo, "invoiceDate", i.at.format(DT), "amount", i.amount, "paymentMode", i.paymentMode, "status", i.status));
        return list(l, "Invoices");
    }

    private Object statement(User u, Map<String, String> p) {
        LocalDateTime from = from(p), to = to(p);
        List<Object> l = new ArrayList<>();
        for (Payment i : payments)
            if (i.userId.equals(u.userId) && !i.at.isBefore(from) && !i.at.isAfter(to))
                l.add(m("paymentDate", i.at.format(DT), "paymentId", i.paymentId, "description", i.description, "amount", i.amount, "status", i.status));
        return list(l, "Payment statement");
    }

    private Object billing(User u) {
        Group g = group(u);
        List<Object> l = new ArrayList<>();
        for (UserGroup x : userGroups) {
            if (!x.groupId.equals(u.groupId)) continue;
            String email = x.name;
            for (User y : users) if (x.userGroupId.equals(y.userGroupId)) { email = y.userName; break; }
            l.add(m("userGroupId", x.userGroupId, "userGroupName", x.name, "email", email));
        }
        return ok("Billing details", m("userGroupSearch", l, "unitRate", g.unitRate, "userName", u.userName, "userId", u.userId,
                "userPhone", u.phone, "userEmail", u.userName, "quotaScheme", g.quotaScheme, "taxName", g.taxName, "taxValue", g.taxValue));
    }

    /**
     * Ids come from the order count: the third order gets order_GT1003, payment 5003 and quota
     * request 7003. The total is kept in hundredths, so 499.5 becomes 49950.
     */
    private Object order(User u, Map<String, String> p) {
        double total = Double.parseDouble(or(p.get("total"), "0"));
        String ids = s(p.get("device_ids"));
        if (total <= 0) return fail("Invalid amount");
        for (String id : split(ids)) if (vehicle(u, id) == null) return fail("Unknown device " + id);
        Order o = new Order();
        int n = orders.size() + 1;
        o.orderId = "order_GT" + (1000 + n);
        o.paymentId = String.valueOf(5000 + n);
        o.requestquotaId = String.valueOf(7000 + n);
        o.deviceIds = ids;
        o.description = s(p.get("description"));
        o.userId = u.userId;
        o.amount = Math.round(total * 100);
        o.months = toInt(p.get("months"));
        orders.add(o);
        return ok("Order created", m("orderId", o.orderId, "description", o.description, "amount", String.valueOf(o.amount),
                "paymentId", o.paymentId, "notes", m("merchantOrderId", o.orderId), "requestquotaId", o.requestquotaId, "deviceIds", ids));
    }

    private Object paid(User u, Map<String, String> p) {
        Order o = null;
        for (Order x : orders)
            if (x.paymentId.equals(p.get("payment_id")) && x.requestquotaId.equals(p.get("requestquota_id")) && x.userId.equals(u.userId)) o = x;
        if (o == null) return fail("Unknown order");
        if (o.paid) return fail("Order already paid");
        if (s(p.get("razorpay_payment_id")).isEmpty()) return fail("Payment id missing");
        o.paid = true;
        for (String id : split(o.deviceIds)) {
            Vehicle v = vehicle(u, id);
            // An expired vehicle renews from today and a valid one from its current end: 3 months
            // on a validity that ended five days ago gives three months from today.
            v.validity = (v.validity.isBefore(today) ? today : v.validity).plusMonths(o.months);
        }
        String amount = fmt("%.2f", o.amount / 100.0);
        Payment pay = new Payment();
        pay.userId = u.userId;
        pay.paymentId = p.get("razorpay_payment_id");
        pay.description = o.description;
        pay.amount = amount;
        pay.status = "Success";
        pay.at = LocalDateTime.now();
        payments.add(pay);
        Invoice inv = new Invoice();
        inv.userId = u.userId;
        inv.invoiceNo = "INV-" + (1001 + invoices.size());
        inv.amount = amount;
        inv.paymentMode = "Online";
        inv.status = "Paid";
        inv.at = pay.at;
        invoices.add(inv);
        return ok("Payment successful, invoice " + inv.invoiceNo, null);
    }

    private Object quota(User u, String type, Map<String, String> p) {
        int units = toInt(p.get("units"));
        if (units <= 0) return fail("Enter the number of licences");
        if (!"1".equals(group(u).quotaScheme)) return fail("Quota requests are not available for this account");
        requests.add(m("type", type, "userId", u.userId, "units", units, "months", s(p.get("months")), "deviceIds", s(p.get("device_ids")),
                "status", "Waiting for approval", "time", LocalDateTime.now().format(DT)));
        return ok("Quota request sent for approval", null);
    }

    private Group group(User u) {
        for (Group g : groups) if (g.groupId.equals(u.groupId)) return g;
        return new Group();
    }

    private List<Vehicle> vehicles(User u, String ids) {
        List<Vehicle> l = new ArrayList<>();
        List<String> wanted = split(ids);
        for (Vehicle v : vehicles) if (v.groupId.equals(u.groupId) && (wanted.isEmpty() || wanted.contains(v.deviceId))) l.add(v);
        return l;
    }

    private Vehicle vehicle(User u, String id) {
        for (Vehicle v : vehicles(u, "")) if (v.deviceId.equals(id)) return v;
        return null;
    }

    /**
     * Gives the index of the latest point not after now, or -1 when every point lies in the future
     * or there are none.
     */
    private static int last(Vehicle v) {
        int k = -1;
        while (k + 1 < v.points.size() && !v.points.get(k + 1).at.isAfter(LocalDateTime.now())) k++;
        return k;
    }

    private static List<Point> in(Vehicle v, LocalDateTime from, LocalDateTime to) {
        List<Point> l = new ArrayList<>();
        for (Point q : v.points) if (!q.at.isBefore(from) && !q.at.isAfter(to) && !q.at.isAfter(LocalDateTime.now())) l.add(q);
        return l;
    }

    private static double dist(List<Point> l) {
        double km = 0;
        for (int i = 1; i < l.size(); i++) km += km(l.get(i - 1), l.get(i));
        return km;
    }

    private static double km(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(Point a, Point b) {
        double la = Math.toRadians(a.lat), lb = Math.toRadians(b.lat), dl = Math.toRadians(b.lng - a.lng);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(lb), Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dl)));
        return (deg + 360) % 360;
    }

    private static String speed(double km, LocalDateTime a, LocalDateTime b) {
        long s = Duration.between(a, b).getSeconds();
        return s > 0 ? fmt("%.1f", km * 3600 / s) : "0.0";
    }

    /**
     * Counts whole minutes only: 1505 min gives "1 d 1 h 5 min", and below an hour only the
     * minutes show.
     */
    private static String span(LocalDateTime a, LocalDateTime b) {
        long min = Duration.between(a, b).toMinutes();
        return (min >= 1440 ? min / 1440 + " d " : "") + (min >= 60 ? min % 1440 / 60 + " h " : "") + min % 60 + " min";
    }

    private static LocalDateTime from(Map<String, String> p) {
        return when(p.get("from_date"), p.get("from_time"), "00:00:00");
    }

    private static LocalDateTime to(Map<String, String> p) {
        return when(p.get("to_date"), p.get("to_time"), "23:59:59");
    }

    /**
     * A time written after the date, separated by whitespace, overrides the time argument; without
     * either, dflt is used. Seconds are optional in the time.
     */
    private static LocalDateTime when(String date, String time, String dflt) {
        String[] parts = s(date).trim().split("\\s+");
        if (parts.length > 1) time = parts[1];
        return LocalDate.parse(parts[0], DAY).atTime(LocalTime.parse(or(time, dflt).trim(), TIME));
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s(s).split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Object ok(String message, Object data) {
        return m("result", 0, "message", message, "data", data);
    }

    private static Object fail(String message) {
        return m("result", 1, "message", message);
    }

    private static Object list(List<Object> l, String message) {
        return l.isEmpty() ? fail("No data found") : ok(message, l);
    }

    private static String fmt(String f, double v) {
        return String.format(Locale.US, f, v);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(String s) {
        return s == null ? "" : s;
    }

    private static String or(String s, String dflt) {
        return s == null || s.trim().isEmpty() ? dflt : s;
    }
}
