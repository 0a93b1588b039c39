// Stand-in for the account server that the account SDK (com.uc.account.sdk) calls at its access URL; no such
// server can be had here. It runs on this machine (loopback), speaks the SDK's own wire format (a POST body of
// Base64 over the two-byte secure number and the security guard's cipher of the url-encoded parameters; the
// answer is JSON {status, message, data} wrapped the same way, through the security stand-in) and keeps its
// accounts in memory. Each SMS send makes a new code, told on standard output as the SMS would bring it; only
// that code signs in, another gets 53000. The uid comes from the number, each sign-in makes a new service
// ticket, a profile update is kept, and logout ends the ticket. The ticket refresh of an ended ticket answers 50051
// (expired) after its logout, 50052 (signed in elsewhere) after a new sign-in of its account; other calls 51125.
package com.uc.account.server;

import android.content.Context;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountServer {

    private static class Account {
        final String uid;
        String key;
        String mobile;
        String nickname;
        String avatarUri = "";
        final long registerTime = System.currentTimeMillis() / 1000;
        final Set<String> thirdParties = new LinkedHashSet<>();

        Account(String uid, String mobile, String nickname) {
            this.uid = uid;
            this.mobile = mobile;
            this.nickname = nickname;
        }
    }

    private final Context context;
    private final ServerSocket socket;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();      // by uid
    private final Map<String, Account> tickets = new HashMap<>();       // service ticket -> account
    private final Map<String, Integer> endedTickets = new HashMap<>();  // ended service ticket -> its refresh status
    private final Map<String, Account> securityTokens = new HashMap<>();
    private final Map<String, Account> thirdPartyBound = new HashMap<>(); // name:token -> account
    private final Map<String, String> codes = new HashMap<>();          // mobile -> code sent last
    private final Map<String, String> newMobiles = new HashMap<>();     // ticket -> number to change to
    private final Map<String, String> inbox = new HashMap<>();          // mobile -> last SMS text

    private AccountServer(Context context) throws IOException {
        this.context = context;
        // Port 0 makes the system pick a free port on each start, so url() differs from run to run
        // and has to be read after start instead of being a fixed server address; only the
        // loopback interface accepts connections.
        this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a server on a free loopback port; its access URL is {@link #url()}. */
    public static AccountServer start(Context context) throws IOException {
        final AccountServer server = new AccountServer(context);
        Thread thread = new Thread(() -> {
            while (!server.socket.isClosed()) {
                try (Socket s = server.socket.accept()) {
                    server.serve(s);
                } catch (IOException e) {
                    if (!server.socket.isClosed()) System.out.println("ACCOUNT-SERVER error: " + e);
                }
            }
        }, "account-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + socket.getLocalPort() + "/wsg_access";
    }

    /** The last SMS the server sent to this number, as the phone shows it. */
    public synchronized String lastSms(String mobile) {
        return inbox.get(mobile);
    }

    public void stop() throws IOException {
        socket.close();
    }

    /**
     * Each connection carries one request. The headers are read up to the first empty line, and
     * the body length comes only from Content-Length, so a chunked body is not read and ends in
     * the 400 answer. The reply asks the client to close, and the accept loop in start() closes
     * the socket once this returns.
     */
    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        int length = 0;
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        String answer;
        try {
            byte[] sealed = Base64.decode(new String(body, StandardCharsets.UTF_8), Base64.NO_WRAP);
            String secureNo = String.valueOf((sealed[0] & 0xff) << 8 | (sealed[1] & 0xff));
            byte[] plain = cipher(false, secureNo, java.util.Arrays.copyOfRange(sealed, 2, sealed.length));
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(plain, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            answer = seal(secureNo, answer(params, secureNo).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("ACCOUNT-SERVER bad request: " + e);
            byte[] out = "HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8);
            s.getOutputStream().write(out);
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    private byte[] cipher(boolean encrypt, String secureNo, byte[] data) throws Exception {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(context);
        return encrypt ? manager.getStaticDataEncryptComp().staticBinarySafeEncryptNoB64(16, secureNo, data, "")
                : manager.getStaticDataEncryptComp().staticBinarySafeDecryptNoB64(16, secureNo, data, "");
    }

    private String seal(String secureNo, byte[] data) throws Exception {
        byte[] cipher = cipher(true, secureNo, data);
        byte[] sealed = new byte[cipher.length + 2];
        int no = Integer.parseInt(secureNo);
        sealed[0] = (byte) (no >> 8);
        sealed[1] = (byte) no;
        System.arraycopy(cipher, 0, sealed, 2, cipher.length);
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    private static JSONObject status(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("data", new JSONObject());
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return status(20000, "ok").put("data", data);
    }

    private synchronized JSONObject answer(Map<String, String> p, String secureNo) throws Exception {
        String method = String.valueOf(p.get("method"));
        String mobile = p.get("mobile");
        String ticket = p.get("service_ticket");
        String thirdParty = p.get("third_party_name") + ":" + p.get("third_party_token");
        Account me = ticket == null ? null : tickets.get(ticket);
        switch (method) {
            case "cas.getMobileAuthConfig":
                return ok(new JSONObject().put("auth_key_wsg", seal(secureNo, ("auth-key-" + p.get("auth_type")).getBytes(StandardCharsets.UTF_8))));
            case "cas.sendSmsCodeForMobileAuthAndLogin":
            case "account.sendSmsCodeForBindMobilePhone":
                return sendCode(mobile);
            case "account.sendSmsCodeForUpdateMobilePhone":
                if (me == null) return status(51125, "invalid service ticket");
                newMobiles.put(ticket, mobile);
                return sendCode(mobile);
            case "account.sendSmsCodeForAuthByServiceTicket":
                return me == null ? status(51125, "invalid service ticket") : sendCode(me.mobile);
            case "cas.loginWithSmsCodeAndToken": {
                if (!takeCode(mobile, p.get("sms_code"))) return status(53000, "invalid sms code");
                Account account = accountOf("mobile:", mobile);
                if (p.get("third_party_token") != null) bind(account, thirdParty, p.get("third_party_name"));
                return signIn(account);
            }
            case "cas.loginWithMobileAuth": {
                String token = p.get("auth_token");
                if (token == null || token.isEmpty()) return status(53013, "invalid auth token");
                return signIn(accountOf("carrier:", token)); // the carrier's token stands for the SIM's number
            }
            case "cas.loginWithThirdPartyToken": {
                Account account = thirdPartyBound.get(thirdParty);
                return account == null ? status(50022, "no account bound, bind a mobile") : signIn(account);
            }
            case "cas.logout":
                if (tickets.remove(ticket) != null) endedTickets.put(ticket, 50051);
                return ok(new JSONObject());
            default:
                break;
        }
        Integer ended = "cas.getUserBasicInfoByServiceTicket".equals(method) ? endedTickets.get(ticket) : null;
        if (me == null) return ended == null ? status(51125, "invalid service ticket") : status(ended, "service ticket ended");
        switch (method) {
            case "cas.getUserBasicInfoByServiceTicket":
                return ok(new JSONObject().put("uid", me.uid).put("nickname", me.nickname)
                        .put("avatar_uri", me.avatarUri).put("service_ticket", ticket));
            case "account.getProfileByServiceTicket":
                return ok(new JSONObject().put("uid", me.uid).put("nickname", me.nickname).put("avatar", avatar(me))
                        .put("register_time", me.registerTime).put("security_mobile", me.mobile)
                        .put("is_realname_by_mobile", false).put("third_party_list", new JSONArray(me.thirdParties)));
            case "account.updateProfileByServiceTicket":
                if (p.get("nickname") != null) me.nickname = p.get("nickname");
                if (p.get("avatar") != null) me.avatarUri = p.get("avatar");
                return ok(new JSONObject().put("nickname_state", 1).put("avatar", avatar(me)));
            case "account.authDeviceByServiceTicket":
                return ok(new JSONObject().put("is_auth_device", false));
            case "account.authenticateWithSmsCode": {
                if (!takeCode(me.mobile, p.get("sms_code"))) return status(53000, "invalid sms code");
                String token = UUID.randomUUID().toString();
                securityTokens.put(token, me);
                return ok(new JSONObject().put("is_auth_device", true).put("security_token", token));
            }
            case "account.updateMobilePhoneBySmsCode": {
                String number = newMobiles.get(ticket);
                if (securityTokens.get(p.get("security_token")) != me) return status(50001, "invalid security token");
                if (number == null || !takeCode(number, p.get("sms_code"))) return status(53000, "invalid sms code");
                return moveMobile(me, number);
            }
            case "account.bindMobilePhoneBySmsCode":
                if (!takeCode(mobile, p.get("sms_code"))) return status(53000, "invalid sms code");
                return moveMobile(me, mobile);
            case "account.bindThirdPartyAccountByServiceTicket": {
                Account other = thirdPartyBound.get(thirdParty);
                if (other != null && other != me) return status(50061, "bound to another account");
                bind(me, thirdParty, p.get("third_party_name"));
                return ok(new JSONObject().put("third_party_token", p.get("third_party_token"))
                        .put("third_party_uid", UUID.nameUUIDFromBytes(thirdParty.getBytes(StandardCharsets.UTF_8))));
            }
            case "account.unbindThirdPartyAccountByServiceTicket":
                String name = p.get("third_party_name");
                thirdPartyBound.entrySet().removeIf(e -> e.getValue() == me && e.getKey().startsWith(name + ":"));
                me.thirdParties.remove(name);
                return ok(new JSONObject());
            default:
                return status(40003, "api is unavailable: " + method);
        }
    }

    private JSONObject sendCode(String mobile) throws JSONException {
        if (mobile == null || mobile.length() < 11) return status(50001, "invalid mobile");
        String code = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(mobile, code);
        inbox.put(mobile, "Your sign-in code is " + code);
        System.out.println("ACCOUNT-SERVER SMS to " + mobile + ": Your sign-in code is " + code);
        return ok(new JSONObject());
    }

    private boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && codes.remove(mobile, code);
    }

    /** The account signed in by this key (its number, or a carrier token), made on first use with a uid from it. */
    private Account accountOf(String kind, String number) {
        for (Account a : accounts.values()) {
            if ((kind + number).equals(a.key)) return a;
        }
        String uid = uidOf(kind + number);
        for (int i = 1; accounts.containsKey(uid); i++) uid = uidOf(kind + number + "#" + i); // its first owner moved on
        boolean mobile = kind.equals("mobile:");
        Account account = new Account(uid, mobile ? number : "", mobile ? "User " + number.substring(number.length() - 4) : "User");
        account.key = kind + number;
        accounts.put(uid, account);
        return account;
    }

    private static String uidOf(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private void bind(Account account, String key, String name) {
        thirdPartyBound.put(key, account);
        account.thirdParties.add(name);
    }

    private JSONObject moveMobile(Account me, String number) throws JSONException {
        for (Account a : accounts.values()) {
            if (a != me && number.equals(a.mobile)) return status(51129, "phone has registered");
        }
        me.mobile = number;
        me.key = "mobile:" + number;
        return ok(new JSONObject());
    }

    private JSONObject signIn(Account account) throws JSONException {
        for (Map.Entry<String, Account> older : tickets.entrySet()) {
            if (older.getValue() == account) endedTickets.put(older.getKey(), 50052);
        }
        tickets.values().removeIf(a -> a == account);
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, account);
        return ok(new JSONObject().put("uid", account.uid).put("service_ticket", ticket).put("nickname", account.nickname)
                .put("avatar_uri", account.avatarUri));
    }

    private static JSONObject avatar(Account me) throws JSONException {
        return new JSONObject().put("avatar_id", me.uid).put("avatar_uri", me.avatarUri).put("avatar_state", 1);
    }
}
