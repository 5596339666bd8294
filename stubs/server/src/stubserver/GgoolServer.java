// Stand-in replacement for the app's backend server, written for tests and local runs. It is not
// the real backend: it keeps its state in memory, loaded from a JSON data file and changed by the
// requests it receives for the life of the process.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {@code POST .../<name>.php} with form-encoded UTF-8 parameters and JSON answers, for the
 * endpoints the app's PostData names. Unknown endpoints answer 404. Any user id not seen before is
 * created on first use.
 */
public class GgoolServer implements HttpHandler {
    private static final String DEFAULT_CELL_COLOR = "#33cccc";
    private static final String[] USER_COLORS = {"#ff6666", "#3399ff", "#66cc66", "#ff9933", "#9966cc", "#33cccc"};

    static class Univ {
        int id;
        String name;
        boolean approved;
    }

    static class Subject {
        int id, univId, semester;
        String title, professor;
        List<String[]> times = new ArrayList<>(); // week, start, end, room
    }

    static class Entry {
        String cellColor, memo;

        Entry(String cellColor, String memo) {
            this.cellColor = cellColor;
            this.memo = memo;
        }
    }

    static class User {
        String id, name, color;
        int univId;
        Map<Integer, Entry> timetable = new LinkedHashMap<>();
    }

    static class Holder {
        boolean complete;
        String completeDate;

        Holder(boolean complete, String completeDate) {
            this.complete = complete;
            this.completeDate = completeDate;
        }
    }

    static class Schedule {
        int id, subjectId, type;
        String contents, dueDate, createUserId, createDate;
        Map<String, Holder> holders = new LinkedHashMap<>();
    }

    private final JSONObject commonInfo;
    private final Map<Integer, Univ> univs = new LinkedHashMap<>();
    private final Map<Integer, String> semesters = new LinkedHashMap<>();
    private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Schedule> schedules = new LinkedHashMap<>();
    private HttpServer server;
    private boolean verbose;

    private GgoolServer(JSONObject data) throws JSONException {
        commonInfo = data.getJSONObject("commoninfo");
        JSONArray a = data.getJSONArray("universities");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Univ u = new Univ();
            u.id = o.getInt("univid");
            u.name = o.getString("univname");
            u.approved = o.optBoolean("approved", true);
            univs.put(u.id, u);
        }
        a = data.getJSONArray("semesters");
        for (int i = 0; i < a.length(); i++) {
            semesters.put(a.getJSONObject(i).getInt("semester"), a.getJSONObject(i).getString("semestername"));
        }
        a = data.getJSONArray("subjects");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Subject s = new Subject();
            s.id = o.getInt("subjectid");
            s.univId = o.getInt("univid");
            s.semester = o.getInt("semester");
            s.title = o.getString("title");
            s.professor = o.getString("professorname");
            JSONArray t = o.getJSONArray("time");
            for (int k = 0; k < t.length(); k++) {
                JSONObject x = t.getJSONObject(k);
                s.times.add(new String[] {String.valueOf(x.getInt("week")), x.getString("start"),
                        x.getString("end"), x.optString("room", "")});
            }
            subjects.put(s.id, s);
        }
        a = data.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getString("userid");
            u.name = o.getString("username");
            u.color = o.getString("usercolor");
            u.univId = o.optInt("univid", 0);
            JSONArray t = o.getJSONArray("timetable");
            for (int k = 0; k < t.length(); k++) {
                JSONObject x = t.getJSONObject(k);
                u.timetable.put(x.getInt("subjectid"),
                        new Entry(x.optString("cellcolor", DEFAULT_CELL_COLOR), x.optString("memo", "")));
            }
            users.put(u.id, u);
        }
        a = data.getJSONArray("schedules");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Schedule s = new Schedule();
            s.id = o.getInt("scheduleid");
            s.subjectId = o.getInt("subjectid");
            s.type = o.getInt("type");
            s.contents = o.getString("contents");
            s.dueDate = o.getString("duedate");
            s.createUserId = o.getString("createuserid");
            s.createDate = o.getString("createdate");
            JSONArray h = o.getJSONArray("users");
            for (int k = 0; k < h.length(); k++) {
                JSONObject x = h.getJSONObject(k);
                boolean done = x.optInt("complete", 0) == 1;
                s.holders.put(x.getString("userid"), new Holder(done, done ? x.optString("completedate", "") : ""));
            }
            schedules.put(s.id, s);
        }
    }

    /** Loads dataFile and starts listening on 127.0.0.1; port 0 picks any free port. */
    public static GgoolServer start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        GgoolServer g;
        try {
            g = new GgoolServer(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        g.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        g.server.createContext("/", g);
        g.server.start();
        return g;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("ggoolgang.port", "8080"));
        String data = System.getProperty("ggoolgang.data", "stubs/server/data.json");
        GgoolServer g = start(port, data);
        g.verbose = true;
        System.out.println("GgoolServer (stand-in backend) at http://127.0.0.1:" + g.getPort()
                + "/ggoolgang/public/ with data " + data);
        new CountDownLatch(1).await(); // runs until the process is killed
    }

    // ---- HTTP plumbing ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer;
        String file = "";
        Map<String, String> params = new HashMap<>();
        try {
            String path = ex.getRequestURI().getPath();
            file = path.substring(path.lastIndexOf('/') + 1);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                status = 405;
                answer = fail("POST 요청만 처리합니다.");
            } else if (!file.endsWith(".php")
                    || (answer = answer(file.substring(0, file.length() - 4), params)) == null) {
                status = 404;
                answer = fail("없는 요청입니다: " + file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail("서버 오류가 발생했습니다.");
        }
        if (verbose) System.out.println(status + " " + file + " " + params);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Builds a JSONObject from key, value pairs (Android's put throws a checked exception). */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject ok() {
        return obj("result", "true");
    }

    private static JSONObject fail(String message) {
        return obj("result", "false", "message", message);
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- endpoints ----

    /** The answer for one endpoint name, or null when this server does not hold it. */
    synchronized JSONObject answer(String name, Map<String, String> p) {
        int sem = num(p, "semester");
        switch (name) {
            case "getcommoninfo": return commonInfo();
            case "getallsemester": return allSemester();
            case "getallsubject": return allSubject(num(p, "univid"), sem);
            case "addpersonaltable": return addPersonalTable(user(p.get("userid")), num(p, "subjectid"), p.get("cellcolor"));
            case "getusersubject": return userSubject(user(p.get("userid")), sem);
            case "getalluniv": return allUniv();
            case "setuniv": return setUniv(user(p.get("userid")), num(p, "univid"));
            case "adduniv": return addUniv(p.get("univname"));
            case "getuserinsubject": return userInSubject(num(p, "subjectid"), user(p.get("userid")), sem);
            case "getcommonsubject": return commonSubject(user(p.get("userid1")), user(p.get("userid2")), sem);
            case "getallschedule":
                return allSchedule(user(p.get("userid")), p.containsKey("subjectid") ? num(p, "subjectid") : null,
                        num(p, "limit"), p.get("lastcreatedate"), sem);
            case "copyschedule": return copySchedule(user(p.get("userid")), num(p, "scheduleid"));
            case "getuserinschedule": return userInSchedule(user(p.get("userid")), num(p, "scheduleid"), sem);
            case "deleteuser": return deleteUser(user(p.get("userid")));
            default: return null;
        }
    }

    private JSONObject commonInfo() {
        try {
            JSONObject m = commonInfo.getJSONObject("maintenance");
            JSONObject n = commonInfo.getJSONObject("notice");
            return obj("lastversion_android", commonInfo.getString("lastversion_android"),
                    "force_update_version_android", commonInfo.getString("force_update_version_android"),
                    "force_update_msg_android", commonInfo.getString("force_update_msg_android"),
                    "maintenance", obj("active", m.getBoolean("active"), "force_exit", m.getBoolean("force_exit"),
                            "message", m.getString("message")),
                    "notice", obj("activenotice", n.getString("activenotice"), "noticetype", n.getString("noticetype"),
                            "noticeid", n.getString("noticeid"), "noticeurl", n.getString("noticeurl")));
        } catch (JSONException e) {
            throw new IllegalStateException("commoninfo in the data file: " + e.getMessage(), e);
        }
    }

    private JSONObject allSemester() {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> e : semesters.entrySet()) {
            list.put(obj("semester", e.getKey(), "semestername", e.getValue()));
        }
        return obj("allsemester", list);
    }

    private JSONObject allSubject(int univId, int sem) {
        JSONArray list = new JSONArray();
        for (Subject s : subjects.values()) {
            if (s.univId != univId || !inSemester(s, sem)) continue;
            int used = 0;
            for (User u : users.values()) if (u.timetable.containsKey(s.id)) used++;
            JSONObject o = subjectJson(s);
            put(o, "usedcnt", String.valueOf(used));
            list.put(o);
        }
        return obj("subjects", list);
    }

    private JSONObject deleteUser(User u) {
        if (u == null) return fail("사용자 정보가 없습니다.");
        users.remove(u.id);
        return ok();
    }

    private JSONObject addPersonalTable(User u, int subjectId, String cellColor) {
        if (u == null) return fail("사용자 정보가 없습니다.");
        if (!subjects.containsKey(subjectId)) return fail("존재하지 않는 수업입니다.");
        if (u.timetable.containsKey(subjectId)) return fail("이미 시간표에 추가된 수업입니다.");
        String color = cellColor == null || cellColor.isEmpty() ? DEFAULT_CELL_COLOR : cellColor;
        u.timetable.put(subjectId, new Entry(color, ""));
        return ok();
    }

    private JSONObject userSubject(User u, int sem) {
        JSONArray subs = new JSONArray();
        JSONArray scheds = new JSONArray();
        if (u != null) {
            for (Map.Entry<Integer, Entry> e : u.timetable.entrySet()) {
                Subject s = subjects.get(e.getKey());
                if (s == null || !inSemester(s, sem)) continue;
                JSONObject o = subjectJson(s);
                put(o, "memo", e.getValue().memo);
                put(o, "cellcolor", e.getValue().cellColor);
                subs.put(o);
            }
            for (Schedule sc : schedules.values()) {
                Holder h = sc.holders.get(u.id);
                Subject s = subjects.get(sc.subjectId);
                if (h == null || s == null || !u.timetable.containsKey(s.id) || !inSemester(s, sem)) continue;
                scheds.put(obj("scheduleid", sc.id, "contents", sc.contents, "type", sc.type,
                        "duedate", sc.dueDate, "complete", h.complete ? 1 : 0,
                        "completedate", h.complete ? h.completeDate : "", "subjectid", sc.subjectId,
                        "subjecttitle", s.title));
            }
        }
        return obj("subjects", subs, "schedules", scheds);
    }

    private JSONObject allUniv() {
        JSONArray list = new JSONArray();
        for (Univ v : univs.values()) {
            if (!v.approved) continue;
            int count = 0;
            for (User u : users.values()) if (u.univId == v.id) count++;
            list.put(obj("univid", String.valueOf(v.id), "univname", v.name, "usercount", String.valueOf(count)));
        }
        return obj("univ", list);
    }

    private JSONObject setUniv(User u, int univId) {
        if (u == null) return fail("사용자 정보가 없습니다.");
        Univ v = univs.get(univId);
        if (v == null || !v.approved) return fail("등록되지 않은 학교입니다.");
        if (u.univId != 0 && u.univId != univId) {
            // A change of university (not the first choice) starts the user over: no subjects and
            // no schedules.
            u.timetable.clear();
            for (Schedule sc : schedules.values()) sc.holders.remove(u.id);
        }
        u.univId = univId;
        return ok();
    }

    private JSONObject addUniv(String name) {
        if (name == null || name.trim().isEmpty()) return fail("학교 이름을 입력해 주세요.");
        Univ v = new Univ();
        for (int id : univs.keySet()) v.id = Math.max(v.id, id);
        v.id++;
        v.name = name.trim();
        v.approved = false; // a request waiting for approval, not listed by getalluniv
        univs.put(v.id, v);
        return ok();
    }

    private JSONObject userInSubject(int subjectId, User me, int sem) {
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            if (u.timetable.containsKey(subjectId)) list.put(friend(u, me, sem));
        }
        return obj("userCount", String.valueOf(list.length()), "user", list);
    }

    private JSONObject commonSubject(User a, User b, int sem) {
        JSONArray list = new JSONArray();
        if (a != null && b != null) {
            for (Subject s : common(a, b, sem)) list.put(obj("title", s.title));
        }
        return obj("subject", list);
    }

    /** subjectId null means every subject the user holds in the semester. */
    private JSONObject allSchedule(User u, Integer subjectId, int limit, String lastCreateDate, int sem) {
        List<Schedule> found = new ArrayList<>();
        for (Schedule sc : schedules.values()) {
            Subject s = subjects.get(sc.subjectId);
            if (s == null) continue;
            if (subjectId != null ? sc.subjectId != subjectId
                    : u == null || !u.timetable.containsKey(s.id) || !inSemester(s, sem)) continue;
            if (lastCreateDate != null && !lastCreateDate.isEmpty() && sc.createDate.compareTo(lastCreateDate) >= 0) continue;
            found.add(sc);
        }
        found.sort((x, y) -> x.createDate.equals(y.createDate) ? y.id - x.id : y.createDate.compareTo(x.createDate));
        if (limit < 0) limit = 20;
        JSONArray list = new JSONArray();
        for (Schedule sc : found.subList(0, Math.min(limit, found.size()))) {
            Subject s = subjects.get(sc.subjectId);
            JSONArray holders = new JSONArray();
            for (String id : sc.holders.keySet()) {
                User h = users.get(id);
                if (h != null) holders.put(obj("userid", h.id, "username", h.name, "usercolor", h.color, "facebookuser", "false"));
            }
            list.put(obj("scheduleid", sc.id, "type", sc.type, "subjectid", sc.subjectId, "title", s.title,
                    "contents", sc.contents, "duedate", sc.dueDate, "professorname", s.professor,
                    "createuserid", sc.createUserId, "createdate", sc.createDate, "users", holders));
        }
        return obj("schedule", list);
    }

    private JSONObject copySchedule(User u, int scheduleId) {
        if (u == null) return fail("사용자 정보가 없습니다.");
        Schedule sc = schedules.get(scheduleId);
        if (sc == null) return fail("존재하지 않는 일정입니다.");
        if (sc.holders.containsKey(u.id)) return fail("이미 담은 일정입니다.");
        sc.holders.put(u.id, new Holder(false, ""));
        return ok();
    }

    private JSONObject userInSchedule(User me, int scheduleId, int sem) {
        JSONArray list = new JSONArray();
        Schedule sc = schedules.get(scheduleId);
        if (sc != null) {
            for (String id : sc.holders.keySet()) {
                User u = users.get(id);
                if (u != null) list.put(friend(u, me, sem));
            }
        }
        return obj("users", list);
    }

    // ---- helpers ----

    /** The user with this id, created on first use; null for a missing or empty id. */
    private User user(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = id;
            u.name = "사용자" + id;
            u.color = USER_COLORS[Math.floorMod(id.hashCode(), USER_COLORS.length)];
            users.put(id, u);
        }
        return u;
    }

    /** A semester below 0 means the request gave none, so every semester matches. */
    private static boolean inSemester(Subject s, int sem) {
        return sem < 0 || s.semester == sem;
    }

    private List<Subject> common(User a, User b, int sem) {
        List<Subject> list = new ArrayList<>();
        for (int id : a.timetable.keySet()) {
            Subject s = subjects.get(id);
            if (s != null && b.timetable.containsKey(id) && inSemester(s, sem)) list.add(s);
        }
        return list;
    }

    /** A FriendInfo entry; commonsubjectcount is relative to me ("0" without one). */
    private JSONObject friend(User u, User me, int sem) {
        String common = me == null ? "0" : String.valueOf(common(u, me, sem).size());
        return obj("userid", u.id, "username", u.name, "usercolor", u.color,
                "commonsubjectcount", common, "facebookuser", "false");
    }

    private static JSONObject subjectJson(Subject s) {
        JSONArray times = new JSONArray();
        for (String[] t : s.times) times.put(obj("week", t[0], "start", t[1], "end", t[2], "room", t[3]));
        return obj("subjectid", String.valueOf(s.id), "title", s.title, "professorname", s.professor, "time", times);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
