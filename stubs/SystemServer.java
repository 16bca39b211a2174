/*
 * Loads the data file once, in the constructor, into views, slots, rows, events and the first
 * value of each address; start() then runs an accept thread that gives each socket its own Client
 * thread. Each Client thread undoes the XOR and the escaping byte by byte and hands each whole
 * frame to onFrame, which acks it, records the decoded message in received and routes it by
 * origin. System messages cover register, login and view changes; device and event-log messages
 * are answered only after the client has signed in. Device writes go through set, which stores the
 * value and, when it changed, sends it to signed-in clients whose open view has a stateless slot
 * bound to that address. stop() closes the listener and every client.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

/**
 * Stand-in for the real building-control server, which commands other machines and is not
 * rebuilt here. It was written from what the Android client (src/main/java/pl/pelsanix) sends
 * and reads, and answers from its plain data file (users, views, devices, PIN, event records)
 * and from what clients send: it keeps each address's current value and pushes every change to
 * the rows bound to that address on the views clients have open. It listens on 127.0.0.1 only.
 *
 * Wire (tcp package): every byte on the socket is XOR 0xA5. A frame is 0x40, a type byte
 * (1 data, 2 data ack, 3 life, 4 life ack), the payload, 0x0D; payload bytes 0x40, 0x0D and 0xAA
 * go as 0xAA, byte^0xAA (the type byte is never escaped). Escaping is applied first, then XOR.
 * Acks and life frames have an empty payload. Every data frame is acked (type 2) before it is
 * handled, every life frame answered (type 4) at once.
 *
 * Message (Protocol.Message, little-endian): short 0xDEAD, byte origin (0 system, 1 device,
 * 2 utility), byte priority, int channel, int target, field block, short 0xBEEF. Field block:
 * int index size, index entries of 17 bytes (byte type, long name offset, long value offset,
 * offsets relative to the data section), int data size, data section of entries
 * (int name length, UTF-8 name, int value length, value). Types: 0 int (4), 1 double (8),
 * 2 stream, 3 string (UTF-8), 4 boolean (int 0/1).
 *
 * Run: java stubs/SystemServer.java [port=4502] [data file=server-data.txt beside this file]
 */
public class SystemServer {
    static final int XOR = 0xA5, STX = 0x40, ETX = 0x0D, ESC = 0xAA;
    static final int DATA = 1, DATA_ACK = 2, LIFE = 3, LIFE_ACK = 4;
    static final int SYSTEM = 0, DEVICE = 1, UTILITY = 2;
    static final int BUTTONS = 38, INDICATORS = 22, SLIDER = 51, RGB = 58, PIN = 47, CAMERA = 2, STAT = 63, LOG = 20;
    static final long MIN = 60_000L;
    /** Time ranges the event filter asks for (0..7), as [from, to) minutes ago. */
    static final long[][] RANGES = {{0, 1440}, {1440, 2880}, {0, 7 * 1440}, {7 * 1440, 14 * 1440},
            {14 * 1440, 21 * 1440}, {21 * 1440, 28 * 1440}, {0, 30 * 1440}, {30 * 1440, 60 * 1440}};

    private final int port;
    private int version = 1, subversion = 820, limit = 2;
    private boolean logAvailable;
    private String pin = "";
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<View> views = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<Integer, Object> values = new ConcurrentHashMap<>();
    private final Map<String, Integer> frameCounters = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger nextClientId = new AtomicInteger(1);
    private volatile ServerSocket listener;

    public SystemServer(int port, File data) {
        this.port = port;
        try {
            load(data);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + data, e);
        }
    }

    /** Binds 127.0.0.1:port (0 = any free port) and accepts clients on a background thread. */
    public void start() {
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            listener = s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        Thread t = new Thread(this::acceptLoop, "SystemServer-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        ServerSocket s = listener;
        return s != null ? s.getLocalPort() : port;
    }

    /** Closes the listener and every client connection (clients see the connection break). */
    public void stop() {
        ServerSocket s = listener;
        listener = null;
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) c.close();
        clients.clear();
    }

    /** Every data message received from clients, one line each (a snapshot, oldest first). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4502;
        File data = args.length > 1 ? new File(args[1]) : defaultDataFile();
        SystemServer server = new SystemServer(port, data);
        server.start();
        System.out.println("SystemServer listening on 127.0.0.1:" + server.getPort() + " (data " + data + ")");
        new CountDownLatch(1).await();
    }

    private static File defaultDataFile() {
        try {
            File here = new File(SystemServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File f = new File(here.isDirectory() ? here : here.getParentFile(), "server-data.txt");
            if (f.isFile()) return f;
        } catch (Exception ignored) {
        }
        File f = new File("stubs", "server-data.txt");
        return f.isFile() ? f : new File("server-data.txt");
    }

    private void acceptLoop() {
        ServerSocket s = listener;
        while (s != null && !s.isClosed()) {
            try {
                Socket socket = s.accept();
                socket.setTcpNoDelay(true);
                Client c = new Client(socket, nextClientId.getAndIncrement());
                clients.add(c);
                log("client " + c.id + " connected from " + socket.getRemoteSocketAddress());
                Thread t = new Thread(c, "SystemServer-client-" + c.id);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (listener == null) return;
            }
        }
    }

    private static void log(String line) { System.out.println("[SystemServer] " + line); }

    // ---------------------------------------------------------------- frames and connections

    private final class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        final int id;
        volatile boolean signedIn;
        volatile int viewId = -1;
        volatile String user = "";

        Client(Socket socket, int id) throws IOException { this.socket = socket; this.out = socket.getOutputStream(); this.id = id; }

        @Override
        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                ByteArrayOutputStream frame = null;
                int type = -1, b;
                boolean escaped = false;
                while ((b = in.read()) >= 0) {
                    b = (b ^ XOR) & 0xFF;
                    if (b == STX) {                       // a raw 0x40 always starts a frame
                        frame = new ByteArrayOutputStream();
                        type = -1;
                        escaped = false;
                    } else if (frame == null) {
                        continue;                         // noise between frames
                    } else if (type < 0) {
                        type = b;
                    } else if (escaped) {
                        frame.write(b ^ ESC);
                        escaped = false;
                    } else if (b == ESC) {
                        escaped = true;
                    } else if (b == ETX) {
                        onFrame(this, type, frame.toByteArray());
                        frame = null;
                    } else {
                        frame.write(b);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
                if (clients.remove(this)) log("client " + id + " disconnected");
            }
        }

        void send(int type, byte[] payload) {
            ByteArrayOutputStream f = new ByteArrayOutputStream(payload.length + 16);
            f.write(STX);
            f.write(type);
            for (byte x : payload) {
                int v = x & 0xFF;
                if (v == STX || v == ETX || v == ESC) {
                    f.write(ESC);
                    f.write(v ^ ESC);
                } else {
                    f.write(v);
                }
            }
            f.write(ETX);
            byte[] raw = f.toByteArray();
            for (int i = 0; i < raw.length; i++) raw[i] ^= (byte) XOR;
            try {
                synchronized (out) {
                    out.write(raw);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(Msg m) { send(DATA, m.encode()); }

        void close() {
            signedIn = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onFrame(Client c, int type, byte[] payload) {
        if (type == LIFE) {
            c.send(LIFE_ACK, new byte[0]);
        } else if (type == DATA) {
            c.send(DATA_ACK, new byte[0]);           // the client sends nothing more until acked
            Msg m = Msg.decode(payload);
            received.add(m != null ? m.toString() : "invalid=<" + payload.length + " bytes>");
            try {
                if (m != null) handle(c, m);
            } catch (RuntimeException e) {
                log("client " + c.id + ": cannot handle " + m + ": " + e);
            }
        }                                             // acks from the client need nothing
    }

    // ---------------------------------------------------------------- messages

    private void handle(Client c, Msg m) {
        if (m.origin == SYSTEM) {
            system(c, m);
        } else if (!c.signedIn) {
            return;                                   // devices and utilities only after login
        } else if (m.origin == DEVICE) {
            device(c, m);
        } else if (m.origin == UTILITY && m.channel == LOG) {
            eventLog(c, m);
        }
    }

    private void system(Client c, Msg m) {
        if (m.has("register")) {
            int id = m.i("register", -1);
            Msg r = new Msg(SYSTEM, m.channel, m.target);
            r.put("registered", id > 0 ? id : c.id);
            c.send(r);
        } else if ("login".equals(m.s("order"))) {
            login(c, m);
        } else if ("change_view".equals(m.s("order"))) {
            c.viewId = m.i("view_id", -1);
            log("client " + c.id + " (" + c.user + ") opened view " + c.viewId);
        }
    }

    private void login(Client c, Msg m) {
        boolean versionOk = m.i("version", -1) == version && m.i("subversion", -1) == subversion;
        String user = m.s("user");
        boolean known = versionOk && user != null && Objects.equals(users.get(user), m.s("password"));
        boolean full, accepted;
        synchronized (clients) {
            long others = clients.stream().filter(x -> x != c && x.signedIn).count();
            full = known && others >= limit;
            accepted = known && !full;
            c.signedIn = accepted;
        }
        c.user = user == null ? "" : user;
        log("client " + c.id + " login user=" + user + " resx=" + m.i("resx", 0) + " resy=" + m.i("resy", 0)
                + (accepted ? " accepted" : !versionOk ? " bad version" : full ? " clients limit reached" : " refused"));
        Msg r = new Msg(SYSTEM, m.channel, m.target);
        r.put("order", "login");
        r.put("versionok", versionOk);
        r.put("accepted", accepted);
        r.put("clients limit reached", full);
        r.put("LogAvailable", logAvailable);
        if (accepted) r.put("view list", viewList());
        c.send(r);
    }

    /** The stream TClientManager.loadViewList reads; slot y is measured down from the top. */
    private byte[] viewList() {
        Out o = new Out();
        o.i(views.size());
        for (View v : views) {
            o.i(v.id).s(v.name).i(v.width).i(v.height).i(v.slots.size());
            for (Slot s : v.slots) o.i(s.x).i(s.y).i(s.w).i(s.h).i(s.index).i(s.type);
        }
        return o.toByteArray();
    }

    private Slot findSlot(Client c, int type, int index) {
        View current = view(c.viewId);
        if (current != null)
            for (Slot s : current.slots) if (s.type == type && s.index == index) return s;
        for (View v : views)
            for (Slot s : v.slots) if (s.type == type && s.index == index) return s;
        return null;
    }

    private View view(int id) {
        for (View v : views) if (v.id == id) return v;
        return null;
    }

    private void device(Client c, Msg m) {
        Slot s = findSlot(c, m.channel, m.target);
        Msg r = new Msg(DEVICE, m.channel, m.target);
        if ("configure".equals(m.s("order"))) {
            if (s == null || "unavailable".equals(s.state)) {
                r.put("order", "not available");
            } else if ("toosmall".equals(s.state)) {
                r.put("order", "device too small");
            } else {
                r.put("order", "configure");
                if (s.type == CAMERA || s.type == STAT) {
                    r.put("id", s.index);
                    r.put("name", s.name);
                } else {
                    r.put("configuration", configuration(s));
                }
            }
            c.send(r);
            return;
        }
        if (s == null || "unavailable".equals(s.state)) return;
        switch (s.type) {
            case BUTTONS:
                if (m.has("unique_id")) {
                    int address = m.i("unique_id", 0);
                    set(address, m.has("state") ? (Object) m.b("state") : (Object) !bool(values.get(address)));
                }
                break;
            case SLIDER:
                if (m.has("unique_id") && m.has("value")) {
                    int address = m.i("unique_id", 0);
                    double v = m.d("value");
                    Row row = s.row(address);
                    if (row != null) v = Math.max(row.d("min", v), Math.min(row.d("max", v), v));
                    set(address, v);
                }
                break;
            case RGB:
                if (m.has("red_id") && m.has("color")) set(m.i("red_id", 0), m.i("color", 0));
                break;
            case PIN:
                if (m.has("pin")) {
                    boolean ok = pin.equals(m.s("pin"));
                    log("client " + c.id + " PIN " + s.index + (ok ? " correct" : " wrong") + " (faildCount " + m.i("faildCount", 0) + ")");
                    r.put("CorrectCode", ok);
                    c.send(r);
                }
                break;
            case CAMERA:
            case STAT:
                if (m.has("width") && m.has("height")) {
                    String key = s.type + "/" + s.index;
                    int n = frameCounters.merge(key, 1, Integer::sum);
                    if (s.type == STAT) {
                        if (n == m.i("statFrameIndex", -1)) n = frameCounters.merge(key, 1, Integer::sum);
                        r.put("statFrameIndex", n);
                    }
                    r.put("image", frame(m.i("width", 256), m.i("height", 256), n));
                    c.send(r);
                }
                break;
            default:
                break;
        }
    }

    /** The configuration stream each device's parseConfiguration reads. */
    private byte[] configuration(Slot s) {
        Out o = new Out().s(s.name).s(s.label);
        switch (s.type) {
            case BUTTONS:
                o.i(s.opt("mode", 0)).i(s.opt("size", 1)).i(s.opt("header", 1)).i(s.rows.size());
                for (Row r : s.rows)
                    o.i(r.address).s(r.label).i(r.opt("color", 0)).i(r.opt("icon", 0)).i(bool(values.get(r.address)) ? 1 : 0);
                break;
            case INDICATORS:
                int kind = s.opt("type", 0);
                o.i(kind).i(s.opt("size", 1)).i(s.opt("header", 1)).i(s.rows.size());
                for (Row r : s.rows) {
                    Object v = values.get(r.address);
                    o.i(r.address).s(r.label).i(r.opt("color", 0)).s(kind == 0 ? (bool(v) ? "1" : "0") : text(v)).i(r.opt("icon", 0));
                }
                break;
            case SLIDER:
                o.i(s.opt("editable", 1)).i(s.opt("decimal", 0)).i(s.opt("header", 1)).i(s.rows.size());
                for (Row r : s.rows)
                    o.s(r.label).i(r.address).i(r.opt("slope", 0)).d(r.d("min", 0)).d(r.d("max", 100))
                            .d(dbl(values.get(r.address))).i(r.opt("mode", 3)).i(color(r.opts.get("bar1"))).i(color(r.opts.get("bar2")));
                break;
            case RGB:
                o.i(s.opt("editable", 1)).i(s.opt("header", 1)).i(s.rows.size());
                for (Row r : s.rows)
                    o.s(r.label).i(r.address).i(r.opt("unit", 0)).i(r.opt("offset", 0)).i(r.opt("slope", 0)).i(color(values.get(r.address)));
                break;
            case PIN:
                o.i(s.opt("count", 4)).i(s.opt("clickable", 1)).i(s.opt("full", 1)).i(s.opt("mode", 0))
                        .i(s.opt("showlabel", 1)).i(s.opt("border", 1));
                break;
            default:
                break;
        }
        return o.toByteArray();
    }

    /** Stores an address's value and pushes a change to every bound row on open views. */
    private void set(int address, Object value) {
        Object old = values.put(address, value);
        if (Objects.equals(old, value)) return;
        log("address " + address + " = " + text(value));
        for (Client c : clients) {
            View v = view(c.viewId);
            if (!c.signedIn || v == null) continue;
            for (Slot s : v.slots) {
                if (s.state != null || s.row(address) == null) continue;
                Msg p = new Msg(DEVICE, s.type, s.index);
                switch (s.type) {
                    case BUTTONS:
                        if (s.opt("mode", 0) != 1) continue;  // monostable rows show no state
                        p.put("unique_id", address);
                        p.put("state", bool(value));
                        break;
                    case INDICATORS:
                        Out o = new Out().i(1).i(address);
                        if (s.opt("type", 0) == 0) o.i(bool(value) ? 1 : 0); else o.s(text(value));
                        p.put("indicator values", o.toByteArray());
                        break;
                    case SLIDER:
                        p.put("unique_id", address);
                        p.put("value", dbl(value));
                        break;
                    case RGB:
                        p.put("red_id", address);
                        p.put("color", color(value));
                        break;
                    default:
                        continue;
                }
                c.send(p);
            }
        }
    }

    // ---------------------------------------------------------------- event log

    /**
     * getHistoryPage=false or eventId < 0: the newest records (the app's first page after opening,
     * a filter change or refresh). Otherwise nextPage=false gives records older than eventId,
     * nextPage=true the ones newer than it (the nearest first). Pages list newest first, at most
     * eventCount records, filtered by the asked kinds and time ranges (none asked = any time).
     */
    private void eventLog(Client c, Msg m) {
        boolean[] kinds = {m.b("getLogs"), m.b("getAlarms"), m.b("getAlarmsHist")};
        List<long[]> ranges = new ArrayList<>();
        byte[] tr = m.has("timeRanges") ? m.bytes("timeRanges") : new byte[0];
        ByteBuffer tb = ByteBuffer.wrap(tr).order(ByteOrder.LITTLE_ENDIAN);
        for (int k = 0; k < Math.min(m.i("timeRangeCount", 0), tr.length / 4); k++) {
            int code = tb.getInt(k * 4);
            if (code >= 0 && code < RANGES.length) ranges.add(RANGES[code]);
        }
        int anchor = m.b("getHistoryPage") ? m.i("eventId", -1) : -1, count = Math.max(0, Math.min(m.i("eventCount", 50), 500));
        boolean newer = m.b("nextPage");
        long now = System.currentTimeMillis();
        List<Event> match = new ArrayList<>();              // events is oldest first
        for (Event e : events) {
            long ago = (now - e.time) / MIN;
            boolean inRange = ranges.isEmpty() || ranges.stream().anyMatch(r -> ago >= r[0] && ago < r[1]);
            if ((e.kind >= kinds.length || kinds[e.kind]) && inRange) match.add(e);   // a code the app cannot ask for always matches
        }
        List<Event> page = new ArrayList<>();
        if (anchor >= 0 && newer) {
            for (Event e : match) if (e.index > anchor && page.size() < count) page.add(e);
            Collections.reverse(page);
        } else {
            for (int k = match.size() - 1; k >= 0 && page.size() < count; k--)
                if (anchor < 0 || match.get(k).index < anchor) page.add(match.get(k));
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Out o = new Out();
        for (Event e : page) {
            o.i(e.index).s(e.description).s(date.format(new Date(e.time))).i(e.recordId).i(e.kind).i(e.pairs.size());
            for (String[] p : e.pairs) o.s(p[0]).s(p[1]);
            o.i(e.lines.size());
            for (String l : e.lines) o.s(l);
        }
        Msg r = new Msg(UTILITY, m.channel, m.target);
        r.put("eventCount", page.size());
        r.put("eventList", o.toByteArray());
        c.send(r);
    }

    // ---------------------------------------------------------------- frames

    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** A JPEG of w x h: a gradient that shifts with n, with n drawn in white blocks. */
    static byte[] frame(int w, int h, int n) {
        w = Math.max(8, Math.min(w, 2048));
        h = Math.max(8, Math.min(h, 2048));
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[y * w + x] = ((x * 255 / w + n * 40) & 0xFF) << 16 | ((y * 255 / h + n * 25) & 0xFF) << 8 | ((n * 60) & 0xFF);
        String text = Integer.toString(n);
        int cell = Math.max(1, Math.min(w / (text.length() * 4 + 2), h / 7) / 2);
        for (int d = 0; d < text.length(); d++) {
            int bits = DIGITS[text.charAt(d) - '0'];
            for (int k = 0; k < 15; k++) {
                if ((bits >> (14 - k) & 1) == 0) continue;
                int x0 = cell + (d * 4 + k % 3) * cell, y0 = cell + (k / 3) * cell;
                for (int y = y0; y < Math.min(h, y0 + cell); y++)
                    for (int x = x0; x < Math.min(w, x0 + cell); x++) px[y * w + x] = 0xFFFFFF;
            }
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- values

    static boolean bool(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        String s = v == null ? "" : v.toString().trim().toLowerCase();
        return s.equals("1") || s.equals("true") || s.equals("on") || s.equals("yes");
    }

    static double dbl(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return Double.parseDouble(v == null ? "0" : v.toString().trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Wire colour: red in the low byte, then green, then blue; data files write #RRGGBB. */
    static int color(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        String s = v == null ? "" : v.toString().trim();
        if (!s.startsWith("#") || s.length() != 7) return 0;
        int rgb = Integer.parseInt(s.substring(1), 16);
        return (rgb >> 16 & 0xFF) | (rgb & 0xFF00) | (rgb & 0xFF) << 16;
    }

    static String text(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? "ON" : "OFF";
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
        }
        if (v instanceof Integer) {
            int c = (Integer) v;
            return String.format("#%02X%02X%02X", c & 0xFF, c >> 8 & 0xFF, c >> 16 & 0xFF);
        }
        return v == null ? "" : v.toString();
    }

    /** The first row naming an address gives its initial value, typed for that row's device. */
    private static Object initial(Slot s, String text) {
        switch (s.type) {
            case BUTTONS: return bool(text);
            case SLIDER: return dbl(text);
            case RGB: return color(text);
            case INDICATORS: return s.opt("type", 0) == 0 ? (Object) bool(text) : text;
            default: return text;
        }
    }

    // ---------------------------------------------------------------- data file

    private void load(File file) throws IOException {
        View view = null;
        Slot slot = null;
        Event event = null;
        int no = 0;
        for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            no++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\|", -1);
            for (int k = 0; k < p.length; k++) p[k] = p[k].strip();
            try {
                switch (p[0]) {
                    case "version": version = Integer.parseInt(p[1]); subversion = Integer.parseInt(p[2]); break;
                    case "limit": limit = Integer.parseInt(p[1]); break;
                    case "eventlog": logAvailable = bool(p[1]); break;
                    case "pin": pin = p[1]; break;
                    case "user": users.put(p[1], p[2]); break;
                    case "view":
                        views.add(view = new View(Integer.parseInt(p[1]), p[2], Integer.parseInt(p[3]), Integer.parseInt(p[4])));
                        slot = null;
                        break;
                    case "slot":
                        String[] b = p[3].split("\\s+");
                        slot = new Slot(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(b[0]), Integer.parseInt(b[1]),
                                Integer.parseInt(b[2]), Integer.parseInt(b[3]), p[4], p[5], options(p.length > 6 ? p[6] : ""));
                        Objects.requireNonNull(view, "slot before any view").slots.add(slot);
                        break;
                    case "row":
                        Row r = new Row(Integer.parseInt(p[1]), p[2], options(p.length > 4 ? p[4] : ""));
                        Objects.requireNonNull(slot, "row before any slot").rows.add(r);
                        values.putIfAbsent(r.address, initial(slot, p[3]));
                        break;
                    case "event":
                        int kind = p[1].matches("\\d+") ? Integer.parseInt(p[1]) : Arrays.asList("log", "alarm", "alarmhist").indexOf(p[1].toLowerCase());
                        if (kind < 0) throw new IllegalArgumentException("unknown event kind " + p[1]);
                        events.add(event = new Event(kind, Long.parseLong(p[2]), Integer.parseInt(p[3]), p[4]));
                        break;
                    case "pair": Objects.requireNonNull(event, "pair before any event").pairs.add(new String[]{p[1], p[2]}); break;
                    case "line": Objects.requireNonNull(event, "line before any event").lines.add(String.join("|", Arrays.copyOfRange(p, 1, p.length))); break;
                    default: throw new IllegalArgumentException("unknown record " + p[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + no + ": " + e.getMessage() + ": " + line, e);
            }
        }
        long start = System.currentTimeMillis();
        events.sort((x, y) -> Long.compare(y.minutesAgo, x.minutesAgo));  // oldest first, stable
        for (int k = 0; k < events.size(); k++) {
            events.get(k).index = k + 1;
            events.get(k).time = start - events.get(k).minutesAgo * MIN;
        }
    }

    private static Map<String, String> options(String text) {
        Map<String, String> map = new HashMap<>();
        for (String w : text.split("\\s+")) {
            int eq = w.indexOf('=');
            if (eq > 0) map.put(w.substring(0, eq), w.substring(eq + 1));
        }
        return map;
    }

    private static final class View {
        final int id, width, height;
        final String name;
        final List<Slot> slots = new ArrayList<>();
        View(int id, String name, int width, int height) { this.id = id; this.name = name; this.width = width; this.height = height; }
    }

    private static final class Slot {
        final int type, index, x, y, w, h;
        final String name, label, state;
        final Map<String, String> opts;
        final List<Row> rows = new ArrayList<>();

        Slot(int type, int index, int x, int y, int w, int h, String name, String label, Map<String, String> opts) {
            this.type = type; this.index = index; this.x = x; this.y = y; this.w = w; this.h = h;
            this.name = name; this.label = label; this.opts = opts; this.state = opts.get("state");
        }

        int opt(String key, int def) { return opts.containsKey(key) ? Integer.parseInt(opts.get(key)) : def; }

        Row row(int address) {
            for (Row r : rows) if (r.address == address) return r;
            return null;
        }
    }

    private static final class Row {
        final int address;
        final String label;
        final Map<String, String> opts;
        Row(int address, String label, Map<String, String> opts) { this.address = address; this.label = label; this.opts = opts; }
        int opt(String key, int def) { return opts.containsKey(key) ? Integer.parseInt(opts.get(key)) : def; }
        double d(String key, double def) { return opts.containsKey(key) ? Double.parseDouble(opts.get(key)) : def; }
    }

    private static final class Event {
        final int kind, recordId;
        final long minutesAgo;
        final String description;
        final List<String[]> pairs = new ArrayList<>();
        final List<String> lines = new ArrayList<>();
        int index;
        long time;
        Event(int kind, long minutesAgo, int recordId, String description) {
            this.kind = kind; this.minutesAgo = minutesAgo; this.recordId = recordId; this.description = description;
        }
    }

    // ---------------------------------------------------------------- message layer

    /** Little-endian builder for the streams inside messages (ints, doubles, length-prefixed UTF-8). */
    static final class Out extends ByteArrayOutputStream {
        Out i(int v) {
            byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
            write(b, 0, 4);
            return this;
        }

        Out d(double v) {
            byte[] b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(v).array();
            write(b, 0, 8);
            return this;
        }

        Out s(String v) {
            byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            i(b.length);
            write(b, 0, b.length);
            return this;
        }
    }

    /** One Protocol.Message: header, named typed fields, trailer. */
    static final class Msg {
        int origin, priority, channel, target;
        final Map<String, Object> fields = new LinkedHashMap<>();

        Msg(int origin, int channel, int target) { this.origin = origin; this.channel = channel; this.target = target; }
        void put(String name, Object value) { fields.put(name, value); }
        boolean has(String name) { return fields.containsKey(name); }

        String s(String name) {
            Object v = fields.get(name);
            return v instanceof String ? (String) v : null;
        }

        int i(String name, int def) {
            Object v = fields.get(name);
            return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : def;
        }

        double d(String name) { return dbl(fields.get(name)); }
        boolean b(String name) { return bool(fields.get(name)); }

        byte[] bytes(String name) {
            Object v = fields.get(name);
            return v instanceof byte[] ? (byte[]) v : new byte[0];
        }

        byte[] encode() {
            Out index = new Out(), data = new Out();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                Object v = e.getValue();
                int type;
                byte[] value;
                if (v instanceof Integer) { type = 0; value = new Out().i((Integer) v).toByteArray(); }
                else if (v instanceof Double) { type = 1; value = new Out().d((Double) v).toByteArray(); }
                else if (v instanceof byte[]) { type = 2; value = (byte[]) v; }
                else if (v instanceof Boolean) { type = 4; value = new Out().i((Boolean) v ? 1 : 0).toByteArray(); }
                else { type = 3; value = String.valueOf(v).getBytes(StandardCharsets.UTF_8); }
                byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
                ByteBuffer entry = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
                entry.put((byte) type).putLong(data.size()).putLong(data.size() + 4 + name.length);
                index.write(entry.array(), 0, 17);
                data.i(name.length).write(name, 0, name.length);
                data.i(value.length).write(value, 0, value.length);
            }
            ByteBuffer b = ByteBuffer.allocate(12 + 4 + index.size() + 4 + data.size() + 2).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) 0xDEAD).put((byte) origin).put((byte) priority).putInt(channel).putInt(target);
            b.putInt(index.size()).put(index.toByteArray()).putInt(data.size()).put(data.toByteArray());
            b.putShort((short) 0xBEEF);
            return b.array();
        }

        /** Parses a message the way Message.parse does; null when the framing is wrong. */
        static Msg decode(byte[] p) {
            if (p.length < 14) return null;
            ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getShort(0) != (short) 0xDEAD || b.getShort(p.length - 2) != (short) 0xBEEF) return null;
            Msg m = new Msg(p[2], b.getInt(4), b.getInt(8));
            m.priority = p[3];
            ByteBuffer f = ByteBuffer.wrap(Arrays.copyOfRange(p, 12, p.length - 2)).order(ByteOrder.LITTLE_ENDIAN);
            try {
                int indexSize = f.getInt(0), dataSize = f.getInt(4 + indexSize), base = f.capacity() - dataSize;
                for (int k = 0; k < indexSize / 17; k++) {
                    int at = 4 + 17 * k, type = f.get(at);
                    int nameAt = base + (int) f.getLong(at + 1), valueAt = base + (int) f.getLong(at + 9);
                    String name = new String(f.array(), nameAt + 4, f.getInt(nameAt), StandardCharsets.UTF_8);
                    int length = f.getInt(valueAt), v = valueAt + 4;
                    Object value;
                    switch (type) {
                        case 1: value = f.getDouble(v); break;
                        case 2: value = Arrays.copyOfRange(f.array(), v, v + length); break;
                        case 3: value = new String(f.array(), v, length, StandardCharsets.UTF_8); break;
                        case 4: value = f.getInt(v) != 0; break;
                        default: value = f.getInt(v); break;
                    }
                    if (!name.isEmpty()) m.fields.put(name, value);
                }
            } catch (RuntimeException e) {
                // keep the fields read before the bad entry, as ParameterTable does
            }
            return m;
        }

        /** origin=.. channel=.. target=.. then order, then the other fields by name. */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("origin=" + origin + " channel=" + channel + " target=" + target);
            if (fields.containsKey("order")) sb.append(" order=").append(fields.get("order"));
            for (Map.Entry<String, Object> e : new TreeMap<>(fields).entrySet()) {
                if (e.getKey().equals("order")) continue;
                Object v = e.getValue();
                sb.append(' ').append(e.getKey()).append('=').append(v instanceof byte[] ? "<" + ((byte[]) v).length + " bytes>" : v);
            }
            return sb.toString();
        }
    }
}
