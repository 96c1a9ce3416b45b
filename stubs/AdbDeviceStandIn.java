/*
 * Stand-in for the TV's ADB daemon (a device; nothing here runs a real one).
 * Run: java stubs/AdbDeviceStandIn.java [adbPort=5555] [pairingPort=37000] [bindAddress=127.0.0.1]
 *
 * Pairing port: a plain text line "PAIR <code>" (the phone's stand-in pairing client,
 * com.garteza.stubs.AdbPairingStandIn, instead of TLS + SPAKE2); the 6-digit code printed at start
 * gets "OK" and marks the device paired, any other code gets "REFUSED".
 * ADB port: the ADB wire protocol (24-byte little-endian headers) as far as an install needs it:
 * CNXN, AUTH (a signature is checked against keys trusted before; a new public key is trusted
 * only once paired), OPEN of "exec:cmd package install -S <size>", WRTE/OKAY for the bytes, and the
 * answer "Success" or "Failure [...]" from what was received, then CLSE.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdbDeviceStandIn {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f;
    static final int OKAY = 0x59414b4f, CLSE = 0x45534c43, WRTE = 0x45545257;
    static final int AUTH_TOKEN = 1, AUTH_SIGNATURE = 2, AUTH_RSAPUBLICKEY = 3;
    static final int MAX_PAYLOAD = 256 * 1024;
    static final String BANNER = "device::ro.product.name=standin;ro.product.model=standin;features=cmd,shell_v2";
    static final Pattern INSTALL = Pattern.compile("exec:cmd package install -S (\\d+)( .*)?");

    static final SecureRandom random = new SecureRandom();
    static final Set<String> trustedKeys = ConcurrentHashMap.newKeySet();
    static volatile boolean paired = false;
    static String code;

    record Message(int command, int arg0, int arg1, byte[] data) {}

    /** One open install stream: bytes counted as they come, the first two kept for the ZIP check. */
    static final class Install {
        final int remoteId;
        final long size;
        long received = 0;
        final byte[] head = new byte[2];

        Install(int remoteId, long size) {
            this.remoteId = remoteId;
            this.size = size;
        }
    }

    public static void main(String[] args) throws IOException {
        int adbPort = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        int pairingPort = args.length > 1 ? Integer.parseInt(args[1]) : 37000;
        InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
        code = String.format("%06d", random.nextInt(1_000_000));
        ServerSocket adb = new ServerSocket(adbPort, 16, bind);
        ServerSocket pairing = new ServerSocket(pairingPort, 16, bind);
        log("pairing code " + code + ", adb port " + adbPort + ", pairing port " + pairingPort + " on " + bind.getHostAddress());
        new Thread(() -> acceptLoop(pairing, true)).start();
        acceptLoop(adb, false);
    }

    static void acceptLoop(ServerSocket server, boolean pairing) {
        while (true) {
            try {
                Socket client = server.accept();
                new Thread(() -> {
                    try (client) {
                        if (pairing) pair(client); else session(client);
                    } catch (IOException e) {
                        log((pairing ? "pairing: " : "adb: ") + "connection ended (" + e + ")");
                    }
                }).start();
            } catch (IOException e) {
                log("accept failed: " + e);
                return;
            }
        }
    }

    static void pair(Socket client) throws IOException {
        client.setSoTimeout(10_000);
        StringBuilder line = new StringBuilder();
        for (int c; (c = client.getInputStream().read()) != -1 && c != '\n'; ) line.append((char) c);
        String given = line.toString().trim().replaceFirst("^PAIR ", "");
        boolean ok = given.equals(code);
        if (ok) paired = true;
        client.getOutputStream().write((ok ? "OK\n" : "REFUSED\n").getBytes(StandardCharsets.US_ASCII));
        log("pairing with code " + given + " -> " + (ok ? "accepted, device paired" : "refused"));
    }

    static void session(Socket client) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        String peer = client.getRemoteSocketAddress().toString();
        Message hello = read(in);
        if (hello.command != CNXN) throw new IOException("expected CNXN");
        log("adb: " + peer + " connected: " + new String(hello.data, StandardCharsets.UTF_8).trim());
        byte[] token = newToken();
        write(out, AUTH, AUTH_TOKEN, 0, token);
        while (true) {
            Message m = read(in);
            if (m.command != AUTH) throw new IOException("expected AUTH");
            if (m.arg0 == AUTH_SIGNATURE) {
                if (trustedKeys.stream().anyMatch(k -> verify(k, token, m.data))) {
                    log("adb: signature from a trusted key accepted");
                    break;
                }
                System.arraycopy(newToken(), 0, token, 0, token.length);
                write(out, AUTH, AUTH_TOKEN, 0, token);
            } else if (m.arg0 == AUTH_RSAPUBLICKEY) {
                String key = new String(m.data, StandardCharsets.UTF_8).trim().split("[ \0]")[0];
                if (!paired) {
                    log("adb: public key refused, device is not paired");
                    return;
                }
                trustedKeys.add(key);
                log("adb: public key trusted (device is paired)");
                break;
            }
        }
        write(out, CNXN, 0x01000001, MAX_PAYLOAD, (BANNER + "\0").getBytes(StandardCharsets.UTF_8));

        Map<Integer, Install> installs = new HashMap<>();
        int nextId = 1;
        while (true) {
            Message m;
            try {
                m = read(in);
            } catch (EOFException e) {
                log("adb: " + peer + " disconnected");
                return;
            }
            if (m.command == OPEN) {
                String destination = new String(m.data, StandardCharsets.UTF_8).replace("\0", "");
                Matcher matcher = INSTALL.matcher(destination);
                if (!matcher.matches()) {
                    log("adb: OPEN " + destination + " refused (not supported by the stand-in)");
                    write(out, CLSE, 0, m.arg0, null);
                    continue;
                }
                int localId = nextId++;
                installs.put(localId, new Install(m.arg0, Long.parseLong(matcher.group(1))));
                log("adb: OPEN " + destination);
                write(out, OKAY, localId, m.arg0, null);
            } else if (m.command == WRTE) {
                Install install = installs.get(m.arg1);
                if (install == null) continue;
                for (int i = 0; i < m.data.length && install.received + i < 2; i++) install.head[(int) install.received + i] = m.data[i];
                install.received += m.data.length;
                write(out, OKAY, m.arg1, m.arg0, null);
                if (install.received >= install.size) {
                    boolean ok = install.received == install.size && install.head[0] == 'P' && install.head[1] == 'K';
                    String answer = ok ? "Success\n" : "Failure [INSTALL_FAILED_INVALID_APK]\n";
                    log("adb: install of " + install.received + " bytes (declared " + install.size + ") -> " + answer.trim());
                    write(out, WRTE, m.arg1, install.remoteId, answer.getBytes(StandardCharsets.UTF_8));
                    write(out, CLSE, m.arg1, install.remoteId, null);
                    installs.remove(m.arg1);
                }
            } else if (m.command == CLSE) {
                Install install = installs.remove(m.arg1);
                if (install != null) log("adb: install closed after " + install.received + " of " + install.size + " bytes");
            }
        }
    }

    /** RSA check of an ADB signature: the key (ADB's own public key format) must turn it back into the token. */
    static boolean verify(String adbKey, byte[] token, byte[] signature) {
        ByteBuffer key = ByteBuffer.wrap(Base64.getDecoder().decode(adbKey)).order(ByteOrder.LITTLE_ENDIAN);
        int words = key.getInt();
        key.getInt(); // n0inv
        byte[] modulus = new byte[words * 4];
        key.get(modulus);
        key.position(key.position() + words * 4); // rr
        BigInteger exponent = BigInteger.valueOf(key.getInt());
        for (int i = 0; i < modulus.length / 2; i++) {
            byte b = modulus[i];
            modulus[i] = modulus[modulus.length - 1 - i];
            modulus[modulus.length - 1 - i] = b;
        }
        byte[] plain = new BigInteger(1, signature).modPow(exponent, new BigInteger(1, modulus)).toByteArray();
        // Only the last 20 bytes of the recovered block are compared with the token, whereas adbd
        // verifies the whole PKCS#1 v1.5 block with its SHA-1 digest info.
        return plain.length >= token.length
                && Arrays.equals(Arrays.copyOfRange(plain, plain.length - token.length, plain.length), token);
    }

    static byte[] newToken() {
        byte[] token = new byte[20];
        random.nextBytes(token);
        return token;
    }

    static Message read(DataInputStream in) throws IOException {
        byte[] header = new byte[24];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
        h.getInt(); // checksum
        if (h.getInt() != ~command) throw new IOException("bad magic");
        if (length < 0 || length > 1024 * 1024) throw new IOException("bad length " + length);
        byte[] data = new byte[length];
        in.readFully(data);
        return new Message(command, arg0, arg1, data);
    }

    static synchronized void write(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        byte[] payload = data == null ? new byte[0] : data;
        int checksum = 0;
        for (byte b : payload) checksum += b & 0xff;
        ByteBuffer h = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(checksum).putInt(~command);
        out.write(h.array());
        out.write(payload);
        out.flush();
    }

    static void log(String line) {
        System.out.println(line);
    }
}
