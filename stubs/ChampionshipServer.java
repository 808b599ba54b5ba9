/*
 * STAND-IN for the Championship game server, which is not part of this
 * project: a small HTTP server on localhost that seats players at one table of
 * five and hands the clients the table's packets. It plays no poker: every
 * line typed on its console becomes one packet, so whoever runs it deals,
 * gives the turns and names the winner. README.md gives the line format.
 *
 *   java stubs/ChampionshipServer.java [port]      (default port 8765)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChampionshipServer {
  static final int SEATS = 5, CMD_JOIN = 1, CMD_LEAVE = 7, CMD_WIN = 10, CMD_BANK = 11, CMD_CLEAR = 13;

  static class Player {
    String nick, country, phone;
    int avatar, money = 1000;
  }

  static final List<Player> players = new ArrayList<>();
  static final Player[] seats = new Player[SEATS];
  static final List<byte[]> packets = new ArrayList<>();
  static int tableState, bank;

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", ChampionshipServer::handle);
    server.start();
    System.out.println("Championship stand-in on http://localhost:" + port + "/");
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = console.readLine()) != null;) {
      if (line.trim().isEmpty()) continue;
      try {
        System.out.println("packet " + add(fields(line.trim().split("\\s+"))));
      } catch (RuntimeException e) {
        System.out.println("? a line is: command field...; a field is N (one byte), iN (four bytes) or sTEXT");
      }
    }
  }

  /* the fields of a console line: N one byte, iN an int in four bytes, sTEXT a string */
  static byte[] fields(String[] tokens) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (String t : tokens) {
      if (t.startsWith("i")) writeInt(out, Integer.parseInt(t.substring(1)));
      else if (t.startsWith("s")) writeString(out, t.substring(1));
      else out.write(Integer.parseInt(t));
    }
    return out.toByteArray();
  }

  static void writeInt(ByteArrayOutputStream out, int v) {
    out.write(v >>> 24);
    out.write(v >>> 16);
    out.write(v >>> 8);
    out.write(v);
  }

  static void writeString(ByteArrayOutputStream out, String s) {
    out.write(s.length());
    out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  static int readInt(byte[] b, int off) {
    return (b[off] & 255) << 24 | (b[off + 1] & 255) << 16 | (b[off + 2] & 255) << 8 | (b[off + 3] & 255);
  }

  /* frames a command and its fields with the next history number and the checksum */
  static synchronized int add(byte[] body) {
    int history = packets.size() + 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(body[0]);
    writeInt(out, history);
    out.write(body, 1, body.length - 1);
    int sum = 0;
    for (byte b : out.toByteArray()) sum += b & 255;
    writeInt(out, sum);
    packets.add(out.toByteArray());
    if (body[0] == CMD_CLEAR) tableState = body[1];
    if (body[0] == CMD_BANK) bank = readInt(body, 1);
    if (body[0] == CMD_WIN) {
      for (int i = 0; i < SEATS; i++) if (seats[i] != null) seats[i].money = readInt(body, 6 + 4 * i);
    }
    return history;
  }

  static void handle(HttpExchange ex) {
    try {
      Map<String, String> q = new HashMap<>();
      String query = ex.getRequestURI().getRawQuery();
      if (query != null) for (String kv : query.split("&")) {
        int i = kv.indexOf('=');
        if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.ISO_8859_1));
      }
      byte[] answer = answer(ex.getRequestURI().getPath().substring(1), q);
      ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(answer);
      }
    } catch (Exception e) {
      System.out.println(e);
    } finally {
      ex.close();
    }
  }

  static synchronized byte[] answer(String path, Map<String, String> q) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    switch (path) {
      case "join": {
        int seat = 0;
        while (seat < SEATS && seats[seat] != null) seat++;
        if (seat == SEATS) {
          writeInt(out, 0);
          out.write(0);
          System.out.println("table full for " + q.get("nick"));
          break;
        }
        Player p = new Player();
        p.nick = q.getOrDefault("nick", "");
        p.country = q.getOrDefault("country", "");
        p.phone = q.getOrDefault("phone", "");
        p.avatar = Integer.parseInt(q.getOrDefault("avatar", "0"));
        players.add(p);
        seats[seat] = p;
        ByteArrayOutputStream join = new ByteArrayOutputStream();
        join.write(CMD_JOIN);
        join.write(seat);
        writeInt(join, p.money);
        join.write(tableState);
        join.writeBytes(new byte[] { 0, 0, 0 }); //dealer, -, folded
        join.write(p.avatar);
        writeString(join, p.nick);
        writeString(join, p.country);
        add(join.toByteArray());
        System.out.println("join: " + p.nick + " (" + p.country + ", " + p.phone + ", avatar " + p.avatar + ") at seat " + seat);
        writeInt(out, 1);
        out.write(seat);
        break;
      }
      case "leave": {
        int seat = Integer.parseInt(q.getOrDefault("seat", "-1"));
        if (seat < 0 || seat >= SEATS || seats[seat] == null) break;
        System.out.println("leave: " + seats[seat].nick + " from seat " + seat);
        seats[seat] = null;
        ByteArrayOutputStream leave = new ByteArrayOutputStream();
        leave.write(CMD_LEAVE);
        leave.write(seat);
        writeInt(leave, bank);
        leave.write(tableState);
        add(leave.toByteArray());
        break;
      }
      case "move":
        System.out.println("move: seat " + q.get("seat") + " type " + q.get("type") + " sum " + q.get("sum") + " lastbet " + q.get("lastbet"));
        break;
      case "cmd": {
        int history = Integer.parseInt(q.getOrDefault("history", "0"));
        if (history < packets.size()) out.writeBytes(packets.get(Math.max(history, 0)));
        break;
      }
      case "scores": {
        List<Player> best = new ArrayList<>(players);
        best.sort((a, b) -> b.money - a.money);
        int n = Math.min(10, best.size());
        out.write(n);
        for (Player p : best.subList(0, n)) {
          writeString(out, p.nick);
          writeString(out, p.country);
          writeInt(out, p.money);
        }
        break;
      }
    }
    return out.toByteArray();
  }
}
