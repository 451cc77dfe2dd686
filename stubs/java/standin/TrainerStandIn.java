package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the trainer device (SSE-BTR1), which cannot be had. It answers over the RFCOMM
 * socket's two streams in the framing of the atcap_rx stand-in (stubs/native/atcap_rx.c), with the
 * app's own packets inside: identity and version, device status, the settings, workout programme
 * commands, the transfers of logs, voice files, twelve tones, the profile and the action log (files
 * kept in a folder), and live GNSS and heart-rate sentences while its sensors are on. A workout it
 * receives is reported back as ready and as its setting, and runs as the app starts, pauses,
 * resumes and stops it; a run stopped is kept as a log (its summary and its sentences), and its
 * programme then ends.
 *
 * Its folder holds log/ (summaries named with "-s" and the full logs), voice/, tone/, profile,
 * actionlog and bpm. The host attaches it to the socket: {@code new TrainerStandIn(folder)
 * .attach(streamFromApp, streamToApp)}.
 */
public final class TrainerStandIn {

    /** The device starts at this position and runs north-east at running speed. */
    private static final double START_LATITUDE = 35.6812;
    private static final double START_LONGITUDE = 139.7671;

    private final File folder;
    private final Map<Integer, Integer> settings = new ConcurrentHashMap<>();
    private final Deque<Transfer> transfers = new ArrayDeque<>();
    /** Frames to the app, written by a thread of their own so that reading the app never waits on it. */
    private final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
    private volatile boolean streaming;
    private volatile boolean heartRate;
    private volatile boolean open;
    private int battery = 80;
    private String firmware = "1.02.00";
    private ByteArrayOutputStream received;
    private String receivedName;
    /** The workout received last: its package, plan and workout ids and a model column. */
    private String workout;
    /** Its type, which the device reports as its state after a pause, a resume and a stop. */
    private String workoutType;
    private long workoutStart;
    private int sequence;
    /** The sentences of the run under way, kept as its log when it stops. */
    private StringBuilder log;
    /** Set when a stop has ended the programme, until the device identifies itself anew. */
    private boolean ended;
    /** The distance in metres and the steps that the live data gave last. */
    private volatile double distance;
    private volatile int steps;

    public TrainerStandIn(File folder) {
        this.folder = folder;
        // 11 GPS, 12 heart rate, 26 AVLS, 27 guidance volume, 28 contents volume, 44 auto pause,
        // 58 voice memo time
        int[][] defaults = {{11, 1}, {12, 1}, {26, 1}, {27, 0}, {28, -20}, {44, 0}, {58, 10}};
        for (int[] d : defaults) {
            settings.put(d[0], d[1]);
        }
    }

    /** The battery level reported to the app, in percent. */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** The firmware version reported to the app. */
    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /** Returns a setting as the app last set it, by its command code. */
    public int getSetting(int code) {
        return settings.get(code);
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Starts answering: reads the app's frames from one stream and writes to the other. The device
     * identifies itself once the link is up on the app's side too, as a device that answers over
     * the air does, not while the app's socket is still connecting.
     */
    public void attach(InputStream fromApp, OutputStream toApp) throws IOException {
        open = true;
        Thread reader = new Thread(() -> {
            try {
                Thread.sleep(300);
                identify();
            } catch (IOException | InterruptedException e) {
                return;
            }
            read(new DataInputStream(fromApp));
        }, "TrainerStandIn");
        reader.setDaemon(true);
        reader.start();
        Thread writer = new Thread(() -> {
            try {
                while (open) {
                    toApp.write(outgoing.take());
                    toApp.flush();
                }
            } catch (IOException | InterruptedException e) {
                open = false;
                streaming = false;
            }
        }, "TrainerStandIn writer");
        writer.setDaemon(true);
        writer.start();
    }

    /** The device tells who it is, as its link comes up; the app then asks for its state. */
    private void identify() throws IOException {
        send('E', 0, "EventParamIdentify", "status", 0, "packetType", 0, "maxDataSize", 400);
    }

    private void read(DataInputStream in) {
        try {
            while (open) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                ByteBuffer b = ByteBuffer.wrap(body);
                b.get();
                int code = b.getInt();
                handle(code, readFields(b));
            }
        } catch (IOException e) {
            // the app closed the link
            open = false;
            streaming = false;
        }
    }

    private static Map<String, Object> readFields(ByteBuffer b) {
        Map<String, Object> fields = new LinkedHashMap<>();
        short className = b.getShort();
        b.position(b.position() + className);
        while (b.hasRemaining()) {
            byte[] name = new byte[b.getShort()];
            b.get(name);
            char tag = (char) b.get();
            Object value = null;
            if (tag == 'I') {
                value = b.getInt();
            } else if (tag == 'J') {
                value = b.getLong();
            } else if (tag == 'F') {
                value = b.getFloat();
            } else if (tag == 'Z') {
                value = b.get() != 0;
            } else if (tag == 'S') {
                int n = b.getShort() & 0xffff;
                if (n != 0xffff) {
                    byte[] s = new byte[n];
                    b.get(s);
                    value = new String(s, StandardCharsets.UTF_8);
                }
            } else {
                int n = b.getInt();
                if (n >= 0) {
                    byte[] a = new byte[tag == 'B' ? n : n * 4];
                    b.get(a);
                    value = a;
                }
            }
            fields.put(new String(name, StandardCharsets.UTF_8), value);
        }
        return fields;
    }

    private void handle(int code, Map<String, Object> param) throws IOException {
        switch (code) {
            case 0:
                send('R', 0, "CommandResultVersion", "status", 0, "modelName", "SSE-BTR1", "region", "JP",
                        "fwVersion", firmware);
                break;
            case 1:
                send('R', 1, "CommandResultDeviceInfo", "status", 0, "udid", "BTR1-0001", "storageSize", 8000000);
                break;
            case 2:
                send('R', 2, "CommandResultDeviceStatus", "status", 0, "rtc", System.currentTimeMillis(),
                        "battery", battery, "charge", 0, "voltage", 3.9f, "temperature", 30, "storageSize", 4000000);
                break;
            case 4:
                send('R', 4, "CommandResultDeviceCapability", "status", 0);
                break;
            case 5:
                send('R', 5, "");
                break;
            case 6:
                heartRate = true;
                boolean wasStreaming = streaming;
                streaming = (Integer) param.get("bt") == 1;
                send('R', 6, "CommandResult", "status", 0);
                if (streaming && !wasStreaming) {
                    startLiveData();
                }
                break;
            case 7:
                streaming = false;
                send('R', 7, "CommandResult", "status", 0);
                break;
            case 17:
                appCommand((byte[]) param.get("param"));
                break;
            case 18:
                byte[] header = (byte[]) param.get("param");
                received = new ByteArrayOutputStream();
                receivedName = new String(header, 10, header.length - 10, StandardCharsets.UTF_8);
                send('R', 18, "");
                break;
            case 19:
                byte[] data = (byte[]) param.get("data");
                received.write(data, 3, data.length - 3);
                send('R', 19, "CommandResultAppData", "param", new byte[] {0, data[1], data[2]});
                break;
            case 20:
                byte[] end = (byte[]) param.get("param");
                // profiles, workout files and analysed tones are kept under their types' names
                String name = end[1] == 16 ? "profile" : end[1] == 33 ? "workout/" + receivedName : "tone/" + receivedName;
                write(name, received.toByteArray());
                send('R', 20, "");
                if (end[1] == 33) {
                    receiveWorkout(new String(received.toByteArray(), StandardCharsets.UTF_8));
                }
                break;
            case 22:
                nextChunk();
                break;
            case 11:
            case 12:
                send('R', code, "CommandResult", "status", 0);
                runWorkout(code == 11, ((byte[]) param.get("param"))[1] == 0);
                break;
            case 15:
            case 24:
                send('R', code, "CommandResult", "status", 0);
                break;
            default:
                break;
        }
    }

    /**
     * An app command is the header, the command, the subcommand, the kind of value (0 none, 1 int,
     * 2 text, 3 raw) and the value. Answers echo command and subcommand, then give the kind, the
     * status (0 done, -111 nothing there) and an int value.
     */
    private void appCommand(byte[] p) throws IOException {
        byte cmd = p[1];
        byte sub = p[2];
        int value = p.length >= 8 && p[3] == 1 ? ByteBuffer.wrap(p, 4, 4).getInt() : 0;
        String text = p[3] == 2 ? new String(p, 4, p.length - 4, StandardCharsets.UTF_8) : null;
        switch (cmd) {
            case 11: case 12: case 26: case 27: case 28: case 44: case 58:
                if (sub == 1) {
                    settings.put((int) cmd, cmd == 26 ? (value > 0 ? 1 : 0) : value);
                }
                answer(cmd, sub, 0, settings.get((int) cmd));
                break;
            case 41:
                answer(cmd, sub, 0, list("log", "-s").length);
                break;
            case 57:
                answer(cmd, sub, 0, list("voice", null).length);
                break;
            case 73:
                answer(cmd, sub, 0, list("tone", null).length);
                break;
            case 34:
                answer(cmd, sub, 0, 1);
                for (File f : list("log", "-s")) {
                    queue(34, f.getName(), Files.readAllBytes(f.toPath()));
                }
                startTransfer();
                break;
            case 48:
                answer(cmd, sub, 0, 1);
                queueNames(list("voice", null));
                startTransfer();
                break;
            case 64:
                answer(cmd, sub, 0, 1);
                for (File f : list("tone", null)) {
                    queue(64, "A:/MUSIC/" + f.getName().replace(".txt", ".mp3"), Files.readAllBytes(f.toPath()));
                }
                startTransfer();
                break;
            case 35:
            case 49:
                File file = new File(new File(folder, cmd == 35 ? "log" : "voice"), text);
                if (sub == 3) {
                    file.delete();
                    answer(cmd, sub, 0, 0);
                } else if (file.isFile()) {
                    answer(cmd, sub, 0, 1);
                    queue(cmd, text, Files.readAllBytes(file.toPath()));
                    startTransfer();
                } else {
                    answer(cmd, sub, -111, 0);
                }
                break;
            case 32:
                for (File f : list("log", null)) {
                    f.delete();
                }
                answer(cmd, sub, 0, 0);
                break;
            case 16:
            case 66:
            case -32:
                // the profile (16 with subcommand 17), the BPM list and the action log
                File kept = new File(folder, cmd == 16 ? "profile" : cmd == 66 ? "bpm" : "actionlog");
                if (cmd == 16 && sub == 16) {
                    answer(cmd, sub, 0, value);
                } else if (kept.isFile()) {
                    answer(cmd, sub, 0, 1);
                    queue(cmd == 66 ? 0x42 : cmd, kept.getName(), Files.readAllBytes(kept.toPath()));
                    startTransfer();
                } else {
                    answer(cmd, sub, -111, 0);
                }
                break;
            case -81:
                // sleep (subcommand 0) and wake (10) are done at once
                answer(cmd, sub, 0, value);
                break;
            default:
                // -82 transfer mode, 33 workout files, 43 tempo, 42 disconnect, -16 key, 65 tones
                answer(cmd, sub, 0, value);
                break;
        }
    }

    private void answer(byte cmd, byte sub, int status, int value) throws IOException {
        byte[] a = ByteBuffer.allocate(9).put((byte) 0).put(cmd).put(sub).put((byte) 1).put((byte) status)
                .putInt(value).array();
        send('R', 17, "CommandResultAppCommand", "param", a);
    }

    private File[] list(String dir, String part) {
        File[] files = new File(folder, dir).listFiles(f -> f.isFile() && (part == null || f.getName().contains(part)));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void write(String name, byte[] data) throws IOException {
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    /** One file sent to the app: announced, sent in chunks that the app acknowledges, finished. */
    private static final class Transfer {
        int type;
        int position;
        String name;
        byte[] data;
        int offset = -1;
    }

    private void queue(int type, String name, byte[] data) {
        Transfer t = new Transfer();
        t.type = type;
        t.name = name;
        t.data = data;
        t.position = transfers.size() + 1;
        transfers.add(t);
    }

    /** Voice names go as one listing of type 48, a name a chunk; its size is the count. */
    private void queueNames(File[] voices) {
        ByteArrayOutputStream listing = new ByteArrayOutputStream();
        for (File f : voices) {
            byte[] n = f.getName().getBytes(StandardCharsets.UTF_8);
            listing.write(n.length);
            listing.write(n, 0, n.length);
        }
        queue(48, "voice", listing.toByteArray());
    }

    private void startTransfer() throws IOException {
        Transfer t = transfers.peek();
        if (t == null) {
            return;
        }
        byte[] name = t.name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer h = ByteBuffer.allocate(10 + name.length);
        h.put((byte) 0).put((byte) t.type).put((byte) t.position).put((byte) 0).put((byte) 0).put((byte) 1);
        h.putInt(t.type == 48 ? t.data.length : t.type == 64 ? 3 : t.data.length).put(name);
        send('E', 10, "EventParamDeviceDataHeader", "param", h.array());
        t.offset = 0;
        nextChunk();
    }

    private void nextChunk() throws IOException {
        Transfer t = transfers.peek();
        if (t == null || t.offset < 0) {
            return;
        }
        byte[] chunk;
        if (t.offset >= t.data.length) {
            transfers.poll();
            send('E', 12, "EventParamDeviceDataFinished", "param",
                    new byte[] {0, (byte) t.type, (byte) t.position, 0});
            startTransfer();
            return;
        }
        if (t.type == 48) {
            int n = t.data[t.offset];
            chunk = Arrays.copyOfRange(t.data, t.offset + 1, t.offset + 1 + n);
            t.offset += n + 1;
        } else if (t.type == 64) {
            // a tone file is its title, artist and album, one entry a chunk with its index
            String[] entries = new String(t.data, StandardCharsets.UTF_8).trim().split(",");
            int index = t.offset;
            byte[] e = entries[index].getBytes(StandardCharsets.UTF_8);
            chunk = ByteBuffer.allocate(3 + e.length).put((byte) index).putShort((short) e.length).put(e).array();
            t.offset = index + 1 < Math.min(3, entries.length) ? index + 1 : t.data.length;
        } else {
            int n = Math.min(1024, t.data.length - t.offset);
            chunk = Arrays.copyOfRange(t.data, t.offset, t.offset + n);
            t.offset += n;
        }
        byte[] event = ByteBuffer.allocate(3 + chunk.length).put((byte) 0).put((byte) t.type)
                .put((byte) t.position).put(chunk).array();
        send('E', 11, "EventParamDeviceData", "data", event);
    }

    private static String find(String json, String regex) {
        Matcher m = Pattern.compile(regex).matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /**
     * A workout package kept: the device reports its first workout ready (not yet started), then
     * that workout's setting.
     */
    private void receiveWorkout(String json) throws IOException {
        workout = find(json, "\"ID\":\"([^\"]*)\"") + "," + find(json, "\"WorkoutPlan\":\\[\\{\"ID\":\"([^\"]*)\"") + ","
                + find(json, "\"Workout\":\\[\\{\"ID\":\"([^\"]*)\"") + ",0";
        workoutType = find(json, "\"WorkoutType\":\"([^\"]*)\"");
        workoutEvent("workout ready," + workout + ",0");
        workoutEvent("workout setting," + find(json, "\"Setting\":(\\{[^}]*\\})"));
    }

    /**
     * The programme commands: start (11 with 0) prepares the workout, asks for the sensors and
     * starts it; resume (11 with 1), pause (12 with 1) and stop (12 with 0), which reports the
     * start, the end and the duration in seconds. After each of the last three it reports its state.
     * A stop keeps the run's log and ends the programme: the device is ready with no workout left,
     * and the next programme start takes it back to standby, where it identifies itself anew.
     */
    private void runWorkout(boolean start, boolean first) throws IOException {
        if (workout == null) {
            if (start && first && ended) {
                ended = false;
                identify();
            }
            return;
        }
        long now = System.currentTimeMillis();
        if (start && first) {
            workoutStart = now;
            log = new StringBuilder();
            // the log opens with the run's session key (16 bytes in Base64) in a heart-rate
            // sentence's heart-rate column, which the app keeps the imported run's figures under
            byte[] session = new byte[16];
            new SecureRandom().nextBytes(session);
            keep(sentence(String.format(Locale.US, "PSNYEHR,%1$tH%1$tM%1$tS.00,0,%2$s,0,0,0,0,0.0", now,
                    Base64.getEncoder().encodeToString(session))));
            workoutEvent("workout prestart," + workout);
            workoutEvent("workout ready," + workout + ",1");
            workoutEvent("workout start," + workout);
        } else if (start) {
            workoutEvent("workout resume," + workout);
        } else if (!first) {
            workoutEvent("workout pause," + workout);
        } else {
            workoutEvent("workout stop1," + workout);
            Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            from.setTimeInMillis(workoutStart);
            Calendar to = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            to.setTimeInMillis(now);
            workoutEvent(String.format(Locale.US, "workout stop2,%1$tY%1$tm%1$td%1$tH%1$tM%1$tS,%2$tY%2$tm%2$td%2$tH%2$tM%2$tS,%3$d",
                    from, to, (now - workoutStart) / 1000));
            keepLog(String.format(Locale.US, "log/%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", from));
        }
        if (!(start && first)) {
            workoutEvent("workout state," + workout + "," + workoutType);
        }
        if (!start && first) {
            workoutEvent("workout ready," + workout + ",0");
            workout = null;
            ended = true;
        }
    }

    private synchronized void keep(String sentence) {
        if (log != null) {
            log.append(sentence).append('\n');
        }
    }

    /**
     * Writes the run's log under name: its sentences, closed by the totals (maximum speed, speed,
     * steps, metres and the exercise in MET-hours, about one a kilometre run, which the app turns
     * into kilocalories with the runner's weight), and its summary, the three stop sentences.
     */
    private synchronized void keepLog(String name) throws IOException {
        keep(workoutSentence(String.format(Locale.US, "workout stop3,3.0,3.0,%d,%d,%.3f", steps, Math.round(distance),
                distance / 1000)));
        StringBuilder summary = new StringBuilder();
        for (String line : log.toString().split("\n")) {
            if (line.contains(",workout stop")) {
                summary.append(line).append('\n');
            }
        }
        write(name + ".log", log.toString().getBytes(StandardCharsets.US_ASCII));
        write(name + "-s.log", summary.toString().getBytes(StandardCharsets.US_ASCII));
        log = null;
    }

    /** A workout sentence: its number, the local time and the record. */
    private String workoutSentence(String record) {
        return sentence(String.format(Locale.US, "PSNYWOL,%d,1,0,%2$tH%2$tM%2$tS.00,%3$s", ++sequence,
                Calendar.getInstance(), record));
    }

    /**
     * A workout sentence goes to the app as a device command: the header, the kind of text (16),
     * the local time (year from 2000, month from 0, day, hour, minute, second, milliseconds) and the
     * sentence.
     */
    private void workoutEvent(String record) throws IOException {
        Calendar now = Calendar.getInstance();
        String sentence = workoutSentence(record);
        keep(sentence);
        byte[] text = sentence.getBytes(StandardCharsets.UTF_8);
        ByteBuffer p = ByteBuffer.allocate(12 + text.length).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 16)
                .put((byte) (now.get(Calendar.YEAR) - 2000)).put((byte) now.get(Calendar.MONTH))
                .put((byte) now.get(Calendar.DAY_OF_MONTH)).put((byte) now.get(Calendar.HOUR_OF_DAY))
                .put((byte) now.get(Calendar.MINUTE)).put((byte) now.get(Calendar.SECOND)).putShort((short) 0).put(text);
        send('E', 9, "EventParamDeviceCommand", "param", p.array());
    }

    /**
     * While the sensors stream, a GGA and an RMC sentence and, with heart rate on, an EHR sentence
     * go out each second: the runner moves north-east at 3 m/s with a heart rate near 140.
     */
    private void startLiveData() {
        Thread live = new Thread(() -> {
            long start = System.currentTimeMillis();
            int second = 0;
            while (streaming && open) {
                double metres = 3.0 * second;
                double lat = START_LATITUDE + metres / 111320.0 * Math.sqrt(0.5);
                double lon = START_LONGITUDE + metres / (111320.0 * Math.cos(Math.toRadians(START_LATITUDE))) * Math.sqrt(0.5);
                long now = start + second * 1000L;
                String time = String.format(Locale.US, "%1$tH%1$tM%1$tS.00", now);
                String date = String.format(Locale.US, "%1$td%1$tm%1$ty", now);
                distance = metres;
                steps = second * 3;
                try {
                    gnss(sentence(String.format(Locale.US, "GPGGA,%s,%s,1,08,0.9,40.0,M,,M,,", time, position(lat, lon))), now);
                    gnss(sentence(String.format(Locale.US, "GPRMC,%s,A,%s,5.8,45.0,%s,,,A", time, position(lat, lon), date)), now);
                    if (heartRate) {
                        vital(sentence(String.format(Locale.US, "PSNYEHR,%s,%d,%d,0,%d,%d,0,%.1f",
                                time, second, 140 + second % 5, 170, steps, 3.0)), now, second == 0);
                        // the run's figures in the columns that the app reads them from (ScrSentence):
                        // elapsed milliseconds where it reads the step count, the pitch, the heart rate
                        // where it reads the stride (which the jog screen shows as the heart rate),
                        // speed, and distance where it reads the cadence
                        vital(sentence(String.format(Locale.US, "PSSCR,%d,%d,3.0,144,%d,3.0,%.1f",
                                second, second * 1000L, 140 + second % 5, metres)), now, false);
                    }
                    Thread.sleep(1000);
                } catch (IOException | InterruptedException e) {
                    return;
                }
                second++;
            }
        }, "TrainerStandIn live");
        live.setDaemon(true);
        live.start();
    }

    private void vital(String sentence, long now, boolean first) throws IOException {
        keep(sentence);
        send('E', 4, "EventParamVitalData", "timeMS", now, "samplingRate", 1, "isFirst", first, "format", 0, "data",
                sentence.getBytes(StandardCharsets.US_ASCII));
    }

    private void gnss(String sentence, long now) throws IOException {
        keep(sentence);
        send('E', 3, "EventParamGnssData", "timeMS", now, "samplingRate", 1, "format", 0, "data",
                sentence.getBytes(StandardCharsets.US_ASCII));
    }

    private static String position(double lat, double lon) {
        return String.format(Locale.US, "%02d%07.4f,N,%03d%07.4f,E", (int) lat, (lat - (int) lat) * 60,
                (int) lon, (lon - (int) lon) * 60);
    }

    /** Adds the leading '$' and the XOR checksum after '*'. */
    static String sentence(String body) {
        int sum = 0;
        for (byte b : body.getBytes(StandardCharsets.US_ASCII)) {
            sum ^= b;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /** Writes one frame: kind, code, class name, then name, type and value of each field. */
    private synchronized void send(char kind, int code, String className, Object... fields) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(buffer);
        body.writeByte(kind);
        body.writeInt(code);
        writeString(body, className);
        for (int i = 0; i < fields.length; i += 2) {
            writeString(body, (String) fields[i]);
            Object v = fields[i + 1];
            if (v instanceof Integer) {
                body.writeByte('I');
                body.writeInt((Integer) v);
            } else if (v instanceof Long) {
                body.writeByte('J');
                body.writeLong((Long) v);
            } else if (v instanceof Float) {
                body.writeByte('F');
                body.writeFloat((Float) v);
            } else if (v instanceof Boolean) {
                body.writeByte('Z');
                body.writeBoolean((Boolean) v);
            } else if (v instanceof String) {
                body.writeByte('S');
                writeString(body, (String) v);
            } else {
                byte[] a = (byte[]) v;
                body.writeByte('B');
                body.writeInt(a.length);
                body.write(a);
            }
        }
        outgoing.add(ByteBuffer.allocate(4 + buffer.size()).putInt(buffer.size()).put(buffer.toByteArray()).array());
    }

    private static void writeString(DataOutputStream body, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        body.writeShort(b.length);
        body.write(b);
    }
}
